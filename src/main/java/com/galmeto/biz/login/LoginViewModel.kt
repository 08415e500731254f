/*
 * Runs three login paths and reports each to one listener. Each path calls onLoginStart and then
 * sends a repository request. The answer goes through request, which saves the LoginModel in
 * UserInfoManager and then calls onLoginSuccess; a failure is passed to onLoginError. The platform
 * path first authorizes through UShare from the activity given to setActivityHandler, so that
 * activity must be set before login(platform). checkUpdate, separately, posts the server's update
 * answer to updateLiveData.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UShare
import io.reactivex.Observable

/** The logins of the login screens (QQ / WeChat, phone + password, one-key) and the update check. */
class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    private var activity: Activity? = null
    /**
     * Only one listener is held; a later setResultListener replaces it, and null leaves every
     * result unreported.
     */
    private var resultListener: LoginResultListener? = null
    private val updateLiveData = MutableLiveData<UpDataModel>()

    interface LoginResultListener {
        fun onLoginStart()

        fun onLoginSuccess(loginData: LoginModel)

        fun onLoginError(e: Throwable)
    }

    /** The activity the QQ / WeChat authorization runs from. */
    fun setActivityHandler(activity: Activity) {
        this.activity = activity
    }

    fun setResultListener(listener: LoginResultListener?) {
        resultListener = listener
    }

    fun getUpdateLiveData() = updateLiveData

    fun checkUpdate() {
        // The error handler is empty, so a failed check leaves updateLiveData as it was and
        // reports nothing.
        getRepository(ConfigReposity::class.java).getUpdate().subscribe({ updateLiveData.value = it }, {})
    }

    fun login(platform: Platform) {
        resultListener?.onLoginStart()
        UShare.authorize(activity, platform, object : UShare.AuthListener {
            override fun onComplete(platform: Platform, openId: String, accessToken: String) {
                // Only a completed authorization reaches the server; the platform name, open id
                // and access token are exchanged there for the app's own login.
                request(getRepository(LoginReposity::class.java).loginByPlatform(platform.name, openId, accessToken))
            }

            override fun onError(platform: Platform, msg: String) {
                // A failed authorization never calls the repository; the platform's message is
                // wrapped as the error.
                resultListener?.onLoginError(Exception(msg))
            }
        })
    }

    fun login(phone: String, password: String, loginType: Int) {
        resultListener?.onLoginStart()
        request(getRepository(LoginReposity::class.java).loginByPhone(phone, password))
    }

    fun oneKeyLogin(appId: String, appSecret: String, accessToken: String, telecom: String, timestamp: String,
                    randoms: String, sign: String, version: String, device: String) {
        resultListener?.onLoginStart()
        // The nine arguments go to the server as one map, each value keyed by its parameter name.
        request(getRepository(LoginReposity::class.java).oneKeyLogin(mapOf("appId" to appId, "appSecret" to appSecret,
            "accessToken" to accessToken, "telecom" to telecom, "timestamp" to timestamp, "randoms" to randoms,
            "sign" to sign, "version" to version, "device" to device)))
    }

    /** A login answer is stored before the listener hears of it. */
    private fun request(login: Observable<LoginModel>) {
        // Storing first means a listener that reads UserInfoManager in onLoginSuccess already sees
        // the new login.
        login.subscribe({
            UserInfoManager.updateLoginModel(it)
            resultListener?.onLoginSuccess(it)
        }, { resultListener?.onLoginError(it) })
    }
}
