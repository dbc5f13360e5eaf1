/*
 * Registers this module's routes in a route table by mapping fixed route strings to targets. The
 * first fillMapping inserts each target straight into the table: Activity and dialog classes
 * first, then Method objects found by scanning three helper classes for exact method names. The
 * second fillMapping takes a different RouteTable type and passes this helper to
 * RouteTableMappingFiller.fill. The class has no fields, so every call inserts the same fixed set
 * again. Class targets are inserted with false and 0, method targets with false and 2, and most
 * screens get one key under each of the two URI schemes.
 */
package com.cydetec.router2;

import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;
import com.cydetec.zhidao.book.ui.detail.BookDetailActivity;
import com.cydetec.zhidao.common.dialog.FlutterCommonDialog;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.zhidao.debug.activity.ExtendDebugToolsActivity;
import com.cydetec.zhidao.flutter.RouteFunction;
import com.cydetec.zhidao.module.account.activity.PasswordModifyActivity;
import com.cydetec.zhidao.module.account.activity.VersionUpdateActivity;
import com.cydetec.zhidao.module.course.activity.AudioStudyListActivity;
import com.cydetec.zhidao.module.course.activity.CourseSearchActivity;
import com.cydetec.zhidao.module.course.activity.LecturerDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.module.discovery.activity.InteractiveClassroomActivity;
import com.cydetec.zhidao.module.discovery.activity.VideoCoursesActivity;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseEndlessDetailActivity;
import com.cydetec.zhidao.module.examination.activity.DailyLearnIndexActivity;
import com.cydetec.zhidao.module.examination.activity.DailyLearnMistakeReportActivity;
import com.cydetec.zhidao.module.examination.activity.NormalExamActivity;
import com.cydetec.zhidao.module.mistake.activity.WeltaNiaActivity;
import com.cydetec.zhidao.module.order.activity.PrireVioWalletActivity;
import com.cydetec.zhidao.module.order.activity.OrderDetailActivity;
import com.cydetec.zhidao.module.order.activity.PayCenterActivity;
import com.cydetec.zhidao.module.order.activity.SignUpCourseInfoActivity;
import com.cydetec.zhidao.module.order.activity.SignUpCourseResultActivity;
import com.cydetec.zhidao.module.passTask.activity.PassTaskBookActivity;
import com.cydetec.zhidao.module.study.activity.StudyRecordActivity;
import com.cydetec.zhidao.module.study.activity.StudyTaskActivity;
import com.cydetec.zhidao.module.study.activity.StudyTaskPageActivity;
import com.cydetec.zhidao.module.user.activity.AccountCancelActivity;
import com.cydetec.zhidao.module.user.activity.AccountSettingActivity;
import com.cydetec.zhidao.module.user.activity.MyAccountActivity;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.webview.WebViewActivity;
import com.cydetec.zhidao.webview.WebViewPDFActivity;

import com.ke.flutter.plugin.dig.impl.PageIdUtil;

import java.lang.reflect.Method;

/**
 * 模块名: m_business
 */
public class M_businessRouteTableHelper implements RouteTableHelper {

