/*
 * Retrofit description of the IM endpoints. login and joinGroup post form fields, while
 * unreadCount is a GET whose uid and token default to the stored login when a Kotlin caller leaves
 * them out.
 */
package com.galmeto.im

import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The IM service (part of the API server). */
interface IMReposity {
    @FormUrlEncoded
    @POST("im/login")
    fun login(@Field("uid") uid: Int, @Field("token") token: String?, @Field("appId") appId: Int): Observable<Any>

    @FormUrlEncoded
    @POST("im/joinGroup")
    fun joinGroup(@Field("groupId") groupId: String, @Field("uid") uid: Int, @Field("token") token: String?): Observable<Any>

    @GET("im/unread")
    fun unreadCount(@Query("uid") uid: Int = UserInfoManager.getUserId(),
                    @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<Int>
}
