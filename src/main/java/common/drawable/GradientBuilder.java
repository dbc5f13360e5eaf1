/*
 * Wraps GradientDrawable setters in methods that return the builder, so shape, colours, angle,
 * corners and stroke can be set in one chained expression. Each method calls the matching
 * GradientDrawable setter, and only setAngle and setStroke2 change their arguments first.
 */
package common.drawable;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

/**
 * A GradientDrawable whose setters return it, for the chained building in {@link GradientDrawables}.
 */
public class GradientBuilder extends GradientDrawable {

    @NonNull
    public GradientBuilder setRectangleShape() {
        setShape(RECTANGLE);
        return this;
    }

    @NonNull
    public GradientBuilder setSolidColor2(int color) {
        setColor(color);
        return this;
    }

    @NonNull
    public GradientBuilder setColors2(int[] colors) {
        setColors(colors);
        return this;
    }

    /** The gradient's angle in degrees, a multiple of 45 as in a gradient's XML (0: left to right). */
    @NonNull
    public GradientBuilder setAngle(int angle) {
        Orientation orientation;
        // The angle is first brought into 0 to 359. For example, -90 gives ((-90 % 360) + 360) %
        // 360 = 270, which is TOP_BOTTOM, and 405 gives 45, which is BL_TR. An angle that is not a
        // multiple of 45, such as 30, falls to LEFT_RIGHT.
        switch (((angle % 360) + 360) % 360) {
            case 45:
                orientation = Orientation.BL_TR;
                break;
            case 90:
                orientation = Orientation.BOTTOM_TOP;
                break;
            case 135:
                orientation = Orientation.BR_TL;
                break;
            case 180:
                orientation = Orientation.RIGHT_LEFT;
                break;
            case 225:
                orientation = Orientation.TR_BL;
                break;
            case 270:
                orientation = Orientation.TOP_BOTTOM;
                break;
            case 315:
                orientation = Orientation.TL_BR;
                break;
            default:
                orientation = Orientation.LEFT_RIGHT;
                break;
        }
        setOrientation(orientation);
        return this;
    }

    @NonNull
    public GradientBuilder setCornerRadii2(float[] radii) {
        // The radii are passed as given: eight values, one x and y pair per corner, starting at
        // top left and going clockwise.
        setCornerRadii(radii);
        return this;
    }

    @NonNull
    public GradientBuilder setStroke2(int width, int color, float dashGap, float dashWidth) {
        // The arguments arrive as dashGap then dashWidth and are swapped into the order setStroke
        // takes: width, color, dashWidth, dashGap.
        setStroke(width, color, dashWidth, dashGap);
        return this;
    }
}
