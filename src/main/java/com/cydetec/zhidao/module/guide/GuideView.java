/*
 * Keeps one guide on screen at a time behind a shared instance. Every show call first cancels a
 * pending delayed show, dismisses the current guide and swaps in the new listener. It then builds
 * a fresh guide through buildGuide and shows it either at once or from a Runnable posted with a
 * delay. The posted Runnable and the view it was posted on are kept so that a later show call, or
 * dismissGuide, can remove it before it fires.
 */
package com.cydetec.zhidao.module.guide;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;

public class GuideView {
    /**
     * Created lazily in getInstance; the second null check inside the lock skips creation when
     * another thread made it first.
     */
    private static GuideView mInstance;
    /**
     * The guide most recently built; it is dismissed before each new one replaces it and by
     * dismissGuide.
     */
    private Guide mGuide;
    /**
     * Replaced on each show call and read only when a guide reports it is shown, so the newest
     * listener is the one notified.
     */
    private OnGuideShowListener mListener;
    /**
     * removeCallbacks must go to the same view the Runnable was posted on, so both are stored
     * together and cleared together.
     */
    private View mPendingView;
    private Runnable mPendingShow;

    public interface OnGuideShowListener {
        void onGuideShow();
    }

    private GuideView() {

    }

    public static GuideView getInstance() {
        if (mInstance == null) {
            synchronized (GuideView.class) {
                if (mInstance == null) {
                    mInstance = new GuideView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Targets the anchor with the component and the caller's graph style, and leaves a padding of
     * 10 around the highlight. Outside touches and auto-dismiss are turned off. The result is also
     * stored in mGuide before it is returned.
     */
    private Guide buildGuide(
            View anchor, Component component, int style) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(anchor);
        builder.addComponent(component);
        builder.setAlpha(150);
        builder.setHighTargetPadding(10);
        builder.setHighTargetGraphStyle(style);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        builder.setAutoDismiss(false);
        // Forwards only the shown event; dismissals are ignored.
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        if (mListener != null) {
                            mListener.onGuideShow();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
        mGuide = builder.createGuide();
        mGuide.setShouldCheckLocInWindow(true);
        return mGuide;
    }

    /**
     * Removal happens only when both fields are set, but both are cleared either way, so calling
     * this with nothing pending does no harm.
     */
    private void cancelPendingShow() {
        if (mPendingView != null && mPendingShow != null) {
            mPendingView.removeCallbacks(mPendingShow);
        }
        mPendingView = null;
        mPendingShow = null;
    }

    public void dismissGuide() {
        // Cancelling first keeps a delayed Runnable from showing a guide after this dismissal.
        cancelPendingShow();
        if (mGuide != null) {
            mGuide.dismiss();
        }
    }

    /**
     * The activity is captured up front, so the Runnable does not ask the fragment for it again
     * later. For a delay of 500, the Runnable runs 500 ms after posting. It registers a one-shot
     * global-layout listener on the decor view and then requests a layout, so the guide appears
     * after the next layout pass.
     */
    public void showGuide(
            final Fragment fragment,
            View anchor,
            Component component,
            int style,
            OnGuideShowListener listener,
            long delay) {
        final Activity activity = fragment.getActivity();
        cancelPendingShow();
        if (mGuide != null) {
            mGuide.dismiss();
        }
        if (mListener != null) {
            mListener = null;
        }
        mListener = listener;
        mGuide = buildGuide(anchor, component, style);
        // The fragment's own view hosts the delayed post.
        mPendingView = fragment.getView();
        mPendingShow = new Runnable() {
            @Override
            public void run() {
                activity
                        .getWindow()
                        .getDecorView()
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing itself before showing stops later layout passes from
                                // showing the guide again.
                                activity
                                        .getWindow()
                                        .getDecorView()
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                // mGuide is read when the callback runs, so the latest show call
                                // decides which guide appears.
                                mGuide.show(activity);
                            }
                        });
                activity.getWindow().getDecorView().requestLayout();
            }
        };
        mPendingView.postDelayed(mPendingShow, delay);
    }

    /**
     * No posting happens here, but any earlier delayed show is still cancelled so it cannot fire
     * after this guide is up.
     */
    public void showGuideImmediate(
            final Fragment fragment,
            View anchor,
            Component component,
            int style,
            GuideView.OnGuideShowListener listener) {
        final FragmentActivity activity = fragment.getActivity();
        cancelPendingShow();
        if (mGuide != null) {
            mGuide.dismiss();
        }
        if (mListener != null) {
            mListener = null;
        }
        mListener = listener;
        mGuide = buildGuide(anchor, component, style);
        mGuide.show(activity);
    }

    /**
     * Posts on the decor view. Unlike the fragment version, the Runnable shows the guide at once
     * and only then requests a layout.
     */
    public void showGuide(
            final Activity activity,
            View anchor,
            Component component,
            int style,
            OnGuideShowListener listener,
            long delay) {
        cancelPendingShow();
        if (mGuide != null) {
            mGuide.dismiss();
        }
        if (mListener != null) {
            mListener = null;
        }
        mListener = listener;
        mGuide = buildGuide(anchor, component, style);
        mPendingView = activity.getWindow().getDecorView();
        mPendingShow = new Runnable() {
            @Override
            public void run() {
                mGuide.show(activity);
                activity.getWindow().getDecorView().requestLayout();
            }
        };
        mPendingView.postDelayed(mPendingShow, delay);
    }

    public void showGuideImmediate(
            final Activity activity,
            View anchor,
            Component component,
            int style,
            OnGuideShowListener listener) {
        cancelPendingShow();
        if (mGuide != null) {
            mGuide.dismiss();
        }
        if (mListener != null) {
            mListener = null;
        }
        mListener = listener;
        mGuide = buildGuide(anchor, component, style);
        mGuide.show(activity);
    }
}
