/*
 * Extends TextView with optional rotation, fake bold and automatic line spacing. The two-argument
 * constructor sets a sans-serif typeface, reads the rotation in degrees from a custom-namespace
 * attribute, and reads the bold and custom-spacing flags from the styleable. onDraw rotates the
 * canvas before normal drawing. Each setText call, unless custom spacing is on, registers a
 * one-shot layout listener that picks the spacing once the line count is known.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cydetec.common.ui.R;
import com.cydetec.zhidao.common.util.DensityUtil;

/**
 * 描述: 行间距优化
 * 旋转优化
 */
public class CommonTextView extends TextView {
    /**
     * Rotation is read from this namespace directly off the AttributeSet, not through the
     * styleable.
     */
    private static final String NAMESPACE = "http://schemas.cydetec.com/res/android";
    private static final String ATTR_ROTATE = "rotate";
    private static final int DEFAULTVALUE_DEGREES = 0;
    private int mDegrees = 0;
    private boolean mIsCustomLineSpace = false;

    public CommonTextView(Context context) {
        // Sets no typeface and reads no attributes, so rotation stays 0 and automatic spacing
        // stays on.
        super(context);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.SANS_SERIF);

        if (attrs != null) {
            mDegrees = attrs.getAttributeIntValue(NAMESPACE, ATTR_ROTATE, DEFAULTVALUE_DEGREES);
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTextView);
            mIsCustomLineSpace = array.getBoolean(R.styleable.CommonTextView_common_custom_lineextra, false);
            setBold(array.getBoolean(R.styleable.CommonTextView_common_bold, false));
            array.recycle();
        }
    }

    /**
     * 设置是否为粗体
     * setBold(true)
     * setBold(false)
     *
     * @param bold
     */
    public void setBold(boolean bold) {
        getPaint().setFakeBoldText(bold);
    }

    /**
     * 自定义行间距
     *
     * @param custom if true, must custom yourself.
     */
    public void setCustomLineSpace(boolean custom) {
        mIsCustomLineSpace = custom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates about the measured center using integer division; for example, a 200 by 101 view
        // pivots at (100, 50).
        canvas.rotate(mDegrees, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!mIsCustomLineSpace) {
            // Setters run inside the superclass constructor can reach this before the field is
            // read from attributes, so the listener checks the flag again before applying.
            int dp5 = DensityUtil.dip2px(getContext(), 5.0F);
            setTextViewLineExtra(this, dp5, 1f);
        }
    }

    private void setTextViewLineExtra(final TextView textView, final float add, final float mult) {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stays 0 until the text has been laid out, so the listener keeps waiting through
                // earlier layout passes.
                int count = textView.getLineCount(); // 组件已经绘制好，才能正常返回
                if (count > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed first, so each registration applies spacing only once.
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (mIsCustomLineSpace) {
                        return;
                    }
                    // Multi-line text gets 5 dp of extra spacing with multiplier 1, while a single
                    // line resets spacing to 0 extra and multiplier 1.
                    if (count > 1) {
                        textView.setLineSpacing(add, mult);
                    } else {
                        textView.setLineSpacing(0, 1);
                    }
                }
            }
        });
    }
}
