package com.cydetec.zhidao.base.router.bus;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * Builds the string URIs that identify router methods, one nested class per module. Each URI is
 * the scheme link, then a module path such as login/method, then a method name. The scheme comes
 * from BaseApplicationLike.schemeTag() at runtime. As a result, none of these strings are
 * compile-time constants: callers read them when the interface and each nested class are
 * initialized, and the compiler does not inline them. Nested classes of an interface are
 * implicitly public and static, so callers refer to them as RouterMethodUri.Login.GET_TOKEN and so
 * on.
 */
public interface RouterMethodUri {

    /**
     * This is evaluated once, when the interface is first initialized; every URI below keeps the
     * tag returned at that moment for the life of the process.
     */
    String SCHEME_TAG = BaseApplicationLike.schemeTag();
    String SCHEME_LINK = SCHEME_TAG + "://";

    /**
     * 登录插件method
     */
    class Login {
        /**
         * Each Login constant appends a path to this prefix. Some paths do not match the constant
         * name: GET_IMA_FILE ends in /getImgFile and LOG_OUT ends in /logout. Search for the
         * constant rather than the path text.
         */
        private static final String URL_PREFIX = SCHEME_LINK + "login/method";

        //是否登录
        public static final String IS_LOGIN = URL_PREFIX + "/isLogin";

        //是否为主管
        public static final String IS_MANAGER = URL_PREFIX + "/isManager";

        //获取启动变量信息
        public static final String GET_FIRST_GUIDE_FLAG = URL_PREFIX + "/getFirstGuideFlag";

        //获取经纪人信息
        public static final String GET_AGENT_INFO = URL_PREFIX + "/getAgentInfo";

        //修改经纪人信息
        public static final String SET_AGENT_INFO = URL_PREFIX + "/setAgentInfo";

        //获取启动页类名
        public static final String GET_SPLASH_SCREEN_ACTIVITY_CLASS = URL_PREFIX + "/getSplashScreenActivityClass";

        //获取Token
        public static final String GET_TOKEN = URL_PREFIX + "/getToken";

        //获取新房楼盘动态是否有新数据
        public static final String HAS_NEW_HOUSE_HOUSE_DYNAMIC = URL_PREFIX + "/hasNewhouseHouseDynamic";

        //获取ConfigInfoVo
        public static final String GET_CONFIG_INFO_VO = URL_PREFIX + "/getConfigInfoVo";

        //设置ConfigInfoVo
        public static final String SET_CONFIG_INFO_VO = URL_PREFIX + "/setConfigInfoVo";

        //获取当前节日配置信息
        public static final String GET_CURRENT_FESTIVAL_TEMPLATE = URL_PREFIX + "/getCurrentFestivalTemplate";

        //获取城市code
        public static final String GET_CITY_CODE = URL_PREFIX + "/getCityCode";

        //获取首页的标题
        public static final String GET_TAB = URL_PREFIX + "/getTab";

        //获取节日模板配置也
        public static final String GET_FESTIVAL_LIST_CONFIG = URL_PREFIX + "/getFestivalListConfig";

        //更新头像
        public static final String SET_USER_AVATOR = URL_PREFIX + "/setUserAvator";

        //退出登录
        public static final String LOG_OUT = URL_PREFIX + "/logout";

        //设置节日模板配置列表db
        public static final String SET_FESTIVAL_LIST_CONFIG = URL_PREFIX + "/setFestivalListConfig";

        //获取登录页背景图片
        public static final String GET_IMA_FILE = URL_PREFIX + "/getImgFile";

        //获取开关的开启关闭状态
        public static final String GET_SWITCH_VALUE = URL_PREFIX + "/getSwitchValue";

        //获取版本升级类型
        public static final String GET_UPGRADE_TYPE = URL_PREFIX + "/getUpgradeType";

        //获取版本升级包下载url
        public static final String GET_APK_URL = URL_PREFIX + "/getApkUrl";

    }

