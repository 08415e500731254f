/*
 * A confirm dialog that shows the given text. The confirm tap only tells the listener and leaves
 * closing to it, while cancel closes the dialog directly.
 */
package com.example.module_fangroup.dialog

import android.view.View
import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Asks [content]; "确定" tells the listener (positive click), "取消" closes. */
class SureOutGroupDialog(private val content: String) : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_sureout

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvContent).text = content
        requireView().findViewById<View>(R.id.tv_sure).setOnClickListener { mDefaultListener?.onDialogPositiveClick(this, "") }
        requireView().findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