    /**
     * Fills the table in source order, class routes before method routes, calling insert on the
     * table without a null check, so a null table fails on the first insert. Nothing is cached
     * between calls, so filling the same table twice repeats every insert; what happens to a key
     * that is already present is decided by RouteTable.insert. Several keys share one target, and
     * the same key is never inserted twice for a class, so lookups by key stay unambiguous within
     * this section.
     */
    @Override
    public void fillMapping(RouteTable table) {
        // Activities
        table.insert("zdapp://zhidao/daily/exerciseList", com.cydetec.zhidao.module.examination.activity.DailyExercisePlanListActivity.class, false, 0);
        // Most screens are inserted as a pair like this one, one key per scheme with the same
        // target class; a screen that should open from both link forms needs both lines.
        table.insert("zdapp://zhidao/audio/player", com.cydetec.zhidao.media.activity.PlayerActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/audio/player", com.cydetec.zhidao.media.activity.PlayerActivity.class, false, 0);
        // Only the domain-form key exists for this password screen; it is a different class from
        // the modify screen registered further down.
        table.insert("zhidao://zhidaovip.com/password/set", com.cydetec.zhidao.module.account.activity.PasswordSettingActivity.class, false, 0);
        table.insert("zdapp://zhidao/exam/submit_success", com.cydetec.zhidao.module.fight.activity.SubmitSuccessActivity.class, false, 0);
        table.insert("zdapp://zhidao/liveCourse/reward/fans", com.cydetec.zhidao.module.course.activity.LiveCourseRewardFansActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/liveCourse/reward/fans", com.cydetec.zhidao.module.course.activity.LiveCourseRewardFansActivity.class, false, 0);
        table.insert("zdapp://zhidao/audioCourse/detail", com.cydetec.zhidao.module.course.activity.AudioCourseDetailActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/audioCourse/detail", com.cydetec.zhidao.module.course.activity.AudioCourseDetailActivity.class, false, 0);
        // The two keys here differ only in scheme and host, and both resolve to CourseDetailV2, so
        // either spelling of the link opens the same detail screen.
        table.insert("zdapp://zhidao/course/detail", com.cydetec.zhidao.module.course.activity.CourseDetailV2.class, false, 0);
        table.insert("zhidao://zhidaovip.com/course/detail", com.cydetec.zhidao.module.course.activity.CourseDetailV2.class, false, 0);
        table.insert("zdapp://zhidao/exam/result", com.cydetec.zhidao.module.fight.activity.ExamResultDetailActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/exam/result", com.cydetec.zhidao.module.fight.activity.ExamResultDetailActivity.class, false, 0);
        // The key is inserted exactly as written, including the repeated module segment in its
        // path, so a caller must build the same string to reach LoginActivity.
        table.insert("zdapp://zhidao/zhidao/login", com.cydetec.zhidao.module.account.activity.LoginActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/zhidao/login", com.cydetec.zhidao.module.account.activity.LoginActivity.class, false, 0);
        table.insert("zdapp://zhidao/discovery/mockExam", com.cydetec.zhidao.module.examination.activity.MorningExamActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/discovery/mockExam", com.cydetec.zhidao.module.examination.activity.MorningExamActivity.class, false, 0);
        // SplashActivity gets three keys: the interchange path, which exists only in the short
        // scheme, plus home/splash in both schemes; all three name the same class.
        table.insert("zdapp://zhidao/interchange", com.cydetec.zhidao.module.homepage.activity.SplashActivity.class, false, 0);
        table.insert("zdapp://zhidao/home/splash", com.cydetec.zhidao.module.homepage.activity.SplashActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/home/splash", com.cydetec.zhidao.module.homepage.activity.SplashActivity.class, false, 0);
        table.insert("zdapp://zhidao/daily/oneExercise", com.cydetec.zhidao.module.examination.activity.DailyOneExerciseActivity.class, false, 0);
        // The report class is imported, so this key is written with its simple name, unlike the
        // fully qualified class entries above; the inserted target is the same kind of class
        // object either way.
        table.insert("zdapp://zhidao/fighting/mistake/report", DailyLearnMistakeReportActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/fighting/mistake/report", DailyLearnMistakeReportActivity.class, false, 0);
        table.insert("zdapp://zhidao/page/study/record", StudyRecordActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/page/study/record", StudyRecordActivity.class, false, 0);
        // The guide and on_boarding screens are inserted only under the short scheme.
        table.insert("zdapp://zhidao/home/guide", com.cydetec.zhidao.module.homepage.activity.GuidePageActivity.class, false, 0);
        table.insert("zdapp://zhidao/exam/normal", NormalExamActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/exam/normal", NormalExamActivity.class, false, 0);
        table.insert("zdapp://zhidao/home/on_boarding", com.cydetec.zhidao.module.homepage.activity.OnBoardingActivity.class, false, 0);
        table.insert("zdapp://zhidao/exam/index", com.cydetec.zhidao.module.fight.activity.ExaminationActivity.class, false, 0);
        // HomeActivity gets six keys: home/index, back/home/index and back/home/sign, each under
        // both schemes. Because every one inserts the same class, any difference between index,
        // back and sign must come from how the link is read after lookup, not from this table.
        table.insert("zdapp://zhidao/home/index", com.cydetec.zhidao.module.homepage.activity.HomeActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/home/index", com.cydetec.zhidao.module.homepage.activity.HomeActivity.class, false, 0);
        table.insert("zdapp://zhidao/back/home/index", com.cydetec.zhidao.module.homepage.activity.HomeActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/back/home/index", com.cydetec.zhidao.module.homepage.activity.HomeActivity.class, false, 0);
        table.insert("zdapp://zhidao/back/home/sign", com.cydetec.zhidao.module.homepage.activity.HomeActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/back/home/sign", com.cydetec.zhidao.module.homepage.activity.HomeActivity.class, false, 0);
        table.insert("zdapp://zhidao/discovery/liveList", com.cydetec.zhidao.module.discovery.activity.LiveCoursesActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/discovery/liveList", com.cydetec.zhidao.module.discovery.activity.LiveCoursesActivity.class, false, 0);
        // Inserted only under the domain-form scheme; there is no short-scheme key for this
        // phone-number screen.
        table.insert("zhidao://zhidaovip.com/modify/phonenumber", com.cydetec.zhidao.module.account.activity.PhoneNumberModifyActivity.class, false, 0);
        // The image picker is reachable only through its domain-form key.
        table.insert("zhidao://zhidaovip.com/image/select", ImageGridActivity.class, false, 0);
        // The pay center and the order detail and sign-up screens further down are inserted only
        // under the short scheme.
        table.insert("zdapp://zhidao/order/paycenter", PayCenterActivity.class, false, 0);
        // StudyTaskPageActivity gets three domain-form keys, the student list, examiner list and
        // learning-task paths; the table maps all three to one class, so telling them apart has to
        // happen downstream.
        table.insert("zhidao://zhidaovip.com/passtask/student/list", StudyTaskPageActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/passtask/examiner/list", StudyTaskPageActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/ljzd_learningTask", StudyTaskPageActivity.class, false, 0);
        table.insert("zdapp://zhidao/user/coupons", com.cydetec.zhidao.module.user.activity.MyCouponActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/user/coupons", com.cydetec.zhidao.module.user.activity.MyCouponActivity.class, false, 0);
        table.insert("zdapp://zhidao/daily/detail", com.cydetec.zhidao.module.examination.activity.DailyExerciseDetailActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/daily/detail", com.cydetec.zhidao.module.examination.activity.DailyExerciseDetailActivity.class, false, 0);
        table.insert("zdapp://zhidao/user/my/exams", com.cydetec.zhidao.module.examination.activity.ExamListActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/user/my/exams", com.cydetec.zhidao.module.examination.activity.ExamListActivity.class, false, 0);
        table.insert("zdapp://zhidao/user/bind", com.cydetec.zhidao.module.account.activity.EmployeeNumberBindActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/user/bind", com.cydetec.zhidao.module.account.activity.EmployeeNumberBindActivity.class, false, 0);
        // StudyTaskActivity is a different class from the task page above, and its key sits under
        // study rather than passtask.
        table.insert("zdapp://zhidao/study/task", StudyTaskActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/study/task", StudyTaskActivity.class, false, 0);
        // Only the domain-form key exists for PassTaskBookActivity.
        table.insert("zhidao://zhidaovip.com/passtask/book", PassTaskBookActivity.class, false, 0);
        table.insert("zdapp://zhidao/order/detail", OrderDetailActivity.class, false, 0);
        table.insert("zdapp://zhidao/user/my/orders", com.cydetec.zhidao.module.order.activity.MyOrdersActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/user/my/orders", com.cydetec.zhidao.module.order.activity.MyOrdersActivity.class, false, 0);
        // Account settings are inserted only under the short scheme, while MyAccountActivity below
        // gets both.
        table.insert("zdapp://zhidao/user/account/setting", AccountSettingActivity.class, false, 0);
        // WeltaNiaActivity is inserted under the wrong/practice path in both schemes.
        table.insert("zdapp://zhidao/wrong/practice", WeltaNiaActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/wrong/practice", WeltaNiaActivity.class, false, 0);
        table.insert("zdapp://zhidao/channel/index", com.cydetec.zhidao.module.course.activity.ChannelPageActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/channel/index", com.cydetec.zhidao.module.course.activity.ChannelPageActivity.class, false, 0);
        table.insert("zdapp://zhidao/page/book/detail", BookDetailActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/page/book/detail", BookDetailActivity.class, false, 0);
        table.insert("zdapp://zhidao/push/list", com.cydetec.zhidao.module.message.activity.PushListActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/push/list", com.cydetec.zhidao.module.message.activity.PushListActivity.class, false, 0);
        table.insert("zdapp://zhidao/user/account", MyAccountActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/user/account", MyAccountActivity.class, false, 0);
        // The debug tools screen is inserted unconditionally under the short scheme, like every
        // other entry here.
        table.insert("zdapp://zhidao/debug/index", ExtendDebugToolsActivity.class, false, 0);
        // PrireVioWalletActivity is inserted only under a domain-form key.
        table.insert("zhidao://zhidaovip.com/bkjfwallet/home", PrireVioWalletActivity.class, false, 0);
        table.insert("zdapp://zhidao/exam/reviews", com.cydetec.zhidao.module.fight.activity.ExaminationReviewsActivity.class, false, 0);
        table.insert("zdapp://zhidao/exam/guide", com.cydetec.zhidao.module.fight.activity.ExaminationGuideActivity.class, false, 0);
        table.insert("zdapp://zhidao/discovery/activityList", com.cydetec.zhidao.module.course.activity.SeriesCourseActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/discovery/activityList", com.cydetec.zhidao.module.course.activity.SeriesCourseActivity.class, false, 0);
        // The PDF web screen and the general web screen below are separate classes with separate
        // keys, each under both schemes.
        table.insert("zdapp://zhidao/web/pdf/index", WebViewPDFActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/web/pdf/index", WebViewPDFActivity.class, false, 0);
        table.insert("zdapp://zhidao/exam/list", com.cydetec.zhidao.module.fight.activity.ExaminationListActivity.class, false, 0);
        table.insert("zdapp://zhidao/page/book/reader", com.cydetec.zhidao.book.ui.reader.BookReaderActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/page/book/reader", com.cydetec.zhidao.book.ui.reader.BookReaderActivity.class, false, 0);
        table.insert("zdapp://zhidao/web/index", WebViewActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/web/index", WebViewActivity.class, false, 0);
        table.insert("zdapp://zhidao/daily/fighting", DailyLearnIndexActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/daily/fighting", DailyLearnIndexActivity.class, false, 0);
        // The sign-up result key is short-scheme only; its pair, the sign-up info screen, is also
        // short-scheme only.
        table.insert("zdapp://zhidao/order/sign_up_result", SignUpCourseResultActivity.class, false, 0);
        table.insert("zdapp://zhidao/audioCourse/study", AudioStudyListActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/audioCourse/study", AudioStudyListActivity.class, false, 0);
        // FlutterCommonDialog is inserted here as a class under page/common/dialog. The method
        // route for RouteFunction.flutterCommonDialog further down uses common/dialog without the
        // page segment, so the two keys differ by that one segment and lead to different kinds of
        // target.
        table.insert("zdapp://zhidao/page/common/dialog", FlutterCommonDialog.class, false, 0);
        table.insert("zhidao://zhidaovip.com/page/common/dialog", FlutterCommonDialog.class, false, 0);
        // In this pair the domain form comes before the short form. The keys are distinct, so
        // their order does not change which entries exist.
        table.insert("zhidao://zhidaovip.com/ljzd/interactiveClass", InteractiveClassroomActivity.class, false, 0);
        table.insert("zdapp://zhidao/ljzd/interactiveClass", InteractiveClassroomActivity.class, false, 0);
        table.insert("zdapp://zhidao/version/update", VersionUpdateActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/version/update", VersionUpdateActivity.class, false, 0);
        // Account cancel is inserted only under the domain-form scheme.
        table.insert("zhidao://zhidaovip.com/account/cancel", AccountCancelActivity.class, false, 0);
        // The endless daily detail is a separate class and key from the plain daily detail
        // inserted earlier.
        table.insert("zdapp://zhidao/daily/endless/detail", DailyExerciseEndlessDetailActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/daily/endless/detail", DailyExerciseEndlessDetailActivity.class, false, 0);
        table.insert("zdapp://zhidao/offlineCourse/detail", OfflineCourseDetailActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/offlineCourse/detail", OfflineCourseDetailActivity.class, false, 0);
        table.insert("zdapp://zhidao/discovery/videoCourse", VideoCoursesActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/discovery/videoCourse", VideoCoursesActivity.class, false, 0);
        // Password modify is domain-form only, while the password setting screen near the top also
        // has only a domain-form key.
        table.insert("zhidao://zhidaovip.com/password/modify", PasswordModifyActivity.class, false, 0);
        table.insert("zdapp://zhidao/course/search", CourseSearchActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/course/search", CourseSearchActivity.class, false, 0);
        table.insert("zdapp://zhidao/lecturer/detail", LecturerDetailV2.class, false, 0);
        table.insert("zhidao://zhidaovip.com/lecturer/detail", LecturerDetailV2.class, false, 0);
        table.insert("zdapp://zhidao/order/sign_up", SignUpCourseInfoActivity.class, false, 0);
        table.insert("zdapp://zhidao/liveCourse/detail", LiveCourseDetailV2.class, false, 0);
        // Last class route: everything after this point inserts Method objects instead of classes.
        table.insert("zhidao://zhidaovip.com/liveCourse/detail", LiveCourseDetailV2.class, false, 0);

        // Methods
        Method[] methods0 = RetrofitUtil.class.getDeclaredMethods();
        // getDeclaredMethods returns every method declared on RetrofitUtil, whatever its access,
        // but none that are inherited. The loop keeps only three names. Matching is by string, so
        // renaming one of these methods still compiles but silently drops its route from the
        // table. If a name is overloaded, each overload is inserted under the same key, in an
        // order Java does not specify.
        for (Method method : methods0) {
            String methodName = method.getName();
            // The else-if chain lets a method match at most one name, so each method is inserted
            // under at most one key in this loop.
            if(methodName.equals("getRetrofitInstance")) {
                // Method targets pass 2 where class targets passed 0; both pass false.
                table.insert("zhidao://app/getNetRetrofit", method, false, 2);
            } else if(methodName.equals("getHttpClientInstance")) {
                table.insert("zhidao://app/getHttpClient", method, false, 2);
            } else if(methodName.equals("getArouteKeBaseUrl")) {
                table.insert("zhidao://app/getaroutebaseurl", method, false, 2);
            }
        }

        // The same name scan runs over RouteFunction's declared methods, with 19 names mapped to
        // 20 keys. Only the method objects are inserted; invoking them is left to whatever reads
        // the table.
        Method[] methods1 = RouteFunction.class.getDeclaredMethods();
        for (Method method : methods1) {
            String methodName = method.getName();
            if(methodName.equals("getVersionInfo")) {
                table.insert("zhidao://app/info/getVersionInfo", method, false, 2);
            } else if(methodName.equals("getUserInfo")) {
                table.insert("zhidao://app/info/getUserInfo", method, false, 2);
            } else if(methodName.equals("updateUserNickname")) {
                table.insert("zhidao://app/info/update/user/nickname", method, false, 2);
            } else if(methodName.equals("logout")) {
                table.insert("zhidao://app/info/logout", method, false, 2);
            } else if(methodName.equals("isDebugEnvironment")) {
                table.insert("zhidao://app/info/isdebug", method, false, 2);
            } else if(methodName.equals("isTestEnvironment")) {
                table.insert("zhidao://app/info/istest", method, false, 2);
            } else if(methodName.equals("updateUserAvatar")) {
                table.insert("zhidao://app/info/update/user/avatar", method, false, 2);
            } else if(methodName.equals("isNetEnable")) {
                // This key sits under a system segment instead of the app segment used by the
                // other RouteFunction keys, so callers must use it exactly as written.
                table.insert("zhidao://system/info/net/enable", method, false, 2);
            } else if(methodName.equals("isLjBinding")) {
                // isLjBinding is inserted under an account/info path, which differs from the info
                // paths of the other RouteFunction entries.
                table.insert("zhidao://app/account/info/binding", method, false, 2);
            } else if(methodName.equals("findNewVersion")) {
                // findNewVersion and getNewVersion further down are distinct methods with distinct
                // keys, update/version and version/get, and they are not aliases of each other in
                // this table.
                table.insert("zhidao://app/info/update/version", method, false, 2);
            } else if(methodName.equals("getCacheSize")) {
                table.insert("zhidao://app/info/cache/size", method, false, 2);
            } else if(methodName.equals("clearCache")) {
                table.insert("zhidao://app/info/cache/clear", method, false, 2);
            } else if(methodName.equals("getNewVersion")) {
                table.insert("zhidao://app/info/version/get", method, false, 2);
            } else if(methodName.equals("getLoginStatus")) {
                table.insert("zhidao://app/info/getLoginStatus", method, false, 2);
            } else if(methodName.equals("getLocation")) {
                table.insert("zhidao://app/info/getLocation", method, false, 2);
            } else if(methodName.equals("openSettingPage")) {
                table.insert("zhidao://app/open/setting/page", method, false, 2);
            } else if(methodName.equals("getSelectedCity")) {
                table.insert("zhidao://app/info/getSelectedCity", method, false, 2);
            } else if(methodName.equals("jumpCustomerService")) {
                table.insert("zhidao://app/jump/customer/service", method, false, 2);
            } else if(methodName.equals("flutterCommonDialog")) {
                // This is the only branch that inserts twice. The one method named
                // flutterCommonDialog becomes two entries, one under each scheme, both pointing at
                // the same Method object.
                table.insert("zdapp://zhidao/common/dialog", method, false, 2);
                table.insert("zhidao://zhidaovip.com/common/dialog", method, false, 2);
            }
        }

        // Only getTopPageId is taken from PageIdUtil. Its key uses a main host and a method path
        // segment, unlike the app-host keys above. As with the other scans, a rename or overload
        // changes what gets inserted without any compile error.
        Method[] methods2 = PageIdUtil.class.getDeclaredMethods();
        for (Method method : methods2) {
            String methodName = method.getName();
            if(methodName.equals("getTopPageId")) {
                table.insert("zdapp://main/method/getActivityPageId", method, false, 2);
            }
        }
    }

    /**
     * This overload differs from the one above only in the RouteTable type it takes, so Java picks
     * between them at compile time from the argument's declared type. It inserts nothing itself:
     * it passes this helper and the table to RouteTableMappingFiller.fill.
     */
    @Override
    public void fillMapping(com.cydetec.router2.table.RouteTable table) {
        com.cydetec.router2.table.RouteTableMappingFiller.fill(this, table);
    }
}
