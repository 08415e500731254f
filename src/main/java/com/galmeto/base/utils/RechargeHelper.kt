/*
 * Opens the recharge page as a web dialog. pay hands its inputs to a private builder, which fills
 * a WebTransportModel with the room-pay URL, the user and the recharge details. The builder then
 * tells RechargeService the recharge type and shows a WebDialogFragment on the given
 * FragmentManager.
 */
package com.galmeto.base.utils

import android.util.Log
import androidx.fragment.app.FragmentManager
import com.example.basebean.bean.RechargeType
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.service.recharge.RechargeService
import web.WebDialogFragment

object RechargeHelper {

    fun pay(
        auid: String,
        orderNum: Int,
        rechargeType: RechargeType,
        liveRoomType: Int,
        buryType: Int,
        manager: FragmentManager,
    ) {
        Log.e("RechargeHelper.pay", "pay: 120")
        // Arguments follow the callee's order, with buryType before liveRoomType, which is the
        // reverse of pay's own order; both are Int, so swapping them would still compile.
        chongzhiH5Pay(auid, rechargeType, buryType, liveRoomType, manager)
    }


    private fun chongzhiH5Pay(
        auid: String,
        rechargeType: RechargeType,
        buryType: Int,
        liveRoomType: Int,
        manager: FragmentManager,
    ) {
        val model = WebTransportModel()
        model.url = WebUrlConfig.ROOM_PAY
        model.title = "充值"
        model.isRecharge = true
        model.auid = auid
        model.rechargeType = rechargeType
        model.buryType = buryType
        model.liveRoomType = liveRoomType
        RechargeService.recharge(model.rechargeType.type)
        val dialogFragment = WebDialogFragment.newInstance()
        dialogFragment.setWebTransportModel(model)
        dialogFragment.show(manager)

    }
}
