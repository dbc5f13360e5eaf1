/*
 * Neither method carries data, so which permissions were refused is not reported through this
 * interface.
 */
package app.permission;

/**
 * The outcome of a permission request: every permission asked for was granted, or not.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
