/*
 * A base DialogFragment that shows each dialog once, hands its window look and behaviour to a
 * handler of type H, and acts as a DialogTask. show and showTask set the isShowing flag before
 * showing and onDismiss clears it, so repeated show calls and repeated dismiss events each act
 * only once and the handler's onDialogShow and onDialogDismiss hooks come in pairs. onCreate
 * applies the handler's style, onCreateView wires the key, show and dismiss listeners and calls
 * bindView, and onStart sizes and places the window from the handler.
 */
package com.ke.live.presenter.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

public abstract class LBaseDialog<H extends LBaseDialogHandler> extends LCommonFixedDialog implements DialogTask {
    public static final float DEFAULT_DIM = 0.5f;
    protected H handler;
    /**
     * Held weakly. findViewById reads it, so lookups return null before onCreateView runs or after
     * the root has been collected.
     */
    private WeakReference<View> contentView;
    private DialogInterface.OnShowListener listener;
    protected int priority;

    /**
     * Acts only when isTaskShowing is true, which also needs the fragment to be visible, so a
     * dismiss request before the fragment is visible does nothing. Exceptions from the dismissal
     * are printed and swallowed.
     */
    private void dismissTaskInternal() {
        if (isTaskShowing()) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        dismissTaskInternal();
    }

    @Override
    public void dismissTask() {
        dismissTaskInternal();
    }

    protected abstract H createHandler();

    public View findViewById(int id) {
        if (contentView == null) {
            return null;
        }
        View view = contentView.get();
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    /**
     * Creates the handler lazily when none was assigned, for example on an instance that was not
     * made by a Builder.
     */
    protected H getHandler() {
        if (handler == null) {
            handler = createHandler();
        }
        return handler;
    }

    protected abstract int getLayoutRes();

    @Override
    public int getPriority() {
        return priority;
    }

    private boolean isShowing = false;

    /**
     * Also true from the moment show is requested, even before the fragment has created its
     * Dialog, which bridges the gap until it does.
     */
    public boolean isShowing() {
        return (getDialog() != null && getDialog().isShowing()) || isShowing;
    }

    @Override
    public boolean isTaskShowing() {
        return isShowing() && isVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getHandler().onDialogCreated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, because DialogFragment reads the style and theme before it
        // creates its Dialog.
        setStyle(getHandler().getStyle(), getHandler().getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        getDialog().setCanceledOnTouchOutside(getHandler().isOutCancelable());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key: notify the handler and consume it when the dialog is not cancelable
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getHandler().onKeyBack();
                    return !getHandler().isCancelable();
                }
                return false;
            }
        });
        // The show listener is read here, so setShowListener only takes effect if it is called
        // before the view is created.
        getDialog().setOnShowListener(listener);
        View root = inflater.inflate(getLayoutRes(), container, false);
        // Stored before bindView so that the subclass's findViewById calls inside bindView can
        // find views.
        contentView = new WeakReference<>(root);
        // Routed through onDismiss so the base dismissal and onDialogDismiss run once per close.
        getDialog().setOnDismissListener((dialog -> {
            LBaseDialog.this.onDismiss(dialog);
        }));
        bindView(root);
        return root;
    }

    protected abstract void bindView(View root);

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The guard turns a second dismiss event into a no-op, so onDialogDismiss fires once per
        // show.
        if (isShowing) {
            isShowing = false;
            super.onDismiss(dialog);
            getHandler().onDialogDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window attributes are applied after super.onStart on every start. With AlertHandler,
        // for example, this gives a 0.5 dim, 80% of the screen width, wrap-content height and
        // centre gravity.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getHandler().getDimAmount();
        params.width = getHandler().getWidth();
        params.height = getHandler().getHeight();
        params.gravity = getHandler().getGravity();
        params.x = getHandler().getX();
        params.y = getHandler().getY();
        window.setAttributes(params);
    }

    public void setShowListener(DialogInterface.OnShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        if (!isShowing) {
            isShowing = true;
            super.show(manager);
            getHandler().onDialogShow();
        }
    }

    @Override
    public void showTask(FragmentManager fm, String tag) {
        if (TextUtils.isEmpty(tag)) {
            show(fm);
        } else if (!isShowing) {
            isShowing = true;
            show(fm, tag);
            getHandler().onDialogShow();
        }
    }
}
