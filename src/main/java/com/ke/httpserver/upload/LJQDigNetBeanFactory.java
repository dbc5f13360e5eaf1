/*
 * Turns stored database rows into upload beans, one builder per report kind. Every builder copies
 * the row ids in list order into ids. If there is one row, listJson is that row's raw JSON string;
 * if there are more, it is a JSON array built by convertDBBeansToJsonArray. Each builder then sets
 * the URL from LJQUploadUtils.fetchUrl, a framework tag, platform "android" and the sid from
 * LJQCommonDataHelper. The two inflateToDigNetBean overloads pick a builder from a type string,
 * and return null for empty input or a type they do not know.
 */
package com.ke.httpserver.upload;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.bean.LJQSysLogContext;
import com.ke.httpserver.bean.LJQSysLogDigNetBean;
import com.ke.httpserver.bean.LJQTrafficStatsDigNetBean;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQInfoType;
import com.ke.httpserver.utils.LJQAppInfoManager;

import java.util.ArrayList;
import java.util.List;

public class LJQDigNetBeanFactory {
    /**
     * Returns "" when LJQTools.isEmpty reports the list empty. Otherwise it returns an array
     * string: rows with listJson {"a":1} and {"b":2} give [{"a":1},{"b":2}]. If every row fails to
     * parse, the result is "[]".
     */
    public static String convertDBBeansToJsonArray(List<LJQDBBean> infos) {
        if (LJQTools.isEmpty(infos)) {
            return "";
        }
        JsonArray jsonArray = new JsonArray();
        for (LJQDBBean info : infos) {
            try {
                // Each parsed element is added as is. A failure on one row
                // only drops that row and the loop goes on.
                jsonArray.add(new JsonParser().parse(info.listJson));
            } catch (Throwable e) {
                LJQTools.w("convertDBBeansToJsonArray e:" + e.toString());
            }
        }

        return jsonArray.toString();
    }

    /**
     * The ids array keeps list order, so rows with ids 7 and 9 give ids [7,9]. LJQSyncApiClient
     * later deletes or flags exactly these ids. A single row's listJson is passed through without
     * parsing, so it is not checked as JSON.
     */
    public static LJQDigNetBean inflateBasicDataForCustomEvent(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQDigNetBean infoBean = new LJQDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        infoBean.type = "custom_event";
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        // The one-argument fetchUrl is used here, unlike the custom reporter builder, which also
        // passes the debug flag.
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type);
        infoBean.cydetec_base_framework = "LJBaseCustomReporter2";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();

