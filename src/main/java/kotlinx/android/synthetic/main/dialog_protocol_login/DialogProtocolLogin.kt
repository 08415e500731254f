/* The views of dialog_protocol_login, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.dialog_protocol_login

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.talbevia.live.R

val Fragment.btnCancel: View get() = requireView().findViewById(R.id.btnCancel)
val Fragment.btnConfirm: View get() = requireView().findViewById(R.id.btnConfirm)
val Fragment.webView: WebView get() = requireView().findViewById(R.id.webView)
