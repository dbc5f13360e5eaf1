/*
 * A TextView that draws a rounded rectangle, stroked or filled, behind its text. Colour, alpha,
 * width, corner radius, bold text and a mode where the stroke colour follows the text colour come
 * from XML attributes or chainable setters. Width, fill and bold go into mStrokePaint at once.
 * Colour and alpha are applied on each draw by checkNeedDraw, which also decides whether anything
 * is drawn. The setters do not redraw; invokeConfig invalidates the view so changes show.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetec.common.ui.R;

/**
 * 功能说明: 圆角TextView 支持描边、填充、文字加粗, 描边颜色可自动跟随文字颜色
 * <p/>
 */
public class RoundTextView extends TextView {
    /**
     * A stroke colour attribute equal to this value switches on auto colour, making the stroke
     * follow the text colour on every draw.
     */
    private static final int AUTO_COLOR = -2;

    private Paint mStrokePaint;

    private float mCornerRadius;
    private int mStrokeColor;
    private float mStrokeAlpha = 1F;

    private boolean mIsFill;
    private boolean mIsBold;
    private boolean mIsAutoColor;
    private float mStrokeWidth;

    private final RectF mRectF = new RectF();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.SANS_SERIF);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
            // The default 0 equals Color.TRANSPARENT, so without a stroke colour attribute no
            // rectangle is drawn.
            mStrokeColor = ta.getColor(R.styleable.RoundTextView_common_stroke_color, 0);
            if (mStrokeColor == AUTO_COLOR) {
                mIsAutoColor = true;
            }
            mStrokeAlpha = ta.getFloat(R.styleable.RoundTextView_common_stroke_alpha, 1F);
            mIsFill = ta.getBoolean(R.styleable.RoundTextView_common_is_fill, false);
            mIsBold = ta.getBoolean(R.styleable.RoundTextView_common_is_bold, false);
            mStrokeWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_common_stroke_width, 0);
            mCornerRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_common_corner_radius, 0);
            ta.recycle();
        }
        // Runs with defaults when attrs is null: no fill, no bold, width 0, radius 0 and alpha 1.
        initPaint();
    }

    /**
     * The paint is created once; the reset calls then copy the current width, style and bold
     * fields into it.
     */
    private void initPaint() {
        if (mStrokePaint == null) {
            mStrokePaint = new Paint();
            if (mIsBold) {
                getPaint().setFakeBoldText(true);
            }
            mStrokePaint.setAntiAlias(true);
        }
        resetStrokeWidth();
        resetFill();
        resetBold();
    }

    public RoundTextView setBold(boolean bold) {
        if (mIsBold != bold) {
            mIsBold = bold;
            resetBold();
        }
        return this;
    }

    public RoundTextView setFill(boolean isFill) {
        if (mIsFill != isFill) {
            this.mIsFill = isFill;
            resetFill();
        }
        return this;
    }

    public RoundTextView setAutoColor(boolean isAuto) {
        this.mIsAutoColor = isAuto;
        return this;
    }

    /**
     * Only stores the colour; it reaches the paint on the next draw, and with auto colour on it is
     * replaced there by the text colour.
     */
    public RoundTextView setStrokeColor(int strokeColor) {
        if (mStrokeColor != strokeColor) {
            this.mStrokeColor = strokeColor;
        }
        return this;
    }

    public RoundTextView setStrokeAlpha(float strokeAlpha) {
        if (mStrokeAlpha != strokeAlpha) {
            this.mStrokeAlpha = strokeAlpha;
        }
        return this;
    }

    public RoundTextView setStrokeWidth(float strokeWidth) {
        if (mStrokeWidth != strokeWidth) {
            this.mStrokeWidth = strokeWidth;
            resetStrokeWidth();
        }

        return this;
    }

    public RoundTextView setCornerRadius(float cornerRadius) {
        this.mCornerRadius = cornerRadius;
        return this;
    }

    public void invokeConfig() {
        invalidate();
    }

    // ***********************************reset******************************************/
    private void resetStrokeWidth() {
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void resetStrokeColor() {
        if (mIsAutoColor) {
            setStrokeColor(getCurrentTextColor());
        }
        mStrokePaint.setColor(mStrokeColor);
        // Alpha is applied after the colour so it replaces the colour's own alpha; 0.5 gives (int)
        // 127.5 = 127.
        mStrokePaint.setAlpha((int) (mStrokeAlpha * 255));
    }

    private void resetBold() {
        getPaint().setFakeBoldText(mIsBold);
        mStrokePaint.setFakeBoldText(mIsBold);
    }

    private void resetFill() {
        mStrokePaint.setStyle(mIsFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
    }

    // *************************************over************************************************/

    private void initRectF() {
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // view; width 4 on a 100 by 40 view gives the rectangle (2, 2, 98, 38).
        float borderWidth = mStrokeWidth / 2;
        mRectF.set(
                borderWidth,
                borderWidth,
                getWidth() - borderWidth,
                getHeight() - borderWidth
        );
    }

    private boolean checkNeedDraw() {
        // The colour is refreshed first so an auto colour is picked up before the transparency
        // test below.
        resetStrokeColor();

        if (mStrokeColor == Color.TRANSPARENT) {// 透明的颜色 不绘制
            return false;
        }

        // Unlike a plain stroke, a filled shape is still drawn when the width is 0.
        if (mIsFill) {// 如果是填充矩形, 那么strokeWidth一定要有值
            if (mStrokeWidth == 0) {
                mStrokeWidth = 1;
            }
            return true;
        } else {
            return (mStrokeWidth != 0);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (checkNeedDraw()) {
            initRectF();
            // The rectangle is drawn before super.onDraw so the text is painted on top of it.
            canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mStrokePaint);
        }
        super.onDraw(canvas);
    }
}
