/*
 * Closes a held loading dialog when the observed lifecycle reaches stop or destroy. On destroy it
 * also stops observing that lifecycle and drops the dialog.
 */
package com.cydetec.zhidao.common.dialog;

import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cydetec.zhidao.base.view.LoadingDialog;

public class LoadingDialogManager implements LifecycleObserver {
    private LoadingDialog dialog;
    private Lifecycle lifecycle;

    public void dismissDialog() {
        Dialog current = dialog;
        // Does nothing when no dialog is held or it is already hidden.
        if (current != null && current.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        dismissDialog();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        dismissDialog();
        // stop observing the owner's lifecycle
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        // Once cleared, later dismissDialog calls do nothing.
        this.dialog = null;
    }
}
