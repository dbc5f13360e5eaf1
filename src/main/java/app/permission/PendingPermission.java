/*
 * Pairs a requested permission name with the callback waiting on its result; clear() empties the
 * name and drops the callback reference.
 */
package app.permission;

import app.permission.PermissionCallback;

public class PendingPermission {

    private PermissionCallback callback;
    private String permission;

    public PendingPermission(String permission, PermissionCallback callback) {
        this.callback = callback;
        this.permission = permission;
    }

    public void clear() {
        permission = "";
        callback = null;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public String getPermission() {
        return permission;
    }
}
