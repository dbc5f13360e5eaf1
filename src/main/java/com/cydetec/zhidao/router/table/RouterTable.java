package com.cydetec.zhidao.router.table;

/**
 * Layout: com.cydetec.zhidao.router.table.RouterTable
 * Description: url路由表
 */
public class RouterTable {

    /**
     * Every *_ZD constant starts with this, and so do a few unsuffixed ones such as
     * INIT_TRAINING_SDK and the PASS_TASK routes.
     */
    public static final String URL_PREFIX_ZD = "zhidao://zhidaovip.com";
    public static final String URL_PREFIX = "zdapp://zhidao";
    /**
     * A third scheme prefix with no host; none of the routes in this class is built on it.
     */
    public static final String SCHEME_PRE = "lianjialink://";
    public static final String COURSE_PAGE = URL_PREFIX + "/course/index";
    public static final String CHANNEL_PAGE = URL_PREFIX + "/channel/index";
    public static final String CHANNEL_PAGE_ZD = URL_PREFIX_ZD + "/channel/index";
    public static final String EXAM_PAGE = URL_PREFIX + "/exam/index";
    public static final String EXAM_REVIEWS_PAGE = URL_PREFIX + "/exam/reviews";
    public static final String EXAM_GUIDE = URL_PREFIX + "/exam/guide";
    /**
     * Of the exam routes, only normal and result have a _ZD twin; index, reviews, guide, list and
     * submit_success exist under URL_PREFIX alone.
     */
    public static final String EXAM_NORMAL = URL_PREFIX + "/exam/normal";
    public static final String EXAM_NORMAL_ZD = URL_PREFIX_ZD + "/exam/normal";
    public static final String EXAM_LIST = URL_PREFIX + "/exam/list";
    public static final String EXAM_RESULT_DETAIL = URL_PREFIX + "/exam/result";
    public static final String EXAM_RESULT_DETAIL_ZD = URL_PREFIX_ZD + "/exam/result";
    public static final String EXAM_SUBMIT_SUCCESS = URL_PREFIX + "/exam/submit_success";
    public static final String USER_PAGE = URL_PREFIX + "/user/index";
    public static final String USER_LIAN_JIA_AUTHENTICATE = URL_PREFIX + "/user/authenticate";
    public static final String WEB = URL_PREFIX + "/web/index";
    public static final String WEB_ZD = URL_PREFIX_ZD + "/web/index";
    /**
     * Spelled out rather than built, yet equal to URL_PREFIX + "/zhidao/login"; the doubled
     * "zhidao" is the host followed by a path segment.
     */
    public static final String LOGIN = "zdapp://zhidao/zhidao/login";
    /**
     * Likewise spelled out, equal to URL_PREFIX_ZD + "/zhidao/login".
     */
    public static final String LOGIN_ZD = "zhidao://zhidaovip.com/zhidao/login";
    public static final String LOGIN_TRADITION = URL_PREFIX + "/zhidao/login/tradition";
    public static final String ACCOUNT_PRE = "/account/";
    public static final String ACCOUNT_LOGIN = URL_PREFIX + "/account/login";

    /**
     * Spelled out in full, equal to URL_PREFIX + "/common/dialog"; the _ZD line equals
     * URL_PREFIX_ZD + "/common/dialog".
     */
    public static final String FLUTTER_COMMON_DIALOG = "zdapp://zhidao/common/dialog";
    public static final String FLUTTER_COMMON_DIALOG_ZD = "zhidao://zhidaovip.com/common/dialog";

    //flutter dialog 的新路径
    public static final String FLUTTER_COMMON_DIALOG_PAGE = "zdapp://zhidao/page/common/dialog";
    /**
     * Differs from the older dialog routes only by the "/page" segment before "/common/dialog",
     * under each prefix.
     */
    public static final String FLUTTER_COMMON_DIALOG_PAGE_ZD = "zhidao://zhidaovip.com/page/common/dialog";

    /**
     * Image selection exists only under URL_PREFIX_ZD.
     */
    public static final String IMAGE_GRID_ZD = URL_PREFIX_ZD + "/image/select";

