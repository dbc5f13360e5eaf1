/*
 * Shows a course's introduction page from a CourseDetailInfo: title, creation date, lesson and
 * learner counts, a lecturer card with a follow button, news, an HTML detail block in a WebView, a
 * purchase notice and a rating section. The host calls setCourseDetail, which stores the detail
 * and binds views only once a view exists. onActivityCreated re-applies the stored detail, so a
 * detail set before inflation is still shown. An optional ScoreActionListener is consulted when
 * the rating section is bound and is asked to open the comment editor on tap. Follow and
 * lecturer-profile taps first send logged-out users to LoginActivity.
 */
package app.channel.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CourseSelfScoreView;
import com.cydetec.zhidao.module.course.view.CourseStarLevelView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.net.ApiConfig;
import app.repository.ApiRepository;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseIntroFragment extends Fragment {

    /**
     * Turns a millisecond timestamp into a day plus the suffix 创建; the Chinese characters are not
     * pattern letters, so SimpleDateFormat copies them unchanged.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Last detail passed to setCourseDetail; while it is null nothing is bound.
     */
    private CourseDetailInfo courseDetail;
    /**
     * Optional; every use in bindViews and in the click handler checks it for null first.
     */
    private ScoreActionListener listener;

    /**
     * Callbacks from the rating section: isHintAllowed gates the one-time help popup, and
     * openCommentEditor runs when the user's own score row is tapped.
     */
    public interface ScoreActionListener {
        boolean isHintAllowed();
        void openCommentEditor();
    }

    public CourseIntroFragment() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd 创建");
    }

    /**
     * Fills every view from courseDetail; callers only reach it with courseDetail and getView()
     * non-null. It may run again on each setCourseDetail, and setOnClickListener replaces the
     * earlier handlers rather than adding to them.
     */
    private void bindViews() {
        final CourseDetailInfo.Course appCourse = courseDetail.getAppCourse();

        TextView title = getView().findViewById(R.id.cd_intro_title);
        title.setText(appCourse.getName());


        TextView lcd_course_start_time = getView().findViewById(R.id.lcd_course_start_time);
        // getCtime is read as epoch milliseconds and shown in the device's default time zone.
        lcd_course_start_time.setText(dateFormat.format(new Date(appCourse.getCtime())));

        TextView recom = getView().findViewById(R.id.cd_intro_recom);
        String strRecom = appCourse.getIntroduction();
        // Null becomes empty so setText never receives null, and the same emptiness check hides
        // the row.
        strRecom = TextUtils.isEmpty(strRecom) ? "" : strRecom;
        recom.setText(strRecom);
        recom.setVisibility(TextUtils.isEmpty(strRecom) ? View.GONE : View.VISIBLE);

        TextView brief = getView().findViewById(R.id.cd_intro_brief); // 共XXX讲|XXX人加入学习 | XXX人已购买
        StringBuilder briefSB = new StringBuilder();
        // When every lesson is out the text is 共N讲; otherwise both counts show, e.g. videoNum 5
        // and articleCount 12 give 已更新5讲/共12讲.
        if (appCourse.getVideoNum() == appCourse.getArticleCount()) {
            briefSB.append("共" + appCourse.getArticleCount() + "讲");
        } else {
            briefSB.append("已更新" + appCourse.getVideoNum() + "讲/共" + appCourse.getArticleCount() + "讲");
        }
        briefSB.append(" | ");
        // Paid courses count buyers and free ones count learners, so price 0 with learningCount 40
        // ends the text as 共12讲 | 40人加入学习.
        if (appCourse.getPrice() > 0) { // 付费数目
            briefSB.append(appCourse.getBuyCount() + "人已购买");
        } else { // 免费学习数目
            briefSB.append(appCourse.getLearningCount() + "人加入学习");
        }
        brief.setText(briefSB.toString());


        // Same object as appCourse; the follow listener below captures this reference.
        CourseDetailInfo.Course course = courseDetail.getAppCourse();

        // 讲师头像
        FrameCircleImageView lecIcon = getView().findViewById(R.id.lecIcon);
        lecIcon.setCircleImageUrl(course.getLecturerAvatar());
        lecIcon.setFrameImageByUserID(course.getLecturerJumpUserId());

        // 讲师简介
        TextView lecIntroduction = getView().findViewById(R.id.lecIntroduction);
        lecIntroduction.setText(course.getLecturerIntro());

        // 讲师姓名
        TextView lecName = getView().findViewById(R.id.lecName);
        lecName.setText(course.getLecturerName());

        // 关注按钮
        Button mFollowButton = getView().findViewById(R.id.follow);
        // Already-followed lecturers get no button; otherwise the button stays visible and acts
        // only after a login check.
        if (course.isFollowed()){
            mFollowButton.setVisibility(View.GONE);
        }else {
            mFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //未登录，先登录
                    if (LoginManager.getInstance().needsLogin()){

                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }else {
                        // The button is hidden only on a successful response; on failure it stays
                        // visible so the user can tap again.
                        ApiRepository.getInstance().followLecturer(course.getLecturerJumpUserId(),
                                new HttpCallback2<Boolean>() {
                                    @Override
                                    public void onFailure(HttpCode httpCode) {
                                        ToastUtil.show("提交失败");
                                    }

                                    @Override
                                    public void onSuccess(Boolean isFollowed) {
                                        ToastUtil.show("关注成功");
                                        mFollowButton.setVisibility(View.GONE);
                                    }
                                });
                    }

                }
            });
        }

        // The whole lecturer card and the detail link below behave the same: after a login check
        // they open the lecturer's community page through the in-app web route.
        ConstraintLayout introModule = getView().findViewById(R.id.introModule);
        introModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录，先登录
                if (LoginManager.getInstance().needsLogin()){

                    startActivity(new Intent(getContext(), LoginActivity.class));
                }else {

                    String lecturerJumpUserId = String.valueOf(appCourse.getLecturerJumpUserId());

                    if (TextUtils.isEmpty(lecturerJumpUserId)) {
                        ToastUtil.show("lecturerJumpUserId为空");
                        return;
                    }

                    // The page address is the configured web base plus a fixed path with the user
                    // id as the query, handed to the router as openUrl.
                    String website = ApiConfig.getWebUrl() + "/react/community/person?userId=" + lecturerJumpUserId;
                    Router.create("zdapp://zhidao/web/index")
                            .with("openUrl", website)
                            .navigate(getContext());
                }
            }
        });

        TextView cd_intro_video_detail = getView().findViewById(R.id.cd_intro_video_detail);
        cd_intro_video_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录，先登录
                if (LoginManager.getInstance().needsLogin()){

                    startActivity(new Intent(getContext(), LoginActivity.class));
                }else {
                    String lecturerJumpUserId = String.valueOf(appCourse.getLecturerJumpUserId());

                    if (TextUtils.isEmpty(lecturerJumpUserId)) {
                        ToastUtil.show("lecturerJumpUserId为空");
                        return;
                    }
                    String website = ApiConfig.getWebUrl() + "/react/community/person?userId=" + lecturerJumpUserId;
                    Router.create("zdapp://zhidao/web/index")
                            .with("openUrl", website)
                            .navigate(getContext());
                }
            }
        });

        // 最新动态
        View news = getView().findViewById(R.id.cd_intro_news);
        TextView news_info = getView().findViewById(R.id.cd_intro_news_info);
        // Same null-to-empty rule as the recommendation text, but here the whole news block is
        // hidden, not just its text view.
        String strNews = appCourse.getNews();
        strNews = TextUtils.isEmpty(strNews) ? "" : strNews;
        news_info.setText(strNews);
        news.setVisibility(TextUtils.isEmpty(strNews) ? View.GONE : View.VISIBLE);


        // 课程详情
        View highlight = getView().findViewById(R.id.cd_intro_highlight);
        // The WebView is configured and loaded only when there is HTML to show; otherwise the
        // block is hidden and the WebView is left untouched.
        highlight.setVisibility(TextUtils.isEmpty(appCourse.getInfo()) ? View.GONE : View.VISIBLE);
        if(!TextUtils.isEmpty(appCourse.getInfo())){
            WebView cd_intro_highlight_detail = getView().findViewById(R.id.cd_intro_highlight_webview);
            cd_intro_highlight_detail.getSettings().setJavaScriptEnabled(true);
            cd_intro_highlight_detail.getSettings().setSupportZoom(false);

            // Wraps the course HTML in a full page with a device-width viewport capped at scale 1
            // and inline styles, so the content renders at screen width.
            String text = new StringBuffer()
                    .append("<html lang=\"en\">\n")
                    .append("<head>\n")
                    .append("    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n")
                    .append("    <title>Title</title>\n")
                    .append("    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n")
                    .append("<style>")
                    .append("body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}")
                    .append("blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}")
                    .append(".cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}")
                    .append(".cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}")
                    .append("a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}")
                    .append("h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}")
                    .append("hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}")
                    .append("img.left,img.right{border:1px solid #ccc;padding:5px}")
                    .append("img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}")
                    .append(".marker{background-color:#ff0}span[lang]{font-style:italic}")
                    .append("figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto}" +
                            " </style>")
                    .append("</head>\n")
                    .append("<body style='margin: 0px'>")
                    .append(appCourse.getInfo())
                    .append("</body>\n")
                    .append("</html>").toString();

            // The pattern has no regex metacharacters, so each literal <img gains width="100%" and
            // pictures fit the screen width.
            text = text.replaceAll("<img", "<img width=\"100%\"");
            // A null base URL leaves relative links in the HTML to resolve against about:blank;
            // the charset in the MIME type matches the meta tag.
            cd_intro_highlight_detail.loadDataWithBaseURL(null,
                    text,
                    "text/html; charset=UTF-8",
                    null,
                    null);
        }


        // 购课须知
        getView().findViewById(R.id.cd_intro_purchase_info).setVisibility(TextUtils.isEmpty(appCourse.getBuyNotice()) ? View.GONE : View.VISIBLE);
        // The text is set only when a notice exists; the visibility line above already hides the
        // block otherwise.
        if (!TextUtils.isEmpty(appCourse.getBuyNotice())) {
            TextView cd_intro_purchase_info_detail = getView().findViewById(R.id.cd_intro_purchase_info_detail);
            cd_intro_purchase_info_detail.setText(appCourse.getBuyNotice());
        }

        // comment

        final View viewComment = getView().findViewById(R.id.view_comment);
        final CourseCommentInfo comment = courseDetail.getCommentInfo();
        // A missing comment block and one with comments disabled are treated alike: the whole
        // rating section is hidden.
        if (comment == null || !comment.isEnableComment()) {
            viewComment.setVisibility(View.GONE);
        } else {
            viewComment.setVisibility(View.VISIBLE);
            CourseStarLevelView starLevelView = getView().findViewById(R.id.view_star);
            starLevelView.setVisibility(View.VISIBLE);
            starLevelView.refreshTextColor();
            starLevelView.setScore(comment.score, true, null);
            final CourseSelfScoreView selfScoreView = getView().findViewById(R.id.view_self_score);
            // 免费或已购买，才能打分
            if (courseDetail.isFreeOrHasBuy()) {
                selfScoreView.setVisibility(View.VISIBLE);
                selfScoreView.setInnerBackgroud(getResources().getDrawable(R.drawable.rect_f5f5f5_solid_corner_2));
                selfScoreView.setData(comment.myScore);
                selfScoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.openCommentEditor();
                        }
                    }
                });
                // The popup is considered only when the host allows hints, myScore is below zero
                // and the preference flag is still false.
                if (listener != null && listener.isHintAllowed() && comment.myScore < 0) {
                    if (!PreferenceHelper.getInstance().getBoolean("video_course_comment_hint")) {
                        // The 200 ms delay lets layout settle before the visibility check. The
                        // flag is written only when the row is really on screen, so an off-screen
                        // bind leaves it false and a later bind can still show the popup; once
                        // shown, it is not shown again.
                        selfScoreView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 仅在可见时执行
                                if (selfScoreView.getGlobalVisibleRect(new Rect())) {
                                    PreferenceHelper.getInstance().putBoolean("video_course_comment_hint", true);
                                    selfScoreView.showHelpPopup();
                                }
                            }
                        }, 200);

                    }
                }

            } else {
                selfScoreView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Re-binds with the detail already stored.
     */
    private void refreshCourse() {
        setCourseDetail(courseDetail);
    }

    public void setListener(ScoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the detail even when it cannot bind yet; passing null leaves the current views as
     * they are.
     */
    public void setCourseDetail(CourseDetailInfo courseDetail) {
        this.courseDetail = courseDetail;
        if (this.courseDetail != null && getView() != null) {
            bindViews();
        }
    }

    /**
     * Runs after onCreateView and onViewCreated, so getView() is set here and a detail stored
     * earlier gets bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshCourse();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_course_detail_introduction, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
