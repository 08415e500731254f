/*
 * Robolectric tests of LoginByCodeActivity, the SMS-code login screen, driven through its phone
 * field, send-code button and code field. The screen is built lazily on first use and destroyed
 * after each test. send types a number and taps send-code. sms(n) reads the n-th SMS record the
 * server kept, keyed "1", "2" and so on. The tests cover number validation, the resend countdown,
 * wrong and right codes, and the country-code picker, whose result changes the area code sent with
 * the SMS.
 */
package com.galmeto.biz.login

import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import android.view.ViewGroup
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.FirebaseMobclickAgent
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar
import com.talbevia.live.AppTest
import com.talbevia.live.activity.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class LoginByCodeActivityTest : AppTest() {
    /**
     * JUnit makes a new instance of this class for each test, so each test gets its own screen,
     * built and set up on the first access to activity.
     */
    private val screen by lazy { Robolectric.buildActivity(LoginByCodeActivity::class.java).setup() }
    private val activity get() = screen.get()
    private fun text(id: Int) = activity.findViewById<TextView>(id)
    /**
     * Gson returns null for a missing key, which is how the polls below tell that an SMS has not
     * been recorded yet.
     */
    private fun sms(n: Int) = server.data.getAsJsonObject("sms").getAsJsonObject("$n")

    private fun send(phone: String) {
        text(R.id.userId).text = phone
        text(R.id.strCode).performClick()
        idle()
    }

    /** Leaving the screen stops its countdown timer, whose ticks would otherwise land in later tests. */
    @After
    fun leaveTheScreen() {
        screen.destroy()
    }

    @Test
    fun sendChecksTheNumberThenCountsDownAndOffersResend() {
        // An invalid number must toast, reach the server with nothing (0 records) and leave login
        // disabled.
        send("12ab")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.data.getAsJsonObject("sms").size())
        assertFalse(text(R.id.btn_login).isEnabled)
        send("13800000001")
        until { sms(1) != null }
        // Without a picked country the area code sent is 86.
        assertEquals("86", sms(1).get("areaCode").asString)
        assertFalse(text(R.id.strCode).isEnabled)
        // A tap during the countdown must send nothing: after a short wait there is still exactly
        // 1 record.
        text(R.id.strCode).performClick()
        Thread.sleep(300)
        assertEquals(1, server.data.getAsJsonObject("sms").size())
        // The private timer task is read by reflection and run by hand, so the test does not wait
        // on the real clock.
        val task = LoginByCodeActivity::class.java.getDeclaredField("countdownTask").apply { isAccessible = true }.get(activity) as TimerTask
        // 61 manual ticks are enough to bring the countdown to the resend state checked below.
        repeat(61) { task.run() }
        // Runs any UI updates the ticks posted to the main looper.
        idle()
        assertEquals("重新发送", text(R.id.strCode).text)
        assertTrue(text(R.id.strCode).isEnabled)
    }

    @Test
    fun issuedCodeLogsInWrongOrEmptyCodeDoesNot() {
        send("13800000002")
        // Waits until the send-code request has produced a value, so the code exists on the
        // server.
        until { activity.viewModel.sendSmsLiveData.value != null }
        text(R.id.btn_login).performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // Picks a code that cannot match: "000000", unless that happens to be the issued code, in
        // which case "111111".
        text(R.id.etCode).text = "000000".takeIf { it != sms(1).get("code").asString } ?: "111111"
        assertTrue(text(R.id.btn_login).isEnabled)
        text(R.id.btn_login).performClick()
        // Waits for the failed login answer before checking its full text.
        until { ShadowToast.getTextOfLatestToast().startsWith("登录失败") }
        assertEquals("登录失败验证码错误或已过期", ShadowToast.getTextOfLatestToast())
        text(R.id.etCode).text = sms(1).get("code").asString
        text(R.id.btn_login).performClick()
        until { activity.isFinishing }
        // The seeded number ending in 02 belongs to account 10002, which must become the stored
        // user and be reported as the latest login.
        assertEquals(10002, UserInfoManager.getUserId())
        assertEquals("10002", FirebaseMobclickAgent.logins.last())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun countryCodeListIsIndexedAndTheTappedCodeComesBack() {
        text(R.id.tvCountryCode).performClick()
        // The country list is opened for a result, and its intent is reused to build the chooser
        // so the result can be routed back.
        val started = shadowOf(activity).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ChooseCountryCodeActivity::class.java, started.intent).setup().get()
        // Advances the clock 300 ms so delayed list loading runs.
        shadowOf(choose.mainLooper).idleFor(Duration.ofMillis(300))
        val list: ViewGroup = choose.window.decorView.findViewById(R.id.rv)
        // A 2000 px tall layout attaches all 12 rows, so every name can be read in display order.
        list.layout(0, 0, 320, 2000)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvCity).text }
        assertEquals(listOf("澳门", "韩国", "加拿大", "马来西亚", "美国", "日本", "泰国", "台湾", "香港", "新加坡", "英国", "中国"), names)
        val bar: IndexBar = choose.window.decorView.findViewById(R.id.indexBar)
        val hint: TextView = choose.window.decorView.findViewById(R.id.tvSideBarHint)
        // A touch at 6.5/9 of the bar's height lands in the middle of its seventh ninth, and the
        // hint must show "X" for that spot.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, bar.height * 6.5f / 9, 0))
        assertEquals("X", hint.text)
        // Shrinking the list to 100 px leaves only the top row, which must be the entry the index
        // jump scrolled to.
        list.layout(0, 0, 320, 100)
        assertEquals("香港", list.getChildAt(0).findViewById<TextView>(R.id.tvCity).text)
        list.getChildAt(0).performClick()
        assertTrue(choose.isFinishing)
        assertEquals("+852", shadowOf(choose).resultIntent.getStringExtra("code"))
        // Hands the chooser's result to the login screen, as the system would.
        shadowOf(activity).receiveResult(started.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        send("13800000001")
        until { sms(1) != null }
        // The picked "+852" is sent without its plus sign.
        assertEquals("852", sms(1).get("areaCode").asString)
    }
}
