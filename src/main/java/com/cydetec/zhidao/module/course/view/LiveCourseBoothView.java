/*
 * Shows a card for one live course, with a hint, its start time, title, introduction, a people
 * count chosen by live status and the lecturer picture, and opens the course when tapped. setData
 * stores the info that both the click handler and getCoursePeople read later, so the click target
 * always follows the latest setData call.
 */
package com.cydetec.zhidao.module.course.view;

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
import java.util.Date;

import app.image2.ImageLoader2;

public class LiveCourseBoothView extends RelativeLayout {

    private LiveCourseBoothInfo courseInfo;
    /**
     * The first six characters of this pattern are the month-and-day part that setData compares.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * Letters outside the ASCII alphabet are literal in SimpleDateFormat patterns, so this prints
     * the fixed word followed by hour and minute.
     */
    SimpleDateFormat todayFormat = new SimpleDateFormat("今天 HH:mm");

    public LiveCourseBoothView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        setBoothBackground();
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_live_course_booth, this);

        TextView tvCourseHint = findViewById(R.id.tv_live_course_hint);
        TextView tvCourseTime = findViewById(R.id.tv_live_course_time);
        TextView tvCourseTitle = findViewById(R.id.tv_course_title);
        TextView tvCourseIntro = findViewById(R.id.tv_course_intro);
        TextView tvCoursePeople = findViewById(R.id.tv_course_people);
        ImageView imgCourseLecturer = findViewById(R.id.img_course_lecturer);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no info or no forward URL, a positive course id opens the detail route with
                // that id. A forward URL starting with "zhidao" is parsed and routed directly. Any
                // other URL, or a missing id, leaves the click without effect.
                if (courseInfo == null || TextUtils.isEmpty(courseInfo.getForwardUrl())) {
                    if (courseInfo != null && courseInfo.getId() > 0) {
                        Router.create("zdapp://zhidao/liveCourse/detail")
                                .with("courseId", courseInfo.getId())
                                .navigate(getContext());
                    }
                } else if(courseInfo.getForwardUrl().startsWith("zhidao")) {
                    Router.create(Uri.parse(courseInfo.getForwardUrl())).navigate(getContext());
                }
            }
        });
    }

    /**
     * Shows a live course under the given hint: its start (today or a date), title, introduction,
     * the people count of its live status and the lecturer's picture; a click opens it.
     */
    public void setData(String hint, LiveCourseBoothInfo info) {
        // Stored before the null check, so a null info disables navigation on click while the old
        // texts stay on screen.
        courseInfo = info;
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_live_course_hint)).setText(hint);
        Date begin = new Date(info.getLiveBegin());
        // Same-day test on the month-and-day prefix. A start of 03月05日 20:00 checked on 03月05日 at
        // 09:00 gives equal prefixes and shows "今天 20:00", while a start on 03月06日 shows the full
        // date.
        boolean today = dateFormat.format(begin).substring(0, 6).equals(dateFormat.format(new Date()).substring(0, 6));
        ((TextView) findViewById(R.id.tv_live_course_time)).setText((today ? todayFormat : dateFormat).format(begin));
        ((TextView) findViewById(R.id.tv_course_title)).setText(info.getTitle());
        ((TextView) findViewById(R.id.tv_course_intro)).setText(info.getIntroduction());
        ((TextView) findViewById(R.id.tv_course_people)).setText(getCoursePeople());
        ImageLoader2.load(getContext(), info.getTeacherUrl(), R.drawable.icon_placeholder, R.drawable.icon_placeholder,
                (ImageView) findViewById(R.id.img_course_lecturer));
    }

    private void setBoothBackground() {
        setBackgroundResource(R.color.white);
    }

    private String getCoursePeople() {
        // Reads the stored courseInfo, so it may only run after setData has stored a non-null
        // value.
        int status = courseInfo.getLiveStatus();
        String people = "";
        // Before the start the booked count is used, while live the watching count, and after the
        // end or in replay the watched count. Each number is joined with its label string, so 120
        // bookings give "120" followed by the booking label.
        if (status == LiveStatusEnum.before.getStatus()) {
            people = courseInfo.getBookedNo() + getResources().getString(R.string.live_course_booth_book_people);
        } else if (status == LiveStatusEnum.ing.getStatus()) {
            people = courseInfo.getWatchingNo() + getResources().getString(R.string.live_course_booth_watching_people);
        } else if (status == LiveStatusEnum.end.getStatus()) {
            people = courseInfo.getWatchedNo() + getResources().getString(R.string.live_course_booth_watched_people);
        } else if (status == LiveStatusEnum.rePlay.getStatus()) {
            people = courseInfo.getWatchedNo() + getResources().getString(R.string.live_course_booth_watching_people);
        }
        // A status matching none of the four cases yields an empty string, which clears the people
        // text.
        return people;
    }
}
