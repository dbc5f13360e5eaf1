/*
 * Holds only a marker interface that adds nothing to LoadingDialog.KeyListener.
 */
package com.cydetec.zhidao.base.view;

/**
 * Names the key listener that screens hand to their loading dialog.
 */
public class BaseDialog {

    public interface OnKeyListener extends LoadingDialog.KeyListener {
    }
}
