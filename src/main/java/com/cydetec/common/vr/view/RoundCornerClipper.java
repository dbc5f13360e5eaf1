/*
 * Paints a solid color over the parts of a view's rectangle that fall outside a rounded rectangle,
 * so the content looks as if it has rounded corners. The owning view calls onSizeChanged to set
 * the bounds and setRadius to set the corner radii. Both calls rebuild the shared mClipPath from
 * the bounds and the radius array. drawCorner then fills everything outside that path and must run
 * after the view's content is drawn. On platforms that Version reports as older than KitKat, the
 * constructor switches the view to a software layer.
 */
package com.cydetec.common.vr.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

import com.cydetec.common.vr.util.Version;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoundCornerClipper {

    /**
     * Rebuilt from mClipBoundsRectF and mRadiusArray whenever either changes. drawCorner only
     * reads it.
     */
    private final Path mClipPath = new Path();
    private final RectF mClipBoundsRectF = new RectF();
    /**
     * Corner radii as x,y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left. Index 4-5 therefore takes the bottom-right corner.
     */
    private final float[] mRadiusArray = new float[8];

    /**
     * Each flag is a separate bit, so corners combine with |. For example, TOP_LEFT | BOTTOM_RIGHT
     * is 9, and ALL is 15.
     */
    public final static int TOP_LEFT = 1;
    public final static int TOP_RIGHT = 2;
    public final static int BOTTOM_LEFT = 4;
    public final static int BOTTOM_RIGHT = 8;
    public final static int ALL = TOP_LEFT | TOP_RIGHT | BOTTOM_LEFT | BOTTOM_RIGHT;
    /**
     * With the default transparent color and SRC mode, drawCorner erases the corner pixels rather
     * than painting over them.
     */
    private int mRoundCornerColor = Color.TRANSPARENT;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CORNER {
    }

    public RoundCornerClipper(View view) {
        disableViewHardwareAccelerateIfNecessary(view);
    }

    private void disableViewHardwareAccelerateIfNecessary(View view) {
        if (Version.lessThan(Build.VERSION_CODES.KITKAT)) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 创建底层背景剪切区域
     */
    private void updateClipPath() {
        // rewind drops the previous outline. Without it, each rebuild would append another rounded
        // rect to the path.
        mClipPath.rewind();
        mClipPath.addRoundRect(mClipBoundsRectF, mRadiusArray, Path.Direction.CW);
    }

    /**
     * 绘制卷边效果
     * 传递canvas，进行裁剪绘制出卷边效果
     */
    public void drawCorner(Canvas canvas) {
        canvas.save();
        // DIFFERENCE limits drawing to the area outside the rounded rect, which is only the four
        // corner regions.
        canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
        // SRC replaces the destination pixels instead of blending with them, so the corner color
        // wins even when it is translucent or transparent.
        canvas.drawColor(mRoundCornerColor, PorterDuff.Mode.SRC);
        canvas.restore();
    }

    public void onSizeChanged(int w, int h) {
        // Bounds are in the view's own coordinates, starting at its top-left corner.
        mClipBoundsRectF.set(0, 0, w, h);
        updateClipPath();
    }

    public void setRadius(float radius, @CORNER int corner) {
        setRadius(radius, radius, corner);
    }

    public void setRoundCornerColor(int roundCornerColor) {
        mRoundCornerColor = roundCornerColor;
    }

    public void setRadius(
            float xRadius,
            float yRadius,
            @CORNER int corner
    ) {
        // Only the flagged corners are written, and the other corners keep their earlier radii.
        // For example, corner 9 writes indices 0-1 and 4-5.
        if (hasFlag(corner, TOP_LEFT)) {
            mRadiusArray[0] = xRadius;
            mRadiusArray[1] = yRadius;
        }
        if (hasFlag(corner, TOP_RIGHT)) {
            mRadiusArray[2] = xRadius;
            mRadiusArray[3] = yRadius;
        }
        if (hasFlag(corner, BOTTOM_LEFT)) {
            mRadiusArray[6] = xRadius;
            mRadiusArray[7] = yRadius;
        }
        if (hasFlag(corner, BOTTOM_RIGHT)) {
            mRadiusArray[4] = xRadius;
            mRadiusArray[5] = yRadius;
        }
        // A corner value with no known bit set, such as 0 or 16, changes nothing and skips the
        // rebuild.
        if ((corner & ALL) > 0) {
            updateClipPath();
        }
    }

    /**
     * Each corner gets a circular radius, with x and y equal. Bottom-left goes to indices 6-7 and
     * bottom-right to indices 4-5.
     */
    public void setRadius(
            float topLeft,
            float topRight,
            float bottomLeft,
            float bottomRight
    ) {
        mRadiusArray[0] = topLeft;
        mRadiusArray[1] = topLeft;
        mRadiusArray[2] = topRight;
        mRadiusArray[3] = topRight;
        mRadiusArray[4] = bottomRight;
        mRadiusArray[5] = bottomRight;
        mRadiusArray[6] = bottomLeft;
        mRadiusArray[7] = bottomLeft;

        updateClipPath();
    }

    private static boolean hasFlag(@CORNER int value, @CORNER int flag) {
        // Requires every bit of flag to be set in value. For the single-bit corner flags, this is
        // the same as any overlap.
        return (value & flag) == flag;
    }
}
