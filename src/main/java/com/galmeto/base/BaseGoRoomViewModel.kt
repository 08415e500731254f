/*
 * Looks up an anchor's room, then enters it, and posts both server answers as one pair to
 * enterRoomLiveData. A failure posts its message to showToastLiveData, which comes from
 * BaseViewModel.
 */
package com.galmeto.base

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.EnterRoomModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** Enters an anchor's live room: asks the server for the room, then enters it. */
class BaseGoRoomViewModel(application: Application) : BaseViewModel(application, null) {
    val enterRoomLiveData = MutableLiveData<Pair<LiveModel, EnterRoomModel>>()

    @SuppressLint("CheckResult")
    fun goInRoom(auid: Int) {
        val repo = getRepository(LiveReposity::class.java)
        // enterRoom starts only after liveRoom answers. If either call fails, only the error
        // callback runs and no pair is posted.
        repo.liveRoom(auid).flatMap { live -> repo.enterRoom(auid).map { live to it } }
            .subscribe({ enterRoomLiveData.value = it }, { showToastLiveData.value = it.message })
    }
}
