/*
 * Two-method callback that a permission request uses to report grant or denial.
 */
package com.cydetec.zhidao.base.util.permission;

public interface PermissionCallback {
    void permissionGranted();

    void permissionDenied();
}
