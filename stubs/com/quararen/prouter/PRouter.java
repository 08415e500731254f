/* Stand-in for the maker's router wrapper: every form opens a route through the ARouter stub. */
package com.quararen.prouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public final class PRouter {
    private PRouter() {
    }

    public static void navigate(Context context, Postcard postcard) {
        postcard.navigation(context);
    }

    public static void navigate(Context context, Postcard postcard, NavigationCallback callback) {
        boolean found = ARouter.getInstance().findRoute(context, postcard.getPath()) != null;
        navigate(context, postcard);
        if (callback != null) {
            if (found) {
                callback.onArrival(postcard);
            } else {
                callback.onLost(postcard);
            }
        }
    }

    public static void navigate(Context context, String path) {
        navigate(context, ARouter.getInstance().build(path));
    }

    public static void open(Context context, String path) {
        navigate(context, path);
    }

    public static void openPath(Context context, String path) {
        navigate(context, path);
    }

    public static void openUrl(Context context, String path) {
        navigate(context, path);
    }

    public static void openPostcard(Context context, Postcard postcard) {
        navigate(context, postcard);
    }
}
