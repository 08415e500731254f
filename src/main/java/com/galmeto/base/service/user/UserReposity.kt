/*
 * Retrofit declarations of the user calls: home page, profile update, avatar upload, middle
 * button, sign-in list, activity, seven-day reward and charge state. Each one takes uid and token
 * defaults read from UserInfoManager at call time. While logged out that sends uid 0, and Retrofit
 * omits the null token.
 */
package com.galmeto.base.service.user

import com.example.basebean.bean.LoginModel
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ChargeState
import com.galmeto.base.bean.MiddleButtonConfigBean
import com.galmeto.base.bean.SignDay
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserReposity {
    /**
     * tuid names whose page is shown, while uid defaults to the logged-in user.
     */
    @GET("user/homePage")
    fun userHomePage(@Query("tuid") tuid: Int, @Query("uid") uid: Int = UserInfoManager.getUserId(),
                     @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<UserHomePageModel>

    /**
     * Sends all five profile fields at once and answers a LoginModel, which
     * UserInfoManager.updateLoginModel can store.
     */
    @FormUrlEncoded
    @POST("user/updateInfo")
    fun updateUserInfo(@Field("nickname") nickname: String, @Field("age") age: String, @Field("sign") sign: String,
                       @Field("sex") sex: String, @Field("constellation") constellation: String,
                       @Field("uid") uid: Int = UserInfoManager.getUserId(),
                       @Field("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<LoginModel>

    /**
     * Not form-encoded: the image is the raw request body, and uid and token go in the query
     * string.
     */
    @POST("user/uploadAvatar")
    fun uploadAvatar(@Body image: RequestBody, @Query("uid") uid: Int = UserInfoManager.getUserId(),
                     @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<UserHomePageModel>

    @GET("config/middleButton")
    fun middleButtonConfig(@Query("uid") uid: Int = UserInfoManager.getUserId(),
                           @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<MiddleButtonConfigBean>

    /**
     * Answers the sign-in days as a list of SignDay.
     */
    @GET("sign/list")
    fun signList(@Query("uid") uid: Int = UserInfoManager.getUserId(),
                 @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<List<SignDay>>

    @GET("activity/active")
    fun active(@Query("uid") uid: Int = UserInfoManager.getUserId(),
               @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<ActiveModel>

    @GET("reward/sevenDay")
    fun sevenDayReward(@Query("uid") uid: Int = UserInfoManager.getUserId(),
                       @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<Any>

    @GET("user/chargeState")
    fun chargeState(@Query("uid") uid: Int = UserInfoManager.getUserId(),
                    @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<ChargeState>
}
