/*
 * Draws five star images for a course rating, counting two points per star, so 10 fills all five.
 * It can also show the numeric score or a no-score hint with a help icon. setScore fills the
 * stars, chooses which text and icons are visible and, when given a listener, makes each star
 * tappable. Taps reach onClick, which either opens the help popup above the help icon or redraws
 * the stars up to the tapped one and reports a 1 to 5 rating.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.display.DisplayUtil;
import app.share.ActivityUtils;

/**
 * 自定义五个星级显示控件
 *
 */
public class CourseStarLevelView extends LinearLayout implements View.OnClickListener {

    public interface OnStarSelectedListener {
        void onStarSelected(int pos); // 1 - 5
    }

    /**
     * Holds iv_star_1 to iv_star_5 at indexes 0 to 4; the index is also the click tag set in
     * setScore.
     */
    private ImageView[] starViews;
    private TextView scoreText;
    private ImageView helpIcon;
    private OnStarSelectedListener listener;

    public CourseStarLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseStarLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

//    ---------------------------------------  private methods -------------------------------------------

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_star_level, this);

        starViews = new ImageView[5];
        starViews[0] = (ImageView) view.findViewById(R.id.iv_star_1);
        starViews[1] = (ImageView) view.findViewById(R.id.iv_star_2);
        starViews[2] = (ImageView) view.findViewById(R.id.iv_star_3);
        starViews[3] = (ImageView) view.findViewById(R.id.iv_star_4);
        starViews[4] = (ImageView) view.findViewById(R.id.iv_star_5);

        scoreText   = view.findViewById(R.id.tv_score_or_hint);
        helpIcon    = view.findViewById(R.id.iv_help);
    }

    private void showHelpPopup() {
        if (!ActivityUtils.isContextValid(getContext())) {
            return;
        }
        // Uses the help icon's laid-out size, which exists because the popup opens only from a tap
        // on that icon.
        final View anchorView = helpIcon;
        final SafePopupWindow popupWindow = new SafePopupWindow(getContext());
        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_course_comment_help_popup, null);
        ImageView helpIcon = inflate.findViewById(R.id.iv_hint);
        helpIcon.setImageDrawable(ScreenUtil2.getResources2().getDrawable(R.mipmap.icon_course_comment_help_popup));
        popupWindow.setContentView(inflate);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // 先测量inflate的大小
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(popupWindow.getWidth()),
                MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(popupWindow.getHeight()),
                MeasureSpec.UNSPECIFIED);
        // Measured every time, unlike the self-score popup, and no timed dismissal is posted here.
        inflate.measure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = inflate.getMeasuredWidth();
        int measuredHeight = inflate.getMeasuredHeight();
        // Centers the popup over the help icon. Together with the vertical offset it lifts the
        // popup above the icon with a 2dp gap, since showAsDropDown starts from the icon's bottom
        // edge.
        int offsetX = -(measuredWidth - anchorView.getWidth()) / 2;
        int offsetY = -(measuredHeight + anchorView.getHeight() +
                ScreenUtil2.dp2px(2));
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
    }

    private void setStarLevelByScore(float totalScore) {
        for (int i = 0; i < starViews.length; i++) {
            ImageView starView = starViews[i];
            // Compares the score left after i earlier stars at two points each: below 1 is empty,
            // below 2 is half, else full. For 7, stars 1 to 3 get 7, 5 and 3 and are full, star 4
            // gets 1 and is half, and star 5 gets -1 and is empty. A negative score leaves all
            // five empty.
            if ((totalScore - i * 2) < 1) {
                starView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_empty));
            } else if ((totalScore - i * 2) < 2) {
                starView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_half));
            } else {
                starView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_entire));
            }
        }
    }

