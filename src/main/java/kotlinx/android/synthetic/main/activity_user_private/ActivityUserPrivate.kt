/* The views of activity_user_private, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.activity_user_private

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.talbevia.live.R

val Activity.iv_user_agreement_back: View get() = findViewById(R.id.iv_user_agreement_back)
val Activity.web_content: WebView get() = findViewById(R.id.web_content)
