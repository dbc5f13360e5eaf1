/*
 * Two-outcome callback: one method for success, one for failure.
 */
package com.cydetec.zhidao.common.zdfloatwindow.listener;

public interface PermissionListener {
    void onSuccess();
    void onFail();
}
