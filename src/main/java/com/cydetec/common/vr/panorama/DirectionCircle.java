/*
 * Draws a filled circle with a wedge on top, whose middle angle follows the direction setting and
 * whose width follows the fov setting. onMeasure fixes a square size, onLayout centres the circle
 * and shrinks the radius to fit, and onDraw paints the circle and then the wedge. The setters only
 * store values; nothing here calls invalidate, so a new direction or fov shows at the next redraw.
 */
package com.cydetec.common.vr.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DirectionCircle extends View {

    private final String tag = "PercentCircle";

    /**
     * 扇形画笔
     */
    private Paint mRingPaint;
    /**
     * 背景圆画笔
     */
    private Paint mBackgroundInPaint;
    /**
     * 扫过区域弧形
     */
    private RectF mArcRectF;
    /**
     * 开始角度
     */
    private float mCurrentAngle;
    /**
     * 圆半径
     */
    private int mRadius;
    private int mCircleX;
    private int mCircleY;
    /**
     * 填充色
     */
    private int mBackgroundInColor;
    /**
     * 扇形的颜色
     */
    private int mRingColor;

    private float fov = 10;
    private float direction = 90;


    public DirectionCircle(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor sets the 360-pixel default radius and the two colors; the other
     * constructors leave radius and colors at zero before init reads them.
     */
    public DirectionCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 360;
        mBackgroundInColor = Color.WHITE;
        mRingColor = Color.parseColor("#a1e0fd");
        init(context);
    }

    public DirectionCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The paints take the color fields as they stand when init runs, so the colors must be
     * assigned before this call.
     */
    private void init(Context context) {
        mCurrentAngle = 0;

        //初始化背景圆画笔
        mBackgroundInPaint = new Paint();
        mBackgroundInPaint.setAntiAlias(true);
        mBackgroundInPaint.setColor(mBackgroundInColor);
        mBackgroundInPaint.setStyle(Paint.Style.FILL);

        //初始化扇形画笔
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 测量逻辑
     *
     * @param measureSpec Measure Specification
     * @return The size of the view
     */
    private int measure(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Default to the circle's diameter
            result = mRadius * 2;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRingColor = Color.parseColor("#f99740");
        mRingPaint.setColor(mRingColor);
        canvas.drawCircle(mCircleX, mCircleY, mRadius, mBackgroundInPaint);
        mRingColor = Color.parseColor("#a1e0fd");
        mRingPaint.setColor(mRingColor);
        // The wedge starts at direction minus half the fov and sweeps fov degrees clockwise from
        // the 3 o'clock axis; with the defaults 90 and 10 it spans 85 to 95 and points straight
        // down, and useCenter true closes it through the centre.
        canvas.drawArc(mArcRectF, direction - fov / 2, fov, true, mRingPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mCircleX = getMeasuredWidth() / 2;
        mCircleY = getMeasuredHeight() / 2;
        // The radius is limited to half the measured width only, because onMeasure builds both
        // dimensions from the width spec; a 360 radius in a 500-wide view becomes 250 and stays
        // 250 on later layouts.
        if (mRadius > mCircleX) {
            mRadius = mCircleX;
        }
        //扇形扫过区域的绘制范围
        mArcRectF = new RectF(mCircleX - mRadius, mCircleY
            - mRadius, mCircleX + mRadius, mCircleY + mRadius);
    }

    //设置width,height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量圆形区域
        setMeasuredDimension(measure(widthMeasureSpec), measure(widthMeasureSpec));
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setFov(float fov) {
        this.fov = fov;
    }
}
