/*
 * Draws a circular progress ring: a full circle in the background colour, with an arc in the
 * progress colour on top, centred in the measured view. Colours, start angle, stroke width, radius
 * and progress come from XML attributes with built-in defaults; they are read once in init, which
 * also sets up the one stroke Paint. onMeasure recomputes the centre and the drawn radius, and
 * onDraw uses them. No setter requests a redraw itself, so new values show on the next draw.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.common.vr.base.R;

public class CircleProgressView extends View {

    private float circleX;
    private float circleY;
    private float height;
    private float width;

    /**
     * Default of 45dp converted with the system density; at density 3 this is 135px. init replaces
     * it when the XML sets a radius.
     */
    private float progressRadius = dpToPx(45);
    /** The radius as set, before onMeasure takes the padding difference off. */
    private float configuredRadius;

    private int progressBackgroundColor = Color.parseColor("#EDEDED");
    private int progressColor = Color.parseColor("#358AFB");
    /**
     * Read as a percentage: onDraw turns it into a sweep of progress*360/100 degrees.
     */
    private float progress = 0f;

    private float progressStrokeWidth = dpToPx(5);
    /**
     * Canvas angles run clockwise from the 3 o'clock position, so -90 starts the arc at 12
     * o'clock.
     */
    private float progressStartAngle = -90;
    private Paint paint;

    public CircleProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Uses Resources.getSystem(), so the density is the device's default display density, not one
     * taken from the view's Context; being static, it can serve the field initialisers.
     */
    private static float dpToPx(float dp) {
        return (dp *
                getScreenDensity());
    }

    private static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    private void init(Context context, AttributeSet attrs) {
        // Each attribute falls back to the value its field already holds, so the defaults above
        // apply whenever the XML leaves one out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        progress = typedArray.getFloat(R.styleable.CircleProgressView_progress,0f);
        progressColor = typedArray.getColor(R.styleable.CircleProgressView_progress_color,progressColor);
        progressBackgroundColor =typedArray.getColor(R.styleable.CircleProgressView_progress_background_color,progressBackgroundColor);
        progressStartAngle = typedArray.getFloat(R.styleable.CircleProgressView_progress_start_angle,progressStartAngle);
        progressStrokeWidth = typedArray.getDimension(R.styleable.CircleProgressView_progress_stroke_width,progressStrokeWidth);
        progressRadius = typedArray.getDimension(R.styleable.CircleProgressView_progress_radius,progressRadius);
        configuredRadius = progressRadius;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(progressStrokeWidth);
    }

    public float getCircleX() {
        return circleX;
    }

    public float getCircleY() {
        return circleY;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    public float getProgressStartAngle() {
        return progressStartAngle;
    }

    public float getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(progressBackgroundColor);
        // The full circle is drawn first so the arc lies over it; both draws share one paint,
        // whose colour is switched between them.
        canvas.drawCircle(circleX,circleY,progressRadius,paint);

        paint.setColor(progressColor);
        RectF rectF = new RectF(circleX-progressRadius,circleY-progressRadius,circleX+progressRadius,circleY+progressRadius);
        // Example: progress 25 sweeps 90 degrees from the start angle; useCenter false draws only
        // the stroke, not a pie wedge.
        canvas.drawArc(rectF,progressStartAngle,progress*360f/100f,false,paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // The centre is the middle of the measured size; for example, 300x200 gives (150, 100).
        circleX = width / 2f;
        // Worked numbers for the radius step below: configured 135px with padding left 20 and
        // right 10 draws at 125px, while left 10 and right 20 draws at 145px.
        circleY = height / 2f;

        // This runs on every measure and starts from the radius as set, so repeated passes give
        // the same radius; with equal padding it is unchanged.
        progressRadius = configuredRadius - (getPaddingLeft() - getPaddingRight());
    }

    /**
     * The next onMeasure overwrites this, as it does the value from setCircleY, so a value set
     * here lasts only until the view is measured again.
     */
    public void setCircleX(float circleX) {
        this.circleX = circleX;
    }

    public void setCircleY(float circleY) {
        this.circleY = circleY;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Stores the value only; a caller must invalidate for it to show, as CircleLoadingGroup does.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Setting both radii lets the value survive the next onMeasure, which recomputes the drawn
     * radius from configuredRadius.
     */
    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
        this.configuredRadius = progressRadius;
    }

    public void setProgressStartAngle(float progressStartAngle) {
        this.progressStartAngle = progressStartAngle;
    }

    public void setProgressStrokeWidth(float progressStrokeWidth) {
        this.progressStrokeWidth = progressStrokeWidth;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
