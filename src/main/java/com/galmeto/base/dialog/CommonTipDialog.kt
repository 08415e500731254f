package com.galmeto.base.dialog

import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** A notice: a title, a text and one button that closes it. */
class CommonTipDialog : BaseDialogFragment() {
    private var tittle = ""
    private var content = ""
    private var positiveText = ""

    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTipTitle).text = tittle
        requireView().findViewById<TextView>(R.id.tvTipContent).text = content
        val positive = requireView().findViewById<TextView>(R.id.tvTipPositive)
        positive.text = positiveText
        positive.setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
    }

    class TipBuild {
        private val dialog = CommonTipDialog()

        fun setTittle(tittle: String) = apply { dialog.tittle = tittle }

        fun setContent(content: String) = apply { dialog.content = content }

        fun setPositiveText(text: String) = apply { dialog.positiveText = text }

        fun build() = dialog
    }
}
