/* Stand-in for the Facebook SDK (sign-in): the manager that hands a login's outcome to its callback. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Holds the callback LoginManager registered; no result ever comes through onActivityResult here. */
    class Impl implements CallbackManager {
        public FacebookCallback<com.facebook.login.LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
