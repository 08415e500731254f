/* Stand-in for the maker's utility library: keeps the application context. */
package com.quararen.ut;

import android.content.Context;

public final class AppCache {
    private static Context context;

    private AppCache() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
