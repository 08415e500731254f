/* Stand-in for the JPush push SDK: no push service here; it keeps the alias it was given. */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    public static String alias;

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
