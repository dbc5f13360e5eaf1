/*
 * Draws a square gauge as a 270-degree arc open at the bottom: a background track with a progress
 * arc over it whose sweep is proportional to progress over maxProgress. Colors, stroke width, cap
 * style and maximum come from XML attributes in init and can be changed later through setters that
 * update the paints and redraw. onDraw recomputes the arc bounds on every pass from the view size
 * and stroke width.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.zhidao.R;

public class SemicircleProgressBar extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF arcRectF;
    /**
     * Lies between 0 and the maximum in force at the moment setProgress stores it.
     */
    private float progress = 0; // 当前进度
    private float maxProgress = 100; // 最大进度
    private int backgroundColor; // 背景色
    private int progressColor; // 进度条颜色
    private float strokeWidth; // 画笔宽度
    private boolean roundCap; // 是否圆形画笔帽

    public SemicircleProgressBar(Context context) {
        this(context, null);
    }

    public SemicircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemicircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 读取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SemicircleProgressBar);
        // Each getter falls back to its default when the attribute is absent; attrs is null when
        // built from the one-argument constructor.
        backgroundColor = typedArray.getColor(R.styleable.SemicircleProgressBar_backgroundColor, 0xFFE0E0E0);
        progressColor = typedArray.getColor(R.styleable.SemicircleProgressBar_progressColor, 0xFF4CAF50);
        // The default of 10 is in pixels, the unit getDimension returns.
        strokeWidth = typedArray.getDimension(R.styleable.SemicircleProgressBar_strokeWidth, 10);
        roundCap = typedArray.getBoolean(R.styleable.SemicircleProgressBar_roundCap, false);
        maxProgress = typedArray.getFloat(R.styleable.SemicircleProgressBar_maxProgress, 100);
        // Every value is already copied into fields, so the array can be recycled here.
        typedArray.recycle();

        // 初始化背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        if (roundCap) {
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // 初始化进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        if (roundCap) {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // 初始化绘制区域
        arcRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the measured width so the arc sits in a square, whatever height the
        // layout asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置宽高相等

        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算绘制矩形区域，考虑到画笔宽度
        float padding = strokeWidth / 2;
        // The stroke is centered on the path, so insetting by half of it keeps it inside the view:
        // a 20-pixel stroke on a 200-pixel view gives bounds 10 to 190.
        arcRectF.set(padding, padding, getWidth() - padding, getHeight() - padding);

        // 绘制背景圆弧
        canvas.drawArc(arcRectF, 135, 270, false, backgroundPaint);

        // 绘制进度圆弧
        float angle = 270 * (progress / maxProgress);
        // Progress 50 of 100 gives a 135-degree sweep, ending at 270, the top of the gauge.
        canvas.drawArc(arcRectF, 135, angle, false, progressPaint);
    }

    /**
     * 设置当前进度
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;
        invalidate(); // 重绘
    }

    /**
     * 获取当前进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置最大进度
     */
    public void setMaxProgress(float maxProgress) {
        // A zero or negative maximum becomes 100, which also keeps the division in onDraw off
        // zero.
        if (maxProgress <= 0) {
            maxProgress = 100;
        }
        this.maxProgress = maxProgress;
        invalidate(); // 重绘
    }

    /**
     * 获取最大进度
     */
    public float getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * 设置进度条颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    /**
     * 设置画笔宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * 设置是否圆形画笔帽
     */
    public void setRoundCap(boolean roundCap) {
        this.roundCap = roundCap;
        if (roundCap) {
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            // BUTT is set explicitly so paints that were rounded before are reset.
            backgroundPaint.setStrokeCap(Paint.Cap.BUTT);
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
        }
        invalidate();
    }
}
