/*
 * Live-course booth cell: a white RelativeLayout whose whole area is clickable and routes to the
 * course in courseBoothInfo. A click prefers the booth's forward URL, which is navigated only when
 * it starts with "zhidao"; without a URL, it opens the live-course detail route for a positive id.
 * getCoursePeople picks which head count and label to show from the live status. Both the click
 * handler and getCoursePeople read courseBoothInfo.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.LiveStatusEnum;

import java.text.SimpleDateFormat;

public class DiscoveryLiveView extends RelativeLayout{
    private LiveCourseBoothInfo courseBoothInfo;
    private SimpleDateFormat restFormatter = new SimpleDateFormat("MM月dd日 HH:mm");
    private SimpleDateFormat todayFormatter = new SimpleDateFormat("今天 HH:mm");

    public DiscoveryLiveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
        initBackground();
    }
    private void initViews(Context context) {
        inflate(context, R.layout.layout_discovery_live_view, this);
        TextView tvLiveHint = findViewById(R.id.tv_live_course_hint);
        TextView tvTime = findViewById(R.id.tv_live_course_time);
        TextView tvTitle = findViewById(R.id.tv_course_title);
        TextView tvIntro = findViewById(R.id.tv_course_intro);
        TextView tvPeople = findViewById(R.id.tv_course_people);
        ImageView ivLecturer = findViewById(R.id.img_course_lecturer);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty forward URL takes precedence: if it does not start with "zhidao",
                // the click does nothing and the id route is not tried.
                if (courseBoothInfo != null && !TextUtils.isEmpty(courseBoothInfo.getForwardUrl())){
                    if (courseBoothInfo.getForwardUrl().startsWith("zhidao")) {
                        Router.create(Uri.parse(courseBoothInfo.getForwardUrl())).navigate(getContext());
                    }
                } else if (courseBoothInfo != null && courseBoothInfo.getId() > 0) {
                    Router.create("zdapp://zhidao/liveCourse/detail")
                            .with("courseId", courseBoothInfo.getId())
                            .navigate(getContext());
                }
            }
        });
    }
    private void initBackground() {
        setBackgroundResource(R.color.white);
    }

    /**
     * Chooses the counter for the status: the booked count before the live, the watching count
     * during it, and the watched count after it ends or for a replay, each followed by its string
     * resource; an unknown status gives "". For example, the in-progress status with 120 watching
     * yields "120" plus the watching-people text. courseBoothInfo must be non-null.
     */
    private String getCoursePeople() {
        int status = courseBoothInfo.getLiveStatus();

        if (status == LiveStatusEnum.before.getStatus()) {
            return courseBoothInfo.getBookedNo() + getResources().getString(R.string.live_course_booth_book_people);
        } else if (status == LiveStatusEnum.ing.getStatus()) {
            return courseBoothInfo.getWatchingNo() + getResources().getString(R.string.live_course_booth_watching_people);
        } else if (status == LiveStatusEnum.end.getStatus()) {
            return courseBoothInfo.getWatchedNo() + getResources().getString(R.string.live_course_booth_watched_people);
        } else if (status == LiveStatusEnum.rePlay.getStatus()) {
            return courseBoothInfo.getWatchedNo() + getResources().getString(R.string.live_course_booth_watching_people);
        }
        return "";
    }
}
