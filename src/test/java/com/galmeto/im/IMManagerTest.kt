/*
 * Tests IMManager's login against the server, with a callback that records "ok" or "code message"
 * in order in results. The callback is registered with true and removed with false at the end.
 * UserinfoProvider is swapped to control the token: first an expired one, then an object that
 * overrides nothing. joinGroup must add the user to the server's big-group member list only after
 * an IM login has succeeded.
 */
package com.galmeto.im

import com.galmeto.base.env.EnvironmentConfig
import com.google.gson.JsonPrimitive
import com.im.libim.iminterface.IMTIMCallBack
import com.talbevia.live.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IMManagerTest : AppTest() {
    private val results = ArrayList<String>()
    private val callback = object : IMTIMCallBack {
        override fun onSuccess() {
            results.add("ok")
        }

        override fun onError(code: Int, msg: String) {
            results.add("$code $msg")
        }
    }

    private fun members() = server.data.getAsJsonObject("imGroups").getAsJsonArray(EnvironmentConfig.IMSDK_BIGGROUPID)

    @Test
    fun loginReportsToCallbacksAndOnlyALoggedInUserJoinsTheGroup() {
        // Stores the seeded login of account 10001.
        val model = login(10001)
        IMManager.setUserinfoProvider(object : UserinfoProvider {
            override fun getToken() = "expired"
        })
        IMManager.getInstance().registerCallback(callback, true)
        IMManager.getInstance().login(RuntimeEnvironment.getApplication())
        until { results.isNotEmpty() }
        // The expired token is rejected with the server's 401 message.
        assertEquals("401 登录已过期，请重新登录", results[0])
        IMManager.setUserinfoProvider(object : UserinfoProvider {})
        IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUPID)
        // Nothing can be polled for an absence, so a fixed wait and a looper drain give the join
        // time to arrive before the check.
        Thread.sleep(300)
        idle()
        assertFalse(members().contains(JsonPrimitive(model.uid)))

        // With the provider's defaults the second login succeeds, and it is the second result.
        IMManager.getInstance().login(RuntimeEnvironment.getApplication())
        until { results.size == 2 }
        assertEquals("ok", results[1])
        IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUPID)
        until { members().contains(JsonPrimitive(10001)) }
        IMManager.getInstance().registerCallback(callback, false)
    }
}
