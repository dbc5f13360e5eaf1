/*
 * Renders a course's detail page: the title, up to six category labels, the learner count with
 * overlapping avatars, a time-limited price hint, the introduction, the teacher, and the course's
 * HTML description in a WebView. As in the catalog fragment, update stores the detail and renders
 * only while activityCreated is true. init sets that flag and replays the stored detail, and
 * onDestroyView clears it. The avatar URLs are kept in a list that outlives single updates. It is
 * filled once from the course's recent learners, and updateAvatars can add an entry at its front
 * and re-render.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ActivityManager;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.analysis.AnalysisTool;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.view.FlowLayout;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.common.view.ShapeImageView;
import com.cydetec.zhidao.event.CourseEvent;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 课程详情Fragment
 *
 */

public class CourseDetailContentFragment extends ProjectFragment {

    /**
     * Serves two purposes: it is the minimum learner count for showing the learner row, and it is
     * the number of avatar slots drawn.
     */
    private final int LEARNING_NUM = 4;
    private CourseDetailInfo courseDetailInfo;
    private boolean activityCreated = false;
    /**
     * Kept across updates. initAvatars fills it only while it is empty, and updateAvatars adds
     * entries at its front.
     */
    private List<String> avatars = new ArrayList<>();

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets the analytics page group for this fragment as soon as it attaches.
        AnalysisTool.getInstance().setPageGroup(this, "Android-\u8bfe\u7a0b\u8be6\u60c5\u9875-\u8be6\u60c5");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_content, null);
    }

    @Override
    public void initView(View contentView) {
    }

    @Override
    public void init() {
        // Marks the view as ready, then renders any detail that update stored earlier.
        activityCreated = true;
        update();
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared before the view goes away, so a later update only stores the data.
        activityCreated = false;
        super.onDestroyView();
    }

    private void update() {
        update(courseDetailInfo);
    }

    public void update(CourseDetailInfo courseDetailInfo) {
        this.courseDetailInfo = courseDetailInfo;
        if (this.courseDetailInfo == null || !activityCreated) return;

        CourseDetailInfo.Course course = this.courseDetailInfo.getAppCourse();
        AnalysisTool.getInstance().setPS1(this, course.getId() + "");
        AnalysisTool.getInstance().setPS10(this, ActivityManager.getReferChain(HomeActivity.class.getSimpleName(), getActivity().getClass().getSimpleName()));

        // Runs before displayLearning, which reads the avatars list to fill the avatar slots.
        initAvatars(this.courseDetailInfo);
        MixedTextView title = getView().findViewById(R.id.cd_content_title);
        title.setText(course.getName());

        displayLabels(this.courseDetailInfo);
        displayLearning(this.courseDetailInfo);
        displayTimeLimitedHint(this.courseDetailInfo);

        TextView brief = getView().findViewById(R.id.cd_content_brief);
        brief.setText(course.getIntroduction());
        // TextUtils.isEmpty treats both null and "" as empty, so a missing introduction hides the
        // view.
        brief.setVisibility(TextUtils.isEmpty(course.getIntroduction()) ? View.GONE : View.VISIBLE);

        TextView teacher = getView().findViewById(R.id.cd_content_teacher);
        // Falls back to a default string resource when the teacher is null or empty.
        if (!TextUtils.isEmpty(course.getTeacher())) {
            teacher.setText(course.getTeacher());
        } else {
            teacher.setText(getString(R.string.course_teacher_default));
        }

        WebView mWebView = getView().findViewById(R.id.course_detail);
        // JavaScript is turned on for the course's own HTML content.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Wraps the course info in a full HTML document. The head holds a UTF-8 content type, a
        // device-width viewport with zoom capped at 1, and an inline stylesheet.
        StringBuilder html = new StringBuilder();
        html.append("<html lang=\"en\">\n");
        html.append("<head>\n");
        html.append("    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n");
        html.append("    <title>Title</title>\n");
        html.append("    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n");
        html.append("<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style>");
        html.append("</head>\n");
        html.append("<body style='margin: 0px'>");

        // The course info is inserted as it is. By StringBuilder's rules, a null value appends the
        // text "null".
        html.append(courseDetailInfo.getAppCourse().getInfo());

        html.append("</body>\n");
        html.append("</html>");
        // replaceAll adds width="100%" to each img tag so that images fill the WebView's width.
        // For example, <img src="a.png"> becomes <img width="100%" src="a.png">. The base URL is
        // null, and the content is given as UTF-8 text/html.
        mWebView.loadDataWithBaseURL(null, html.toString().replaceAll("<img", "<img width=\"100%\""), "text/html; charset=UTF-8", null, null);
    }

    private void displayLabels(CourseDetailInfo courseDetailInfo) {
        List<CourseDetailInfo.Category> categorieList = courseDetailInfo.getAppCourse().getCategoryList();
        FlowLayout layout = getView().findViewById(R.id.cd_lables);
        // Clears the old labels first, so repeated updates do not stack up duplicates.
        layout.removeAllViews();
        for (CourseDetailInfo.Category category : categorieList) {
            if (category == null) continue;
            TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_course_detail_label, layout, false);
            // A null or empty name produces an empty label; only null category entries are
            // skipped.
            String text = TextUtils.isEmpty(category.getName()) ? "" : category.getName();
            label.setText(text);
            layout.addView(label);

            // Stops once six labels have been added. For example, with eight categories of which
            // one is null, the first six non-null ones are shown.
            if (layout.getChildCount() >= 6) break;
        }
        // The whole label area is hidden when no label was added.
        layout.setVisibility(layout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Styles the add-course button according to isInMyCourses. It uses a gray outline with a check
     * icon when the course is already in the user's courses, and a blue outline with a plus icon
     * otherwise.
     */
    private void displayAddCourse(CourseDetailInfo courseDetailInfo) {
        ViewGroup addCourse = getView().findViewById(R.id.cd_add_course);
        TextView addCourseHint = getView().findViewById(R.id.cd_add_course_hint);
        if (courseDetailInfo.isInMyCourses()) {
            addCourse.setBackground(getResources().getDrawable(R.drawable.rect_999999_hollow_corner_4));
            Drawable image = getResources().getDrawable(R.mipmap.icon_select_gray);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to the
            // drawable's minimum size first.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            addCourseHint.setCompoundDrawables(image, null, null, null);
            addCourseHint.setTextColor(getResources().getColor(R.color.black_999999));
            addCourseHint.setText("已加入");
        } else {
            addCourse.setBackground(getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_4));
            Drawable image = getResources().getDrawable(R.mipmap.icon_plus_blue);
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            addCourseHint.setCompoundDrawables(image, null, null, null);
            addCourseHint.setTextColor(getResources().getColor(R.color.blue_0f88ee));
            addCourseHint.setText("我的课程");
        }

        addCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking posts the "add_course" event only when the course is not already in the
                // user's courses. The check runs at click time, on the same detail object.
                if (courseDetailInfo.isInMyCourses()) return;
                EventManager.getInstance().poseEvent(new CourseEvent("add_course"));
            }
        });
    }

    private void displayLearning(CourseDetailInfo courseDetailInfo) {
        View learning = getView().findViewById(R.id.cd_learning);

        // With a learning count of 3 the row is hidden. With 4 or more it shows the count and four
        // avatar slots.
        if (courseDetailInfo.getAppCourse().getLearningCount() >= LEARNING_NUM) {
            learning.setVisibility(View.VISIBLE);

            TextView learningNum = getView().findViewById(R.id.cd_learning_number);
            learningNum.setText(courseDetailInfo.getAppCourse().getLearningCount() + "人加入学习");

            LinearLayout avatarLayout = getView().findViewById(R.id.cd_learning_avatar);
            // Old avatar views are removed so that repeated updates redraw exactly four slots.
            avatarLayout.removeAllViews();
            // Loops from index 3 down to 0, so avatars.get(3) is added first and ends up leftmost,
            // and avatars.get(0) ends up rightmost. An index beyond the list's size gives an empty
            // URL.
            for (int i = LEARNING_NUM - 1; i >= 0; i--) {
                String avatar = (avatars != null && i < avatars.size()) ? avatars.get(i) : "";

                ShapeImageView face = (ShapeImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_course_detail_avatar, avatarLayout, false);

                // Every avatar after the first gets a left margin of -5dp, which makes
                // neighbouring avatars overlap.
                if (avatarLayout.getChildCount() != 0) {
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) face.getLayoutParams();
                    mParams.setMargins(DeviceUtil.dip2px(getContext(), -5), 0, 0, 0);
                }

                // The default avatar resource is passed both as the placeholder and as the error
                // image.
                ImageUtil.loadCenterCrop(getContext(), avatar, R.mipmap.icon_user_avatar_default, R.mipmap.icon_user_avatar_default, face);
                avatarLayout.addView(face);
            }
        } else {
            learning.setVisibility(View.GONE);
        }
    }

    private void displayTimeLimitedHint(CourseDetailInfo courseDetailInfo) {
        View timeLimited = getView().findViewById(R.id.cd_time_limited_price_hint);

        // The hint is shown only for price type 3; every other price type hides it.
        if (courseDetailInfo.getAppCourse().getPriceType() == 3) {
            timeLimited.setVisibility(View.VISIBLE);

            TextView price = timeLimited.findViewById(R.id.cd_time_limited_price);
            // The label is the sale price followed by a fixed currency word.
            price.setText(courseDetailInfo.getAppCourse().getSalePrice() + "职贝");

            // SimpleDateFormat uses the default locale and time zone. The fixed text in the
            // pattern follows the date and time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm 结束");
            TextView finish = timeLimited.findViewById(R.id.cd_time_limited_price_finish);
            // The end time is used as epoch milliseconds.
            finish.setText(format.format(new Date(courseDetailInfo.getAppCourse().getPriceEndTime())));

            // The text is filled in first, but a non-positive end time then hides the whole hint.
            if (courseDetailInfo.getAppCourse().getPriceEndTime() <= 0) {
                timeLimited.setVisibility(View.GONE);
            }
        } else {
            timeLimited.setVisibility(View.GONE);
        }

    }

    private void initAvatars(CourseDetailInfo courseDetailInfo) {
        int learningCount = courseDetailInfo.getAppCourse().getLearningCount();
        List<CourseDetailInfo.LearningUser> users = courseDetailInfo.getAppCourse().getRecentLearningUsers();
        // Runs only once, while the list is still empty. It also requires a learning count of at
        // least 4 and at least 4 recent users.
        if (avatars.isEmpty() && learningCount >= LEARNING_NUM && users != null && users.size() >= LEARNING_NUM) {
            for (CourseDetailInfo.LearningUser user : users) {
                String avatar = user.getAvatar();
                // Duplicates are dropped and collection stops at four entries. For example, users
                // with avatars a, b, a, c, d give a, b, c, d.
                if (!avatars.contains(avatar)) {
                    avatars.add(avatar);
                }
                if (avatars.size() >= LEARNING_NUM) break;
            }
        }
    }

    public void updateAvatars(String face) {
        // Adds the face at the front when the list already has entries and the face's last index
        // is below 3, which includes the case where it is absent. For example, with [a,b,c,d] and
        // a new face e the list becomes [e,a,b,c,d]; only indices 0 to 3 are drawn, so d drops out
        // of view. A face already at index 3 leaves the list unchanged.
        if (!avatars.isEmpty() && avatars.lastIndexOf(face) < 3) {
            avatars.add(0, face);
            // Re-renders from the stored detail. This does nothing if no detail is stored or the
            // view is not ready.
            update();
        }
    }
}
