/*
 * A tip dialog whose texts and options travel in its arguments Bundle. TipBuild fills the Bundle
 * with defaults and caller values, and init reads it back once the view exists. Both buttons
 * report to mDefaultListener, if one is set, with empty data and then dismiss.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** A tip: a title (hidden when empty), the content, an optional cancel and a positive button; both buttons close it. */
open class CommonTipDialog : BaseDialogFragment() {

    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun init() {
        // The arguments must be set, as TipBuild.build does, or requireArguments throws.
        val args = requireArguments()
        val title = requireView().findViewById<TextView>(R.id.tvTipTitle)
        title.text = args.getString("title")
        // An empty or missing title hides the title row. TipBuild's preset title keeps it shown.
        title.visibility = if (title.text.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTipContent).text = args.getString("content")
        val sure = requireView().findViewById<TextView>(R.id.tvTipSure)
        sure.text = args.getString("positive")
        sure.setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, "")
            dismiss()
        }
        val cancel = requireView().findViewById<TextView>(R.id.tvTipCancel)
        // Without the key, the cancel button is hidden, but TipBuild presets it to true.
        cancel.visibility = if (args.getBoolean("cancel")) View.VISIBLE else View.GONE
        cancel.setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, "")
            dismiss()
        }
    }

    /**
     * Each setter writes into one shared Bundle and returns the builder, so calls chain. build
     * hands that Bundle and the listener to a new dialog.
     */
    class TipBuild {
        private val args = Bundle().apply {
            putString("title", "提示")
            putString("positive", "确定")
            putBoolean("cancel", true)
        }
        private var listener: BaseDialogListener? = null

        fun setTitle(title: String) = apply { args.putString("title", title) }

        fun setContent(content: String) = apply { args.putString("content", content) }

        fun setPositiveText(text: String) = apply { args.putString("positive", text) }

        fun isNeedCancelBtn(need: Boolean) = apply { args.putBoolean("cancel", need) }

        fun setListener(listener: BaseDialogListener) = apply { this.listener = listener }

        fun build() = CommonTipDialog().also {
            it.arguments = args
            it.setDefaultListener(listener)
        }
    }
}
