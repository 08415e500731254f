/*
 * An activity reached by ARouter path. In setViewData it reads a WebTransportModel from the
 * web_url_model intent extra, uses its title as the activity title and loads its url in a WebView
 * with JavaScript enabled.
 */
package web

import android.os.Bundle
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.WebTransportModel

/** Shows the page of the web_url_model extra under its title. */
@Route(path = "/web/web")
class WebActivity : SimpleBaseActivity() {

    override fun requestLayoutId() = R.layout.activity_web

    override fun setViewData(savedInstanceState: Bundle?) {
        val model = intent.getSerializableExtra("web_url_model") as WebTransportModel
        title = model.title
        val web = findViewById<WebView>(R.id.web_view)
        web.settings.javaScriptEnabled = true
        web.loadUrl(model.url ?: "")
    }
}
