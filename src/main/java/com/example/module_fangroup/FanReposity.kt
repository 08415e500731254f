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
import retrofit2.http.POST

/** Fan groups, their goals, members and ranking, purchase checks and the group chat. */
interface FanReposity {
    @FormUrlEncoded
    @POST("fan/groups")
    fun fanGroups(@Field("uid") uid: String, @Field("token") token: String? = token()): Observable<List<FanModelBean>>

    @FormUrlEncoded
    @POST("fan/quit")
    fun quit(@Field("uid") uid: String, @Field("auid") auid: String, @Field("token") token: String? = token()): Observable<Any>

    @FormUrlEncoded
    @POST("fan/data")
    fun fanData(@Field("uid") uid: Int, @Field("liverId") liverId: Int, @Field("token") token: String? = token()): Observable<FanGroupDataBean>

    @FormUrlEncoded
    @POST("fan/goals")
    fun goals(@Field("uid") uid: String, @Field("auid") auid: String, @Field("token") token: String? = token()): Observable<List<GroupGoalBean>>

    @FormUrlEncoded
    @POST("fan/finishTask")
    fun finishTask(@Field("uid") uid: Int, @Field("auid") auid: Int, @Field("taskId") taskId: Int, @Field("token") token: String? = token()): Observable<FinishTaskBean>

    @FormUrlEncoded
    @POST("fan/members")
    fun members(@Field("liverId") liverId: String): Observable<List<FanMemberBean>>

    @FormUrlEncoded
    @POST("fan/ranking")
    fun ranking(@Field("liverId") liverId: Int): Observable<List<FanAnchorBean>>

    @FormUrlEncoded
    @POST("fan/privileges")
    fun privileges(@Field("liverId") liverId: String): Observable<List<FanPrivilegeBean>>

    @FormUrlEncoded
    @POST("fan/verifyPurchase")
    fun verifyPurchase(@Field("json") json: String, @Field("sku") sku: String, @Field("signature") signature: String,
                       @Field("orderId") orderId: String, @Field("type") type: String,
                       @Field("uid") uid: Int = UserInfoManager.getUserId(), @Field("token") token: String? = token()): Observable<Any>

    @FormUrlEncoded
    @POST("im/group/messages")
    fun groupMessages(@Field("groupId") groupId: String, @Field("uid") uid: Int = UserInfoManager.getUserId(), @Field("token") token: String? = token()): Observable<List<GroupMessageBean>>

    @FormUrlEncoded
    @POST("im/group/send")
    fun sendGroupMessage(@Field("groupId") groupId: String, @Field("text") text: String, @Field("uid") uid: Int = UserInfoManager.getUserId(), @Field("token") token: String? = token()): Observable<List<GroupMessageBean>>
}

private fun token() = UserInfoManager.getLoginModel()?.token
