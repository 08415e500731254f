/*
 * Keeps the login as Gson JSON under "login" in the user_info preferences, with an in-memory copy
 * loaded on first read. The getters derive the user info, id and name from that copy.
 */
package com.galmeto.base.helper

import com.example.basebean.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.google.gson.Gson
import com.quararen.ut.SpUtil

/** The stored login, kept in preferences so that it survives a restart. */
object UserInfoManager {
    private const val FILE = "user_info"
    private var loginModel: LoginModel? = null

    @JvmStatic
    fun getLoginModel(): LoginModel? {
        if (loginModel == null) {
            // Preferences are read only while nothing is cached. A missing entry leaves it null,
            // so the next call reads again.
            loginModel = SpUtil.getInstance(FILE).getString("login", null)?.let { Gson().fromJson(it, LoginModel::class.java) }
        }
        return loginModel
    }

    @JvmStatic
    fun updateLoginModel(model: LoginModel) {
        loginModel = model
        SpUtil.getInstance(FILE).put("login", Gson().toJson(model))
    }

    fun clear() {
        loginModel = null
        SpUtil.getInstance(FILE).put("login", null)
    }

    @JvmStatic
    fun getUserInfo(): UserInfo? = getLoginModel()?.let { UserInfo(it) }

    @JvmStatic
    fun getUserId(): Int = getLoginModel()?.uid ?: 0

    @JvmStatic
    fun getUserName(): String = getLoginModel()?.nickname ?: ""
}
