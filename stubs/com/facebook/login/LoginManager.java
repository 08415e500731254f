/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in). No Facebook app is here: a login
 * records the permissions it was asked for and answers onError to the registered callback.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private CallbackManager.Impl registered;
    public Collection<String> lastPermissions;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        registered = (CallbackManager.Impl) manager;
        registered.callback = callback;
    }

    public void unregisterCallback(CallbackManager manager) {
        ((CallbackManager.Impl) manager).callback = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        lastPermissions = permissions;
        if (registered != null && registered.callback != null) {
            registered.callback.onError(new FacebookException("Facebook 登录不可用"));
        }
    }
}
