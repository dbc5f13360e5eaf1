/*
 * Base DialogFragment in which subclasses supply a layout and bind its views, while a
 * SimpleHandler supplies window size, gravity, offset, theme, cancel rules and lifecycle hooks.
 * The handler is read in onCreate for the style, in onCreateView for outside-touch and back-key
 * behaviour, and in onStart for window attributes. It also receives callbacks on creation,
 * dismissal and the back key. A subclass customises it by assigning handler before those calls;
 * otherwise getHandler creates the default one.
 */
package com.cydetec.zhidao.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.zhidao.R;

public abstract class BaseLoginDialog extends DialogFragment {

    private View contentView;
    private static final float DEFAULT_DIM = 0.5f;     // 默认背景黑暗度
    /**
     * Stays null until getHandler first runs. A subclass that wants custom behaviour must set it
     * before onCreate, because the style is read there.
     */
    protected SimpleHandler handler;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the style and theme to
        // apply.
        setStyle(getHandler().getStyle(), getHandler().getDialogTheme());
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must be called before the window's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getHandler().isOutCancelable());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so onKeyback fires once per press. Returning
                // true consumes the key, so back closes the dialog only when isCancelable is true.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getHandler().onKeyback();
                    return !getHandler().isCancelable();
                }
                return false;
            }
        });

        // contentView is kept for findViewById, which therefore works only after this point.
        contentView = inflater.inflate(getLayoutRes(), container, false);
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getHandler().onDialogDismiss();
            }
        });

        bindView(contentView);
        return contentView;
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        final WindowManager.LayoutParams params = window.getAttributes();
        // These values overwrite the window attributes each time the fragment starts, so handler
        // values are applied again on every onStart.
        params.windowAnimations = R.style.client_CommonDialog_AnimationStyle;
        params.dimAmount = getHandler().getDimAmount();
        params.width = getHandler().getWidth();
        params.height = getHandler().getHeight();
        params.gravity = getHandler().getGravity();
        params.x = getHandler().getX();
        params.y = getHandler().getY();
        // 窗口不获取焦点
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The flags field was assigned rather than OR-ed, so FLAG_NOT_FOCUSABLE replaces any flags
        // the window already had.
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
        // Dismissal is skipped once the host activity is gone or finishing, and when no dialog
        // exists, so calls made late in teardown do nothing.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (getDialog() != null) {
            // The state-loss variant keeps a dismiss made after onSaveInstanceState from throwing.
            dismissAllowingStateLoss();
        }
    }

    /**
     * 绑定view
     */
    protected abstract void bindView(View contentView);

    /**
     * 获取布局文件id
     */
    @LayoutRes
    protected abstract int getLayoutRes();

    public <T extends View> T findViewById(@IdRes int id) {
        return contentView.findViewById(id);
    }

    protected SimpleHandler getHandler() {
        if (handler == null) {
            handler = new SimpleHandler();
        }
        return handler;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added through its own transaction with commitAllowingStateLoss, so
        // showing it after state is saved does not throw.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 简易的dialog处理类,在需要自定义的地方重写
     */
    public static class SimpleHandler {
        /**
         * Defaults are wrap-content size, bottom gravity, no offset, no-title style and
         * DEFAULT_DIM dimming, and the dialog is cancelable by both outside touch and the back
         * key. The three hooks do nothing.
         */
        protected int getWidth() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        protected int getX() {
            return 0;
        }

        protected int getY() {
            return 0;
        }

        protected int getStyle() {
            return DialogFragment.STYLE_NO_TITLE;
        }

        protected int getDialogTheme() {
            return R.style.TrainingCommonDialogParent;
        }

        protected float getDimAmount() {
            return DEFAULT_DIM;
        }

        protected boolean isOutCancelable() {
            return true;
        }

        protected boolean isCancelable() {
            return true;
        }

        protected void onDialogCreated() {
        }

        protected void onDialogDismiss() {
        }

        protected void onKeyback() {
        }
    }

}
