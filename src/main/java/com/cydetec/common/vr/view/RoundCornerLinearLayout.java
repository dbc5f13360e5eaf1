/*
 * A LinearLayout that paints a corner color over its four corners after drawing itself and its
 * children, using a RoundCornerClipper. At construction, the corner color and per-corner radii
 * come from styled XML attributes. Every size change is forwarded to the clipper so its path
 * follows the view's bounds. Callers can reach the clipper through getRoundCornerClipper to change
 * radii or color at runtime.
 */
package com.cydetec.common.vr.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetec.common.vr.base.R;

public class RoundCornerLinearLayout extends LinearLayout {

    /**
     * This initializer runs after the LinearLayout constructor returns and before init. The
     * clipper therefore already exists when init reads the attributes.
     */
    private final RoundCornerClipper mRoundCornerClipper = new RoundCornerClipper(this);

    public RoundCornerLinearLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // With no attributes, as in the code-only constructor, radii stay 0 and the color stays
        // transparent. The corners remain square until the clipper is configured.
        if (attributeSet == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.cl_roundCornerLinearLayout,
                defStyleAttr,
                defStyleRes
        );
        // A missing corner_color attribute yields 0, which is fully transparent, so the corners
        // are erased.
        mRoundCornerClipper.setRoundCornerColor(ta.getColor(R.styleable.cl_roundCornerLinearLayout_corner_color, 0));
        // getDimensionPixelSize rounds each radius to whole pixels. A missing attribute gives 0,
        // meaning a square corner.
        mRoundCornerClipper.setRadius(
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_top_left_radius, 0),
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_top_right_radius, 0),
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_bottom_left_radius, 0),
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_bottom_right_radius, 0)
        );
        ta.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The background and children are drawn first, so the corner fill covers them.
        super.draw(canvas);
        // The recorded save count lets restoreToCount return the canvas to this level after the
        // corner pass, whatever the pass leaves behind.
        final int saveCount = canvas.save();
        // 先绘制内容，再用底色填充四个圆角之外的区域
        mRoundCornerClipper.drawCorner(canvas);
        canvas.restoreToCount(saveCount);
    }

    public RoundCornerClipper getRoundCornerClipper() {
        return mRoundCornerClipper;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change, the clipper's bounds are empty.
        mRoundCornerClipper.onSizeChanged(w, h);
    }

    public RoundCornerLinearLayout(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RoundCornerLinearLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument LinearLayout constructor is only available from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerLinearLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }
}
