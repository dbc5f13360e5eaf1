/*
 * Declares one boolean-returning hook that callers implement to run logic before a permission is
 * requested for the first time.
 */
package com.cydetec.common.utils.callback;

/**
 * 在第一次申请权限前的回调
 */
public interface AuthorityFirstApplyCallBack {
    boolean authority();
}
