/*
 * Robolectric tests of LoginByPhoneActivity, the password login screen. The lazily built login
 * page is created before the phone screen, so the tests can check that a successful login finishes
 * both. login types a number and password and taps the button. The tests then poll the server's
 * recorded data for bury points, IM groups and IM online entries. The cases cover the
 * button-enable rule, a wrong password, a full login with IM, an IM failure, loginType 1 and a
 * password reset through an SMS code.
 */
package com.galmeto.biz.login

import android.view.View
import android.widget.EditText
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.ModifyPwdByPhoneActivity
import com.google.gson.JsonPrimitive
import com.talbevia.live.AppTest
import com.talbevia.live.activity.main.MainActivity
import kotlinx.android.synthetic.main.login_phone_activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer

@RunWith(RobolectricTestRunner::class)
class LoginByPhoneActivityTest : AppTest() {
    private val loginPage by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }
    /**
     * The run block only forces loginPage to be built first; the phone screen itself is built
     * separately.
     */
    private val activity by lazy { loginPage.run { Robolectric.buildActivity(LoginByPhoneActivity::class.java).setup().get() } }

    private fun login(phone: String, password: String) {
        activity.etUserId.setText(phone)
        activity.etPassWord.setText(password)
        activity.btn_login.performClick()
    }

    @Test
    fun buttonNeedsPhoneOver1AndPasswordOver7() {
        // Phone "1" with an 8-character password and phone "13" with a 7-character one stay
        // disabled; "13" with "12345678" enables the button.
        for ((phone, password, enabled) in listOf(Triple("1", "12345678", false), Triple("13", "1234567", false), Triple("13", "12345678", true))) {
            activity.etUserId.setText(phone)
            activity.etPassWord.setText(password)
            assertEquals(enabled, activity.btn_login.isEnabled)
        }
        // Opening the screen must send exactly one bury point to the server, with type 60.
        until { server.array("buryPoints").size() == 1 }
        assertEquals(60, server.array("buryPoints")[0].asJsonObject["type"].asInt)
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndEnablesTheButtonAgain() {
        login("13800000001", "87654321")
        // The button is disabled as soon as the request starts, and it is enabled again only after
        // the failure answer arrives.
        assertFalse(activity.btn_login.isEnabled)
        until { activity.btn_login.isEnabled }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rightPasswordLogsIntoImJoinsTheBigGroupAndOpensMain() {
        login("13800000001", "12345678")
        until { activity.isFinishing }
        // A successful login finishes the login page as well as this screen.
        assertTrue(loginPage.isFinishing)
        assertEquals(10001, UserInfoManager.getUserId())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The IM group join happens after the screen finishes, so the test polls the server's
        // group record for the user id.
        until { server.data.getAsJsonObject("imGroups")["big_group"].asJsonArray.contains(JsonPrimitive(10001)) }
    }

    @Test
    fun failedImLoginToastsAndEnablesTheButtonAgain() {
        // Overrides the IM login route so it answers with a 503 error carrying this message.
        server.route("im/login") { throw ApiServer.ApiError(503, "IM服务不可用") }
        login("13800000001", "12345678")
        until { activity.btn_login.isEnabled }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("IM服务不可用"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun loginTypeOneOnlyClosesTheLoginScreens() {
        // Set before logging in, so this login only closes the login screens.
        activity.loginType = 1
        login("13800000002", "87654321")
        until { activity.isFinishing }
        assertTrue(loginPage.isFinishing)
        assertEquals(10002, UserInfoManager.getUserId())
        // No activity is started and the IM online record stays empty, so no IM login happens.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(0, server.array("imOnline").size())
    }

    @Test
    fun forgotPasswordResetsItWithAnSmsCodeThenTheNewOneLogsIn() {
        activity.btn_forgetPwd.performClick()
        // The reset screen is built from the intent the forgot-password button started.
        val reset = Robolectric.buildActivity(ModifyPwdByPhoneActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        fun type(id: Int, text: String) = reset.findViewById<EditText>(id).setText(text)
        type(R.id.etPhone, "13800000001")
        reset.findViewById<View>(R.id.tvSendCode).performClick()
        until { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // The first SMS record holds the code the reset just sent.
        type(R.id.etCode, server.data.getAsJsonObject("sms")["1"].asJsonObject["code"].asString)
        type(R.id.etNewPwd, "newpass99")
        reset.findViewById<View>(R.id.btnSubmit).performClick()
        until { reset.isFinishing }
        // loginType 1 keeps the following logins from opening the main screen.
        activity.loginType = 1
        login("13800000001", "12345678")
        // The old password must no longer work: the screen stays open and the button is enabled
        // again.
        until { activity.btn_login.isEnabled }
        login("13800000001", "newpass99")
        until { activity.isFinishing }
        assertEquals(10001, UserInfoManager.getUserId())
    }
}
