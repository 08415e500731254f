/*
 * Declares the fan-group HTTP endpoints as a Retrofit interface, and each call returns an RxJava
 * Observable that FanViewModel or GroupChatActivity subscribes to. Most calls add the login token
 * through a default argument. That argument reads the stored login model at call time, so a caller
 * who passes no token sends whatever token is stored then. The members, ranking and privileges
 * calls send only liverId, with no uid or token. The POST calls are form-encoded, so their values
 * travel as form fields rather than as query parameters.
 */
package com.example.module_fangroup

import com.example.basebean.bean.FanAnchorBean
import com.example.basebean.bean.FanGroupDataBean
import com.example.basebean.bean.FanMemberBean
import com.example.basebean.bean.FanModelBean
import com.example.basebean.bean.FanPrivilegeBean
import com.example.basebean.bean.FinishTaskBean
import com.example.basebean.bean.GroupGoalBean
import com.example.basebean.bean.GroupMessageBean
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Fan groups, their goals, members and ranking, purchase checks and the group chat. */
interface FanReposity {
    /**
     * Returns the groups that the given uid joined; FanViewModel.requestFanGroups writes the
     * answer to fanListData.
     */
    @GET("fan/groups")
    fun fanGroups(@Query("uid") uid: String, @Query("token") token: String? = token()): Observable<List<FanModelBean>>

    @FormUrlEncoded
    @POST("fan/quit")
    fun quit(@Field("uid") uid: String, @Field("auid") auid: String, @Field("token") token: String? = token()): Observable<Any>

    /**
     * Feeds the real-love sheet: one answer holds both the anchor's group and this user's
     * membership in it.
     */
    @GET("fan/data")
    fun fanData(@Query("uid") uid: Int, @Query("liverId") liverId: Int, @Query("token") token: String? = token()): Observable<FanGroupDataBean>

    @GET("fan/goals")
    fun goals(@Query("uid") uid: String, @Query("auid") auid: String, @Query("token") token: String? = token()): Observable<List<GroupGoalBean>>

    /**
     * Claims a goal; the ids are ints here, while goals() takes them as strings.
     */
    @FormUrlEncoded
    @POST("fan/finishTask")
    fun finishTask(@Field("uid") uid: Int, @Field("auid") auid: Int, @Field("taskId") taskId: Int, @Field("token") token: String? = token()): Observable<FinishTaskBean>

    @GET("fan/members")
    fun members(@Query("liverId") liverId: String): Observable<List<FanMemberBean>>

    @GET("fan/ranking")
    fun ranking(@Query("liverId") liverId: Int): Observable<List<FanAnchorBean>>

    @GET("fan/privileges")
    fun privileges(@Query("liverId") liverId: String): Observable<List<FanPrivilegeBean>>

    /**
     * Sends a Google Play purchase (its json, sku, signature and order id) for the server to
     * check; uid defaults to the logged-in user.
     */
    @FormUrlEncoded
    @POST("fan/verifyPurchase")
    fun verifyPurchase(@Field("json") json: String, @Field("sku") sku: String, @Field("signature") signature: String,
                       @Field("orderId") orderId: String, @Field("type") type: String,
                       @Field("uid") uid: Int = UserInfoManager.getUserId(), @Field("token") token: String? = token()): Observable<Any>

    @GET("im/group/messages")
    fun groupMessages(@Query("groupId") groupId: String, @Query("uid") uid: Int = UserInfoManager.getUserId(), @Query("token") token: String? = token()): Observable<List<GroupMessageBean>>

    /**
     * Answers with a message list, which GroupChatActivity shows in place of the current one.
     */
    @FormUrlEncoded
    @POST("im/group/send")
    fun sendGroupMessage(@Field("groupId") groupId: String, @Field("text") text: String, @Field("uid") uid: Int = UserInfoManager.getUserId(), @Field("token") token: String? = token()): Observable<List<GroupMessageBean>>
}

/**
 * Null when no one is logged in; Retrofit then leaves the token parameter out of the request.
 */
private fun token() = UserInfoManager.getLoginModel()?.token
