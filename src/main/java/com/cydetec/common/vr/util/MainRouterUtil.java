/*
 * Wraps the Router library so callers can run a route by URL and get its result, or navigate to a
 * route from a Context, with an optional Bundle or a callback. The nested classes hold route URLs,
 * each built as scheme + "://" + host + path. Main, IM and RTC use the scheme from
 * InitSdk.scheme(). VR builds the same two push paths under each of six fixed schemes.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.common.vr.init.InitSdk;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;

public class MainRouterUtil {
    /**
     * Key under which callWithCallBack stores the callback in the route arguments; the receiving
     * route has to read it under this same key.
     */
    private static final String CALLBACK = "callback";

    /**
     * Evaluated once, when this class is initialized, so every URL below keeps whatever
     * InitSdk.scheme() returned at that moment.
     */
    private static final String SCHEME = InitSdk.scheme();
    private static final String SEP = "://";

    /**
     * Same as the Bundle variant but passes null, leaving it to Router how a null argument set is
     * treated.
     */
    public static Object call(String url) {
        return call(url, null);
    }

    /**
     * Returns whatever Router's call() produces for the matched route, so the type of the result
     * depends on the target route.
     */
    public static Object call(String url, Bundle args) {
        return Router.create(url)
                .with(args)
                .call();
    }

    /**
     * 带返回值的方法
     *
     * @param callback 携带的回调
     */
    public static Object callWithCallBack(String url, IRouterCallback callback) {
        // Attaches the callback as a single named argument instead of a Bundle, so the target
        // route can hand a value back through it.
        return Router.create(url)
                .with(CALLBACK, callback)
                .call();
    }

    /**
     * Navigation needs a Context, unlike call(); no arguments are attached.
     */
    public static void start(Context context, String url) {
        Router.create(url)
                .navigate(context);
    }

    public static void start(Context context, String url, Bundle args) {
        Router.create(url)
                .with(args)
                .navigate(context);
    }


    public final static class Main {

        private static final String HOST = "main";
        private static final String URL_PREFIX = SCHEME + SEP + HOST;
        public static final String URL_SCHEME_MAIN_ACTIVITY = SCHEME + SEP + HOST + "/home/index";
        public static final String URL_MAIN_ACTIVITY = URL_PREFIX + "/main";
    }

    /**
     * IM routes come in register/unregister pairs for the push and notice listeners, plus single
     * query and action routes on host "im".
     */
    public final static class IM {

        private static final String HOST = "im";
        public static final String URL_PUSH_REGIST = SCHEME + SEP + HOST + "/register_im_push_listener";
        public static final String URL_PUSH_UN_REGIST = SCHEME + SEP + HOST + "/unregister_im_push_listener";
        public static final String URL_NOTICE_REGIST = SCHEME + SEP + HOST + "/register_im_notice_listener";
        public static final String URL_NOTICE_UN_REGIST = SCHEME + SEP + HOST + "/unregister_im_notice_listener";
        public static final String URL_SET_VR_SCREEN_PROMPT = SCHEME + SEP + HOST + "/set_vr_screen_prompt";
        public static final String URL_CHAT_DETAIL_ACTIVITY = SCHEME + SEP + HOST + "/chat_detail";
        public static final String URL_IS_BUSY_CALL = SCHEME + SEP + HOST + "/is_busy_call_state";
        public static final String URL_CURRENT_CONVID = SCHEME + SEP + HOST + "/get_current_conv_id";
    }

    /**
     * Unlike the other groups, these URLs ignore the InitSdk scheme and are built from the fixed
     * scheme strings below, one arrived/clicked pair per scheme.
     */
    public final static class VR {

        private static final String HOST = "vr";

        public static final String SCHEME_TAG = "lianjialink";
        public static final String SCHEME_TAG_A = "lianjiaalliance";
        public static final String SCHEME_ATOM = "lianjiaatom";
        public static final String SCHEME_DE = "linkalliance";
        public static final String SCHEME_DPLUS = "lianjiadplus";
        public static final String SCHEME_HOME = "beikesteward";

        public static final String URL_DAIKAN_PUSH_ARRIVED = SCHEME_TAG + SEP + HOST + "/daikan_push_arrived";
        public static final String URL_DAIKAN_PUSH_CLICKED = SCHEME_TAG + SEP + HOST + "/daikan_push_clicked";

        /**
         * Bare path names without scheme or host, matching the last segment of the push URLs
         * above.
         */
        public static final String DAIKAN_PUSH_ARRIVED = "daikan_push_arrived";
        public static final String DAIKAN_PUSH_CLICKED = "daikan_push_clicked";

        public static final String URL_DAIKAN_PUSH_ARRIVED_A = SCHEME_TAG_A + SEP + HOST + "/daikan_push_arrived";
        public static final String URL_DAIKAN_PUSH_CLICKED_A = SCHEME_TAG_A + SEP + HOST + "/daikan_push_clicked";

        public static final String URL_DAIKAN_PUSH_ARRIVED_ATOM = SCHEME_ATOM + SEP + HOST + "/daikan_push_arrived";
        public static final String URL_DAIKAN_PUSH_CLICKED_ATOM = SCHEME_ATOM + SEP + HOST + "/daikan_push_clicked";

        public static final String URL_DAIKAN_PUSH_ARRIVED_DE = SCHEME_DE + SEP + HOST + "/daikan_push_arrived";
        public static final String URL_DAIKAN_PUSH_CLICKED_DE = SCHEME_DE + SEP + HOST + "/daikan_push_clicked";

        public static final String URL_DAIKAN_PUSH_ARRIVED_DPLUS = SCHEME_DPLUS + SEP + HOST + "/daikan_push_arrived";
        public static final String URL_DAIKAN_PUSH_CLICKED_DPLUS = SCHEME_DPLUS + SEP + HOST + "/daikan_push_clicked";

        public static final String URL_DAIKAN_PUSH_ARRIVED_HOME = SCHEME_HOME + SEP + HOST + "/daikan_push_arrived";
        public static final String URL_DAIKAN_PUSH_CLICKED_HOME = SCHEME_HOME + SEP + HOST + "/daikan_push_clicked";
    }

    /**
     * Single RTC route on host "im_rtc", built with the InitSdk scheme.
     */
    public final static class RTC {

        private static final String HOST = "im_rtc";
        public static final String URL_SETRTCIMPARAM = SCHEME + SEP + HOST + "/setRtcIMParam";
    }
}
