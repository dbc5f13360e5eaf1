/*
 * Callback pair that reports whether a permission was granted, plus a shared request-code
 * constant.
 */
package com.cydetec.zhidao.base.permission.interfaces;

/**
 * 权限请求回掉
 */

public interface IPermissionGrant {

    int REQUEST_GRAND_PERMISSION = 100;

    /**
     * 权限获取成功
     */
    void onGrantedSuccess();

    /**
     * 权限获取失败
     */
    void onGrantedFailed();


}
