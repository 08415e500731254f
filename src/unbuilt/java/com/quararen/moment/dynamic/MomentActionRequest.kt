/*
 * Turns the activity into a two-argument callback: given a moment, it asks the activity's
 * MomentVideoVm to request a share for that moment's id, with results going to VideoShareCallback.
 */
package com.quararen.moment.dynamic

import com.example.basebean.bean.MomentVideo
import com.quararen.moment.dynamic.page.MomentVideoVm
import com.galmeto.base.LifeCircleCall

class MomentActionRequest(private val activity: MomentVideoSingleActivity) : (MomentVideo, (MomentVideo) -> Unit) -> Unit {
    override fun invoke(moment: MomentVideo, call: (MomentVideo) -> Unit) {
        // The cast throws ClassCastException if the activity's vm is not a MomentVideoVm.
        val vm = MomentVideoSingleActivity.getVm(activity) as MomentVideoVm
        vm.requestVideoShare(moment.id,
            LifeCircleCall(
                activity,
                VideoShareCallback
            ))
    }
}
