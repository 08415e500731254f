package com.galmeto.biz.login

import com.example.basebean.bean.LoginModel
import com.galmeto.im.UserinfoProvider

/** The user of a fresh login, before it is stored. */
class LoginUserinfoProvider(private val loginData: LoginModel) : UserinfoProvider {
    override fun getUserId() = loginData.uid

    override fun getToken(): String? = loginData.token
}
