/*
 * Fades a view out over the given duration and then hides it. setHideAnimation runs an alpha
 * animation from 1 to 0 that keeps its end state, sets the view to GONE when the animation
 * finishes, and then calls the optional Back callback.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AnimationUtil {


    public static void setHideAnimation(Activity ctx, final View view, int duration) {
        setHideAnimation(ctx, view, duration, null);
    }

    public static void setHideAnimation(Activity ctx, final View view, int duration, final Back back) {
        // A null view or activity, or a negative duration, does nothing, and the callback never
        // fires.
        if (null == view || duration < 0 || ctx == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(duration);
        // Holds the transparent end state after the animation finishes.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes before the callback runs, so the callback sees the view
                // already GONE.
                view.setVisibility(View.GONE);
                if (null != back) {
                    back.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.addAnimation(alphaAnimation);
        view.startAnimation(set);
    }


    public interface Back {
        void onAnimationEnd();
    }

}
