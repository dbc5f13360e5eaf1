/*
 * Groups string and int constants for the app, plus two static methods that return app ID strings.
 * Every field except WEIXIN_APPID is a compile-time constant, so its value is copied into the code
 * that uses it, and callers must be recompiled after a change. WEIXIN_APPID is computed once, when
 * the class is first initialized, by getWeiXinAppId, which picks one of three ID strings from two
 * PluginUtils checks. Nothing else here has state or needs calls in any order.
 */
package com.cydetec.zhidao.common.constant;

import com.cydetec.zhidao.router.PluginUtils;

/**
 * desc：Extra 常量
 */
public class ConstantExtra {
    /**
     * The values in this group do not follow one casing pattern (daily_exe_id next to
     * DAILY_right), and DAILY_USER_EXERCISE_COUNT holds daily_exercise_count, so the constant's
     * name does not predict its string.
     */
    public final static String DAILY_USER_INFO = "daily_user_info";
    public final static String DAILY_EXE_ID = "daily_exe_id";
    public final static String DAILY_ACKNOWLEDGE = "DAILY_acknowledge";
    public final static String DAILY_EXE_AGAIN = "daily_exe_again";
    public final static String DAILY_DETAIL_ID = "daily_detail_id";
    public final static String DAILY_RIGHT = "DAILY_right";
    public final static String DAILY_WRONG = "DAILY_wrong";
    public final static String DAILY_NEW_RECORD = "DAILY_NEW_RECORD";
    public final static String DAILY_ACTIVE_RESULT = "DAILY_ACTIVE_RESULT";
    public final static String DAILY_CITY_ID = "daily_city_id";
    public final static String DAILY_USER_EXERCISE_COUNT = "daily_exercise_count";

    public final static String TARGET = "target";
    public final static String WEB_URL = "openUrl";
    public final static String SCHEME_URL = "scheme_url";
    public final static String SCHEME_SUPPORT_VERSION = "supportVersion";
    public final static String WEB_TBV = "title_bar_visible";
    public final static String WEB_COOKIE = "WEB_NEED_COOKIE";
    public static final String STATISKEY = "statisKey";
    public final static String WEB_TITLE = "WEB_TITLE";
    public final static String COURSE_ID = "courseId";
    public final static String SERIES_COURSE_ID = "seriesCourseId";
    /**
     * The value is the bare string id, not a course-specific name like courseId, so anything that
     * reads or writes a plain id key shares it.
     */
    public final static String LIVE_COURSE_ID = "id";//直播id
    public final static String LIVE_COURSE_TECHER_NAME = "teacherName";
    public final static String LIVE_COURSE_TECHER_URL = "teacherUrl";
    public final static String LIVE_COURSE_REWARD_MONEY = "live_rewardmoney";
    public final static String LIVE_COURSE_REWARD_ON = "live_reward_on";
    public final static String LIVE_COURSE_REWARD_MONEYS_OPTION = "live_reward_moneys_options";
    public final static String LECTURE_ID = "lecturerId";
    public static final String ORDER_ID = "orderId";
    public static final String PAY_UUID = "payuuid";
    public static final String APP_NAME = "zhidao_android";
    public static final String ACCOUNT_NEED_RECHAGE_TAG = "account_need_recharge_tag";
    public static final String NEED_MONEY_AMOUNT = "money_amount";
    public static final String COURSE_TYPE = "course_type";
    public static final String FIRST_CATEGORY_ID = "pid";
    public static final String SECOND_CATEGORY_ID = "sid";
    public static final String PASSWORD_MODIFY_TYPE = "password_modify_type";

