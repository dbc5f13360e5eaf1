/*
 * Builds its views in code: a vertical box holding the message text and the retry text, centered
 * in the frame. It starts hidden. Each show method sets the message and makes the layout visible.
 * Nothing here hides it again, so the caller must set the visibility to hide it.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.vr.base.R;

/**
 * Shows why a VR page did not load (failed, or no network) with a retry button.
 */
public class ProgressLayout extends FrameLayout {
    private final TextView mMessage;
    private final TextView mRetry;

    public ProgressLayout(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF333333);
        mMessage.setGravity(Gravity.CENTER);
        mRetry = new TextView(context);
        mRetry.setText(R.string.cl_progress_retry);
        mRetry.setTextColor(0xFF3072F6);
        mRetry.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels by the screen density, for example 36 px at density 3, which
        // enlarges the retry text's clickable area.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mRetry.setPadding(padding, padding, padding, padding);
        box.addView(mMessage);
        box.addView(mRetry);
        // WRAP_CONTENT with CENTER gravity keeps the box in the middle of whatever size the frame
        // is given.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void showFailed() {
        mMessage.setText(R.string.cl_progress_failed);
        setVisibility(VISIBLE);
    }

    public void showNetError() {
        mMessage.setText(R.string.cl_progress_net_error);
        setVisibility(VISIBLE);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        // The listener is set on the retry text only, not on the whole layout.
        mRetry.setOnClickListener(listener);
    }
}