    /**
     * 新房插件method
     */
    class NewHouse {
        /**
         * Qualifying SCHEME_LINK with the interface name gives the same value as the unqualified
         * form. NewHouse.GET_EVT_TYPE and Main.GET_EVT_TYPE share the /getEnvType suffix but are
         * still different URIs, because their prefixes differ.
         */
        private static final String URL_PREFIX = RouterMethodUri.SCHEME_LINK + "newhouse/method";

        //获取环境
        public static final String GET_EVT_TYPE = URL_PREFIX + "/getEnvType";

        //新房问答跳转到cc的会话页
        public static final String GO_TO_CHAT_WITH_NEW_HOUSECARD = URL_PREFIX + "/goToChatWithNewHouseCard";

        //跳转到try to chat页面，入参Bundle, 包含输出的数据
        public static final String GO_TO_CHAT_WITH_BUNDLE = URL_PREFIX + "/goToChatWithBundle";

    }

    /**
     * 客户插件method
     */
    class Customer {
        /**
         * Holds a single URI, which resolves to customer/method/startBookShowLocationUpload after
         * the scheme link.
         */
        private static final String URL_PREFIX = SCHEME_LINK + "customer/method";

        //开始带看客户实时定位上报
        public static final String START_BOOKSHOW_LOCATION_UPLOAD = URL_PREFIX + "/startBookShowLocationUpload";

    }

    /**
     * Groups the URIs under house/method for opening the house sharing page and for reloading its
     * data.
     */
    class House {
        private static final String URL_PREFIX = SCHEME_LINK + "house/method";

        //跳转到房源分享页面 需传入分享所必要的数据
        public static final String TO_SHARE_HOUSE = URL_PREFIX + "/toShareHouse";

        //在分享页重置数据
        public static final String RELOAD_SHARE_HOUSE = URL_PREFIX + "/reloadShareHouse";

    }

    /**
     * Main插件method
     */
    class Main {
        /**
         * Main is the largest group. CommonMethodRouterUtil reads GET_SESSION, GET_ACTIVITY_PAGEID
         * and GET_CLIENT_INFO from it. IS_LOG_ENABLE maps to the path /isLogEnv. GO_TO_CHAT,
         * GO_TO_CHAT_WITH_UCID and GO_TO_CHAT_WITH_TEXT share one description but are three
         * separate URIs.
         */
        private static final String URL_PREFIX = RouterMethodUri.SCHEME_LINK + "main/method";

        //获取页面pageId
        public static final String GET_ACTIVITY_PAGEID = URL_PREFIX + "/getActivityPageId";

        //获取服务端需要的手机机型等；
        public static final String GET_CLIENT_INFO = URL_PREFIX + "/getClientInfo";

        //是否允许输出LOG
        public static final String IS_LOG_ENABLE = URL_PREFIX + "/isLogEnv";

        //获取git版本号
        public static final String GET_GIT_VERSION = URL_PREFIX + "/getGitVersion";

        //获取环境
        public static final String GET_EVT_TYPE = URL_PREFIX + "/getEnvType";

        //获取服务域名
        public static final String GET_DOMAIN = URL_PREFIX + "/getDomain";

        //获取SSID
        public static final String GET_SESSION = URL_PREFIX + "/getSession";

        //获取模板图标缓存地址
        public static final String GET_TEMPLATE_ICON_PATH = URL_PREFIX + "/getTemplateIconPath";

        //带图片发消息
        public static final String GO_TO_CHAT_WITH_IMAGE = URL_PREFIX + "/goToChatWithImage";

        //启动前台服务
        public static final String START_FOREGROUND_SERVICE = URL_PREFIX + "/startForegroundService";

        //停止前台服务
        public static final String STOP_FOREGROUND_SERVICE = URL_PREFIX + "/stopForegroundService";

        //发送带看单
        public static final String GO_TO_CHAT_WITH_BOOKSHOWCARD = URL_PREFIX + "/goToChatWithBookShowCard";

