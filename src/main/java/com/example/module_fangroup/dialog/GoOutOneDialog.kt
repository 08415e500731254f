/*
 * A bottom menu for leaving a fan group, declared open so that GoOutFanGroupDialog reuses it
 * unchanged.
 */
package com.example.module_fangroup.dialog

import android.view.View
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** A bottom menu: "退出真爱团" tells the listener (positive click) and closes, "取消" closes. */
open class GoOutOneDialog : BaseDialogFragment() {
    init {
        // Set in the initializer, so the bottom gravity applies before the dialog is ever shown.
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_goout

    override fun init() {
        requireView().findViewById<View>(R.id.tv_goout).setOnClickListener {
            // The listener runs before dismiss, so the dialog is still attached when it is called.
            mDefaultListener?.onDialogPositiveClick(this, "")
            dismiss()
        }
        requireView().findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
