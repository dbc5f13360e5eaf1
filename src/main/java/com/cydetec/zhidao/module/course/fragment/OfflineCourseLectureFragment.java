/*
 * Shows the lecturers of an offline course as a vertical stack of tappable cards, one per
 * lecturer. initView binds the container and gives it a transparent 10dp divider, which spaces the
 * cards apart. update rebuilds all cards from the data. createCard fills each card's name, profile
 * line and avatar, and makes a tap open the lecturer detail route with that lecturer's id. update
 * does nothing until the fragment has a view.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DensityUtil;

import java.util.List;

public class OfflineCourseLectureFragment extends ProjectFragment {

    /**
     * Parent of all lecturer cards; bound in initView, then emptied and refilled by update.
     */
    private LinearLayout mCardsContainer;

    /**
     ************************************* 以下为继承方法 **************************************
     */

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_course_lecture, null);
    }

    @Override
    public void initView(View root) {
        mCardsContainer = root.findViewById(R.id.ocd_lecture_cards);
        // An empty transparent rectangle serves only as spacing: its 10dp height is the gap the
        // LinearLayout draws as a divider.
        GradientDrawable verticalGradientDrawable = new GradientDrawable();
        verticalGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        verticalGradientDrawable.setColor(getResources().getColor(R.color.transparent));
        verticalGradientDrawable.setSize(mCardsContainer.getMeasuredWidth(), DensityUtil.dip2px(getContext(), 10));
        mCardsContainer.setDividerDrawable(verticalGradientDrawable);
        // MIDDLE draws a gap between neighbouring cards and END adds one after the last card; no
        // gap is drawn above the first.
        mCardsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    /**
     ************************************* 以下为对外方法 **************************************
     */

    public void update(OfflineCourseDetailInfo data) {
        if (getView() == null) {
            return;
        }
        // 老师列表
        List<OfflineCourseDetailInfo.Lecture> lectures = data.getLecturers();
        // A null lecturer list leaves the cards already shown in place, while an empty list
        // removes them all.
        if (lectures != null) {
            // Clearing before adding makes each update a full rebuild, so repeated updates do not
            // stack duplicate cards.
            mCardsContainer.removeAllViews();
            for (int i = 0; i < lectures.size(); ++i) {
                createCard(lectures.get(i));
            }
        }
    }

    /**
     ************************************* 以下为内部方法 **************************************
     */

    private void createCard(OfflineCourseDetailInfo.Lecture lecture) {
        ViewGroup lectureCard = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_lecture_card, null);
        StringBuilder lectureProfile = new StringBuilder();
        ImageView vAvatar = lectureCard.findViewById(R.id.lecture_card_avatar);
        TextView vName = lectureCard.findViewById(R.id.lecture_card_name);
        TextView vProfile = lectureCard.findViewById(R.id.lecture_card_profile);
        // init data
        String name = getValue(lecture.getName());
        String position = getValue(lecture.getPosition());
        String introduce = getValue(lecture.getIntroduction());
        String iconUrl = getValue(lecture.getIconUrl());
        // lecture profile
        if (TextUtils.isEmpty(position)) {
            lectureProfile.append(introduce);
        } else if (TextUtils.isEmpty(introduce)) {
            lectureProfile.append(position);
        } else {
            lectureProfile.append(position).append(", ").append(introduce);
        }
        // update view
        vName.setText(name);
        vProfile.setText(lectureProfile.toString());
        // Without an icon URL no image is requested, so the avatar keeps what the card layout
        // defines.
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon value goes through ZDImagePathRuleCreator with ImagePathType.LARGE to form
            // the URL actually loaded. One transparent drawable serves as both the placeholder and
            // the error image.
            String teacherAvatarUrl = ZDImagePathRuleCreator.getInstance().teacher(ImagePathType.LARGE, iconUrl);
            ColorDrawable placeHolder = new ColorDrawable(getContext().getResources().getColor(R.color.transparent));
            ImageUtil.load(getContext(), teacherAvatarUrl, placeHolder, placeHolder, vAvatar);
        }
        // Copied into a final local so the anonymous click listener can capture it.
        final int lectureId = lecture.getId();
        lectureCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("lecturerId", lectureId);
                // The lecturer id travels in the bundle under the key "lecturerId"; the detail
                // route reads it from there.
                go("lianjialink://zhidao/lecturer/detail").with(bundle).navigate(getContext());
            }
        });
        // Each card gets the full width and a fixed 142dp height, converted to pixels for the
        // device density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 142));
        mCardsContainer.addView(lectureCard, layoutParams);
    }

    private String getValue(String value) {
        // Null and "" both become ""; any other string is returned unchanged.
        return TextUtils.isEmpty(value) ? "" : value;
    }

}
