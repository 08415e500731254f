package com.galmeto.base.env

import com.example.basebean.bean.LoginModel
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.ut.SpUtil

/** Where the app's server is: HOST_CONFIG answers the API host, which is cached for the next start. */
object EnvironmentConfig {
    private const val CACHE = "environment"

    var HOST_CONFIG: String? = null
    var HOST = ""
    /** The IM group every user joins. */
    const val IMSDK_BIGGROUPID = "big_group"

    fun init(hostConfig: String, defaultHost: String) {
        HOST_CONFIG = hostConfig
        HOST = SpUtil.getInstance(CACHE).getString("host", defaultHost)
    }

    fun updateCacheConfig(config: HostConfig) {
        HOST = config.host
        SpUtil.getInstance(CACHE).put("host", config.host)
    }

    @JvmStatic
    fun onLogin(model: LoginModel) {
        UserInfoManager.updateLoginModel(model)
    }

    @JvmStatic
    fun onLogout(type: Int) {
        UserInfoManager.clear()
    }
}
