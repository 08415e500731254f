/*
 * Registers a listener on the FaceBookLogin singleton and logs in from a bare Robolectric
 * activity. The login must ask LoginManager for public_profile only, and the listener must get
 * exactly one error, Facebook 登录不可用. After logout, a second login adds no error.
 */
package com.galmeto.biz.login

import android.app.Activity
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaceBookLoginTest {
    @Test
    fun theSignInAnswerReachesTheListenerUntilLogout() {
        val errors = mutableListOf<String?>()
        val facebook = FaceBookLogin.getInstance()!!
        facebook.registerCallback(object : OnLoginSuccessListener {
            override fun onSuccess(loginResult: LoginResult) {}
            override fun onCancel() {}
            override fun onError(error: FacebookException) { errors.add(error.message) }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        facebook.login(activity)
        assertEquals(listOf("public_profile"), LoginManager.getInstance().lastPermissions)
        assertEquals(listOf<String?>("Facebook 登录不可用"), errors)
        facebook.logout()
        facebook.login(activity)
        assertEquals(1, errors.size)
    }
}
