/*
 * Shows a block of text clipped to maxExpandHeight with a toggle bar below it. Tapping the bar
 * animates the whole view between the clipped height and the full text height. Child views are
 * found by id in onFinishInflate, so the layout XML must provide them. setText marks the view for
 * one measuring pass in onMeasure, which records the text, bar and clipped heights that the click
 * animation reads. Text shorter than maxExpandHeight is shown whole with the bar hidden.
 */
package com.cydetec.zhidao.module.course.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

public class ExpandableTextView extends LinearLayout{
    TextView sourceText;
    TextView expandText;
    LinearLayout expandLayout;
    ImageView  expandImage;

    /**
     * Defaults come from the ExpandableTextView styleable attributes: 144dp and 600ms when unset.
     */
    int maxExpandHeight = 0;
    int duration = 0;
    /**
     * Set by setText and cleared by the first onMeasure that does the work, so heights are
     * recomputed once per text.
     */
    boolean needsMeasure = false;

    int     textHeight = 0;
    /**
     * True in the clipped state that onMeasure sets up; each tap on the bar flips it.
     */
    boolean expanded = true;
    int     expandedHeight = 0;
    boolean animating = false;
    int     expandLayoutTopMargin = 0;
    int     translationOffset = 0;
    int     expandLayoutHeight = 0;

    /**
     * -1 when the attribute is unset, which hides the bar's image.
     */
    int expandImageRes = 0;
    int packUpImageRes = 0;

    OnExpandListener listener;


    public interface OnExpandListener {
        void onExpandChanged(boolean expand);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 获取文本总高度
     */
    private int getTextHeight(TextView view) {
        Layout layout = view.getLayout();
        int padding = view.getCompoundPaddingBottom() + view.getCompoundPaddingTop();
        // getLineTop of the line count is the bottom of the last line. Three 50px lines with 10px
        // compound padding top and bottom give 150 + 20 = 170. It needs a measured TextView,
        // because getLayout is null before that.
        return layout.getLineTop(view.getLineCount()) + padding;
    }

//    ---------------------------------------  private methods -------------------------------------------

    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxExpandHeight = a.getDimensionPixelSize(R.styleable.ExpandableTextView_maxExpandHeight, ScreenUtil2.dp2px(144));
        duration = a.getInteger(R.styleable.ExpandableTextView_duration, 600);
        expandImageRes = a.getResourceId(R.styleable.ExpandableTextView_expend_image_res, -1);
        packUpImageRes = a.getResourceId(R.styleable.ExpandableTextView_pack_up_image_res, -1);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sourceText = findViewById(R.id.id_source_textview);
        expandText = findViewById(R.id.id_expand_textview);
        expandLayout = findViewById(R.id.id_expend_linearlayout);
        expandImage = findViewById(R.id.id_expand_imageview);

        expandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueAnimator anim;
                expanded = !expanded;
                if (expanded) {
                    expandText.setText("展开阅读详情");
                    expandImage.setImageResource(expandImageRes);
                    if (null != listener) {
                        listener.onExpandChanged(true);
                    }
                    anim = ValueAnimator.ofInt(getHeight(), expandedHeight);

                } else {
                    expandText.setText("");
                    expandImage.setImageResource(packUpImageRes);
                    if (null != listener) {
                        listener.onExpandChanged(false);
                    }
                    // The target is the full text plus the bar, adding the top margin only when it
                    // is not negative. Text of 400px, a 60px bar and a 20px margin give 480.
                    if (expandLayoutTopMargin < 0) {
                        anim = ValueAnimator.ofInt(getHeight(), textHeight + expandLayoutHeight);
                    } else {
                        anim = ValueAnimator.ofInt(getHeight(), textHeight + expandLayoutHeight + Math.abs(expandLayoutTopMargin));
                    }
                }
                anim.setDuration(duration);

                ObjectAnimator objectAnimator;
                if (expanded) {
                    // translationOffset is zero or negative, so the bar moves between
                    // -translationOffset and zero; with no negative margin it does not move.
                    objectAnimator = ObjectAnimator.ofFloat(expandLayout, View.TRANSLATION_Y, -translationOffset, 0);
                } else {
                    objectAnimator = ObjectAnimator.ofFloat(expandLayout, View.TRANSLATION_Y, 0, -translationOffset);
                }

                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int valInt = (int) animation.getAnimatedValue();

                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = valInt;

