/*
 * Callback contract with three hooks: shown, hidden, returned to desktop.
 */
package com.cydetec.zhidao.common.zdfloatwindow.listener;

/**
 * 将Activity生命周期暴露出来
 */

public interface LifecycleListener {
    void onShow();
    void onHide();
    void onBackToDesktop();
}
