package com.galmeto.im

import com.galmeto.base.helper.UserInfoManager

/** Who logs in to IM; by default the stored login. */
interface UserinfoProvider {
    fun getUserId(): Int = UserInfoManager.getUserId()

    fun getToken(): String? = UserInfoManager.getLoginModel()?.token
}