        //跳转到创建群聊界面
        public static final String GO_TO_GROUP_CONV_CREATE_ACTIVITY = URL_PREFIX + "/goToGroupConvCreateActivity";

        /**
         * 跳转到扫描群聊二维码公用界面
         */
        public static final String GO_TO_JOIN_GROUP_BY_QRCODE_ACTIVITY = URL_PREFIX + "/goToJoinGroupByQrCodeActivity";

        /**
         * 初始化流量统计模块
         */
        public static final String INIT_TRAFFIC_FLOW = URL_PREFIX + "/initTrafficFlow";

        /**
         * 流量统计模块加载数据
         */
        public static final String UPLOAD_TRAFFIC_FLOW = URL_PREFIX + "/uploadTrafficFlow";

        /**
         * 进入一聊或者群聊界面
         */
        public static final String GO_TO_CHAT = URL_PREFIX + "/goToChat";

        /**
         * 进入一聊或者群聊界面
         */
        public static final String GO_TO_CHAT_WITH_UCID = URL_PREFIX + "/goToChatWithUcid";

        /**
         * 进入一聊或者群聊界面
         */
        public static final String GO_TO_CHAT_WITH_TEXT = URL_PREFIX + "/goToChatWithText";


        /**
         * 跳转到选择联系人界面
         */
        public static final String GO_TO_CHOOSE_CHAT_USER_ACTIVITY = URL_PREFIX + "/goToChooseChatUserActivity";

        /**
         * 发一条消息
         */
        public static final String SEND_MSG_DIRECTLY = URL_PREFIX + "/sendMsgDirectly";

        /**
         * 清理会话未读数
         */
        public static final String CLEAR_CONV_UNREAD_COUNT = URL_PREFIX + "/clearConvUnreadCount";

        /**
         * 跳转到公众号界面
         */
        public static final String START_OFFICIAL_ACCOUNTS_ACTIVITY = URL_PREFIX + "/startOfficialAccountsActivity";

        /**
         * 打开麦田houseId查看页面
         */
        public static final String OPEN_MAPPING = URL_PREFIX + "/openMapping";
        // 打开IM
        public static final String OPEN_IM = URL_PREFIX + "/openIm";

        /**
         * 更新插件
         */
        public static final String UPDATE_PLUGIN = URL_PREFIX + "/updatePlugin";

        /**
         * 清除统计数据
         */
        public static final String CLEAR_ANALYTICS_DATA = URL_PREFIX + "/clearAnalyticsData";

        /**
         * 清除缓存
         */
        public static final String CLEAR_CACHE = URL_PREFIX + "/clearCache";

        /**
         * 获取当前加载的插件信息.
         */
        public static final String GET_LOADED_PLUGIN_INFO = URL_PREFIX + "/getLoadedPluginInfo";

        /**
         * 跳转到联系人界面
         */
        public static final String GO_TO_CONTACTS_LIST_ACTIVITY = URL_PREFIX + "/goToContactsListActivity";


    }

    /**
     * Platform插件method
     */
    class Platform {
        /**
         * Unlike the other groups, these constant names start with URL_; each one still appends
         * its method name to the platform/method prefix.
         */
        private static final String URL_PREFIX = RouterMethodUri.SCHEME_LINK + "platform/method";

        /**
         * 获取WebView跳转intent
         */
        public static final String URL_GET_COMMON_WEB_VIEW_INTENT = URL_PREFIX + "/getCommonWebViewIntent";

        /**
         * 获取启动合同拍照页面的intent
         */
        public static final String URL_GET_START_CONTRACT_CAMERA_ACTIVITY_INTENT = URL_PREFIX + "/getStartContractCameraActivityIntent";

        /**
         * 获取如视首页intent
         */
        public static final String URL_GET_RUSHI_MAIN_ACTIVITY_INTENT = URL_PREFIX + "/getRushiMainActivityIntent";

    }
}
