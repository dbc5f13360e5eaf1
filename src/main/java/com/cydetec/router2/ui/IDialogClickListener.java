/*
 * One callback, onOk, with no arguments and no result.
 */
package com.cydetec.router2.ui;

/**
 * DialogUtil.showNormal's confirm button.
 */
public interface IDialogClickListener {
    void onOk();
}
