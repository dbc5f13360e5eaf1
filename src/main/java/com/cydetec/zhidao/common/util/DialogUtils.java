/*
 * Docks a shown dialog's window to the bottom edge at full screen width.
 */
package com.cydetec.zhidao.common.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Helpers for dialogs once they are shown.
 */
public class DialogUtils {

    /** Puts the shown dialog at the bottom of the screen, as wide as the screen. */
    public static void layoutDialogAtBottom(Dialog dialog) {
        // A null dialog, or a dialog without a window, is left alone.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Writing the changed params back through setAttributes is what applies them to the
        // window.
        window.setAttributes(params);
    }
}
