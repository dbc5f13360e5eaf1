/*
 * Callback pair for a permission load: either the parsed permission, or an error code that is -1
 * when no result came back.
 */
package com.ke.live.controller.permission;

public interface OnLoadUserPermissionResult {
    void onError(int code);

    void onSuccess(UserPermission userPermission);
}
