/*
 * Binds one course row. The constructor inflates the row layout and sets a click handler that
 * reads the last bound course, and bindData refreshes the title, progress and cover, blanking them
 * for a placeholder.
 */
package com.cydetec.zhidao.module.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.homepage.CourseInfo;


/**
 * A course of the user on the learn page: cover, title and progress; a tap opens the course. The
 * first-start placeholder course (id -1) shows blank and opens nothing.
 */
public class MyCoursesItemView extends LinearLayout {

    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView progressText;
    private CourseInfo course;

    public MyCoursesItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.item_home_my_course, this);
        coverImage = findViewById(R.id.my_course_cover);
        titleText = findViewById(R.id.my_course_title);
        progressText = findViewById(R.id.my_course_progress);
        setOnClickListener(v -> {
            // Ids of 0 or below, as well as a row never bound, open nothing.
            if (course != null && course.getId() > 0) {
                Router.create("zdapp://zhidao/course/detail").with("courseId", course.getId()).navigate(getContext());
            }
        });
    }

    public void bindData(CourseInfo course) {
        this.course = course;
        // A null course counts as a placeholder too, so every getter call below is guarded.
        boolean placeholder = course == null || course.getId() <= 0;
        titleText.setText(placeholder ? "" : course.getTitle());
        // The progress and the video count fill the two arguments of the home_course_progress
        // string.
        progressText.setText(placeholder ? "" : getResources().getString(R.string.home_course_progress,
                course.getProgress(), course.getVideoNum()));
        // Glide is called even for a placeholder, with a null model, so a reused row loses its old
        // cover; placeholder and error both use the same icon.
        Glide.with(getContext()).load(placeholder ? null : course.getCoverUrl())
                .placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder).into(coverImage);
    }
}
