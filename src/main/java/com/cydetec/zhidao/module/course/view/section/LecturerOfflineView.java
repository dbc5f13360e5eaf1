/*
 * Horizontal row of offline course cards that the view builds itself instead of using an adapter.
 * setData copies the items and calls renderCourses, which discards the old cards and inflates one
 * new card per course into the container. Each card's image is sized from the screen, its margins
 * depend on its position, and a tap routes to the offline course detail with that course's id.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.LecturerOfflineCourseInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

import app.image2.ImageLoader2;

import app.image.url.ImageUrlManager;

public class LecturerOfflineView extends LinearLayout {
    /**
     * Kept so cards can be inflated later, outside the constructor.
     */
    Context context;
    LinearLayout container;
    List<LecturerOfflineCourseInfo> courses = new ArrayList<>();

    public LecturerOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        applyStyle(context);
    }

    private void renderCourses() {
        // Old cards are removed first, so repeated setData calls do not stack cards; an empty list
        // leaves the container empty.
        container.removeAllViews();
        for (int i = 0; i < courses.size(); i++) {
            // With a null root the card is not attached until the addView below.
            View courseView = inflate(context, R.layout.layout_lecture_offline_course_item, null);
            ImageView imgCourse = courseView.findViewById(R.id.img_course);
            TextView tvHint = courseView.findViewById(R.id.tv_hint);
            TextView tvCourseName = courseView.findViewById(R.id.tv_course_name);
            TextView tvCoursePlace = courseView.findViewById(R.id.tv_course_place);
            RelativeLayout rlRoot = courseView.findViewById(R.id.rel_root);
            int screenWidth = ScreenUtil2.getScreenWidth();
            int screenHeight = ScreenUtil2.getScreenHeight();
            int padding;
            // Uses the shorter screen side, so the card width is the same in portrait and
            // landscape.
            if (screenWidth < screenHeight) {
                padding = screenWidth;
            } else {
                padding = screenHeight;
            }
            padding=padding-ScreenUtil2.dp2px(20)*2;
            // The cast requires the image's parent in the card layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgCourse.getLayoutParams();
            // Example: a shorter side of 1080 px at 3 px per dp gives 1080 − 120 = 960 px wide and
            // 576 px high, a 5:3 shape.
            params.height = (int) (padding * 3.0f / 5);
            params.width = padding;
            // The first card gets a 20 dp left margin and the rest 10 dp; the last also gets 20 dp
            // on the right, so a single card has 20 dp on both sides.
            if (i == 0) {
                params.leftMargin = ScreenUtil2.dp2px(20);
            } else {
                params.leftMargin = ScreenUtil2.dp2px(10);
            }
            if (i == courses.size()-1) {
                params.rightMargin = ScreenUtil2.dp2px(20);
            }
            imgCourse.setLayoutParams(params);
            // Copied to a final local so the click listener keeps this course rather than the loop
            // index.
            final LecturerOfflineCourseInfo courseInfo = courses.get(i);
            rlRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.create("zdapp://zhidao/offlineCourse/detail")
                            .with("courseId", courseInfo.getId())
                            .navigate(getContext());
                }
            });
            String imgUrl = ImageUrlManager.getInstance().toCardUrl(ImagePathType.LARGE, courses.get(i).getCoverUrl());
            ImageLoader2.loadWithMode(getContext(), imgUrl, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, imgCourse, 2);
            tvCoursePlace.setText(courseInfo.getAddressString());
            tvCourseName.setText(courseInfo.getTitle());
            LecturerOfflineCourseInfo.offlineCoursrStatus status = courseInfo.getStatus();
            tvHint.setText(status.getStatus());
            tvHint.setBackgroundResource(status.getIcon());
            container.addView(courseView);
        }
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_lecture_offline_course, this);
        LinearLayout normalLayout = findViewById(R.id.lin_normal);
        LinearLayout emptyLayout = findViewById(R.id.lin_offline_empty);
        OfflineCourseScrollView mScrollView = findViewById(R.id.hsv_content);
        container = findViewById(R.id.lin_container);
    }

    private void applyStyle(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
    }

    public void setData(List<LecturerOfflineCourseInfo> list) {
        courses.clear();
        courses.addAll(list);
        renderCourses();
    }
}