    public static final String USER_MY_ORDERS = URL_PREFIX + "/user/my/orders";
    /**
     * Same "/user/my/orders" path as USER_MY_ORDERS, under the zhidaovip.com host.
     */
    public static final String USER_MY_ORDERSZ_ZD = URL_PREFIX_ZD + "/user/my/orders";
    public static final String USER_MY_COURSES = URL_PREFIX + "/user/my/courses";
    public static final String INTERCEPT_PAGE = URL_PREFIX + "/interchange";
    public static final String ORDER_DETAIL_PAGE = URL_PREFIX + "/order/detail";
    public static final String SEARCH_PAGE = URL_PREFIX + "/course/search";
    public static final String SEARCH_PAGE_ZD = URL_PREFIX_ZD + "/course/search";
    public static final String HOME_PAGE = URL_PREFIX + "/home/index";
    public static final String HOME_PAGE_ZD = URL_PREFIX_ZD + "/home/index";
    public static final String HOME_GUIDE = URL_PREFIX + "/home/guide";
    public static final String HOME_SPLASH_PAGE = URL_PREFIX + "/home/splash"; //启动页
    public static final String HOME_SPLASH_PAGE_ZD = URL_PREFIX_ZD + "/home/splash"; //启动页
    public static final String HOME_ON_BOARDING = URL_PREFIX + "/home/on_boarding"; //启动页
    public static final String HOME_BACK_PAGE = URL_PREFIX + "/back/home/index";
    public static final String HOME_BACK_PAGE_ZD = URL_PREFIX_ZD + "/back/home/index";
    public static final String HOME_SIGN_PAGE = URL_PREFIX + "/back/home/sign";
    public static final String HOME_SIGN_PAGE_ZD = URL_PREFIX_ZD + "/back/home/sign";

