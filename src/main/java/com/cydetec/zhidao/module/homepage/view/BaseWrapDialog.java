/*
 * Abstract DialogFragment base that matches BaseDialog step for step, with one exception: onStart
 * never writes a height. The window therefore keeps the height it already has. Subclasses supply a
 * layout through getLayoutRes and bind it in bindView, and the SimpleHandler from getHandler
 * supplies style, cancel rules, dim, width, gravity and offsets. Showing and dismissing use
 * state-loss-tolerant calls.
 */
package com.cydetec.zhidao.module.homepage.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.zhidao.R;

public abstract class BaseWrapDialog extends DialogFragment {

    /**
     * Default for SimpleHandler.getDimAmount. Window dim runs from 0 (none) to 1 (fully dark).
     */
    private static final float DEFAULT_DIM = 0.5f;

    protected SimpleHandler handler;
    private View contentView;

    public BaseWrapDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and theme must be set here, before the dialog object is created.
        setStyle(getHandler().getStyle(), getHandler().getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to come before the dialog's content is set, which happens after this
        // method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getHandler().isOutCancelable());

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key-up first notifies the handler. Returning true when the handler is not
                // cancelable consumes the key, so the dialog does not close.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getHandler().onKeyback();
                    return !getHandler().isCancelable();
                }
                return false;
            }
        });

        int layoutId = getLayoutRes();
        // Assigning contentView here is what makes findViewById usable in bindView and afterwards.
        contentView = inflater.inflate(layoutId, container, false);
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getHandler().onDialogDismiss();
            }
        });
        bindView(contentView);
        return contentView;
    }

    protected abstract void bindView(View inflater);

    protected abstract int getLayoutRes();

    @Override
    public void onStart() {
        super.onStart();
        // Width, gravity, offsets, dim and animation come from the handler. Height is not set
        // here, so the window keeps its current value.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.client_CommonDialog_AnimationStyle;
        params.dimAmount = getHandler().getDimAmount();
        params.width = getHandler().getWidth();
        params.gravity = getHandler().getGravity();
        params.x = getHandler().getX();
        params.y = getHandler().getY();
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getHandler().onDialogCreated();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getHandler().onDialogDismiss();
    }

    @Override
    public void dismiss() {
        // No-op when the host activity is missing, destroyed or finishing, or when the dialog was
        // never created.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (getDialog() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }

    public <T extends View> T findViewById(int id) {
        // Before onCreateView runs, contentView is null and this call throws.
        return contentView.findViewById(id);
    }

    protected SimpleHandler getHandler() {
        // Lazily built default handler. Subclasses override getHandler to return their own
        // subclass.
        if (handler == null) {
            handler = new SimpleHandler();
        }
        return handler;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, this.getClass().getSimpleName());
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss avoids the exception a plain commit throws after the host has
        // saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each method is one overridable setting with a default: no title, shared theme, cancelable,
     * 0.5 dim, wrap content, bottom gravity, zero offsets.
     */
    public static class SimpleHandler {

        protected int getStyle() {
            return DialogFragment.STYLE_NO_TITLE;
        }

        protected int getDialogTheme() {
            return R.style.TrainingCommonDialogParent;
        }

        protected boolean isCancelable() {
            return true;
        }

        protected boolean isOutCancelable() {
            return true;
        }

        protected void onKeyback() {
        }

        protected void onDialogCreated() {
        }

        protected void onDialogDismiss() {

        }

        protected float getDimAmount() {
            return DEFAULT_DIM;
        }

        protected int getWidth() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        protected int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        //默认在底部
        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        protected int getX() {
            return 0;
        }

        protected int getY() {
            return 0;
        }

    }
}
