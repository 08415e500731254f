/*
 * Holds the shared IM connection state. init keeps a context, registerCallback adds or removes
 * listeners, and login posts the provider's user id and token, with the config's app id, to
 * IMReposity and reports the result to each callback. The provider and config are static and
 * default to the stored login and the app's id. setUserinfoProvider and setSdkConfig replace them,
 * so a fresh login can be used before it is stored.
 */
package com.galmeto.im

import android.content.Context
import com.im.libim.iminterface.IMTIMCallBack
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import retrofit2.HttpException

/**
 * The IM connection: logs in to the IM service with the provider's user and token and tells every
 * registered callback how it went; joins groups once logged in.
 */
class IMManager private constructor() {
    private val callbacks = ArrayList<IMTIMCallBack>()
    private var context: Context? = null

    fun init(ctx: Context) {
        context = ctx
    }

    fun registerCallback(cb: IMTIMCallBack, add: Boolean) {
        // Removing a callback that was never added changes nothing. Adding the same callback twice
        // makes it hear each result twice.
        if (add) callbacks.add(cb) else callbacks.remove(cb)
    }

    fun login(ctx: Context) {
        init(ctx)
        // The callback list is copied before each loop, so a callback that unregisters itself
        // while being called does not disturb the iteration. On failure, the code is the HTTP
        // status when the error's cause is a Retrofit HttpException, and -1 otherwise.
        repository().login(userinfoProvider.getUserId(), userinfoProvider.getToken(), sdkConfig.getAppId()).subscribe(
            { ArrayList(callbacks).forEach { it.onSuccess() } },
            { e -> ArrayList(callbacks).forEach { it.onError((e.cause as? HttpException)?.code() ?: -1, e.message ?: "") } })
    }

    companion object {
        private val instance = IMManager()
        private var sdkConfig: SdkConfig = object : SdkConfig {}
        private var userinfoProvider: UserinfoProvider = object : UserinfoProvider {}

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setSdkConfig(config: SdkConfig) {
            sdkConfig = config
        }

        @JvmStatic
        fun setUserinfoProvider(provider: UserinfoProvider) {
            userinfoProvider = provider
        }

        @JvmStatic
        fun joinGroup(id: String) {
            // Reads the current provider as well, so after setUserinfoProvider the join is sent as
            // that user. The outcome is only logged.
            repository().joinGroup(id, userinfoProvider.getUserId(), userinfoProvider.getToken()).subscribe({ LogUtil.d("IM joined $id") }, { LogUtil.e("IM join $id: ${it.message}") })
        }

        private fun repository() = ReposityManager.getInstance().obtainReposity(IMReposity::class.java)
    }
}
