package com.talbevia.live

import android.os.Looper
import com.example.basebean.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.google.gson.Gson
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/** Starts a fresh API server stand-in on this machine for each test and points the app at it. */
abstract class AppTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        EnvironmentConfig.HOST_CONFIG = server.url("config/host")
        EnvironmentConfig.HOST = server.url("")
    }

    @After
    fun stopServer() {
        // Answers still on their way (requests, pictures) are let in now: posted to the main
        // looper after the test, they would run while the next test sets up.
        repeat(3) {
            Thread.sleep(100)
            idle()
        }
        server.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        idle()
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Stores a login for a seeded account, as a finished login would. */
    fun login(uid: Int): LoginModel {
        val model = Gson().fromJson(server.loginModel(server.account(uid)), LoginModel::class.java)
        EnvironmentConfig.onLogin(model)
        return model
    }
}
