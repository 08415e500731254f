/*
 * Stand-in for ARouter's launcher. The real library builds its route table at compile time; here
 * the table is read from the manifest's activities and their run-time @Route annotations.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.quararen.logger.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private Map<String, Class<?>> routes;

    /**
     * Returns the instance at once; the real ARouter.getInstance throws until ARouter.init has
     * been called.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Fills @Autowired fields in the real library; no class here declares any. */
    public void inject(Object target) {
    }

    public Class<?> findRoute(Context context, String path) {
        if (routes == null) {
            Map<String, Class<?>> table = new HashMap<>();
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities) {
                    Class<?> cls = Class.forName(info.name);
                    Route route = cls.getAnnotation(Route.class);
                    if (route != null) {
                        table.put(route.path(), cls);
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                LogUtil.e("ARouter route table: " + e);
            }
            routes = table;
        }
        return routes.get(path);
    }

    /**
     * A path with no route only logs and gives null here; the real library reports the miss to a
     * NavigationCallback's onLost or to its degrade service.
     */
    public Object navigation(Context context, Postcard postcard) {
        Class<?> target = findRoute(context, postcard.getPath());
        if (target == null) {
            LogUtil.e("ARouter: no route for " + postcard.getPath());
            return null;
        }
        Intent intent = new Intent(context, target).putExtras(postcard.getExtras());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }
}
