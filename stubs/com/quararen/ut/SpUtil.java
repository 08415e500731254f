/* Stand-in for the maker's utility library: named SharedPreferences files. */
package com.quararen.ut;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpUtil {
    private final SharedPreferences preferences;

    private SpUtil(String name) {
        preferences = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance(String name) {
        return new SpUtil(name);
    }

    public static SpUtil get(String name) {
        return getInstance(name);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }
}
