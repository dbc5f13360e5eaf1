/*
 * Draws a filled colored bar under each laid-out line of text and then lets the text draw on top
 * of it. Bar height, color, offset below the baseline, letter spacing and line spacing come from
 * XML attributes read in init. onDraw then uses the paint and the layout on every frame. On API 21
 * and later the platform applies letter spacing; on older versions setText and setLetterSpacing
 * rewrite the text with one ScaleXSpan per character.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.cydetec.zhidao.R;

public class UnderlineTextView extends AppCompatTextView {

    /**
     * 绘制下划线的画笔
     */
    private Paint mUnderlinePaint;

    /**
     * 下划线高度
     */
    private float mUnderlineHeight;

    /**
     * 下划线颜色
     */
    private int lineColor;

    /**
     * 垂直边距
     */
    private float mVerticalPadding;

    /**
     * 额外增加的行高
     */
    private float lineBottomExtraHeight;

    /**
     * 行距
     */
    private float lineExtraHeight = 0.0F;
    /**
     * 字间距
     */
    private float mLetterSpacing = 0.0F;
    /**
     * Passed to super.setLineSpacing in init; the defaults 0 and 1 leave the platform line height
     * unchanged.
     */
    private float mLineSpacingExtra = 0.0F;
    private float mLineSpacingMultiplier = 1.0F;
    private Rect mTextBounds;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        // Uses the platform textViewStyle as the default style so inflated views keep normal
        // TextView styling.
        this(context, attrs, android.R.attr.textViewStyle);
        init(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.underLineTextView);
        // getDimension returns these defaults unconverted, so 10, 2 and 2 are raw pixels, while
        // values given in XML arrive already converted to pixels.
        mUnderlineHeight = ta.getDimension(R.styleable.underLineTextView_lineHeight, 10.0F);
        lineExtraHeight = ta.getDimension(R.styleable.underLineTextView_lineExtraHeight, 2.0F);
        lineColor = ta.getColor(R.styleable.underLineTextView_lineColor, 0xFF4CAF50);
        mVerticalPadding = ta.getDimension(R.styleable.underLineTextView_verticalPadding, 2.0F);
        mLetterSpacing = ta.getFloat(R.styleable.underLineTextView_letterSpacing, 0.0F);
        mLineSpacingExtra = ta.getDimension(R.styleable.underLineTextView_lineSpacingExtra, 0.0F);
        mLineSpacingMultiplier = ta.getFloat(R.styleable.underLineTextView_lineSpacingMultiplier, 1.0F);
        lineBottomExtraHeight = ta.getDimension(R.styleable.underLineTextView_lineBottomExtraHeight, 0.0F);
        // On API 21 and later the platform draws the spacing; older versions get it from the
        // ScaleXSpan path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setLetterSpacing(mLetterSpacing);
        }
        ta.recycle(); // 重要！！！
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setColor(lineColor);
        mUnderlinePaint.setStyle(Paint.Style.FILL);

        float outerDensity = getContext().getResources().getDisplayMetrics().density;
        mTextBounds = new Rect();
        // Applied through super so that line heights already include the spacing when the layout
        // used by onDraw is built.
        super.setLineSpacing(mLineSpacingExtra, mLineSpacingMultiplier);
    }

    /**
     * 设置垂直边距
     */
    public void setVerticalPadding(float verticalPadding) {

        // The argument is taken in dp and stored in pixels: 2 at density 3.0 gives 6.
        float density = getContext().getResources().getDisplayMetrics().density;
        mVerticalPadding = verticalPadding * density;
        invalidate();
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        mLetterSpacing = letterSpacing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setLetterSpacing(letterSpacing);
        } else {
            applyLetterSpacing();
        }
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // onDraw reads only the paint, so the paint must change as well as the field; invalidate
        // schedules the redraw.
        mUnderlinePaint.setColor(this.lineColor);
        invalidate();
    }

    /**
     * Wraps every character in its own ScaleXSpan of 1 + mLetterSpacing, so each glyph widens by
     * the em spacing's share of its width (the full spacing for a one-em CJK glyph). A value of 0
     * leaves glyph widths unchanged. The spans of an earlier call are replaced, not stacked. Null
     * text is left as is.
     */
    private void applyLetterSpacing() {
        CharSequence text = getText();
        if (text == null) {
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        for (ScaleXSpan old : spannableString.getSpans(0, text.length(), ScaleXSpan.class)) {
            spannableString.removeSpan(old);
        }
        for (int i = 0; i < text.length(); i++) {
            spannableString.setSpan(new ScaleXSpan(1 + mLetterSpacing), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Calls super.setText so that this class's setText override does not run again and
        // re-enter this method.
        super.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // New text arrives without the earlier spans, so below API 21 they are rebuilt after every
        // set; zero spacing needs no spans.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mLetterSpacing != 0) {
                applyLetterSpacing();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty text has no lines to underline, so only the normal drawing runs.
        if (getText().toString().isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        Layout layout = this.getLayout();
        Paint paint = this.getPaint();
        int lineNum = layout.getLineCount();
        // The layout's coordinates start inside the padding, where super draws the text too.
        canvas.save();
        canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
        for (int i = 0; i < lineNum; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineBaseLine = layout.getLineBaseline(i);
            float lineLeft = layout.getLineLeft(i);
            float lineRight = layout.getLineRight(i);
            // The bar's bottom sits below the baseline by mTextBounds.bottom plus
            // lineBottomExtraHeight, and its top is mUnderlineHeight above that. With baseline 40,
            // bottom 0, extra 4 and height 10, the bar runs from y 34 to 44 across the line's
            // inked width.
            float lineBottom = lineBaseLine + mTextBounds.bottom + lineBottomExtraHeight;
            float top = lineBottom - mUnderlineHeight;
            canvas.drawRect(lineLeft, top, lineRight, lineBottom, mUnderlinePaint);
        }
        // Restored before super.onDraw so the text is not shifted by the padding twice; because
        // the bars are drawn first, they end up beneath the glyphs.
        canvas.restore();
        super.onDraw(canvas);
    }
}
