/*
 * Builds, through its Builder, a frame that stacks the content view, an empty text and an error
 * column with a retry button, all at full size, so only visibility decides what is seen. Each show
 * method hides the other two views; the content view may be absent, and then only the empty and
 * error views are toggled. The loading dialog is created on the first showLoading(true) and reused
 * after that, taking the key listener the builder was given. Clicks go to one state click
 * listener, and the retry button calls onReloadClick.
 */
package com.cydetec.zhidao.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a screen's content and switches it with a loading dialog, an empty view or an error view
 * with a retry button; showing the content, the empty view or the error view closes the loading dialog.
 */
public class BaseLayout extends FrameLayout {

    /** Clicks on the empty and error views; each does nothing unless overridden. */
    public interface OnStateClickListener {
        default void onEmptyClick() {
        }

        default void onRetryClick() {
        }

        /**
         * Retry button clicks arrive here, so a listener that overrides only onRetryClick still
         * gets them.
         */
        default void onReloadClick() {
            onRetryClick();
        }
    }

    /**
     * Null when the builder got no content view; every show method checks for that before touching
     * it.
     */
    private View mContentView;
    private final TextView mEmptyView;
    private final LinearLayout mErrorView;
    private final TextView mErrorText;
    private final Button mRetryButton;
    private OnStateClickListener mStateClickListener;
    /**
     * Read only once, when the loading dialog is first created.
     */
    private LoadingDialog.KeyListener mKeyListener;
    private LoadingDialog mLoadingDialog;

    /**
     * Private so that layouts come only from Builder.build, which fills the listeners and adds the
     * child views in their stacking order.
     */
    private BaseLayout(Context context) {
        super(context);
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(Color.parseColor("#999999"));
        mEmptyView.setVisibility(GONE);
        mEmptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStateClickListener != null) {
                    mStateClickListener.onEmptyClick();
                }
            }
        });
        mErrorView = new LinearLayout(context);
        mErrorView.setOrientation(LinearLayout.VERTICAL);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setVisibility(GONE);
        mErrorText = new TextView(context);
        mErrorText.setTextColor(Color.parseColor("#999999"));
        mErrorView.addView(mErrorText);
        mRetryButton = new Button(context);
        // Replaced by showError whenever it gets a non-empty retry text; a null or empty one keeps
        // the label shown before.
        mRetryButton.setText("Retry");
        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStateClickListener != null) {
                    mStateClickListener.onReloadClick();
                }
            }
        });
        mErrorView.addView(mRetryButton);
    }

    public View getContentView() {
        return mContentView;
    }

    public void showContent() {
        showLoading(false, null);
        if (mContentView != null) {
            mContentView.setVisibility(VISIBLE);
        }
        mEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    /**
     * Leaves the content, empty and error views as they are. Calling it with true while the dialog
     * shows only swaps the message; with false it does nothing if the dialog was never made or is
     * already closed.
     */
    public void showLoading(boolean show, String message) {
        if (show) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(getContext());
                mLoadingDialog.setKeyListener(mKeyListener);
            }
            mLoadingDialog.setMessage(message);
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Delegates to showLoading unchanged.
     */
    public void setLoading(boolean show, String message) {
        showLoading(show, message);
    }

    public void showEmpty(CharSequence description) {
        showLoading(false, null);
        if (mContentView != null) {
            mContentView.setVisibility(GONE);
        }
        mErrorView.setVisibility(GONE);
        mEmptyView.setText(description);
        mEmptyView.setVisibility(VISIBLE);
    }

    public void showError(String message, String retryText) {
        showLoading(false, null);
        if (mContentView != null) {
            mContentView.setVisibility(GONE);
        }
        mEmptyView.setVisibility(GONE);
        mErrorText.setText(message);
        if (!TextUtils.isEmpty(retryText)) {
            mRetryButton.setText(retryText);
        }
        mErrorView.setVisibility(VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private OnStateClickListener stateClickListener;
        private LoadingDialog.KeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setStateClickListener(OnStateClickListener listener) {
            this.stateClickListener = listener;
            return this;
        }

        public Builder setOnStateClickListener(OnStateClickListener listener) {
            return setStateClickListener(listener);
        }

        public Builder setDialogKeyListener(LoadingDialog.KeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setOnKeyListener(LoadingDialog.KeyListener listener) {
            return setDialogKeyListener(listener);
        }

        public BaseLayout build() {
            BaseLayout layout = new BaseLayout(context);
            layout.mStateClickListener = stateClickListener;
            layout.mKeyListener = keyListener;
            // A content view already inside another parent is detached first, because addView
            // throws for a view that still has a parent.
            if (contentView != null) {
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                layout.mContentView = contentView;
                layout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // Added after the content so the empty and error views draw on top of it in the frame.
            layout.addView(layout.mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            layout.addView(layout.mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return layout;
        }
    }
}
