/*
 * Stand-in for the carrier one-key login SDK. There is no carrier here: preparing the number
 * answers onFailed and an authorization answers onAuthFailed, both on the main thread.
 */
package com.phone.live.phonelogin;

import android.app.Activity;
import android.content.Context;

import com.quararen.ut.MainThreadHelper;

public final class OauthManager {
    public static final int NO_CARRIER = 1004;
    private static final OauthManager INSTANCE = new OauthManager();
    public int authCalls;

    public interface PrepareNumCallBack {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public interface OauthCallBack {
        void onAuthSuccess(String appId, String accessToken, String telecom, String timestamp, String randoms,
                           String sign, String version, String device);

        void onAuthFailed(int errCode, String errMsg);
    }

    public static OauthManager getInstance() {
        return INSTANCE;
    }

    public void prepareNumber(Context context, PrepareNumCallBack callBack) {
        MainThreadHelper.post(() -> callBack.onFailed(NO_CARRIER, "未检测到运营商网络"));
    }

    public void startAuth(Activity activity, int type, ConfigUtils.OtherLoginCallBack other, OauthCallBack callBack) {
        authCalls++;
        MainThreadHelper.post(() -> callBack.onAuthFailed(NO_CARRIER, "未检测到运营商网络"));
    }
}
