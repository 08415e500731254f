/*
 * Stand-in for the maker's share library (QQ / WeChat sign-in). Neither app is here: an
 * authorization records what was asked and answers onError with a message on the main thread.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Intent;

import com.quararen.ut.MainThreadHelper;

public final class UShare {
    public interface AuthListener {
        void onComplete(Platform platform, String openId, String accessToken);

        void onError(Platform platform, String msg);
    }

    public static Platform lastAuthorized;

    private UShare() {
    }

    public static void authorize(Activity activity, Platform platform, AuthListener listener) {
        lastAuthorized = platform;
        MainThreadHelper.post(() -> listener.onError(platform, (platform == Platform.QQ ? "QQ" : "微信") + "未安装，无法授权"));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
