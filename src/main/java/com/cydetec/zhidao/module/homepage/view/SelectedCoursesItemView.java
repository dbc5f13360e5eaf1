/*
 * Binds one recommended course row. The click handler reads the course last bound. bindData fills
 * the title and study count, decides the price's visibility from priceGone and the placeholder
 * test, and loads the cover. setPriceGone sets a flag that every later bind respects.
 */
package com.cydetec.zhidao.module.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.homepage.CourseInfo;


/**
 * A recommended course: cover, title, how many study it, and its price (free when 0); a tap opens
 * the course. The first-start placeholder course (id -1) shows blank and opens nothing.
 */
public class SelectedCoursesItemView extends LinearLayout {

    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView studyText;
    private final TextView priceText;
    private boolean priceGone;
    private CourseInfo course;

    public SelectedCoursesItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.item_home_selected_course, this);
        coverImage = findViewById(R.id.selected_course_cover);
        titleText = findViewById(R.id.selected_course_title);
        studyText = findViewById(R.id.selected_course_study);
        priceText = findViewById(R.id.selected_course_price);
        setOnClickListener(v -> {
            if (course != null && course.getId() > 0) {
                Router.create("zdapp://zhidao/course/detail").with("courseId", course.getId()).navigate(getContext());
            }
        });
    }

    /** The price stays hidden (the on boarding list shows none). */
    public void setPriceGone() {
        // Kept as a flag as well, since bindData would otherwise make the price visible again on
        // the next bind.
        priceGone = true;
        priceText.setVisibility(View.GONE);
    }

    public void bindData(CourseInfo course) {
        this.course = course;
        // A null course or an id of 0 or below counts as a placeholder.
        boolean placeholder = course == null || course.getId() <= 0;
        titleText.setText(placeholder ? "" : course.getTitle());
        studyText.setText(placeholder ? "" : getResources().getString(R.string.home_course_study_count, course.getStudyCount()));
        // Hidden for a placeholder or after setPriceGone; shown otherwise.
        priceText.setVisibility(priceGone || placeholder ? View.GONE : View.VISIBLE);
        // The text is set only for a real course, so a placeholder keeps the old text, but hidden.
        if (!placeholder) {
            // Any price above 0 is formatted with home_course_price; 0 or less shows the free
            // text.
            priceText.setText(course.getPrice() > 0
                    ? getResources().getString(R.string.home_course_price, course.getPrice())
                    : getResources().getString(R.string.home_course_free));
        }
        // A null model for a placeholder clears a reused row's cover and shows the placeholder
        // icon.
        Glide.with(getContext()).load(placeholder ? null : course.getCoverUrl())
                .placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder).into(coverImage);
    }
}
