/*
 * Subclasses supply a layout id and a bind step; the fragment inflates and binds in onCreateView,
 * then reads the handler twice: style and cancelable in onCreate, and window size, gravity, dim
 * and outside touch in onStart. A subclass changes the looks by setting handler to its own
 * SimpleHandler before onCreate.
 */
package com.cydetec.zhidao.live.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the live room's dialogs: a dialog fragment that shows the layout of getLayoutRes and
 * binds it in bindView; its handler (SimpleHandler) tells the theme, size, gravity, dim and whether
 * it may be cancelled.
 */
public abstract class BaseDialog extends DialogFragment {

    protected SimpleHandler handler;
    private View mRootView;

    protected abstract int getLayoutRes();

    protected abstract void bindView(View inflatedView);

    protected SimpleHandler getHandler() {
        // Made lazily, so a subclass that assigned its own handler keeps it.
        if (handler == null) {
            handler = new SimpleHandler();
        }
        return handler;
    }

    /** A view of the dialog's layout, or null before it is made. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails at the caller with a
        // ClassCastException.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    /** Shows the dialog tagged with its class name; a second show while it is added is ignored. */
    public void show(FragmentManager manager) {
        // Skips a null manager, a dialog already added, and a manager whose state is saved, where
        // committing the fragment would throw.
        if (manager == null || isAdded() || manager.isStateSaved()) {
            return;
        }
        show(manager, getClass().getSimpleName());
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleHandler h = getHandler();
        // The style must be set before the dialog is made, which is why it is set here and not in
        // onStart; theme 0 keeps the default theme for the style.
        setStyle(STYLE_NO_TITLE, h.getDialogTheme());
        setCancelable(h.isCancelable());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching; the root is kept for findViewById.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        bindView(mRootView);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No dialog exists when showsDialog is off, so nothing is set then.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        SimpleHandler h = getHandler();
        dialog.setCanceledOnTouchOutside(h.isOutCancelable());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Set in onStart because the window only exists once the dialog is made; the
            // WRAP_CONTENT defaults size the window to the layout.
            params.width = h.getWidth();
            params.height = h.getHeight();
            params.gravity = h.getGravity();
            params.dimAmount = h.getDimAmount();
            window.setAttributes(params);
        }
    }

    /** How the dialog is shown; a dialog's own handler overrides what differs. */
    public static class SimpleHandler {
        protected int getDialogTheme() {
            return 0;
        }

        protected boolean isCancelable() {
            return true;
        }

        protected boolean isOutCancelable() {
            return true;
        }

        protected int getWidth() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getGravity() {
            return Gravity.CENTER;
        }

        protected float getDimAmount() {
            // Half dimming behind the dialog, where 0 is none and 1 is fully dark.
            return 0.5f;
        }
    }
}
