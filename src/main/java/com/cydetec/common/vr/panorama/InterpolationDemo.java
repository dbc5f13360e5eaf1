/*
 * Maps animation progress to a slow start: below one half it returns a tenth of the input,
 * otherwise its square.
 */
package com.cydetec.common.vr.panorama;

import android.view.animation.Interpolator;

public class InterpolationDemo implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input > 0.0f && input < 0.5f) {
            return input/10.0f;
        }
        return (input*input);               //y=x^2    [0.0,0.5,1.0]  ===>  [0.0,0.25,1.0]
    }
}
