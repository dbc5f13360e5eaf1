/*
 * Extends GradientDrawable with setters that return the same drawable, so fill colour, corner
 * radius and stroke can be set in one chained expression.
 */
package widget.adapter;

import android.graphics.drawable.GradientDrawable;

/**
 * 支持链式调用的GradientDrawable
 */
public class GradientBuilder extends GradientDrawable {

    public GradientBuilder withColor(int color) {
        setColor(color);
        return this;
    }

    public GradientBuilder withCornerRadius(float cornerRadius) {
        setCornerRadius(cornerRadius);
        return this;
    }

    public GradientBuilder withStroke(int dpWidth, int color) {
        setStroke(dpWidth, color);
        return this;
    }

}
