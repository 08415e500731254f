/*
 * Robolectric tests of the splash screen against AppTest's server. The storage permission is
 * granted or withheld before launch; the tests then wait on the view model's loginModelLiveData
 * and bootImgLiveData and advance the main looper's clock to see when the screen finishes. They
 * cover a stored login, a stale token, a missing boot image, a tap on the image, a denied
 * permission, what onSuccess accepts as the config server address, and a host config request to a
 * stopped server.
 */
package com.talbevia.live.activity.splash

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.ut.SpUtil
import com.talbevia.live.AppTest
import com.talbevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.WebActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    /**
     * WRITE_EXTERNAL_STORAGE is granted to the application before the activity exists. With grant
     * false it stays denied, and the screen must request it.
     */
    private fun launch(grant: Boolean = true): SplashActivity {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    @Test
    fun autoLoginWithStoredLoginThenBootImageCountdownFinishes() {
        val stored = login(10001)
        val activity = launch()
        until { activity.viewModel.loginModelLiveData.value != null && activity.viewModel.bootImgLiveData.value != null }
        assertTrue(activity.viewModel.loginModelLiveData.value!!)
        // After auto login the token differs from the stored one, and HOST now points at the test
        // server.
        assertNotEquals(stored.token, UserInfoManager.getLoginModel()!!.token)
        assertEquals(server.url(""), EnvironmentConfig.HOST)
        val countdown = activity.findViewById<View>(R.id.cdvTime)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivCover).visibility)
        assertEquals(View.VISIBLE, countdown.visibility)
        // With a boot image the countdown shows and the screen finishes within 4 seconds of looper
        // time; without one, 1.1 seconds suffices below.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(4))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun expiredLoginAndNoBootImageNavigatesAfterASecond() {
        // The token "old" is stored through EnvironmentConfig.onLogin, and the test expects the
        // login check to report false.
        login(10001).apply { token = "old" }.also { EnvironmentConfig.onLogin(it) }
        server.data.getAsJsonObject("bootImg").addProperty("image", "")
        val activity = launch()
        until { activity.viewModel.loginModelLiveData.value != null && activity.viewModel.bootImgLiveData.value != null }
        assertFalse(activity.viewModel.loginModelLiveData.value!!)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cdvTime).visibility)
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(1100))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bootImageTapOpensWebPage() {
        val activity = launch()
        until { activity.viewModel.bootImgLiveData.value != null }
        activity.findViewById<View>(R.id.ivCover).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val model = intent.getSerializableExtra("web_url_model") as WebTransportModel
        assertEquals(server.url("page/activity?lang=cn"), model.url)
        assertEquals("新人活动", model.title)
    }

    @Test
    fun deniedPermissionToastsAndAsksAgain() {
        val activity = launch(grant = false)
        val asked = shadowOf(activity).lastRequestedPermission
        // Answering the request with a denial must show a toast and issue a new request object for
        // the same permission.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("APP需要获取相关权限才能运行", ShadowToast.getTextOfLatestToast())
        val again = shadowOf(activity).lastRequestedPermission
        assertTrue(again !== asked)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, again.requestedPermissions[0])
    }

    @Test
    fun pageTextIsTakenOnlyAsAnAddressOfTheConfigServer() {
        val activity = launch()
        until { activity.viewModel.loginModelLiveData.value != null }
        val config = EnvironmentConfig.HOST_CONFIG
        // onSuccess must keep HOST_CONFIG when the text is not an address, and take the text when
        // it is a URL of the server.
        activity.viewModel.onSuccess("<html>问题</html>", null)
        assertEquals(config, EnvironmentConfig.HOST_CONFIG)
        activity.viewModel.onSuccess(server.url("config/host?from=page"), null)
        assertEquals(server.url("config/host?from=page"), EnvironmentConfig.HOST_CONFIG)
    }

    @Test
    fun unreachableHostConfigStillNavigates() {
        // env 2 is stored under switch_env and the server is stopped before launch, so the host
        // config request gets no answer.
        SpUtil.getInstance("switch_env").put("env", 2)
        server.stop()
        val activity = launch()
        // Each check advances the looper clock by 100 ms so delayed navigation can run. The loop
        // ends once the activity finishes, and the login result must then be false.
        until {
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(100))
            activity.isFinishing
        }
        assertFalse(activity.viewModel.loginModelLiveData.value!!)
    }
}
