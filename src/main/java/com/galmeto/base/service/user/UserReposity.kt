package com.galmeto.base.service.user

import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ChargeState
import com.galmeto.base.bean.MiddleButtonConfigBean
import com.galmeto.base.bean.SignDay
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface UserReposity {
    @GET("config/middleButton")
    fun middleButtonConfig(@Query("uid") uid: Int = UserInfoManager.getUserId(),
                           @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<MiddleButtonConfigBean>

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
