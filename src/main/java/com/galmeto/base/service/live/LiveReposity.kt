/*
 * Retrofit declarations for live rooms: the room list, one room by anchor id, and entering a room.
 * Default arguments read uid and token from UserInfoManager at each call.
 */
package com.galmeto.base.service.live

import com.galmeto.base.bean.EnterRoomModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LiveReposity {
    @GET("live/rooms")
    fun liveRooms(@Query("uid") uid: Int = UserInfoManager.getUserId(),
                  @Query("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<List<LiveModel>>

    /**
     * BaseGoRoomViewModel calls this before enterRoom to get the anchor's room.
     */
    @GET("live/room")
    fun liveRoom(@Query("auid") auid: Int): Observable<LiveModel>

    /**
     * When logged out, the token is null and Retrofit leaves that field out.
     */
    @FormUrlEncoded
    @POST("live/enter")
    fun enterRoom(@Field("auid") auid: Int, @Field("uid") uid: Int = UserInfoManager.getUserId(),
                  @Field("token") token: String? = UserInfoManager.getLoginModel()?.token): Observable<EnterRoomModel>
}
