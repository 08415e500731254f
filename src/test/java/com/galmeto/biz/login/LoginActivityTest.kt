/*
 * Robolectric tests of LoginActivity against the per-test server from AppTest. launch writes the
 * protocol-accepted flag into the "protocolConfig" store before building the activity, so the
 * screen starts in the accepted or unaccepted state. click and dialog let each test tap a view,
 * run what the tap posted to the main looper, and then look up the resulting dialog fragment by
 * its tag. The tests cover the protocol gate on the login buttons, QQ and WeChat failures, the
 * one-key phone login fallback, the locale-dependent policy pages, and the update dialog with the
 * looping video.
 */
package com.galmeto.biz.login

import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.phone.live.phonelogin.OauthManager
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.ut.SpUtil
import com.talbevia.live.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {
    /**
     * The flag is written before the activity is built, so the activity sees the chosen value from
     * its first read. The default of true lets login buttons go straight to their actions.
     */
    private fun launch(accepted: Boolean = true): LoginActivity {
        SpUtil.get("protocolConfig").put("isReadProtocol", accepted)
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * Each tap is followed by draining the main looper, so fragment transactions, toasts and
     * started activities exist before the asserts look for them.
     */
    private fun LoginActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Returns null while no fragment with that tag is added, so the `!!` in the tests fails at the
     * first missing dialog.
     */
    private fun LoginActivity.dialog(tag: String) = supportFM.findFragmentByTag(tag)

    @Test
    fun loginButtonsAskForTheProtocolFirst() {
        val activity = launch(accepted = false)
        // Every login button must open the protocol dialog and start nothing while the flag is
        // false.
        for (id in listOf(R.id.loginByQQ, R.id.loginByWeixin, R.id.btnPhone)) {
            activity.click(id)
            assertTrue(activity.dialog("ProtocolDialog")!!.isAdded)
            // nextStartedActivity takes the queued intent off the shadow, so null here means this
            // tap started no activity.
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }
        // Cancelling keeps the protocol dialog in place, since it is clicked again below, and adds
        // a notice dialog on top.
        activity.dialog("ProtocolDialog")!!.requireView().findViewById<View>(R.id.btnCancel).performClick()
        idle()
        val notice = activity.dialog("CommonTipDialog") as CommonTipDialog
        assertEquals("若不同意协议则无法继续登录哦", notice.requireView().findViewById<TextView>(R.id.tvTipContent).text)
        // Confirming must store the flag that isProtocolRead reports, after which the phone button
        // opens the phone login page directly.
        activity.dialog("ProtocolDialog")!!.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        idle()
        assertTrue(activity.isProtocolRead())
        activity.click(R.id.btnPhone)
        assertEquals(LoginByPhoneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun qqAndWechatEndInTheShareErrorToast() {
        val activity = launch()
        activity.click(R.id.loginByQQ)
        // The QQ button must reach the share library's authorize call, which records the platform.
        assertEquals(Platform.QQ, UShare.lastAuthorized)
        assertEquals("登录失败\nQQ未安装，无法授权", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.loginByWeixin)
        assertEquals("登录失败\n微信未安装，无法授权", ShadowToast.getTextOfLatestToast())
        // After a failed authorization the loading dialog exists, so `!!` holds, but it must be
        // hidden.
        assertEquals(false, activity.loadDialog!!.isShowing)
    }

    @Test
    fun phoneTappedBeforeTheNumberIsPreparedTriesOneKeyLoginThenOpensThePhonePage() {
        SpUtil.get("protocolConfig").put("isReadProtocol", true)
        // Only create() runs, so the tap happens before the rest of the lifecycle has prepared the
        // number.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).create().get()
        // Baseline count, so the asserts measure only this test's one-key login attempts.
        val calls = OauthManager.getInstance().authCalls
        activity.findViewById<View>(R.id.btnPhone).performClick()
        // The click itself starts exactly one authorization, before the looper runs.
        assertEquals(calls + 1, OauthManager.getInstance().authCalls)
        idle()
        // Without a carrier network the attempt toasts and falls back to the phone login page.
        assertEquals("未检测到运营商网络", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginByPhoneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A second tap does not try one-key login again (the count stays at calls + 1) and opens
        // the phone page directly.
        activity.click(R.id.btnPhone)
        assertEquals(calls + 1, OauthManager.getInstance().authCalls)
        assertEquals(LoginByPhoneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyAndAgreementOpenTheHkOrCnPage() {
        var activity = launch()
        activity.click(R.id.tvUserPrivate)
        var model = shadowOf(activity).nextStartedActivity.getSerializableExtra("web_url_model") as WebTransportModel
        // Under the default qualifiers the privacy link carries lang=hk.
        assertEquals("隐私政策" to server.url("page/privacy?lang=hk"), model.title to model.url)
        // The new qualifiers only apply to activities built afterwards, hence the second launch,
        // whose agreement link carries lang=cn.
        RuntimeEnvironment.setQualifiers("zh-rCN")
        activity = launch()
        activity.click(R.id.tvUserAgreement)
        model = shadowOf(activity).nextStartedActivity.getSerializableExtra("web_url_model") as WebTransportModel
        assertEquals("用户协议" to server.url("page/agreement?lang=cn"), model.title to model.url)
    }

    @Test
    fun newerVersionShowsTheUpdateDialogAndTheVideoLoops() {
        val activity = launch()
        // Polls for up to the 8 seconds `until` allows, because the update dialog appears only
        // after the server answers.
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("修复已知问题，提升稳定性。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        val video = shadowOf(activity.findViewById<VideoView>(R.id.videoView))
        // The background video is addressed by package name and raw resource id.
        assertEquals("android.resource://com.talbevia.live/raw/${R.raw.login_bg_video}", video.videoURIString)
        // Firing the completion listener, even with a null player, must restart playback, which is
        // what makes the video loop.
        video.onCompletionListener.onCompletion(null)
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, video.currentVideoState)
    }
}
