package com.example.module_fangroup.dialog

import android.app.Activity
import com.galmeto.base.widget.LoadingDialog
import com.quararen.ut.MainThreadHelper

/** The loading dialog of the fan-group screens; it shows only when a request runs past half a second. */
object FanLoadingDialog {
    private var pending: Runnable? = null

    fun show(activity: Activity) {
        dismiss()
        pending = Runnable { LoadingDialog.getInstance().showLoadingDialog(activity, "加载中...") }.also { MainThreadHelper.postDelayed(it, 500) }
    }

    fun dismiss() {
        pending?.let { MainThreadHelper.removeCallbacks(it) }
        pending = null
        LoadingDialog.getInstance().cancelLoadingDialog()
    }
}
