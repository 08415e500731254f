/*
 * Shows a live room's anchor name, title and avatar from the LiveModel passed to newInstance. The
 * enter text gives that model to mDefaultListener's positive click and then closes the dialog.
 * With no listener set, the tap only closes it.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/** Offers a live room; "进入直播间" hands its LiveModel to the listener's positive click. */
class FirstPushDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_first_push

    override fun init() {
        // The model must come through newInstance; without it the !! throws.
        val live = requireArguments().getParcelable<LiveModel>("live")!!
        val view = requireView()
        view.findViewById<TextView>(R.id.tvPushName).text = live.nickname
        view.findViewById<TextView>(R.id.tvPushTitle).text = live.title
        ImageLoader.with(requireContext()).placeholder(R.drawable.default_square_middle).load(live.avatar)
            .into(view.findViewById<ImageView>(R.id.ivPushAvatar))
        view.findViewById<TextView>(R.id.tvPushEnter).setOnClickListener {
            // The listener is called before dismiss, while the dialog is still showing.
            mDefaultListener?.onDialogPositiveClick(this, live)
            dismiss()
        }
    }

    companion object {
        fun newInstance(live: LiveModel) = FirstPushDialog().apply { arguments = Bundle().apply { putParcelable("live", live) } }
    }
}
