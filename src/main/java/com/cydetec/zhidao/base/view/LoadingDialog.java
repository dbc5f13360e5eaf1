/*
 * Lays out in code a rounded, translucent dark box with an indeterminate spinner and a message
 * line that stays hidden while empty, and makes the window background transparent so that only the
 * box shows. Touches outside do not close it. Keys go to an optional KeyListener, which
 * setKeyListener wraps into the platform's dialog key listener. OnDialogKeyListener lets callers
 * implement onDialogKey and have it called as onKey.
 */
package com.cydetec.zhidao.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal box with a spinner and an optional message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    /** Key events that reach the dialog. */
    public interface KeyListener {
        boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
    }

    /** A key listener that takes the dialog's keys under the name onDialogKey. */
    public interface OnDialogKeyListener extends KeyListener {
        boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event);

        @Override
        default boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return onDialogKey(dialog, keyCode, event);
        }
    }

    private final TextView mMessageView;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16dp in pixels, truncated: at density 2.625 this is 42, and the corners use half of it,
        // 21 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setVisibility(TextView.GONE);
        box.addView(mMessageView);
        setContentView(box);
        if (getWindow() != null) {
            // Clears the default dialog frame so only the rounded box is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        // Null or empty hides the line, so the box shrinks to just the spinner.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public void setKeyListener(final KeyListener listener) {
        // Null removes any key listener set before.
        if (listener == null) {
            setOnKeyListener(null);
            return;
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The returned boolean tells the dialog whether the key was consumed; true stops
                // its default handling, such as back closing it.
                return listener.onKey(dialog, keyCode, event);
            }
        });
    }
}