    public static final String DEBUG_PAGE = URL_PREFIX + "/debug/index";
    public static final String SERVICE_JSON = URL_PREFIX + "/service/json";
    public static final String ACCOUNT_REGISTER = URL_PREFIX + "/account/register"; // 注册
    public static final String USER_BINDING = URL_PREFIX + "/user/bind"; // 绑定用户
    public static final String USER_BINDING_ZD = URL_PREFIX_ZD + "/user/bind"; // 绑定用户
    public static final String ACCOUNT_REGISTER_CYDETEC = URL_PREFIX + "/account/register_cydetec"; // 注册联家账号
    public static final String ACCOUNT_RESET_PASSWORD = URL_PREFIX + "/account/reset_password"; // 重设密码
    /**
     * Cancel, password and phone-number routes exist only under URL_PREFIX_ZD, while register and
     * reset_password above exist only under URL_PREFIX.
     */
    public static final String ACCOUNT_CANCEL_ZD = URL_PREFIX_ZD + "/account/cancel"; // 注销账号
    public static final String PASSWORD_MODIFY_ZD = URL_PREFIX_ZD + "/password/modify"; // 修改密码-zd
    public static final String PASSWORD_SET_ZD = URL_PREFIX_ZD + "/password/set"; // 设置密码-zd
    public static final String MODIFY_PHONE_NUMBER_ZD = URL_PREFIX_ZD + "/modify/phonenumber"; // 换绑手机号
    /**
     * Payment, order detail and sign-up routes have no _ZD twin.
     */
    public static final String PAY_CENTER = URL_PREFIX + "/order/paycenter"; // 支付中心
    public static final String ORDER_SIGN_UP_INFO = URL_PREFIX + "/order/sign_up"; // 订单报名信息
    public static final String ORDER_SIGN_UP_RESULT = URL_PREFIX + "/order/sign_up_result"; // 订单报名结果
    // 常量：pdf 打开地址
    public static final String WEB_PDF = URL_PREFIX + "/web/pdf/index"; // 直道临时 PDF 路由
    public static final String WEB_PDF_ZD = URL_PREFIX_ZD + "/web/pdf/index"; // 直道临时 PDF 路由-zd
    public static final String USER_MY_EXAMS = URL_PREFIX + "/user/my/exams";
    public static final String USER_MY_EXAMS_ZD = URL_PREFIX_ZD + "/user/my/exams";
    /**
     * One-exercise and exercise-list have no _ZD twin; fighting, detail and endless detail do.
     */
    public static final String DAILY_ONE_EXERCISE = URL_PREFIX + "/daily/oneExercise";
    public static final String DAILY_EXERCISE_LIST = URL_PREFIX + "/daily/exerciseList";
    public static final String DAILY_FIGHTING = URL_PREFIX + "/daily/fighting";
    public static final String DAILY_FIGHTING_ZD = URL_PREFIX_ZD + "/daily/fighting";
    public static final String DAILY_EXE_DETAIL = URL_PREFIX + "/daily/detail";
    public static final String DAILY_EXE_DETAIL_ZD = URL_PREFIX_ZD + "/daily/detail";
    public static final String DAILY_EXE_EDNLESS_DETAIL = URL_PREFIX + "/daily/endless/detail";
    public static final String DAILY_EXE_EDNLESS_DETAIL_ZD = URL_PREFIX_ZD + "/daily/endless/detail";
    public static final String FIGHTING_MISTAKE_EXERCISE_PAGE = URL_PREFIX + "/wrong/practice";
    public static final String FIGHTING_MISTAKE_EXERCISE_PAGE_ZD = URL_PREFIX_ZD + "/wrong/practice";
    public static final String FIGHTING_MISTAKE_REPORT_PAGE = URL_PREFIX + "/fighting/mistake/report";
    public static final String FIGHTING_MISTAKE_REPORT_PAGE_ZD = URL_PREFIX_ZD + "/fighting/mistake/report";
    public static final String USER_ACCOUNT = URL_PREFIX + "/user/account";
    public static final String USER_ACCOUNT_ZD = URL_PREFIX_ZD + "/user/account";
    public static final String USER_ACCOUNT_SETTING = URL_PREFIX + "/user/account/setting";
    public static final String STUDY_RECORD = URL_PREFIX + "/page/study/record";
    public static final String STUDY_RECORD_ZD = URL_PREFIX_ZD + "/page/study/record";
    public static final String USER_COUPONS = URL_PREFIX + "/user/coupons";
    public static final String USER_COUPONS_ZD = URL_PREFIX_ZD + "/user/coupons";
    public static final String STUDY_TASK_LIST = URL_PREFIX + "/study/task";
    public static final String STUDY_TASK_LIST_ZD = URL_PREFIX_ZD + "/study/task";
    public static final String INIT_TRAINING_SDK = URL_PREFIX_ZD + "/init/training";
    public static final String LIVE_COURSE_DETAIL = URL_PREFIX + "/liveCourse/detail";
    public static final String LIVE_COURSE_DETAIL_ZD = URL_PREFIX_ZD + "/liveCourse/detail";
    public static final String AUDIO_COURSE_DETAIL = URL_PREFIX + "/audioCourse/detail";
    public static final String AUDIO_COURSE_DETAIL_ZD = URL_PREFIX_ZD + "/audioCourse/detail";
    public static final String AUDIO_COURSE_STUDY = URL_PREFIX + "/audioCourse/study";
    public static final String AUDIO_COURSE_STUDY_ZD = URL_PREFIX_ZD + "/audioCourse/study";
    public static final String COURSE_DETAIL = URL_PREFIX + "/course/detail";
    public static final String COURSE_DETAIL_ZD = URL_PREFIX_ZD + "/course/detail";
    public static final String BOOK_DETAIL = URL_PREFIX + "/page/book/detail";
    public static final String BOOK_DETAIL_ZD = URL_PREFIX_ZD + "/page/book/detail";
    public static final String BOOK_READER = URL_PREFIX + "/page/book/reader";
    public static final String BOOK_READER_ZD = URL_PREFIX_ZD + "/page/book/reader";
    public static final String VERSION_UPDATE_PAGE = URL_PREFIX + "/version/update"; // 版本更新提醒
    public static final String VERSION_UPDATE_PAGE_ZD = URL_PREFIX_ZD + "/version/update"; // 版本更新提醒
    //培优首页
    public static final String TRAINING_HOMEPAGE = URL_PREFIX + "/ljzd/traininghome";
    public static final String TRAINING_HOMEPAGE_ZD = URL_PREFIX_ZD + "/ljzd/traininghome";
    public static final String TRAINING_HOMEPAGE_SINGLE = URL_PREFIX + "/ljzd/traininghome/single";
    public static final String TRAINING_HOMEPAGE_SINGLE_ZD = URL_PREFIX_ZD + "/ljzd/traininghome/single";

