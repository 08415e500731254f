/*
 * Adds the fan-group bar to a live room and wires its three buttons. Tapping the fan button opens
 * RealLoveDialog with the flag false. The pay dialog's positive click opens the same dialog with
 * the flag true. Both use the tag realLove. The recharge button hands a coin recharge for this
 * auid to RechargeHelper.
 */
package com.example.module_fangroup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.example.basebean.bean.RechargeType
import com.example.module_fangroup.dialog.FanGroupPayDialog
import com.example.module_fangroup.dialog.RealLoveDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.utils.RechargeHelper

/**
 * The live room's fan-group bar: "真爱团" opens the real-love sheet, "开通" the pay dialog (whose
 * pay tap opens the sheet in charge mode) and "充值" the recharge page.
 */
object FanRoomEntry {
    fun attach(activity: FragmentActivity, root: ViewGroup, auid: Int) {
        val fm = activity.supportFragmentManager
        val bar = LayoutInflater.from(activity).inflate(R.layout.layout_fan_room_bar, root, false)
        // Index 1 places the bar right after the root's first child, so the root must already hold
        // at least one child or addView throws.
        root.addView(bar, 1)
        bar.findViewById<View>(R.id.tv_fan_group).setOnClickListener { RealLoveDialog.newInstance("$auid", false).show(fm, "realLove") }
        bar.findViewById<View>(R.id.tv_fan_pay).setOnClickListener {
            FanGroupPayDialog().apply {
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                        // The pay dialog is closed before the sheet is shown, so the two are never
                        // open at the same time.
                        dialog.dismiss()
                        RealLoveDialog.newInstance("$auid", true).show(fm, "realLove")
                    }
                })
            }.show(fm, "fanPay")
        }
        bar.findViewById<View>(R.id.tv_recharge).setOnClickListener { RechargeHelper.pay("$auid", 0, RechargeType.COIN, 1, 0, fm) }
    }
}
