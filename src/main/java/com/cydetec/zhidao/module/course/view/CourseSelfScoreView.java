/*
 * Shows the student's own score for a course: a star, a pen icon and the value when a score
 * exists, and an empty-star hint when it does not. setFromType stores a display type and reshapes
 * padding, margins and hint color. setData later reads that type to hide the star, so the type
 * should be set before the data. showHelpPopup floats a help image centered above the inner
 * container and hides it by itself after five seconds.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ColorUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.display.DisplayUtil;
import app.share.ActivityUtils;

/**
 * 学生自己给课打的分
 */
public class CourseSelfScoreView extends LinearLayout {

    private View   container;
    private TextView myScoreText;
    private TextView scoreHintText;
    private ImageView starIcon;
    private ImageView penIcon;

    /**
     * Display type; only 1 changes anything, and it is read both by setFromType and by setData.
     */
    private int fromType = 0;

    public CourseSelfScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseSelfScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

//    ---------------------------------------  private methods -------------------------------------------

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_self_score, this);
        container = view.findViewById(R.id.view_container);
        myScoreText = view.findViewById(R.id.tv_my_score);
        scoreHintText = view.findViewById(R.id.tv_score_hint);
        starIcon = view.findViewById(R.id.iv_star);
        penIcon = view.findViewById(R.id.iv_pen);
    }

    /**
     * 我的评分弹窗
     */
    public void showHelpPopup() {
        // Returns without showing anything when ActivityUtils rejects the context.
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        final View anchorView = container;
        final SafePopupWindow popupWindow = new SafePopupWindow(getContext());
        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_course_comment_help_popup, null);
        ImageView helpIcon = inflate.findViewById(R.id.iv_hint);
        helpIcon.setImageDrawable(ScreenUtil2.getResources2().getDrawable(R.mipmap.icon_course_has_learn_popup));
        popupWindow.setContentView(inflate);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // 这一步是为了获取 inflate 的正确大小
        if (inflate.getWidth() == 0 || inflate.getHeight() == 0) {
            // With UNSPECIFIED mode the size in the spec is only a hint, so the content measures
            // to its natural size. This runs only while the view has no laid-out size.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(popupWindow.getWidth()), MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(popupWindow.getHeight()), MeasureSpec.UNSPECIFIED);
            inflate.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // 这步也是为了获取 anchorView 的正确大小
        if (anchorView.getWidth() == 0 || anchorView.getHeight() == 0) {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(popupWindow.getWidth()), MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(popupWindow.getHeight()), MeasureSpec.UNSPECIFIED);
            anchorView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        int measuredWidth = inflate.getMeasuredWidth();
        int measuredHeight = inflate.getMeasuredHeight();
        // Centers the popup over the anchor: a 300px popup over a 100px anchor gives -(300 - 100)
        // / 2 = -100.
        int offsetX = -(measuredWidth - anchorView.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup under the anchor's bottom edge. Moving it up by popup
        // height plus anchor height plus 2dp puts it above the anchor with a 2dp gap; a 120px
        // popup, a 40px anchor and a 6px gap give -166.
        int offsetY = -(measuredHeight + anchorView.getMeasuredHeight() +
                ScreenUtil2.dp2px(2));
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);

        Handler mHandler = new Handler(getContext().getMainLooper());
        // 显示 5 秒之后隐藏
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks isShowing because an outside tap may already have closed the popup within
                // the five seconds.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 5000);
    }

    public void setData(final float score) {
        // A negative score means no score yet; zero or more is shown as the value, e.g. 4.5 shows
        // "4.5" in the hint text.
        if (score >= 0) {
            myScoreText.setVisibility(VISIBLE);
            penIcon.setVisibility(VISIBLE);
            // Only here does fromType 1 hide the star; the no-score branch leaves star visibility
            // as it was.
            if (fromType == 1) {
                starIcon.setVisibility(GONE);
            } else {
                starIcon.setVisibility(VISIBLE);
            }
            starIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_entire));
            scoreHintText.setText(String.valueOf(score));
            scoreHintText.setTextColor(getResources().getColor(R.color.yellow_ffb300));
        } else {
            // No score: label and pen hidden, an empty inner star, and blank hint text in grey.
            myScoreText.setVisibility(GONE);
            penIcon.setVisibility(GONE);
            starIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_empty_inner));
            scoreHintText.setText("");
            scoreHintText.setTextColor(getResources().getColor(R.color.black_666666));
        }
    }

    /**
     * 设置展示类型，为 1 时调整边距与文字颜色
     */
    public void setFromType(int type) {
        // Stored even when the type is not 1, so setData still sees it. Other types change no
        // layout and do not undo an earlier type 1 setup.
        this.fromType = type;
        if (fromType == 1) {
            int padding = DisplayUtil.dpToPx(5);
            int padding_small = DisplayUtil.dpToPx(4);
            container.setPadding(padding, padding_small, padding, padding_small);

            // The casts assume these children sit directly in a LinearLayout in the inflated
            // layout; any other parent type makes them throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myScoreText.getLayoutParams();
            params.rightMargin = DisplayUtil.dpToPx(1.0F);
            myScoreText.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) scoreHintText.getLayoutParams();
            params.leftMargin = DisplayUtil.dpToPx(1.0F);
            scoreHintText.setLayoutParams(params);
            scoreHintText.setTextColor(ColorUtil.parseColor(""));

            params = (LinearLayout.LayoutParams) penIcon.getLayoutParams();
            params.leftMargin = DisplayUtil.dpToPx(4.0F);
            penIcon.setLayoutParams(params);
        }
    }

    public void setInnerBackgroud(Drawable drawable) {
        // Sets the background of the inner container, not of this outer layout.
        container.setBackground(drawable);
    }
}
