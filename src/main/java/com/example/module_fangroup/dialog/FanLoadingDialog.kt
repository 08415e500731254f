package com.example.module_fangroup.dialog

import android.app.Activity
import com.galmeto.base.widget.LoadingDialog

/** The loading dialog that fan-group screens show while a request runs. */
object FanLoadingDialog {
    fun show(activity: Activity) {
        LoadingDialog.getInstance().showLoadingDialog(activity, "加载中...")
    }

    fun dismiss() {
        LoadingDialog.getInstance().cancelLoadingDialog()
    }
}
