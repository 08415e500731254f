/*
 * Shows one ActiveModel passed in through newInstance's arguments. init reads the model back and
 * sets the title and picture. A tap on the picture opens the activity's href in the /web/web page
 * and dismisses the dialog; the close text only dismisses it.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.talbevia.live.R

/** A running activity: its title and picture; a tap on the picture opens its page. */
class ActiveDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_active

    override fun init() {
        // The arguments must come from newInstance; a missing or other-typed active entry fails
        // the cast here.
        val active = requireArguments().getSerializable("active") as ActiveModel
        requireView().findViewById<TextView>(R.id.tvActiveTitle).text = active.title
        val image = requireView().findViewById<ImageView>(R.id.ivActive)
        ImageLoader.with(requireContext()).placeholder(R.drawable.default_square_middle).load(active.image).into(image)
        image.setOnClickListener {
            val model = WebTransportModel()
            model.url = active.href
            model.title = active.title
            // The activity's title goes along as the web page's title.
            PRouter.navigate(requireContext(), ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvActiveClose).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * Keeping the model in the arguments lets the dialog be rebuilt with it when the platform
         * recreates the fragment.
         */
        fun newInstance(active: ActiveModel) = ActiveDialog().apply { arguments = Bundle().apply { putSerializable("active", active) } }
    }
}
