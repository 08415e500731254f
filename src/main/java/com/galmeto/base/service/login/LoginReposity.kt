/*
 * Retrofit form posts for the login flows, each answering an Observable: auto login, phone and
 * password, platform login, one-key, and SMS. sendSms answers the smsId, and loginBySms and
 * resetPassword must send it back together with the user's code.
 */
package com.galmeto.base.service.login

import com.example.basebean.bean.LoginModel
import com.galmeto.base.SmsOverseas
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginReposity {
    /**
     * uid comes from the caller, while token defaults to the stored login's token.
     */
    @FormUrlEncoded
    @POST("login/auto")
    fun autoLogin(@Field("uid") uid: Int, @Field("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<LoginModel>

    @FormUrlEncoded
    @POST("login/phone")
    fun loginByPhone(@Field("phone") phone: String, @Field("password") password: String): Observable<LoginModel>

    @FormUrlEncoded
    @POST("login/platform")
    fun loginByPlatform(@Field("platform") platform: String, @Field("openId") openId: String, @Field("accessToken") accessToken: String): Observable<LoginModel>

    /**
     * Every map entry becomes a form field, so the caller chooses the keys.
     */
    @FormUrlEncoded
    @POST("login/oneKey")
    fun oneKeyLogin(@FieldMap fields: Map<String, String>): Observable<LoginModel>

    /**
     * The returned SmsOverseas.smsId is the value the SMS login and reset calls expect.
     */
    @FormUrlEncoded
    @POST("sms/send")
    fun sendSms(@Field("phone") phone: String, @Field("areaCode") areaCode: String): Observable<SmsOverseas>

    @FormUrlEncoded
    @POST("login/sms")
    fun loginBySms(@Field("phone") phone: String, @Field("code") code: String, @Field("smsId") smsId: String): Observable<LoginModel>

    @FormUrlEncoded
    @POST("user/resetPwd")
    fun resetPassword(@Field("phone") phone: String, @Field("code") code: String, @Field("smsId") smsId: String, @Field("password") password: String): Observable<Any>
}
