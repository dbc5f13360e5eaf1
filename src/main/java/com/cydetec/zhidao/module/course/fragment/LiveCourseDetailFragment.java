/*
 * Renders a live course's details into the fragment's layout and keeps a limited-time price hint
 * up to date. Data arrives through update(LiveCourseDetailInfo), which may run before or after the
 * view exists. That method and onActivityCreated both call the private update(), which draws only
 * when both info and view are present. For price type 3 the hint posts a Runnable every 30
 * seconds; each run redraws the hint and posts itself again until the end time passes, then posts
 * a course refresh event. onDestroyView pauses this loop and onDestroy ends it.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.event.CourseEvent;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import app.syvinex.CountdownFormatter;

import java.text.SimpleDateFormat;

public class LiveCourseDetailFragment extends ProjectFragment {
    private LiveCourseDetailInfo mDetailInfo;
    /**
     * Null until a tick loop is scheduled and after it ends; it stays set while the loop is paused
     * with the view. The expiry branch relies on a non-null value meaning a loop was running, so
     * the refresh event fires once.
     */
    private Runnable UpdateTimeLimitedRunable;
    /**
     * Carries the 30-second price ticks. The same instance must be used to remove them, so the
     * lifecycle methods and the tick all go through this field.
     */
    private Handler mHandler = new Handler();

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_course_detail_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders any info that update(LiveCourseDetailInfo) stored before the view was ready. If
        // no info is set yet, update() returns and the later public call draws instead.
        update();
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (UpdateTimeLimitedRunable != null) {
            // Unlike onDestroyView, this also nulls the field, since the fragment is finished and
            // no loop will resume.
            mHandler.removeCallbacks(UpdateTimeLimitedRunable);
            UpdateTimeLimitedRunable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (UpdateTimeLimitedRunable != null) {
            // Pending ticks are removed because they redraw views. The field is kept, so a
            // recreated view reuses the same Runnable and expiry still posts the refresh event.
            mHandler.removeCallbacks(UpdateTimeLimitedRunable);
        }
    }

    private void update() {
        // Both checks are needed. Info comes from the public update and the view from
        // onActivityCreated, and either may arrive second.
        if (mDetailInfo == null || getView() == null) {
            return;
        }

        TextView courseTitleTv = getView().findViewById(R.id.lcd_course_title);
        courseTitleTv.setText(mDetailInfo.getTitle());

        TextView courseIntroductionTv = getView().findViewById(R.id.lcd_course_introdution);
        courseIntroductionTv.setText(mDetailInfo.getIntroduction());
        // A null or empty introduction hides the line instead of leaving a blank gap.
        courseIntroductionTv.setVisibility(TextUtils.isEmpty(mDetailInfo.getIntroduction()) ? View.GONE : View.VISIBLE);

        ViewGroup lectureCard = getView().findViewById(R.id.lcd_lecture_card);
        lectureCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直播页面跳往讲师详情，先停止直播
                EventManager.getInstance().poseEvent(new CourseEvent("stop_live"));
                // mDetailInfo is read at click time, not at bind time, so a later update() changes
                // the lecturer id sent.
                go("lianjialink://zhidao/lecturer/detail").with("lecturerId", mDetailInfo.getLectureId()).navigate(getContext());
            }
        });
        TextView lectureNameTv = getView().findViewById(R.id.lcd_lecture_name);
        lectureNameTv.setText(mDetailInfo.getTeacherName());

        TextView lectureProfileTv = getView().findViewById(R.id.lcd_lecture_profile);
        lectureProfileTv.setText(mDetailInfo.getTeacherIntroduction());

        ImageView lectureAvatarImg = getView().findViewById(R.id.lcd_lecture_avatar);
        // Uses the LARGE teacher image from the path rule. The transparent drawable serves as both
        // placeholder and error image, so a failed load leaves the slot empty.
        String middleUrl = ZDImagePathRuleCreator.getInstance().teacher(ImagePathType.LARGE, mDetailInfo.getTeacherUrl());
        Drawable drawable = getContext().getResources().getDrawable(R.color.transparent);
        ImageUtil.load(getContext(), middleUrl, drawable, drawable, lectureAvatarImg);

        View signUp = getView().findViewById(R.id.lcd_sign_up);

        // An offline course id of 0 hides the sign-up section. Any other id shows it and wires the
        // detail button, which reads the id when clicked.
        if (mDetailInfo.getCourseOfflineId() == 0) {
            signUp.setVisibility(View.GONE);
        }else{
            signUp.setVisibility(View.VISIBLE);
            View signUpDetail = getView().findViewById(R.id.lcd_sign_up_detail);
            signUpDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the live stream the same way the lecturer card does, then opens the
                    // offline course with its id and fromlivedetail set to true.
                    EventManager.getInstance().poseEvent(new CourseEvent("stop_live"));
                    Intent offlineDetail = new Intent(getContext(), OfflineCourseDetailActivity.class);
                    offlineDetail.putExtra("courseId", mDetailInfo.getCourseOfflineId());
                    offlineDetail.putExtra("fromlivedetail", true);
                    startActivity(offlineDetail);
                }
            });
        }

        WebView webView = getView().findViewById(R.id.lcd_introduction);
        WebSettings settings = webView.getSettings();
        // Enabled before any content loads, so scripts inside the course HTML can run.
        settings.setJavaScriptEnabled(true);
        View introductionEmpty = getView().findViewById(R.id.lcd_introduction_empty);
        // Null or empty info shows the placeholder view and hides the WebView; otherwise the
        // reverse.
        if (TextUtils.isEmpty(mDetailInfo.getInfo())) {
            introductionEmpty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            introductionEmpty.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // Wraps the info fragment in a full page with a device-width viewport and an editor
            // stylesheet. It then regex-replaces each "<img" with "<img width="100%"" so images
            // scale to the screen width. For example, <img src=a.png> becomes <img width="100%"
            // src=a.png>.
            webView.loadDataWithBaseURL(null, ("<html lang=\"en\">\n" +
                    "<head>\n" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n" +
                    "    <title>Title</title>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n" +
                    "<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style>" +
                    "</head>\n" +
                    "<body style=\'margin: 0px\'>" + mDetailInfo.getInfo() + "</body>\n" +
                    "</html>")
                    .replaceAll("<img", "<img width=" + "\"100%\""), "text/html; charset=UTF-8", null, null);
        }

        // Runs on every update, so new data also rechecks the price hint and may restart the tick
        // loop.
        displayTimeLimitedHint(mDetailInfo);
    }

    /**
     * Stores the info and renders at once if the view exists; otherwise onActivityCreated renders
     * it later.
     */
    public void update(LiveCourseDetailInfo detailInfo) {
        mDetailInfo = detailInfo;
        update();
    }

    private void displayTimeLimitedHint(LiveCourseDetailInfo info) {
        // getView() must not be null here; update() and the tick check for a view before calling
        // this method.
        View LiveCourseDetailOnlineOfflinePriceViewHint = getView().findViewById(R.id.lcd_time_limited_price_hint);

        // Price type 3 shows the sale price with the currency label appended, plus the
        // remaining-time text. Every other type hides the hint and schedules no tick.
        if (info.getPriceType() == 3) {
            LiveCourseDetailOnlineOfflinePriceViewHint.setVisibility(View.VISIBLE);
            TextView priceTv = LiveCourseDetailOnlineOfflinePriceViewHint.findViewById(R.id.lcd_time_limited_price);
            priceTv.setText(info.getSalePrice() + "职贝");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm 结束");
            TextView timeTv = LiveCourseDetailOnlineOfflinePriceViewHint.findViewById(R.id.lcd_time_limited_price_finish);
            // Recomputed on each tick, so the countdown text advances every 30 seconds.
            timeTv.setText(CountdownFormatter.getInstance().formatCountdown(getContext(), info.getPriceEndTime()));

            // An end time of 0 or less hides the hint, but the tick check below still runs. There
            // 0 minus the current time is negative, so no tick is scheduled.
            if (info.getPriceEndTime() <= 0)
                LiveCourseDetailOnlineOfflinePriceViewHint.setVisibility(View.GONE);
            // Each call posts at most one tick. The tick calls back into displayTimeLimitedHint,
            // which is what forms the loop.
            updateTimeLimitedOnTick();
        } else {
            LiveCourseDetailOnlineOfflinePriceViewHint.setVisibility(View.GONE);
        }
    }

    private void updateTimeLimitedOnTick() {
        if (mDetailInfo == null) {
            return;
        }

        // Rechecked on every tick because mDetailInfo may have been replaced by data with another
        // price type.
        if (mDetailInfo.getPriceType() != 3) {
            return;
        }

        // Remaining time is the end time minus the app's system time, compared directly. For
        // example, end 1000 and now 400 leave 600 > 0, so the next tick is posted 30 000 ms later.
        if (mDetailInfo.getPriceEndTime() - TimeUtils.getSystemTime(getContext()) > 0) {
            // Created once and reused, so removeCallbacks in the lifecycle methods matches every
            // pending post.
            if (UpdateTimeLimitedRunable == null) {
                UpdateTimeLimitedRunable = new Runnable() {
                    @Override
                    public void run() {
                        // Without a view nothing is redrawn, and the loop stops, because only
                        // displayTimeLimitedHint schedules the next tick.
                        if (getView() != null) {
                            displayTimeLimitedHint(mDetailInfo);
                        }
                    }
                };
            }
            mHandler.postDelayed(UpdateTimeLimitedRunable, 30 * 1000);
        } else {
            // Only a loop that was running posts the refresh event. Nulling the field makes the
            // event fire once per loop.
            if (UpdateTimeLimitedRunable != null) {
                mHandler.removeCallbacks(UpdateTimeLimitedRunable);
                UpdateTimeLimitedRunable = null;
                //限时价格已到期，通知刷新直播课程
                EventManager.getInstance().poseEvent(new CourseEvent("online_live_course_refresh"));
            }
        }
    }
}
