/*
 * Extends VerificationCodeView so that every visibility change, including the one made when the
 * view leaves its window, is reported to a single listener as true for VISIBLE and false for
 * INVISIBLE or GONE. OnVisibilityChangedListener lets an implementer receive that same call under
 * its own method name.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.sdk.verification.VerificationCodeView;

public class CaptchaWebView extends VerificationCodeView {
    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    /** VisibilityListener under the name that the account-cancel dialog implements. */
    public interface OnVisibilityChangedListener extends VisibilityListener {
        void onCaptchaWebViewVisibilityChanged(boolean isShow);

        @Override
        default void onVisibilityChanged(boolean isVisible) {
            onCaptchaWebViewVisibilityChanged(isVisible);
        }
    }

    private VisibilityListener visibilityListener;

    public CaptchaWebView(Context context) {
        super(context);
    }

    public CaptchaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptchaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor turns zoom off; the one- and two-argument constructors go straight
        // to super.
        getSettings().setSupportZoom(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Routing through setVisibility means detaching also tells the listener the view is
        // hidden.
        setVisibility(GONE);
    }

    public void setOnVisibilityChangedListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // With no listener set, the change is only applied.
        if (visibilityListener == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            visibilityListener.onVisibilityChanged(true);
        } else {
            visibilityListener.onVisibilityChanged(false);

        }
    }
}
