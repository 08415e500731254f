/*
 * Holds the LiveData of the fan-group screens and fills it from FanReposity through one request
 * helper. Each call subscribes at once and writes its result to a LiveData field that fragments
 * and dialogs observe. A failure is toasted, and some calls also write it to a separate field. A
 * counter of running requests drives the loading flag, so the flag stays true until the last
 * request that showed loading has ended.
 */
package com.example.module_fangroup

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.FanAnchorBean
import com.example.basebean.bean.FanGroupDataBean
import com.example.basebean.bean.FanMemberBean
import com.example.basebean.bean.FanModelBean
import com.example.basebean.bean.FanPrivilegeBean
import com.example.basebean.bean.FinishTaskBean
import com.example.basebean.bean.GroupGoalBean
import com.hipi.vm.LoadingSource
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import io.reactivex.Observable

/** Fan groups: the joined list, the real-love sheet's data, goals, members, ranking, purchases. */
@SuppressLint("CheckResult")
class FanViewModel(application: Application) : BaseViewModel(application, null), LoadingSource {
    override val loading = MutableLiveData<Boolean>()
    /**
     * Counts the requests started with show = true that have not finished yet. For two overlapping
     * requests it goes 1, 2, then 1 (still loading), then 0 (loading false).
     */
    private var running = 0
    val fanListData = MutableLiveData<List<FanModelBean>>()
    val refreshFinishData = MutableLiveData<Any>()
    val quitGroupData = MutableLiveData<Any>()
    val beanLiveData = MutableLiveData<FanGroupDataBean>()
    val notJoinedLiveData = MutableLiveData<String>()
    val memberData = MutableLiveData<List<FanMemberBean>>()
    val rankingData = MutableLiveData<List<FanAnchorBean>>()
    val privilegeData = MutableLiveData<List<FanPrivilegeBean>>()
    private val goals = MutableLiveData<List<GroupGoalBean>?>()
    private val finishedTask = MutableLiveData<FinishTaskBean>()
    private val repo get() = getRepository(FanReposity::class.java)

    fun getGroupGoalData(): LiveData<List<GroupGoalBean>?> = goals

    fun getFinishTaskData(): LiveData<FinishTaskBean> = finishedTask

    /** Runs a request with the loading state on (when [show]); a failure is toasted, then [failed]. */
    private fun <T> Observable<T>.request(show: Boolean = true, failed: (Throwable) -> Unit = {}, done: (T) -> Unit) {
        // Sets value directly, so this must run on the main thread, as LiveData requires.
        if (show) loading.value = ++running > 0
        // doFinally runs after success, error or disposal, so the count always falls back. The
        // error lambda toasts the message, or 网络错误 when there is none, before it calls failed.
        doFinally { if (show) loading.value = --running > 0 }.subscribe(done) {
            ToastUtil.show(getApplication(), it.message ?: "网络错误")
            failed(it)
        }
    }

    /**
     * A failure is written to refreshFinishData, so an observer learns that the load ended even
     * though no list came.
     */
    fun requestFanGroups(uid: String) = repo.fanGroups(uid).request(failed = { refreshFinishData.value = it }) { fanListData.value = it }

    fun quitFanGroup(uid: String, auid: String) = repo.quit(uid, auid).request { quitGroupData.value = it }

    /**
     * Unlike quitFanGroup, this reloads the sheet's data after quitting, without the loading
     * state; uid and liverId must be numeric strings, or toInt throws.
     */
    fun exitFanGroup(uid: String, liverId: String) = repo.quit(uid, liverId).request { fetchFanData(uid.toInt(), liverId.toInt(), false) }

    /**
     * flag decides whether loading shows. On failure the error message goes to notJoinedLiveData
     * and beanLiveData is left as it was.
     */
    fun fetchFanData(uid: Int, liverId: Int, flag: Boolean) =
        repo.fanData(uid, liverId).request(flag, { notJoinedLiveData.value = it.message }) { beanLiveData.value = it }

    /**
     * A failure writes null, so observers of getGroupGoalData must handle a null list.
     */
    fun loadGroupGoals(uid: String, auid: String) = repo.goals(uid, auid).request(failed = { goals.value = null }) { goals.value = it }

    fun finishTask(uid: Int, auid: Int, taskId: Int) = repo.finishTask(uid, auid, taskId).request { finishedTask.value = it }

    /**
     * Members and privileges load without the loading state.
     */
    fun loadMembers(liverId: String) = repo.members(liverId).request(false) { memberData.value = it }

    fun loadRanking(liverId: Int) = repo.ranking(liverId).request { rankingData.value = it }

    fun loadPrivileges(liverId: String) = repo.privileges(liverId).request(false) { privilegeData.value = it }

    /**
     * The server's answer is dropped; only a failure is toasted.
     */
    fun verifyGooglePurchase(json: String, sku: String, signature: String, orderId: String, type: String) =
        repo.verifyPurchase(json, sku, signature, orderId, type).request { }
}
