/*
 * Builds a vertical floor block in code from four children: a title bar, a 12dp gap, one course
 * card inset 20dp on each side, and a divider. The title bar and gap start hidden. setFloors shows
 * them only when floor data is given, so a floor without it shows just the card and divider.
 * setCourse maps a channel item into the card's data and binds it.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.card.DividerView;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import app.syvinex.CourseInfoMapper;

import compat.ColorCompat;

public class DiscoveryCourseView extends LinearLayout {

    private FloorTitleBar titleBar;
    private View spacer;
    private CourseCommonCardView courseCard;

    public DiscoveryCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);

        // The title bar starts GONE, so nothing shows at the top until setFloors receives non-null
        // floor data.
        titleBar = new FloorTitleBar(getContext());
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setFunctionName("全部");
        titleBar.setFunctionTextColor(ColorCompat.getColor(getContext(), R.color.grey_999999));
        titleBar.setFunctionDrawable(ColorCompat.getDrawable(getContext(), R.mipmap.icon_floor_title_bar_arrow));
        titleBar.setPadding(ScreenUtil2.dp2px(20.0F), 0, ScreenUtil2.dp2px(20.0F), 0);
        titleBar.setVisibility(GONE);
        addView(titleBar);

        spacer = new View(getContext());
        // A fixed 12dp gap between the title bar and the card, hidden and shown together with the
        // title bar.
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(12.0F)));
        spacer.setVisibility(GONE);
        addView(spacer);

        courseCard = new CourseCommonCardView(getContext());
        courseCard.setId(R.id.course_common_card_view);
        courseCard.applyParams(CourseCardParams.COMMON_COVER);
        // The card width is the screen width minus the two 20dp margins set on the next line. For
        // example, if 20dp is 60 px on a 1080 px screen, the card is 960 px wide.
        LayoutParams cardLp = new LayoutParams(ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(20.0F) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.setMargins(ScreenUtil2.dp2px(20.0F), 0, ScreenUtil2.dp2px(20.0F), 0);
        addView(courseCard, cardLp);

        addView(new DividerView(getContext()));
    }

    /**
     * The teacher-name mode is set before bind, so this bind already uses it.
     */
    public void setCourse(ChannelPageItemInfo info) {
        if (courseCard != null) {
            courseCard.setUseTeacherName(true);
            courseCard.bind(CourseInfoMapper.toMetaFromChannelItem(info));
        }
    }

    /**
     * A null floor hides the title bar and the gap together, so the gap never shows above the card
     * on its own.
     */
    public void setFloors(FloorsInfo info) {
        if (titleBar != null) {
            if (info != null) {
                titleBar.setVisibility(VISIBLE);
                spacer.setVisibility(VISIBLE);
                titleBar.bindFloorsInfo(info);
            } else {
                titleBar.setVisibility(GONE);
                spacer.setVisibility(GONE);
            }
        }
    }

    /**
     * Both constructors run initView, so the child views exist however the view is inflated.
     */
    public DiscoveryCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