    public static final String ROUTER_JUMP_SOURCE = "SOURCE";
    public static final String JUMP_SOURCE_FROM_LIVECOURSE = "FromLiveCourseDetail";
    public static final String JUMP_SOURCE_FROM_ONLINECOURSE = "FromOnlineCourseDetail";
    public static final String JUMP_SOURCE_FROM_LIVEREWARD = "FromLiveReward";
    public static final String JUMP_SOURCE_FROM_ACCOUNT_RECHARGE = "FromAccountCharge";
    public static final String COURSE_DETAIL_OFFLINE = "course_detail_offline";
    public static final String COURSE_DETAIL_IFNO = "course_detail_ifno";
    public static final String CHECK_COURSE_BUY_STATE = "check_course_buy_state";
    //课程详情页面类型 0不带首次学习页，1带有
    public static final int COURSE_PAGE_NOT_HOME = 0;
    public static final int COURSE_PAGE_HOME = 1;
    public static final String COURSE_MY = "my_course";
    //微信 app id
    public static final String WEIXIN_APPID = getWeiXinAppId();
    /**
     * WEIXIN_APPID, declared above, reads this and the next two fields during class
     * initialization. That works only because all three are compile-time constants and already
     * hold their values. If any of them became a non-constant expression, such as a method call,
     * it would still be null when WEIXIN_APPID is computed. WEIXIN_APPID also stays fixed
     * afterwards, even if the PluginUtils checks would later answer differently; call
     * getWeiXinAppId() for a fresh pick.
     */
    public static final String WEIXIN_APPID_LINK = "YOUR_WEIXIN_APPID_LINK";
    public static final String WEIXIN_APPID_APLUS = "YOUR_WEIXIN_APPID_APLUS";
    public static final String WEIXIN_APPID_ZD = "YOUR_WEIXIN_APPID_ZD";
    //一键登录 app id
    public static final String ONE_KEY_APPID = "YOUR_ONE_KEY_APPID";
    //报班界面
    public final static String FIGHT_START_INFO = "fight_start_info";
    public final static String FIGHT_USER_INFO = "fight_user_info";
    public final static String PRODUCT_COURSE_INFO = "product_course_info";
    public final static String VOICE_COURSE_ITEM_ID = "voice_course_item_id";
    public final static String VOICE_COURSE_ID = "voice_course_id";
    public final static String FIGHT_ID = "fightId";
    public final static String FIGHT_COURSE_VIP = "FIGHT_COURSE_VIP";
    public final static String COUPON_INFO = "coupon_list_info";
    //优惠券列表类型
    public final static String TAG_COUPON_TYPE = "tag_coupon_type";
    /**
     * The four coupon list codes run from 1 to 4 and are distinct, so none of them equals 0, the
     * default value of an unset int.
     */
    public static final int TAG_COUPON_CONSUME_CANUSE = 1;
    public static final int TAG_COUPON_CONSUME_NOUSE = 2;
    public static final int TAG_COUPON_ACCOUNT_NORMAL = 3;
    public static final int TAG_COUPON_ACCOUNT_HISTORY = 4;
    public final static String UPDATE_ACTION = "com.cydetec.zhidao.action.update";
    public final static String STUDY_TASK_TYPE = "type";
    /**
     * 首页请求参数，tabIndex
     */
    public final static String HOME_PAGE_INDEX = "tabIndex";
    /**
     * 当前首页选中课程分类tab
     */
    public final static String CURRENT_TAB = "current_tab";
    /**
     * A path starting with a slash, not a full URL, so a host must be joined in front of it before
     * a request can use it.
     */
    public static final String API_GATHER_DATA_UPLOAD = "/v1/gather/stream/android";//实时采集

    /**
     * These codes reuse values from other int sets in this class (0 is also COURSE_PAGE_NOT_HOME,
     * 1 is also COURSE_PAGE_HOME), so a bare int does not tell which set it came from.
     */
    public static final int ONLINE_COURSE = 0;//在线课程
    public static final int OFFLINE_COURSE = 1;//线下课程
    public static final int LIVE_COURSE = 2;//直播课程
    public static final String URL_PROTOCOL = "https://app.example/public/approvement.html";
    /**
     * Ends with a slash, so an image path appended to it needs no separator of its own.
     */
    public static final String UPLOAD_PICTURE_PREFIX = "http://images.example/confucius-image/m_fit,w_800/";

    public final static String LOGOUT_ACTION = "com.cydetec.zhidao.action.logout";
    public final static String EXAM_ID = "examId";
    public final static String FIGHT_BEST_SELF = "FIGHT_BEST_SELF";
    public final static String FIGHT_NEED_SHARE = "FIGHT_NEED_SHARE";
    public final static String BEST_FIGHT_QBAR_URL = "https://app.example/app?utm_source=share&utm_medium=picture&utm_campaign=tongguan";
    /**
     * The opening half of a full HTML page: meta tags, an inline style sheet and an open body tag
     * with zero margin. Concatenating this, a body fragment and COURSEDETAILWEB_SUFFIX gives a
     * complete document; using one half without the other leaves the markup unbalanced.
     */
    public final static String COURSEDETAILWEB_PREIX = "<html lang=\"en\">\n<head>\n    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n    <title>Title</title>\n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style></head>\n<body style='margin: 0px'>";
    public final static String COURSEDETAILWEB_SUFFIX = "</body>\n</html>";


    /**
     * Not a plugin gives WEIXIN_APPID_ZD. A plugin gives WEIXIN_APPID_LINK when isPluginLink() is
     * true and WEIXIN_APPID_APLUS otherwise; isPluginLink() is consulted only in the plugin case.
     */
    public static final String getWeiXinAppId() {
        if (PluginUtils.isPlugin()) {
            if (PluginUtils.isPluginLink()) {
                return ConstantExtra.WEIXIN_APPID_LINK;
            } else {
                return ConstantExtra.WEIXIN_APPID_APLUS;
            }
        } else {
            return ConstantExtra.WEIXIN_APPID_ZD;
        }
    }

    /**
     * Returns ONE_KEY_APPID unchanged; unlike getWeiXinAppId, the result does not depend on
     * PluginUtils.
     */
    public static String getOneKeyAppId() {
        return ONE_KEY_APPID;
    }
}
