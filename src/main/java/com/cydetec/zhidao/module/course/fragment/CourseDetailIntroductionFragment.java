/*
 * Renders a course's introduction page from a CourseDetailInfo: title, recommendation, a lesson
 * and learner summary line, lecturer and news blocks, and an HTML highlight section shown in a
 * WebView. Data comes in through update(CourseDetailInfo), which stores it and draws at once only
 * if the view already exists. Otherwise onActivityCreated draws the stored data once the view is
 * ready. Text sections that are null or empty are hidden rather than shown blank.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;

public class CourseDetailIntroductionFragment extends Fragment {

    /**
     * Last data passed to update; kept so the views can be filled later if update arrives before
     * the view is created.
     */
    private CourseDetailInfo mDetailInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_introduction, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where update(data) ran before the view existed: the stored data is drawn
        // now, and nothing happens if none was set.
        update();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Only reached through update, which guarantees mDetailInfo and getView() are non-null;
        // every lookup below reads from that same view.
        CourseDetailInfo.Course course = mDetailInfo.getAppCourse();
        TextView tvTitle = getView().findViewById(R.id.cd_intro_title);
        tvTitle.setText(course.getName());
        TextView tvRecom = getView().findViewById(R.id.cd_intro_recom);
        String recommendation = course.getIntroduction();
        // Null is normalised to an empty string so setText never gets null and the visibility
        // check below sees one empty case.
        if (TextUtils.isEmpty(recommendation)) {
            recommendation = "";
        }
        tvRecom.setText(recommendation);
        // An empty recommendation hides the TextView so no blank gap is left.
        tvRecom.setVisibility(TextUtils.isEmpty(recommendation) ? View.GONE : View.VISIBLE);
        TextView tvBrief = getView().findViewById(R.id.cd_intro_brief);
        StringBuilder brief = new StringBuilder("");
        // When the updated count equals the total only the total is shown; for example videoNum 5
        // and articleCount 12 give "已更新5讲/共12讲", while 12 and 12 give "共12讲".
        if (course.getVideoNum() == course.getArticleCount()) {
            brief.append("共" + course.getArticleCount() + "讲");
        } else {
            brief.append("已更新" + course.getVideoNum() + "讲/共" + course.getArticleCount() + "讲");
        }
        // Paid courses (price above 0) count buyers, free ones count learners, so with buyCount 30
        // a paid course reads "... | 30人加入学习".
        brief.append(" | ").append(
                (course.getPrice() > 0 ? course.getBuyCount() : course.getLearningCount())
                        + "人加入学习");
        tvBrief.setText(brief.toString());
        View vLecturer = getView().findViewById(R.id.cd_intro_lecturer);
        TextView tvLecturer = getView().findViewById(R.id.cd_intro_lecturer_info);
        String lecturer = course.getLecturerIntro();
        if (TextUtils.isEmpty(lecturer)) {
            lecturer = "";
        }
        tvLecturer.setText(lecturer);
        // The whole lecturer block is hidden, not just the text view, so its heading goes too when
        // there is no lecturer text.
        vLecturer.setVisibility(TextUtils.isEmpty(lecturer) ? View.GONE : View.VISIBLE);
        View vNews = getView().findViewById(R.id.cd_intro_news);
        TextView tvNew = getView().findViewById(R.id.cd_intro_news_info);
        String news = course.getNews();
        if (TextUtils.isEmpty(news)) {
            news = "";
        }
        tvNew.setText(news);
        vNews.setVisibility(TextUtils.isEmpty(news) ? View.GONE : View.VISIBLE);
        String html = "";
        // Section visibility and WebView loading both hinge on getInfo() being empty; when it is
        // empty the WebView is not reloaded.
        getView().findViewById(R.id.cd_intro_highlight)
                .setVisibility(TextUtils.isEmpty(course.getInfo()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(course.getInfo())) {
            // Wraps the course's HTML fragment in a full page with a device-width viewport and a
            // fixed stylesheet, with body margin forced to 0.
            html = "<html lang=\"en\">\n"
                    + "<head>\n"
                    + "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n"
                    + "    <title>Title</title>\n"
                    + "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n"
                    + "<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style></head>\n"
                    + "<body style='margin: 0px'>" + course.getInfo() + "</body>\n"
                    + "</html>";
            WebView courseInfo = getView().findViewById(R.id.cd_intro_highlight_webview);
            courseInfo.getSettings().setJavaScriptEnabled(true);
            // Adds width="100%" to every lowercase "<img" tag so images scale to the WebView
            // width; the match is case-sensitive, so "<IMG" is left unchanged.
            html = html.replaceAll("<img",
                    "<img width=\"100%\"");
            // Loaded as a string with no base URL and no history URL, so relative links inside the
            // fragment have no page address to resolve against.
            courseInfo.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", null, null);
        }
    }

    private void update() {
        update(mDetailInfo);
    }

    /**
     * Can be called at any time; the data is always kept, but views are filled only when both the
     * data and the fragment's view exist.
     */
    public void update(CourseDetailInfo data) {
        mDetailInfo = data;
        if (null != mDetailInfo && null != getView()) {
            initViews();
        }
    }
}
