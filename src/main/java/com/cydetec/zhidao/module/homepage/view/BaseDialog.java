/*
 * Abstract DialogFragment base. Subclasses supply a layout and bind its views, and a SimpleHandler
 * from getHandler supplies the style, theme, cancel rules, dim, size, gravity and offsets. Each
 * lifecycle step reads the handler: onCreate sets the style, onCreateView sets up the dialog and
 * inflates and binds the layout, and onStart writes the window attributes. show and dismiss both
 * tolerate state loss, and dismiss does nothing once the host activity is gone or the dialog does
 * not exist.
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

public abstract class BaseDialog extends DialogFragment {

    private static final float DEFAULT_DIM = 0.5f;

    protected SimpleHandler handler;
    private View contentView;

    public BaseDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the fragment builds its dialog, for the style and theme
        // to take effect.
        setStyle(getHandler().getStyle(), getHandler().getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content view is set, and the
        // fragment sets that view only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getHandler().isOutCancelable());

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled. When the handler is not cancelable, this
                // returns true to consume the event, so the dialog stays open. Otherwise it
                // returns false and the default handling runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getHandler().onKeyback();
                    return !getHandler().isCancelable();
                }
                return false;
            }
        });

        int layoutId = getLayoutRes();
        // contentView is assigned here, so findViewById works from this point on, including inside
        // bindView.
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
        // Attributes are applied in onStart, once the window exists. A null window leaves the
        // theme's values in place.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.client_CommonDialog_AnimationStyle;
        params.dimAmount = getHandler().getDimAmount();
        params.width = getHandler().getWidth();
        params.height = getHandler().getHeight();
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
        // Skips dismissal when there is no live host activity or no dialog.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (getDialog() == null) {
            return;
        }
        // Allowing state loss avoids the exception that a normal dismiss throws after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    public <T extends View> T findViewById(int id) {
        // Throws a NullPointerException if called before onCreateView has set contentView.
        return contentView.findViewById(id);
    }

    protected SimpleHandler getHandler() {
        // Created on first use and cached. Subclasses override this method to supply their own
        // settings.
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

        // Committing with state loss allowed lets the dialog be shown even after the host has
        // saved its state, but the transaction is then not restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Defaults are no title, the shared theme, cancelable by Back and by an outside tap, 0.5 dim,
     * wrap-content size, bottom gravity and no offset. Subclasses override single methods to
     * change them.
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
