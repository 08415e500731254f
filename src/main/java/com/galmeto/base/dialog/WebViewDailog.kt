/*
 * Loads the page named by the fragmentData argument into a WebView with JavaScript turned on.
 */
package com.galmeto.base.dialog

import android.webkit.WebView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Shows the page whose address is the fragmentData argument. */
class WebViewDailog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_webview

    override fun init() {
        val web = requireView().findViewById<WebView>(R.id.dialogWeb)
        web.settings.javaScriptEnabled = true
        // A missing fragmentData loads an empty address instead of null.
        web.loadUrl(requireArguments().getString("fragmentData") ?: "")
    }
}
