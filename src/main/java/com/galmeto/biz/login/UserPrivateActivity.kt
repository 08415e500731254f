/*
 * Shows a privacy page bundled in the app's assets inside a WebView, with the toolbar turned off
 * and a back icon that acts like the system back action.
 */
package com.galmeto.biz.login

import android.os.Bundle
import com.galmeto.base.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_user_private.*

class UserPrivateActivity : SimpleBaseActivity() {


    override fun requestLayoutId(): Int {
        return R.layout.activity_user_private
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        iv_user_agreement_back.setOnClickListener {
            onBackPressed()
        }

        web_content.loadUrl("file:////android_asset/Privacy_tc.html")
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
