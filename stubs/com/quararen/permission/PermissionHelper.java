/*
 * Stand-in for the maker's permission library: checks the permissions, asks the system for the
 * missing ones and reports the first denied one with its reason. The activity hands its
 * onRequestPermissionsResult to onRequestPermissionsResult here.
 */
package com.quararen.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionHelper {
    private static final int REQUEST_CODE = 0x7e11;
    private final Activity activity;
    private Map<String, String> pending;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(Map<String, String> permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        this.pending = permissions;
        this.callback = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void request(Map<String, String> permissions, PermissionCallback callback) {
        requestPermissions(permissions, callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionCallback answer = callback;
        Map<String, String> asked = pending;
        callback = null;
        pending = null;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                answer.onDenied(permissions[i], asked.get(permissions[i]));
                return;
            }
        }
        answer.onGranted();
    }
}
