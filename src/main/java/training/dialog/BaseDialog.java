/*
 * Base class for the bottom sheets and popups in this package: subclasses supply a layout and fill
 * it in bindView, and a DialogConfig object supplies window style, size, gravity, dim and
 * dismissal rules plus lifecycle hooks. The style is applied in onCreate, the window features, key
 * and dismiss listeners in onCreateView, the created hook in onActivityCreated, and the window
 * size and position in onStart each time the dialog starts. A shown flag, set by show and cleared
 * by either dismiss path, keeps one instance from being added twice.
 */
package training.dialog;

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

import com.ke.training.R;

import java.lang.ref.WeakReference;

/**
 * 基类弹窗
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Subclasses and their builders assign their own config subtype here; getConfig falls back to
     * a default instance when none was set.
     */
    protected DialogConfig config;
    /**
     * True from show until dismissal; repeated show calls while it is set are ignored.
     */
    private boolean shown;

    /**
     * Held weakly so findViewById can reach the inflated root without keeping it alive after the
     * view is torn down.
     */
    private WeakReference<View> viewRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this cannot
        // move to onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getConfig().dismissOnTouchOutside());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getConfig().onBackPressed();
                    // Consuming the back key-up when the config says not to dismiss stops the
                    // dialog's default cancel; the onBackPressed hook runs either way.
                    return !getConfig().dismissOnBackPressed();
                }
                return false;
            }
        });
        View view = inflater.inflate(getLayoutRes(), container, false);
        viewRef = new WeakReference<>(view);
        // Routes the dialog's dismissal through this fragment's onDismiss, so the shown flag is
        // cleared and the config's dismissed hook runs.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialog.this.onDismiss(dialog);
            }
        });

        // viewRef is already set, so subclasses can use findViewById inside bindView.
        bindView(view);
        return view;
    }

    protected abstract void bindView(View view);

    /**
     * Creates a default config on first use, so callers never see null.
     */
    protected DialogConfig getConfig() {
        if (config == null) {
            config = new DialogConfig();
        }
        return config;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getConfig().onDialogCreated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which happens after onCreate.
        setStyle(getConfig().getDialogStyle(), getConfig().getDialogTheme());
    }

    @Override
    public void dismiss() {
        // Only commits the dismissal while the host activity is alive and the dialog is showing;
        // shown is cleared in every case so a later show works.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && getDialog() != null
                && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
        shown = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        shown = false;
        super.onDismiss(dialog);
        getConfig().onDialogDismissed();
    }

    /**
     * Returns null before onCreateView has run or once the root view has been collected.
     */
    public View findViewById(int id) {
        if (viewRef == null) {
            return null;
        }
        View mainView = viewRef.get();
        if (mainView == null) {
            return null;
        }
        return mainView.findViewById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Re-applied on every start from the config; for example, the defaults give a
        // bottom-anchored, wrap-content window dimmed at 0.5 with no offset.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = getConfig().getDimAmount();
        windowParams.width = getConfig().getWidth();
        windowParams.height = getConfig().getHeight();
        windowParams.gravity = getConfig().getGravity();
        windowParams.x = getConfig().getOffsetX();
        windowParams.y = getConfig().getOffsetY();
        window.setAttributes(windowParams);
    }

    public void show(FragmentManager fragmentManager) {
        // Uses the subclass's simple name as the fragment tag.
        show(fragmentManager, getClass().getSimpleName());
    }


    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (shown) {
            return;
        }
        shown = true;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show be called after the activity has saved its state, without
        // throwing.
        ft.commitAllowingStateLoss();
    }

    protected abstract int getLayoutRes();

    /**
     * Defaults for every dialog: no-title style, bottom gravity, wrap-content size, half dim, and
     * dismissal on back press and outside touch; subclasses override individual methods.
     */
    public static class DialogConfig {

        protected int getDialogTheme() {
            return R.style.TrainingDefaultDialogStyle;
        }

        protected float getDimAmount() {
            return 0.5f;
        }

        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        protected int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getDialogStyle() {
            return STYLE_NO_TITLE;
        }

        protected int getWidth() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        protected int getOffsetX() {
            return 0;
        }

        protected int getOffsetY() {
            return 0;
        }

        protected boolean dismissOnBackPressed() {
            return true;
        }

        protected boolean dismissOnTouchOutside() {
            return true;
        }

        protected void onDialogCreated() {
        }

        protected void onDialogDismissed() {
        }

        protected void onBackPressed() {
        }

    }

}
