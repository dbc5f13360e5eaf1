/*
 * Builds its children in code inside a RelativeLayout: the back arrow and a hidden left image
 * share the left slot, and a hidden right image and the right text share the right slot. Every
 * clickable child routes to this view's onClick, which maps the child to the left, right or title
 * callback of one listener. The setters keep the pairs consistent: setLeftImage hides the arrow,
 * and hiding the back button hides the left image too. onMeasure pins the height to the minimum
 * whenever the parent does not fix it.
 */
package com.cydetec.zhidao.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The app's default title bar: a back button on the left, the title in the middle, a text and an
 * image action on the right and a divider line at the bottom.
 */
public class DefaultTitleBarStyle extends RelativeLayout implements View.OnClickListener {

    /** Title bar clicks; each callback does nothing unless overridden. */
    public interface OnTitleBarClickListener {
        default void onLeftClick(View view) {
        }

        default void onRightClick(View view) {
        }

        default void onTitleClick(View view) {
        }
    }

    private final TextView mBackView;
    private final ImageView mLeftImage;
    private final TextView mTitleView;
    private final TextView mRightTextView;
    private final ImageView mRightImage;
    private final View mLineDivider;
    /**
     * Null means clicks are ignored; onClick checks it first.
     */
    private OnTitleBarClickListener mListener;

    public DefaultTitleBarStyle(Context context) {
        this(context, null);
    }

    public DefaultTitleBarStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, used as the square size of the left and right slots, the right text's
        // height and the bar's minimum height; at density 3 this is 48*3+0.5, truncated to 144.
        int height = dp(48);
        setBackgroundColor(Color.WHITE);

        // Added before the back text, so if both were visible the back text would draw over it in
        // the same spot.
        mLeftImage = new ImageView(context);
        mLeftImage.setVisibility(GONE);
        LayoutParams leftImageLp = new LayoutParams(height, height);
        leftImageLp.addRule(ALIGN_PARENT_LEFT);
        leftImageLp.addRule(CENTER_VERTICAL);
        addView(mLeftImage, leftImageLp);
        mLeftImage.setOnClickListener(this);

        mBackView = new TextView(context);
        mBackView.setText("\u2039");
        mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mBackView.setTextColor(Color.parseColor("#333333"));
        mBackView.setGravity(Gravity.CENTER);
        mBackView.setContentDescription("back");
        LayoutParams backLp = new LayoutParams(height, height);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(mBackView, backLp);
        mBackView.setOnClickListener(this);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.parseColor("#222222"));
        mTitleView.setSingleLine(true);
        // Centred in the whole bar, whatever the widths of the side slots.
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleLp);
        mTitleView.setOnClickListener(this);

        // The right image and the right text both align to the right edge and start hidden; they
        // appear only through setRightImageVisibility and setRightTextView.
        mRightImage = new ImageView(context);
        mRightImage.setVisibility(GONE);
        LayoutParams rightImageLp = new LayoutParams(height, height);
        rightImageLp.addRule(ALIGN_PARENT_RIGHT);
        rightImageLp.addRule(CENTER_VERTICAL);
        addView(mRightImage, rightImageLp);
        mRightImage.setOnClickListener(this);

        mRightTextView = new TextView(context);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightTextView.setTextColor(Color.parseColor("#333333"));
        mRightTextView.setPadding(dp(12), 0, dp(12), 0);
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setVisibility(GONE);
        LayoutParams rightTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightTextLp.addRule(ALIGN_PARENT_RIGHT);
        rightTextLp.addRule(CENTER_VERTICAL);
        addView(mRightTextView, rightTextLp);
        mRightTextView.setOnClickListener(this);

        mLineDivider = new View(context);
        mLineDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // One pixel high, not one dp, so it stays a hairline on every density.
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLineDivider, lineLp);

        // onMeasure reads this minimum back as the forced height.
        setMinimumHeight(height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A bar of wrap_content height keeps its 48dp: the divider, aligned to the parent's bottom, would
        // otherwise stretch this RelativeLayout over all the height it is offered, and hide the screen below.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: at density 2 the minimum is 96 px, so with zero padding an AT_MOST or
            // UNSPECIFIED height becomes exactly 96 px; an EXACTLY spec from a fixed height or
            // match_parent is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 17dp at density 1.5 is
        // 25.5, plus 0.5 gives 26.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // The back text and the left image both count as the left action, and the right text and
        // right image as the right action; the divider has no click listener and never reaches
        // here.
        if (v == mBackView || v == mLeftImage) {
            mListener.onLeftClick(v);
        } else if (v == mRightTextView || v == mRightImage) {
            mListener.onRightClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        }
    }

    public void setTitleTextView(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getTitleTextView() {
        return mTitleView;
    }

    public void setTitleTextViewTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * Takes a View visibility constant. Any value other than VISIBLE also hides the left image,
     * but VISIBLE does not bring the left image back.
     */
    public void setBackButtonVisible(int visibility) {
        mBackView.setVisibility(visibility);
        if (visibility != VISIBLE) {
            mLeftImage.setVisibility(GONE);
        }
    }

    /** Shows the image in place of the default back arrow. */
    public void setLeftImage(int resId) {
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(VISIBLE);
        mBackView.setVisibility(GONE);
    }

    public void setRightTextView(CharSequence text) {
        mRightTextView.setText(text);
        // A null or empty text hides the view, so its padded, empty box takes neither space nor
        // clicks at the right edge.
        mRightTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setRightTextViewTextColor(int color) {
        mRightTextView.setTextColor(color);
    }

    public void setRightTextViewTextSize(float sp) {
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Only sets the picture; the image stays hidden until setRightImageVisibility(VISIBLE) is
     * called.
     */
    public void setRightImage(int resId) {
        mRightImage.setImageResource(resId);
    }

    public void setRightImageVisibility(int visibility) {
        mRightImage.setVisibility(visibility);
    }

    public void setTitleBarBg(int color) {
        setBackgroundColor(color);
    }

    /** Shows the bottom divider when the value is View.VISIBLE, hides it otherwise. */
    public void setLineDivider(int visibility) {
        mLineDivider.setVisibility(visibility);
    }
}
