/*
 * Fetches the main screen's data through one helper, call. call subscribes to a repository
 * request, hands the answer to the matching LiveData setter, and keeps the subscription in a
 * CompositeDisposable. onPagePause and onCleared clear that set, which disposes pending requests
 * so their answers are never published. clear leaves the set usable, so requests made after a
 * resume are tracked again. onPageResume asks only for the unread count.
 */
package com.talbevia.live.activity.main

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.EnterRoomModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MiddleButtonConfigBean
import com.galmeto.base.bean.SignDay
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** The main screen's server answers; requests still pending when the page pauses are dropped. */
class MainViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * Pairs the tapped room with the server's enter answer, so the observer gets both together.
     */
    class EnterRoom(val liveModel: LiveModel, val enterModel: EnterRoomModel)

    private val update = MutableLiveData<UpDataModel>()
    private val youthEvent = MutableLiveData<Any>()
    private val sevenDayReward = MutableLiveData<Any>()
    private val signList = MutableLiveData<ArrayList<SignDay>>()
    private val enterRoom = MutableLiveData<EnterRoom>()
    private val active = MutableLiveData<ActiveModel>()
    private val matchInfoUpdate = MutableLiveData<Any>()
    private val unReadMsg = MutableLiveData<Int>()
    private val middleButton = MutableLiveData<MiddleButtonConfigBean>()
    private val requests = CompositeDisposable()

    fun updateLiveData(): LiveData<UpDataModel> = update
    fun youthEventLiveData(): LiveData<Any> = youthEvent
    fun sevenDayRewardLiveData(): LiveData<Any> = sevenDayReward
    fun signListLiveData(): LiveData<ArrayList<SignDay>> = signList
    fun enterRoomLiveData(): LiveData<EnterRoom> = enterRoom
    fun activeLiveData(): LiveData<ActiveModel> = active
    fun matchInfoUpdateLiveData(): LiveData<Any> = matchInfoUpdate
    fun unReadMsgLiveData(): LiveData<Int> = unReadMsg
    fun middleButtonLiveData(): LiveData<MiddleButtonConfigBean> = middleButton

    private fun user() = getRepository(UserReposity::class.java)

    fun requestUpdate() = call(getRepository(ConfigReposity::class.java).getUpdate()) { update.value = it }

    /**
     * An empty list publishes nothing, so observers keep the previous list; a non-empty answer is
     * copied into an ArrayList to match the LiveData's type.
     */
    fun requestSignList() = call(user().signList()) { if (it.isNotEmpty()) signList.value = ArrayList(it) }

    /**
     * An activity with an empty title counts as none and is not published.
     */
    fun requestActive() = call(user().active()) { if (it.title.isNotEmpty()) active.value = it }

    /**
     * unreadCount's default arguments supply the stored user's id and token.
     */
    fun requestUnreadMsg() = call(getRepository(IMReposity::class.java).unreadCount()) { unReadMsg.value = it }

    fun requestMiddleButton() = call(user().middleButtonConfig()) { middleButton.value = it }

    fun requestSevenDayReward() = call(user().sevenDayReward()) { sevenDayReward.value = it }

    /**
     * The two charge flags are stored in ConstantCacha rather than a LiveData, for code that reads
     * them later.
     */
    fun requestChargeState() = call(user().chargeState()) {
        ConstantCacha.isXBCharge = it.xbCharge
        ConstantCacha.isReCharge = it.recharged
    }

    /**
     * Unlike the other requests, a failure here is shown to the user as a toast rather than only
     * logged.
     */
    fun enterRoom(liveModel: LiveModel) = call(getRepository(LiveReposity::class.java).enterRoom(liveModel.auid),
        { showToastLiveData.value = it.message }) { enterRoom.value = EnterRoom(liveModel, it) }

    fun onPageResume() = requestUnreadMsg()

    fun onPagePause() = requests.clear()

    /**
     * onError defaults to logging. It comes before onAnswer so that callers can pass the answer
     * handler as a trailing lambda.
     */
    private fun <T : Any> call(request: Observable<T>, onError: (Throwable) -> Unit = { LogUtil.e("main: ${it.message}") }, onAnswer: (T) -> Unit) {
        requests.add(request.subscribe(onAnswer, onError))
    }

    /**
     * Disposes whatever is still pending when the ViewModel goes away, so no answer arrives after
     * that.
     */
    override fun onCleared() = requests.clear()
}
