/* Stand-in for the carrier one-key login SDK: its page's "other login method" callback. */
package com.phone.live.phonelogin;

public final class ConfigUtils {
    private ConfigUtils() {
    }

    public interface OtherLoginCallBack {
        void onOtherLogin();
    }
}
