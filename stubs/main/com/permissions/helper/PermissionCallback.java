// Stand-in for the permission helper library's com.permissions.helper.PermissionCallback.
package com.permissions.helper;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