    /**
     * Wallet exists only under URL_PREFIX_ZD.
     */
    public static final String Wallet_ZD = URL_PREFIX_ZD + "/bkjfwallet/home";

    public static final String user_learn_history_page = "";//此页面只在培优有
    //推送列表页
    public static final String PUSH_LIST = URL_PREFIX + "/push/list";
    public static final String PUSH_LIST_ZD = URL_PREFIX_ZD + "/push/list";
    //讲师详情页
    public static final String LECTURER_DETAIL = URL_PREFIX + "/lecturer/detail";
    public static final String LECTURER_DETAIL_ZD = URL_PREFIX_ZD + "/lecturer/detail";
    //离线课程详情页
    public static final String OFFLINE_COURSE_DETAIL = URL_PREFIX + "/offlineCourse/detail";
    public static final String OFFLINE_COURSE_DETAIL_ZD = URL_PREFIX_ZD + "/offlineCourse/detail";
    //通关任务列表（学生）
    public static final String PASS_TASK_LIST_STUDENT = URL_PREFIX_ZD + "/passtask/student/list";
    public static final String PASS_TASK_LIST_STUDENT_QA = URL_PREFIX_ZD + "/ljzd_learningTask";
    //通关任务列表（点评人）
    public static final String PASS_TASK_LIST_EXAMINER = URL_PREFIX_ZD + "/passtask/examiner/list";
    //通关作业本页面
    public static final String PASS_TASK_BOOK = URL_PREFIX_ZD + "/passtask/book";
    //培优通关个人讲义
    public static final String PASS_TASK_LIVE = URL_PREFIX_ZD + "/clearance/live";
    //发现页面
    public static final String DISCOVERY_LIVE_LIST = URL_PREFIX + "/discovery/liveList";
    public static final String DISCOVERY_LIVE_LIST_ZD = URL_PREFIX_ZD + "/discovery/liveList";
    public static final String DISCOVERY_VIDEO_COURSE = URL_PREFIX + "/discovery/videoCourse";
    public static final String DISCOVERY_VIDEO_COURSE_ZD = URL_PREFIX_ZD + "/discovery/videoCourse";
    /**
     * This route sits under "/ljzd", like the training home, not under "/discovery" like its
     * neighbours.
     */
    public static final String DISCOVERY_INTERACTIVE = URL_PREFIX + "/ljzd/interactiveClass";
    public static final String DISCOVERY_INTERACTIVE_ZD = URL_PREFIX_ZD + "/ljzd/interactiveClass";
    public static final String DISCOVERY_ACTIVITY_LIST = URL_PREFIX + "/discovery/activityList";
    public static final String DISCOVERY_ACTIVITY_LIST_ZD = URL_PREFIX_ZD + "/discovery/activityList";
    //语音直播 直播列表
    public static final String DISCOVERY_VOICE_COLUMN = URL_PREFIX + "/discovery/voiceColumn";
    public static final String DISCOVERY_VOICE_COLUMN_ZD = URL_PREFIX_ZD + "/discovery/voiceColumn";
    //模考大赛 直播列表
    public static final String DISCOVERY_MOCK_EXAM = URL_PREFIX + "/discovery/mockExam";
    public static final String DISCOVERY_MOCK_EXAM_ZD = URL_PREFIX_ZD + "/discovery/mockExam";

    public static final String AUDIO_PLAYER = URL_PREFIX + "/audio/player";
    public static final String AUDIO_PLAYER_ZD = URL_PREFIX_ZD + "/audio/player";

    public static final String LIVE_COURSE_REWARD_FANS = URL_PREFIX + "/liveCourse/reward/fans";
    public static final String LIVE_COURSE_REWARD_FANS_ZD = URL_PREFIX_ZD + "/liveCourse/reward/fans";
}
