/*
 * Hosts a dialog whose layout, look and behaviour come from a replaceable DialogConfig. Subclasses
 * supply the layout id and wire it up in bindView. The lifecycle runs in a fixed order: onCreate
 * applies the style, onCreateView installs the key and dismiss listeners and inflates the layout,
 * onActivityCreated fires the show hook, and onStart sizes and places the window. The inflated
 * root is held weakly so that findViewById can serve bindView and later callers. Showing and
 * dismissing go through state-loss-tolerant transactions.
 */
package app.dialog2;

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

import com.cydetec.zhidao.live.R;

import java.lang.ref.WeakReference;

/**
 * 基于DialogFragment实现的对话框基类
 * <p/>
 * 子类需要重写getLayoutRes，bindView
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Weak reference to the inflated root, set in onCreateView before bindView runs, so
     * findViewById already works inside bindView.
     */
    private WeakReference<View> contentView;

    protected abstract int getLayoutRes();

    /**
     * 初始化view
     */
    protected abstract void bindView(View v);

    /**
     * Default dialog settings: no title, a bottom-anchored wrap-content window at half dim,
     * closable by back and by an outside touch, with empty show, dismiss and back hooks.
     * Subclasses override single getters to change one setting.
     */
    public static class DialogConfig {
        protected int getStyle() {
            return STYLE_NO_TITLE;
        }

        protected int getTheme() {
            return R.style.DefaultDialogStyle;
        }

        protected int getWidth() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected float getDimAmount() {
            return 0.5f;
        }

        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        protected int getOffsetX() {
            return 0;
        }

        protected int getOffsetY() {
            return 0;
        }

        protected boolean isDismissOnBack() {
            return true;
        }

        protected boolean isCanceledOnTouchOutside() {
            return true;
        }

        protected void onShow() {

        }

        protected void onDismiss2() {

        }

        protected void onBackPressed() {

        }
    }

    /**
     * Assigned directly by builders before the fragment is shown; when left null, getConfig fills
     * in the defaults on first use.
     */
    protected DialogConfig config;

    protected DialogConfig getConfig() {
        if (config == null) {
            config = new DialogConfig();
        }
        return config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and theme have to be set here, before the dialog is created, or they do not apply.
        setStyle(getConfig().getStyle(), getConfig().getTheme());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal is requested before any content is attached, because a window rejects
        // feature requests after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getConfig().isCanceledOnTouchOutside());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's up event is handled, after the hook runs. Returning true
                // consumes it and keeps the dialog open when isDismissOnBack is false. The down
                // event and other keys return false and follow default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        getConfig().onBackPressed();
                        return !getConfig().isDismissOnBack();
                    }
                }
                return false;
            }
        });
        View view = inflater.inflate(getLayoutRes(), container, false);
        // Stored before bindView so that subclass lookups through findViewById resolve against
        // this view.
        contentView = new WeakReference<View>(view);
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getConfig().onDismiss2();
            }
        });
        bindView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The show hook runs once the host activity is created, after the view has been bound.
        getConfig().onShow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied on every start, after super.onStart has shown the dialog,
        // so config values override the theme's size and position.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.windowAnimations = R.style.CommonDialog_AnimationStyle;
        layoutParams.dimAmount = getConfig().getDimAmount();
        layoutParams.width = getConfig().getWidth();
        layoutParams.height = getConfig().getHeight();
        layoutParams.gravity = getConfig().getGravity();
        // The offsets are measured from the edge chosen by gravity; with the default BOTTOM, a
        // positive y lifts the window up.
        layoutParams.x = getConfig().getOffsetX();
        layoutParams.y = getConfig().getOffsetY();
        dialogWindow.setAttributes(layoutParams);
    }


    /**
     * 展示对话框
     */
    public void show(FragmentManager manager) {
        // The simple class name is the default tag, so every instance of one subclass shares the
        // same tag.
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing while allowing state loss avoids an exception when show is called after the
        // host has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getConfig().onDismiss2();
    }

    @Override
    public void dismiss() {
        // Becomes a no-op when the host activity is gone or finishing, or when the dialog is
        // absent or hidden, so repeated or late calls are ignored.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (getDialog() == null || !getDialog().isShowing()) {
            return;
        }

        dismissAllowingStateLoss();
    }

    /**
     * Returns null before onCreateView or once the root view has been garbage-collected; callers
     * such as bindView must expect that.
     */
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
}