//    ---------------------------------------  public methods -------------------------------------------

    /**
     *
     * @param score 评分，小于 0 表示没有评分
     * @param hiddenHintWhenHasScore 当有评分时显示评分值，没评分显示提示的flag
     */
    public void setScore(float score, boolean hiddenHintWhenHasScore, OnStarSelectedListener listener) {
        setStarLevelByScore(score);

        this.listener = listener;

        // The flag only controls the text and help icon; the stars are drawn from the score either
        // way.
        if (hiddenHintWhenHasScore) {
            scoreText.setVisibility(VISIBLE);
            if (score >= 0) {
                for(ImageView starView : starViews) {
                    starView.setVisibility(VISIBLE);
                }
                scoreText.setText(String.valueOf(score));
                helpIcon.setVisibility(GONE);
            } else {
                // Without a score only the first star stays visible, and since the score is
                // negative it was drawn empty above.
                for (int i = 0; i < starViews.length; i++) {
                    if (i == 0) {
                        starViews[i].setVisibility(VISIBLE);
                    } else {
                        starViews[i].setVisibility(GONE);
                    }
                }
                scoreText.setText(ScreenUtil2.getResources2().getString(R.string.no_comment_score));
                helpIcon.setVisibility(VISIBLE);
                helpIcon.setOnClickListener(this);
            }
        } else {
            scoreText.setVisibility(GONE);
            helpIcon.setVisibility(GONE);
        }

        // Tags each star with its index 0 to 4 so onClick can tell which one was tapped; with a
        // null listener no star click listeners are added.
        if (null != listener) {
            for (int i = 0; i < starViews.length; i++) {
                starViews[i].setTag(i);
                starViews[i].setOnClickListener(this);
            }
        }
    }

    public void refreshTextColor() {
        int color = getContext().getResources().getColor(R.color.black_999999);
        scoreText.setTextColor(color);
        // setImageTintList exists only from API 21, so older devices keep the icon's own color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helpIcon.setImageTintList(ColorStateList.valueOf(color));
        }
    }

    @Override
    public void onClick(View v) {
        // The help icon has no Integer tag, so it is matched by id; every other click comes from a
        // star.
        if (v.getId() == R.id.iv_help) {
            showHelpPopup();
        } else {
            Object tag = v.getTag();
            if (null != tag && tag instanceof Integer) {
                // Tag 0 to 4 becomes a 1 to 5 rating, redrawn at two points per star. Tapping the
                // third star gives index 3 and score 6: three full stars and two empty. The score
                // text is not changed.
                int index = (int) tag + 1;
                setStarLevelByScore(index * 2);
                if (null != listener) {
                    listener.onStarSelected(index);
                }
            }
        }
    }

    /**
     * 设置展示类型，为 1 时调整字号与星星间距
     */
    public void setFromType(int type) {
        // Any other type changes nothing and does not reset an earlier type 1 setup.
        if (type == 1) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LinearLayout.LayoutParams params;
            for (int i = 0; i < starViews.length; i ++) {
                if (i > 0) {
                    params = (LayoutParams) starViews[i].getLayoutParams();
                    params.leftMargin = DisplayUtil.dpToPx(2);
                    starViews[i].setLayoutParams(params);
                }
            }
        }
    }


    /**
     * 设置星星间的间距
     *
     * @param margin 间距，单位 dp
     */
    public void setStarMargin(int margin) {
        // The margin argument is in dp; the first star keeps its margin, so only the gaps between
        // stars change.
        int margin2 = ScreenUtil2.dp2px(margin);
        for (int i = 0; i < starViews.length; i++) {
            ImageView imageView = starViews[i];
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            if (i != 0) {
                params.leftMargin = margin2;
            }
            imageView.setLayoutParams(params);
        }
    }

    public void setStarSize(int size) {
        // Size is in dp and is set as both width and height of all five stars, making each square.
        int size2 = ScreenUtil2.dp2px(size);
        for (int i = 0; i < starViews.length; i++) {
            ImageView imageView = starViews[i];
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = size2;
            params.height = size2;
            imageView.setLayoutParams(params);
        }
    }


}
