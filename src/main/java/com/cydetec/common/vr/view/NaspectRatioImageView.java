/*
 * Measures like a normal ImageView, then rewrites one side so width over height matches a ratio
 * read from XML attributes or set in code. One measured side is kept, width by default, and the
 * other is derived from it. The setters store the new value and request a layout so the change
 * takes effect.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydetec.common.vr.base.R;

/**
 * 保持宽高比例的ImageView
 */

public class NaspectRatioImageView extends AppCompatImageView {

    private static final float DEFAULT_ASPECT_RATIO = 1f;
    /**
     * These two values are also what the dominant_measurement XML attribute must hold.
     */
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;
    private static final int DEFAULT_DOMINANT_MEASUREMENT = MEASUREMENT_WIDTH;

    private float mAspectRatio = DEFAULT_ASPECT_RATIO;
    private int mDominantMeasurement = DEFAULT_DOMINANT_MEASUREMENT;

    public NaspectRatioImageView(Context context) {
        super(context);
    }

    public NaspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NaspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only the XML constructors call this; the one-argument constructor keeps ratio 1 and width as
     * the dominant side.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.cl_aspectRatioImageView);
        try {
            mAspectRatio = ta.getFloat(R.styleable.cl_aspectRatioImageView_aspect_ratio,
                    DEFAULT_ASPECT_RATIO);
            mDominantMeasurement = ta.getInt(R.styleable.cl_aspectRatioImageView_dominant_measurement,
                    DEFAULT_DOMINANT_MEASUREMENT);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            ta.recycle();
        }
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public int getDominantMeasurement() {
        return mDominantMeasurement;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDominantMeasurement == MEASUREMENT_WIDTH) {
            int width = getMeasuredWidth();
            // Height is width over ratio, truncated: width 300 with ratio 1.5 gives 200. The
            // height spec's limits are not applied again.
            int height = (int) (width / mAspectRatio);

            setMeasuredDimension(width, height);
        } else if (mDominantMeasurement == MEASUREMENT_HEIGHT){
            int height = getMeasuredHeight();
            // Width is height times ratio, truncated: height 101 with ratio 0.5 gives 50.
            int width = (int) (height * mAspectRatio);

            setMeasuredDimension(width, height);
        } else {
            // Reached when XML supplies any other integer, since init stores it unchecked.
            throw new IllegalStateException("Unknown measurement with ID " + mDominantMeasurement);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setDominantMeasurement(int measurement) {
        // Unlike init, the setter rejects unknown values before they reach onMeasure.
        if (measurement != MEASUREMENT_WIDTH && measurement != MEASUREMENT_HEIGHT) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }

        mDominantMeasurement = measurement;
        requestLayout();
    }
}
