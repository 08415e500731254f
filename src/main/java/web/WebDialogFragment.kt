/*
 * Shows a WebTransportModel as a bottom dialog. newInstance sets bottom gravity and makes it
 * cancelable, and setWebTransportModel stores the model in the arguments bundle. init later reads
 * the model back to set the title and load the url in a WebView with JavaScript enabled, so the
 * model must be set before the dialog is shown.
 */
package web

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** A bottom sheet that shows the page of its WebTransportModel under the model's title. */
class WebDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = WebDialogFragment().apply {
            applyGravityStyle(GravityEnum.Bottom)
            applyCancelable(true)
        }
    }

    fun setWebTransportModel(model: WebTransportModel) {
        // This replaces the whole arguments bundle, so a second call drops the earlier model.
        arguments = Bundle().apply { putSerializable("web_url_model", model) }
    }

    override fun getViewLayoutId() = R.layout.dialog_web

    override fun init() {
        val model = requireArguments().getSerializable("web_url_model") as WebTransportModel
        requireView().findViewById<TextView>(R.id.tv_web_title).text = model.title
        val web = requireView().findViewById<WebView>(R.id.web_view)
        web.settings.javaScriptEnabled = true
        web.loadUrl(model.url ?: "")
    }
}
