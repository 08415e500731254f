/*
 * Stand-in for the maker's utility library: tracks the live activities of the application that
 * called init.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public static Activity findActivity(Class<?> cls) {
        for (Activity activity : INSTANCE.activities) {
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    public boolean hasActivity(Class<?> cls) {
        return findActivity(cls) != null;
    }

    /** Back from a root screen: to the launcher, leaving the app's screens as they are. */
    public void handleBack() {
        if (!activities.isEmpty()) {
            Activity top = activities.get(activities.size() - 1);
            top.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
