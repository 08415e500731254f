/* Stand-in for the maker's permission library: the answer to a permission request. */
package com.quararen.permission;

public interface PermissionCallback {
    default void onGranted() {
    }

    default void onDenied(String permission, String reason) {
    }
}
