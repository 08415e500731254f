package com.galmeto.base.service.login

import com.example.basebean.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginReposity {
    @FormUrlEncoded
    @POST("login/auto")
    fun autoLogin(@Field("uid") uid: Int, @Field("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<LoginModel>
}
