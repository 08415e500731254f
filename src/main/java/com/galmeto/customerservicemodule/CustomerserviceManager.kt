/*
 * Opens the customer service chat as a web page. openChat builds the service page address on the
 * environment's host, adds the asker's id, name, avatar, group, device and platform as query
 * parameters, and routes to /web/web with that address and the given title. A single shared
 * instance comes from getInstance.
 */
package com.galmeto.customerservicemodule

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.quararen.prouter.PRouter

/** Customer service: its chat page on the server, told who asks and from which device. */
class CustomerserviceManager private constructor() {

    fun openChat(context: Context, uid: String, name: String, avatar: String?, group: String, title: String, device: String, platform: String) {
        val model = WebTransportModel()
        model.title = title
        // trimEnd keeps a host that ends in a slash from producing a double slash before
        // /page/service. appendQueryParameter encodes each value, and a null avatar is sent as an
        // empty parameter.
        model.url = Uri.parse(EnvironmentConfig.HOST.trimEnd('/') + "/page/service").buildUpon()
            .appendQueryParameter("uid", uid).appendQueryParameter("name", name).appendQueryParameter("avatar", avatar ?: "")
            .appendQueryParameter("group", group).appendQueryParameter("device", device)
            .appendQueryParameter("platform", platform).build().toString()
        PRouter.navigate(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
    }

    companion object {
        private val instance = CustomerserviceManager()

        fun getInstance() = instance
    }
}
