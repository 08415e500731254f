package com.example.module_fangroup.dialog

import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.ut.MainThreadHelper

/** A short notice that closes itself two seconds after afterShow(). */
class ToastDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_toast

    override fun init() {}

    fun afterShow() {
        MainThreadHelper.postDelayed({ dismissAllowingStateLoss() }, 2000)
    }
}
