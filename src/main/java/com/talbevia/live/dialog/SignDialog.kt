/*
 * Shows a dialog that gets a list of SignDay entries through its arguments bundle. When the base
 * class calls init, it prints one line per entry and closes when the OK label is tapped.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.bean.SignDay
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R

/** Today's sign-in is done: the seven days with their rewards, the signed ones ticked. */
class SignDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_sign

    override fun init() {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val days = requireArguments().getSerializable("days") as ArrayList<SignDay>
        // Each line shows the day number between 第 and 天, then the reward, then a tick only for
        // signed days.
        requireView().findViewById<TextView>(R.id.tvSignDays).text =
            days.joinToString("\n") { "第${it.day}天  ${it.reward}  ${if (it.signed) "✓" else ""}" }
        requireView().findViewById<TextView>(R.id.tvSignOk).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * This is how the list is supplied: init reads the same "days" key through
         * requireArguments, which throws if arguments were never set.
         */
        fun newInstance(days: ArrayList<SignDay>) = SignDialog().apply { arguments = Bundle().apply { putSerializable("days", days) } }
    }
}
