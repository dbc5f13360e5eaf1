/*
 * Builds a DialogFragment base whose look and behaviour come from the CenteredDialogConfig that
 * the subclass returns. onCreate picks the style. onCreateView sets up a title-less window,
 * touch-outside and back-key handling, inflates getLayoutRes and hands the root to bindView.
 * onStart writes dim amount, width, gravity and x/y offsets into the window attributes. The config
 * hooks onShow, onBackPressed and onDismissed are called from the lifecycle, and show and dismiss
 * use fragment calls that tolerate state loss.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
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

/**
 * 支持指定位置的对话框
 */
public abstract class CenteredDialogFragment extends DialogFragment {

    /**
     * Root of the inflated layout, which is null until onCreateView runs, so findViewById may only
     * be called after that.
     */
    private View rootView;

    @Override
    public void dismiss() {
        // Dismisses only while the host activity is alive and a dialog exists;
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the activity
        // state was saved.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && getDialog() != null) {
            dismissAllowingStateLoss();
        }
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected abstract CenteredDialogConfig getConfig();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getConfig().onShow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default style type 1 equals DialogFragment.STYLE_NO_TITLE; setStyle has to run here,
        // before the dialog is created.
        setStyle(getConfig().getStyleType(), getConfig().getStyleRes());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features can only be requested before content is added, which is why this runs
        // before the view is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getConfig().isCanceledOnTouchOutside());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getConfig().onBackPressed();

                    // Returning true consumes the release, so the dialog's default back handling,
                    // which would cancel it, does not run; returning false lets the dialog cancel.
                    return !getConfig().isBackCancelable();
                }

                return false;
            }
        });

        rootView = inflater.inflate(getLayoutRes(), container, false);

        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getConfig().onDismissed();
            }
        });

        bindView(rootView);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getConfig().onDismissed();
    }

    @Override
    public void onStart() {
        super.onStart();

        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        final WindowManager.LayoutParams attrs = window.getAttributes();
        // Set after super.onStart so that the configured size and placement are written onto the
        // dialog's window each time the fragment starts.
        attrs.windowAnimations = R.style.client_CommonDialog_AnimationStyle;
        attrs.dimAmount = getConfig().getDimAmount();

        attrs.width = getConfig().getWidth();
        attrs.gravity = getConfig().getGravity();

        attrs.x = getConfig().getX();
        attrs.y = getConfig().getY();

        window.setAttributes(attrs);
    }

    protected abstract void bindView(View rootView);

    protected abstract int getLayoutRes();

    /**
     * Use this method to show a dialog.
     *
     * @param manager the show controller.
     */
    public void show(FragmentManager manager) {
        show(manager, this.getClass().getSimpleName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state, in which case the add is not kept on restore.
        transaction.commitAllowingStateLoss();
    }

    public static class CenteredDialogConfig {

        protected boolean isBackCancelable() {
            // Throws NullPointerException unless overridden, and onCreateView calls it, so every
            // config must override it, as with the other getters that throw.
            throw null;
        }

        protected boolean isCanceledOnTouchOutside() {
            throw null;
        }

        protected void onShow() {
        }

        protected void onDismissed() {
        }

        protected void onBackPressed() {
        }

        protected int getStyleType() {
            return 1;
        }

        protected int getStyleRes() {
            return R.style.TrainingCommonDialogParent;
        }

        protected int getWidth() {
            throw null;
        }

        protected float getDimAmount() {
            throw null;
        }

        protected int getGravity() {
            throw null;
        }

        // 在Gravity基础上的X偏移量
        protected int getX() {
            return 0;
        }

        // 在Gravity基础上的Y偏移量
        protected int getY() {
            return 0;
        }

    }

}
