/*
 * Holds a static height animation for expanding and collapsing views, and the class cannot be
 * instantiated. The animator rewrites the view's layout params on each frame, and a listener
 * toggles visibility at the two ends.
 */
package com.cydetec.zhidao.module.course.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Small view animations of the course pages. */
public final class AnimatorHelper {
    private AnimatorHelper() {
    }

    /**
     * Animates a view's layout height from startHeight to endHeight (it keeps endHeight afterwards). A view
     * being shown is made visible at the start; one being hidden is gone at the end.
     */
    public static void animHeightToView(final View view, int startHeight, int endHeight, final boolean show, long duration) {
        // Steps through ints from startHeight to endHeight. For example, 0 to 300 passes through
        // intermediate heights on each frame and finishes at exactly 300.
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Setting the params again, rather than only changing the field, makes the view
                // lay out with the new height. getLayoutParams must not be null, so the view needs
                // params before the animation starts.
                params.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set at the start of a show so the growing height can be seen,
                // while a hidden view stays visible until the end so its shrinking can be seen.
                if (show) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On Android, onAnimationEnd also runs after a cancel, so a cancelled hide still
                // leaves the view gone.
                if (!show) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
}