        return infoBean;
    }

    /**
     * Differs from the custom event builder in two ways. The URL is looked up with the isDebugEvn
     * flag, and env is set to "test" in the debug environment and "release" otherwise.
     */
    public static LJQDigNetBean inflateBasicDataForCustomReporter(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQDigNetBean infoBean = new LJQDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        infoBean.type = "custom_reporter";
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type, LJQUploadUtils.isDebugEvn());
        infoBean.cydetec_base_framework = "LJBaseCustomReporter2";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();
        infoBean.env = LJQUploadUtils.isDebugEvn() ? "test" : "release";

        return infoBean;
    }

    /**
     * Like the custom reporter, the URL depends on isDebugEvn, but no env field is set.
     */
    public static LJQDigNetBean inflateBasicDataForFlutterErrorReporter(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQDigNetBean infoBean = new LJQDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        infoBean.type = "flutter_error_reporter";
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type, LJQUploadUtils.isDebugEvn());
        infoBean.cydetec_base_framework = "LJBaseFlutterError";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();

        return infoBean;
    }

    // jank 与 flutter jank 共用 anr 的上报地址，仅框架名不同
    public static LJQDigNetBean inflateBasicDataForJank(List<LJQDBBean> infos, @LJQInfoType String jankType) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQDigNetBean infoBean = new LJQDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        // type is "jank_reporter" for both jank kinds. updateDBStateAfterUpload therefore deletes
        // or flags rows under that type even when the rows came in as flutter_jank_reporter.
        infoBean.type = "jank_reporter";
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl("anr");
        // Any jankType other than exactly "jank_reporter", null included, gets the Flutter jank
        // framework name.
        infoBean.cydetec_base_framework = "jank_reporter".equals(jankType) ? "LJBaseJankReporter" : "LJBaseFlutterJankReporter";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();

        return infoBean;
    }

    /**
     * Returns the traffic stats subclass, which also carries the udid, OS version, model, package
     * name, app version, build version and app name. The package and app name are read through
     * LJQUploadUtils.getAppContext.
     */
    public static LJQTrafficStatsDigNetBean inflateBasicDataForNetStats(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQTrafficStatsDigNetBean infoBean = new LJQTrafficStatsDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        // The type comes from the first row only, so it is "netstats" or "netstats_detail". The
        // URL is chosen for that type, and the types of the other rows are not checked.
        infoBean.type = infos.get(0).type;
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type);
        infoBean.cydetec_base_framework = "LJBaseProberNetwork";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();
        infoBean.udid = LJQCommonDataHelper.getInstance().getUdid();
        infoBean.osVersion = LJQSysUtil.getOSVersion();
        infoBean.model = LJQSysUtil.getModel();
        infoBean.packageName = LJQSysUtil.getPackageName(LJQUploadUtils.getAppContext());
        infoBean.appVersion = LJQSysUtil.getReleaseVersion();
        infoBean.buildVersion = LJQSysUtil.getBuildVersion();
        infoBean.appName = LJQAppInfoManager.getInstance(LJQUploadUtils.getAppContext()).getAppName();

        return infoBean;
    }

    /**
     * type is "custom_event", not "new_custom_event". So this shares the custom event URL and DB
     * type, and only the framework tag LJBaseCustomEvent sets it apart.
     */
    public static LJQDigNetBean inflateBasicDataForNewCustomEvent(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQDigNetBean infoBean = new LJQDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        infoBean.type = "custom_event";
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type);
        infoBean.cydetec_base_framework = "LJBaseCustomEvent";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();

        return infoBean;
    }

    /**
     * Like the other builders, it also fills a log context. The top-level sid comes from
     * LJQCommonDataHelper, but log_context.sid is the first row's recordTag.
     */
    public static LJQSysLogDigNetBean inflateBasicDataForSysLog(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQSysLogDigNetBean infoBean = new LJQSysLogDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        infoBean.type = infos.get(0).type;
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type);
        infoBean.cydetec_base_framework = "LJBaseLogger";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();
        infoBean.log_context = new LJQSysLogContext();
        infoBean.log_context.udid = LJQCommonDataHelper.getInstance().getUdid();
        infoBean.log_context.identifier = LJQSysUtil.getPackageName(LJQUploadUtils.getAppContext());
        infoBean.log_context.sid = infos.get(0).recordTag;

        return infoBean;
    }

    /**
     * Wraps one row in a list and picks the builder from the row's own type. crash and anr share
     * one builder, as do netstats and netstats_detail, and the two jank kinds share the jank
     * builder. Any other type, null included, returns null.
     */
    public static LJQDigNetBean inflateToDigNetBean(LJQDBBean info) {
        if (info == null) {
            return null;
        }
        List<LJQDBBean> infos = new ArrayList<>();
        infos.add(info);
        if (TextUtils.equals(info.type, "basic")) {
            return inflateToDigNetBeanForBasicData(infos);
        }

        if (TextUtils.equals(info.type, "crash") || TextUtils.equals(info.type, "anr")) {
            return inflateToDigNetBeanForCrash(infos);
        }

        if (TextUtils.equals(info.type, "netstats") || TextUtils.equals(info.type, "netstats_detail")) {
            return inflateBasicDataForNetStats(infos);
        }

        if (TextUtils.equals(info.type, "custom_reporter")) {
            return inflateBasicDataForCustomReporter(infos);
        }

        if (TextUtils.equals(info.type, "flutter_error_reporter")) {
            return inflateBasicDataForFlutterErrorReporter(infos);
        }

        if (TextUtils.equals(info.type, "custom_event")) {
            return inflateBasicDataForCustomEvent(infos);
        }

        if (TextUtils.equals(info.type, "new_custom_event")) {
            return inflateBasicDataForNewCustomEvent(infos);
        }

        if (TextUtils.equals(info.type, "system_log")) {
            return inflateBasicDataForSysLog(infos);
        }

        if (TextUtils.equals(info.type, "jank_reporter")) {
            return inflateBasicDataForJank(infos, "jank_reporter");
        }

        if (TextUtils.equals(info.type, "flutter_jank_reporter")) {
            return inflateBasicDataForJank(infos, "flutter_jank_reporter");
        }

        return null;
    }

    /**
     * Picks the builder from eventType, not from the rows' types, so every row is labelled with
     * the caller's type. LJQSyncApiClient reads .url from the result directly, so the types it
     * passes here must be among those handled.
     */
    public static LJQDigNetBean inflateToDigNetBean(@LJQInfoType String eventType, List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        if (TextUtils.equals(eventType, "basic")) {
            return inflateToDigNetBeanForBasicData(infos);
        }

        if (TextUtils.equals(eventType, "crash") || TextUtils.equals(eventType, "anr")) {
            return inflateToDigNetBeanForCrash(infos);
        }

        if (TextUtils.equals(eventType, "netstats") || TextUtils.equals(eventType, "netstats_detail")) {
            return inflateBasicDataForNetStats(infos);
        }

        if (TextUtils.equals(eventType, "custom_reporter")) {
            return inflateBasicDataForCustomReporter(infos);
        }

        if (TextUtils.equals(eventType, "flutter_error_reporter")) {
            return inflateBasicDataForFlutterErrorReporter(infos);
        }

        if (TextUtils.equals(eventType, "custom_event")) {
            return inflateBasicDataForCustomEvent(infos);
        }

        if (TextUtils.equals(eventType, "new_custom_event")) {
            return inflateBasicDataForNewCustomEvent(infos);
        }

        if (TextUtils.equals(eventType, "system_log")) {
            return inflateBasicDataForSysLog(infos);
        }

        if (TextUtils.equals(eventType, "jank_reporter")) {
            return inflateBasicDataForJank(infos, "jank_reporter");
        }

        if (TextUtils.equals(eventType, "flutter_jank_reporter")) {
            return inflateBasicDataForJank(infos, "flutter_jank_reporter");
        }

        return null;
    }

    /**
     * Fixed type "basic" with framework tag LJBaseContext; otherwise the same steps as the other
     * builders.
     */
    public static LJQDigNetBean inflateToDigNetBeanForBasicData(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQDigNetBean infoBean = new LJQDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }

        infoBean.type = "basic";
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type);
        infoBean.cydetec_base_framework = "LJBaseContext";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();

        return infoBean;
    }

    /**
     * The type comes from the first row, so a crash batch gets the crash URL and an anr batch the
     * anr URL. The type also decides, after upload, whether rows are flagged (crash) or deleted
     * (anr).
     */
    public static LJQDigNetBean inflateToDigNetBeanForCrash(List<LJQDBBean> infos) {
        if (infos == null || LJQTools.isEmpty(infos)) {
            return null;
        }
        LJQDigNetBean infoBean = new LJQDigNetBean();
        infoBean.ids = new long[infos.size()];
        int i = 0;
        for (LJQDBBean info : infos) {
            infoBean.ids[i] = info.id;
            i++;
        }
        infoBean.type = infos.get(0).type;
        if (infos.size() == 1) {
            infoBean.listJson = infos.get(0).listJson;
        } else {
            infoBean.listJson = convertDBBeansToJsonArray(infos);
        }
        infoBean.url = LJQUploadUtils.getInstance().fetchUrl(infoBean.type);
        infoBean.cydetec_base_framework = "LJBaseCrashReporter";
        infoBean.platform = "android";
        infoBean.sid = LJQCommonDataHelper.getInstance().getSid();

        return infoBean;
    }
}
