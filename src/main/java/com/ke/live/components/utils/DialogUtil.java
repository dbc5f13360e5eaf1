/*
 * Builds an AppCompat alert dialog with a title, a message and two buttons, and returns it without
 * showing it; the caller must call show().
 */
package com.ke.live.components.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Plain two-button message dialogs of the live components. */
public class DialogUtil {

    /** A dialog with a title, a message, a negative and a positive button (a null listener only closes it). */
    public static Dialog createDialog2ButtonMsg(Context context, String title, String message,
                                                String negativeText, DialogInterface.OnClickListener negativeListener,
                                                String positiveText, DialogInterface.OnClickListener positiveListener) {
        // The negative button is added before the positive one, but their places on screen come
        // from the dialog's layout, not from this order.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }
}
