/*
 * Pairs a permission name with the IPermissionGrant callback to notify for it, as a mutable record
 * that PermissionUtil keeps as its single shared instance. destory resets the name to an empty
 * string and drops the callback, and the setters can refill the same object afterwards.
 */
package com.cydetec.zhidao.base.permission;

import com.cydetec.zhidao.base.permission.interfaces.IPermissionGrant;

/**
 * 权限信息
 */

public class Permission {

    private String permissonName;
    private IPermissionGrant permissionGrant;

    public Permission(String permissonName, IPermissionGrant permissionGrant) {
        this.permissionGrant = permissionGrant;
        this.permissonName = permissonName;
    }

    public void destory() {
        permissonName = "";
        permissionGrant = null;
    }

    public String getPermissonName() {
        return permissonName;
    }

    public void setPermissonName(String permissonName) {
        this.permissonName = permissonName;
    }

    public IPermissionGrant getPermissionGrant() {
        return permissionGrant;
    }

    public void setPermissionGrant(IPermissionGrant permissionGrant) {
        this.permissionGrant = permissionGrant;
    }
}
