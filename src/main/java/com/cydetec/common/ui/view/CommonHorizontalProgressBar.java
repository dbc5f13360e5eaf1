/*
 * Draws a horizontal bar as up to two filled rounded rectangles on one shared Paint and RectF.
 * onDraw paints the secondary layer first and the main progress over it, each sized by
 * calculateWidth as a share of the view width. The progress setters clamp to [0, mMaxValue] and
 * redraw at once. The max and color setters only store values, so invokeConfig must follow them
 * for the change to show.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.common.ui.R;

/**
 * 描述:横向进度条
 */
public class CommonHorizontalProgressBar extends View {

    /**
     * 进度条最大值(实际类型)
     */
    private int mMaxValue;

    /**
     * 主进度条进度数值
     **/
    protected int mProgress;

    /**
     * 副进度条进度数值
     **/
    private int mSecondaryProgress;

    /**
     * 主进度条颜色
     */
    protected int mProgressColor;

    /**
     * 副进度条颜色
     */
    private int mSecondaryProgressColor;

    /**
     * 画笔变量
     **/
    protected Paint mPaint = new Paint();

    /**
     * 是显示全副进度条还是只显示比主进度条多出来的部分
     */
    private boolean mIsSecondaryFull = true;

    /**
     * 进度条圆角半径
     */
    protected int mCornerRadius;

    /**
     * Reused for every rectangle drawn, so onDraw creates no objects; each draw path overwrites it
     * with set before use.
     */
    protected RectF mRectF = new RectF();

    /**
     * Only the attribute constructor exists. Code that creates the bar directly passes null attrs,
     * which leaves max, progress, radius and both colors at 0 and the secondary layer full.
     */
    public CommonHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray
                    = context.obtainStyledAttributes(attrs, R.styleable.CommonHorizontalProgressBar);
            /**
             * 读取引用xml文件属性
             */
            mMaxValue = typedArray.getInt(R.styleable.CommonHorizontalProgressBar_android_max, 0);
            mProgress = typedArray.getInt(R.styleable.CommonHorizontalProgressBar_android_progress, 0);
            mSecondaryProgress = typedArray.getInt(R.styleable.CommonHorizontalProgressBar_android_secondaryProgress, 0);
            mIsSecondaryFull = typedArray.getBoolean(R.styleable.CommonHorizontalProgressBar_common_isSecondary_full, true);
            mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.CommonHorizontalProgressBar_common_corner_radius, 0);
            // A color of 0 is treated as unset, and the matching layer is skipped when drawing.
            mProgressColor = typedArray.getColor(R.styleable.CommonHorizontalProgressBar_common_progress_color, 0);
            mSecondaryProgressColor = typedArray.getColor(R.styleable.CommonHorizontalProgressBar_common_secondaryProgress_color, 0);

            typedArray.recycle();
        }
        initPaint();
    }

    protected void initPaint() {
        /**
         * 画笔填充模式
         **/
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Maps a progress value to pixels in float arithmetic. With max 200 and a 400 px wide view,
     * progress 50 gives 50 * 400 / 200 = 100 px.
     */
    protected float calculateWidth(float value) {
        return (value * getWidth()) / mMaxValue;
    }


    public CommonHorizontalProgressBar setMaxValue(int maxValue) {
        // The current progress is not re-clamped against the new maximum.
        this.mMaxValue = maxValue;
        return this;
    }


    /**
     * 设置外部进度数值（百分比 [0~1]）
     */
    public void setProgress(float progress) {
        // Treats the float as a fraction of the maximum and truncates toward zero. For example,
        // 0.5 with max 200 gives 100, and 0.999 with max 10 gives 9.99, stored as 9.
        setProgress((int) (progress * mMaxValue));
    }

    public void setProgress(int progress) {
        if (progress > mMaxValue) {
            progress = mMaxValue;
        } else if (progress < 0) {
            progress = 0;
        }
        this.mProgress = progress;

        invalidate();
    }

    public void setSecondaryProgress(float secondProgress) {
        setSecondaryProgress((int) (secondProgress * mMaxValue));
    }

    public void setSecondaryProgress(int secondProgress) {
        if (secondProgress > mMaxValue) {
            secondProgress = mMaxValue;
        } else if (secondProgress < 0) {
            secondProgress = 0;
        }
        this.mSecondaryProgress = secondProgress;

        invalidate();
    }

    /**
     * 配色变量
     **/
    public CommonHorizontalProgressBar setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
        return this;
    }

    /**
     * 配色变量
     **/
    public void setSecondaryProgressColor(int progress) {
        this.mSecondaryProgressColor = progress;
    }

    /**
     * 参数修改后调用
     */
    public void invokeConfig() {
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Order matters: the main bar is drawn second so it covers the secondary layer where they
        // overlap.
        drawSecondaryProgress(canvas);
        drawRealProgress(canvas);
    }

    protected void drawRealProgress(Canvas canvas) {
        /**
         * 画主进度条
         */
        if (mProgressColor != 0) {
            mPaint.setColor(mProgressColor);
            if (mProgress != 0) {
                mRectF.set(0, 0, calculateWidth(mProgress), getHeight());
                canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mPaint);
            }

        }
    }

    protected void drawSecondaryProgress(Canvas canvas) {
        /**
         * 画副进度条
         */
        if (mSecondaryProgressColor != 0) {
            mPaint.setColor(mSecondaryProgressColor);
            // When full, the secondary color fills the whole track as a background regardless of
            // mSecondaryProgress. Otherwise it reaches only to the secondary value, and nothing is
            // drawn at zero.
            if (mIsSecondaryFull) {
                mRectF.set(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mPaint);
            } else if (mSecondaryProgress != 0) {
                mRectF.set(0, 0, calculateWidth(mSecondaryProgress), getHeight());
                canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mPaint);
            }
        }
    }
}
