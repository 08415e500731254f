/*
 * Holds state for code-based login: a lazily created LiveData for SMS-sending results, and an
 * optional listener that reports the start, success or error of each login attempt.
 */
package com.galmeto.biz.login

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LoginModel
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.SmsOverseas
import com.galmeto.base.service.login.LoginReposity

class LoginByCodeViewModel(application: Application, data: Bundle?)
    : BaseViewModel(application, data) {
    /**
     * Created on first access, so the code that observes it and the code that posts to it share
     * one instance.
     */
    val sendSmsLiveData: MutableLiveData<SmsOverseas> by lazy {
        MutableLiveData<SmsOverseas>()
    }

    private var resultListener: LoginResultListener? = null
    /**
     * Passing null clears the listener.
     */
    fun setResultListener(listener: LoginResultListener?) {
        resultListener = listener
    }

    fun validateAccount(account: String, areaCode: String) {
        getRepository(LoginReposity::class.java).sendSms(account, areaCode)
            .subscribe({ sendSmsLiveData.value = it }, { showToastLiveData.value = it.message })
    }

    interface LoginResultListener {
        //登录开始
        fun onLoginStart()

        //登录成功
        fun onLoginSuccess(loginData: LoginModel)

        //登录失败
        fun onLoginError(error: Throwable)
    }

    /**
     * 验证短信验证码
     * @param cellphone 手机号
     */
    fun validateSmsCode(cellphone: String, strCode: String, smsid: String) {
        resultListener?.onLoginStart()
        getRepository(LoginReposity::class.java).loginBySms(cellphone, strCode, smsid).subscribe({
            resultListener?.onLoginSuccess(it)
        }, { resultListener?.onLoginError(it) })
    }
}
