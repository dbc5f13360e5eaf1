/*
 * The card for one live course booth. The constructor inflates the card and caches its views.
 * bind, also reached through bindData, fills the cover, badge, title and info line from a
 * LiveCourseBoothInfo and installs the click handler. A click opens the detail route with the
 * booth's id and then calls the optional dig listener.
 */
package com.cydetec.zhidao.module.discovery.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.LiveStatusEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.image2.ImageLoader2;
import app.ui.DebouncedClickListener;
import mb.OnDigClickListener;

/**
 * The card of one live course booth (discovery's live column, the channel page's hot lives): cover with the
 * live-state badge, title, and start time with the lecturer; a click opens the live course's detail.
 */
public class LiveCourseCommonCardView extends LinearLayout {
    private ImageView coverImage;
    private TextView statusText;
    private TextView titleText;
    private TextView infoText;
    private OnDigClickListener digClickListener;

    public LiveCourseCommonCardView(Context context) {
        this(context, null);
    }

    public LiveCourseCommonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_live_course_common_card, this);
        coverImage = findViewById(R.id.live_card_cover);
        statusText = findViewById(R.id.live_card_status);
        titleText = findViewById(R.id.live_card_title);
        infoText = findViewById(R.id.live_card_info);
    }

    public void bind(final LiveCourseBoothInfo info) {
        titleText.setText(info.getTitle());
        // The placeholder is used as both the loading image and the error image. An empty URL
        // skips loading and shows the placeholder directly, so a reused card never keeps the
        // previous cover.
        if (!TextUtils.isEmpty(info.getCoverUrl())) {
            ImageLoader2.load(getContext(), info.getCoverUrl(), R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverImage);
        } else {
            coverImage.setImageResource(R.drawable.icon_placeholder);
        }
        // The badge shows only for the in-live and replay states, each with its own text and
        // background color; any other status hides it with GONE, so it takes no space.
        if (info.getLiveStatus() == LiveStatusEnum.ing.getStatus()) {
            statusText.setVisibility(VISIBLE);
            statusText.setText(R.string.live_course_hint_in_live);
            statusText.setBackgroundColor(getResources().getColor(R.color.blue_0f88ee_75));
        } else if (info.getLiveStatus() == LiveStatusEnum.rePlay.getStatus()) {
            statusText.setVisibility(VISIBLE);
            statusText.setText(R.string.live_course_hint_replay_live);
            statusText.setBackgroundColor(getResources().getColor(R.color.black_60));
        } else {
            statusText.setVisibility(GONE);
        }
        // liveBegin is epoch milliseconds, formatted as month-day and hour:minute; zero or less
        // gives an empty string.
        String time = info.getLiveBegin() > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(info.getLiveBegin())) : "";
        String teacher = info.getTeacherName() == null ? "" : info.getTeacherName();
        // With no time the line is just the teacher; otherwise it is the time, two spaces, then
        // the teacher. A null teacher becomes empty, so liveBegin 0 with no teacher gives an empty
        // line.
        infoText.setText(TextUtils.isEmpty(time) ? teacher : time + "  " + teacher);

        // Each bind replaces the previous listener, and info is captured, so a click always opens
        // the booth bound last.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Router.create("zdapp://zhidao/liveCourse/detail")
                        .with("courseId", info.getId())
                        .navigate(getContext());
                // The dig listener is read when the click happens, so setOnDigClickListener may be
                // called before or after bind.
                if (digClickListener != null) {
                    digClickListener.onDigClick();
                }
            }
        });
    }

    public void bindData(LiveCourseBoothInfo info) {
        bind(info);
    }

    public void setOnDigClickListener(OnDigClickListener onDigClickListener) {
        this.digClickListener = onDigClickListener;
    }
}