                        // The text gets the animated height minus the bar and its margin, capped
                        // at its full height. With a 60px bar and a 20px margin, 300 gives 220 and
                        // 480 gives 400.
                        if (valInt > textHeight) {
                            int sourceHeight;
                            if (valInt - (expandLayoutHeight + expandLayoutTopMargin) < textHeight) {
                                sourceHeight = valInt - (expandLayoutHeight + expandLayoutTopMargin);
                            } else {
                                sourceHeight = textHeight;
                            }
                            sourceText.setHeight(sourceHeight);
                        } else {
                            sourceText.setHeight(valInt - (expandLayoutHeight + expandLayoutTopMargin));
                        }

                        setLayoutParams(params);
                        requestLayout();
                    }
                });

                // part is the slide's share of the duration: the dp2px value of the offset divided
                // by textHeight plus bar height minus expandedHeight.
                double temp = (double) ScreenUtil2.dp2px(Math.abs(translationOffset));
                double part = temp / (textHeight + expandLayoutHeight + 0 - expandedHeight);

                if (!expanded) {
                    // When leaving the clipped state the slide is delayed so it ends with the
                    // height animation. 600ms with part 0.25 waits 450ms and then runs 150ms.
                    objectAnimator.setStartDelay((long) duration - (long) (duration * part));
                }
                objectAnimator.setDuration((long) (duration * part));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                animatorSet.play(anim).with(objectAnimator);
                animatorSet.start();
            }
        });


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting while animating keeps touches, including taps on the bar, away from the
        // children until the animation ends.
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthsize = MeasureSpec.getSize(widthMeasureSpec);

        // A GONE view or an unchanged text skips the work. needsMeasure stays set while GONE, so
        // the pass runs once the view is visible.
        if (getVisibility() == View.GONE || !needsMeasure) {
            return;
        }

        // Cleared before the work so the requestLayout calls made on every animation frame do not
        // rerun it and reset the animated heights.
        needsMeasure = false;

        expandLayout.setVisibility(View.GONE);
        sourceText.setMaxLines(Integer.MAX_VALUE);

        textHeight = getTextHeight(sourceText);

        // Short text: the bar stays hidden and the view is the text's measured height plus 20dp.
        if (textHeight < maxExpandHeight) {
            LayoutParams params = (LayoutParams) sourceText.getLayoutParams();
            params.bottomMargin = ScreenUtil2.dp2px(20);
            measureChild(sourceText, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(widthsize, sourceText.getMeasuredHeight() + ScreenUtil2.dp2px(20));
            return;
        }

        if (expanded) {
            sourceText.setHeight(maxExpandHeight);
        }

        expandLayout.setVisibility(View.VISIBLE);
        expandText.setText("展开阅读详情");
        expandImage.setImageResource(expandImageRes);

        if(expandImageRes == -1 || packUpImageRes == -1){
            expandImage.setVisibility(GONE);
        }

        expandLayoutTopMargin = ((LayoutParams)expandLayout.getLayoutParams()).topMargin;
        measureChild(sourceText, widthMeasureSpec, heightMeasureSpec);
        measureChild(expandLayout, widthMeasureSpec, heightMeasureSpec);
        // Clipped height is the bar plus maxExpandHeight plus the bar's top margin, e.g. 60 + 432
        // + (-20) = 472px.
        setMeasuredDimension(widthsize, expandLayout.getMeasuredHeight() + maxExpandHeight + expandLayoutTopMargin);

        if (expanded) {
            // Recorded only in the clipped state, since these are the targets the toggle animation
            // returns to.
            expandLayoutHeight = expandLayout.getMeasuredHeight();
            expandedHeight = getMeasuredHeight();
        }

        // A positive top margin gives no slide; a negative one, such as -20px, becomes the slide
        // distance.
        translationOffset = expandLayoutTopMargin > 0 ? 0 : expandLayoutTopMargin;
    }

//    ---------------------------------------  public methods -------------------------------------------

    public void setListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // Needs onFinishInflate to have run, since sourceText is null before it.
        needsMeasure = true;
        sourceText.setText(text);
    }
}
