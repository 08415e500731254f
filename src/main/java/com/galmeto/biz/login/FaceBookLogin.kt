/*
 * Wraps Facebook's LoginManager in a lazily created singleton whose callers all share one
 * CallbackManager. A caller registers a listener, starts login with an activity, and must forward
 * that activity's onActivityResult here so the CallbackManager can deliver the outcome.
 * registerCallback relays that outcome to the listener, and logout detaches the callback from the
 * shared manager.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FaceBookLogin {
    companion object {
        private var instance: FaceBookLogin? = null
        /**
         * Created once when the companion is loaded, so every instance and every registration uses
         * this same manager.
         */
        var callbackManager: CallbackManager = CallbackManager.Factory.create()

        fun getInstance(): FaceBookLogin? {
            if (null == instance) {
                // Checked again inside the lock so that two threads that both passed the first
                // check still create only one instance.
                synchronized(FaceBookLogin::class.java) {
                    if (null == instance) {
                        instance = FaceBookLogin()
                    }
                }
            }
            return instance
        }

    }

    fun registerCallback(callback: OnLoginSuccessListener) {
        LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        callback.onSuccess(loginResult)
                    }

                    override fun onCancel() {
                        callback.onCancel()
                    }

                    override fun onError(error: FacebookException) {
                        callback.onError(error)
                    }

                })

    }

    fun login(activity: Activity?) {
        // A null activity makes this a no-op; only the public_profile permission is requested.
        activity?.let {
            LoginManager.getInstance()
                    .logInWithReadPermissions(it, listOf("public_profile"))
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun logout() {
        LoginManager.getInstance().unregisterCallback(callbackManager)

    }
}
