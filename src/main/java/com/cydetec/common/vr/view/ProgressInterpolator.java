/*
 * Cubic ease-out, 1 - (1 - t)^3: at t = 0.5 the progress is already 0.875, and it reaches 1 at t =
 * 1.
 */
package com.cydetec.common.vr.view;

import android.animation.TimeInterpolator;

/**
 * Loading progress that runs fast at first and slows towards the end.
 */
public class ProgressInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (1.0 - Math.pow(1.0 - input, 3));
    }
}
