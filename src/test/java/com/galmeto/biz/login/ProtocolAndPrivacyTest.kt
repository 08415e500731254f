/*
 * Tests of ProtocolDialog, hosted by a bare FinalActivity, and of UserPrivateActivity.
 * showProtocol builds the dialog with a listener that appends each answer to clicks. The positive
 * entry includes the stored "isReadProtocol" flag as read inside the callback, which shows whether
 * the flag was written before the listener ran. The last test checks that the privacy screen loads
 * a bundled asset page and that its back button closes it.
 */
package com.galmeto.biz.login

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.frame.FinalActivity
import com.quararen.ut.SpUtil
import com.talbevia.live.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProtocolAndPrivacyTest : AppTest() {
    private val clicks = mutableListOf<String>()

    private fun showProtocol(): ProtocolDialog {
        val host = Robolectric.buildActivity(FinalActivity::class.java).setup().get()
        val dialog = ProtocolDialog.TipBuild().listener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                // Reading the flag inside the callback records its value at the moment the
                // listener is called.
                clicks += "positive:" + SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false)
            }

            override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                clicks += "negative"
            }
        }).build()
        dialog.show(host.supportFragmentManager, host)
        idle()
        return dialog
    }

    @Test
    fun confirmStoresTheFlagBeforeThePositiveListenerAndThePageCarriesAppAndChannel() {
        val dialog = showProtocol()
        val url = shadowOf(dialog.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The dialog's web page is the cn privacy page, with app and tune parameters added.
        assertEquals(server.url("page/privacy?lang=cn&app=72&tune=official"), url)
        dialog.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        // Exactly one positive call, and the flag was already true when it was made.
        assertEquals(listOf("positive:true"), clicks)
    }

    @Test
    fun cancelCallsTheNegativeListenerAndStoresNothing() {
        showProtocol().requireView().findViewById<View>(R.id.btnCancel).performClick()
        assertEquals(listOf("negative"), clicks)
        // The flag reads false through the default value because cancel stored nothing.
        assertFalse(SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false))
    }

    @Test
    fun privacyPageShowsTheBundledPageAndBackCloses() {
        val activity = Robolectric.buildActivity(UserPrivateActivity::class.java).setup().get()
        val url = shadowOf(activity.findViewById<WebView>(R.id.web_content)).lastLoadedUrl
        // The page is loaded from the app's assets, not from the server.
        assertEquals("file:////android_asset/Privacy_tc.html", url)
        // The asset must exist and contain the policy title.
        assertTrue(activity.assets.open("Privacy_tc.html").reader().readText().contains("隐私政策"))
        activity.findViewById<View>(R.id.iv_user_agreement_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
