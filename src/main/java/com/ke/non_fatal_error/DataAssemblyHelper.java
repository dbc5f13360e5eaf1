/*
 * A lazily created singleton that builds the parts of a non-fatal error report. It maps a tag to
 * an exception category and type, captures process, thread and stack details, and fills app,
 * system, device, runtime, user and tracking beans from the LJQ collectors.
 * getCustomerInfo(ErrorBuilder) assembles an LJCustomErrorBean with a fresh UUID and timestamp. It
 * nests subtype, msg, custom JSON and feedback text in one extras JSON object. The feedback text
 * comes from FeedbackListenerManager, so the most recently registered live listener adds to every
 * report built here. The helper holds no state apart from its singleton reference.
 */
package com.ke.non_fatal_error;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.bean.LJQAPPInfoBean;
import com.ke.httpserver.bean.LJQDeviceInfoBean;
import com.ke.httpserver.bean.LJQDigQueryParams;
import com.ke.httpserver.bean.LJQFriendshipBean;
import com.ke.httpserver.bean.LJQMemoryInfoBean;
import com.ke.httpserver.bean.LJQRuntimeInfo;
import com.ke.httpserver.bean.LJQRuntimeInfoBean;
import com.ke.httpserver.bean.LJQSystemInfoBean;
import com.ke.httpserver.bean.LJQUserInfo;
import com.ke.httpserver.collector.LJQRuntimeInfoCollector;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQStackTraceUtils;
import com.ke.non_fatal_error.model.CustomInfo;
import com.ke.non_fatal_error.model.ExceptionInfo;
import com.ke.non_fatal_error.model.LJCustomErrorBean;
import com.ke.non_fatal_error.model.StackInfo;

import java.util.UUID;

public class DataAssemblyHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static DataAssemblyHelper sInstance;

    private DataAssemblyHelper() {
    }

    public static DataAssemblyHelper getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (sInstance == null) {
            synchronized (DataAssemblyHelper.class) {
                if (sInstance == null) {
                    sInstance = new DataAssemblyHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * tag must be non-null, because tag.equals throws NullPointerException otherwise. An unknown
     * tag yields category "custom" with no type set. For example, "flutter_exception" gives
     * category "flutter_exception" and type "error", while "customer_event" gives category
     * "custom" and type "event".
     */
    public ExceptionInfo getExceptionInfo(String tag) {
        ExceptionInfo exceptionInfo = new ExceptionInfo();
        exceptionInfo.setCategory("custom");
        if (tag.equals("flutter_exception")) {
            exceptionInfo.setCategory("flutter_exception");
            exceptionInfo.setType("error");
        } else if (tag.equals("customer_event")) {
            exceptionInfo.setType("event");
        } else if (tag.equals("customer_error")) {
            exceptionInfo.setType("error");
        }
        return exceptionInfo;
    }

    @Deprecated
    public CustomInfo getCustomerInfo(int sort,String event,String tag,String msg,String info) {
        CustomInfo customInfo = new CustomInfo();
        customInfo.setSort(sort);
        customInfo.setEvent(event);
        customInfo.setMsg(msg);
        customInfo.setTag(tag);
        // When feedback text exists, it is joined to info with a comma. A null info then becomes
        // the literal "null,..." through string concatenation.
        String feedbackMsg = FeedbackListenerManager.getFeedbackAdditionMsg();
        if (!TextUtils.isEmpty(feedbackMsg)) {
            customInfo.setInfo(info + "," + feedbackMsg);
        } else {
            customInfo.setInfo(info);
        }
        return customInfo;
    }

    /**
     * The stack trace source is chosen in order: a non-null throwable first (which also sets the
     * message and class name), then non-empty originMsg text, then the calling thread's current
     * stack.
     */
    public StackInfo getStackInfo(Context context, Throwable throwable, String originMsg) {
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
        StackInfo stackInfo = new StackInfo();
        stackInfo.setProcessId(android.os.Process.myPid());
        stackInfo.setProcessName(appInfoManager.getProcessName());
        // The thread id is stored as a string, built by concatenating it with an empty string.
        stackInfo.setThreadId("" + Thread.currentThread().getId());
        stackInfo.setThreadName(Thread.currentThread().getName());
        if (throwable != null) {
            stackInfo.setStackTrace(LJQStackTraceUtils.getStackTrace(throwable, -1));
            stackInfo.setThrowableMessage(throwable.getLocalizedMessage());
            stackInfo.setThrowableName(throwable.getClass().getName());
        } else if (!TextUtils.isEmpty(originMsg)){
            stackInfo.setStackTrace(originMsg);
        } else{
            stackInfo.setStackTrace(LJQStackTraceUtils.getCurrentThreadStackTrace(-1));
        }

        return stackInfo;
    }

    public LJQFriendshipBean getFriendshipInfo(Context context) {
        LJQFriendshipBean bean = new LJQFriendshipBean();
        bean.tracking_data_ids = LJQDigQueryParams.newInstance(context);
        bean.unique_id = LJQDigDependencyManager.getUdid();
        return bean;
    }

    public LJQUserInfo getUserInfo() {
        LJQUserInfo bean = new LJQUserInfo();
        bean.name = LJQUserInfoCollector.getUserName();
        bean.phone = LJQUserInfoCollector.getPhone();
        bean.userid = LJQUserInfoCollector.getUserId();
        return bean;
    }

    public LJQAPPInfoBean getAppInfo(Context context) {
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
        LJQAPPInfoBean bean = new LJQAPPInfoBean();
        bean.identifier = appInfoManager.getPackageName();
        bean.release_version = appInfoManager.getPkgVerName();
        bean.build_version = appInfoManager.getPkgVerCode();
        return bean;
    }

    public LJQSystemInfoBean getSystemInfo(Context context) {
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
        LJQSystemInfoBean bean = new LJQSystemInfoBean();
        bean.release_version = appInfoManager.getOsVersion();
        bean.rom_version = appInfoManager.getRomId();
        return bean;
    }

    public LJQDeviceInfoBean getDeviceInfo(Context context) {
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
        LJQCommonDataHelper commonDataHelper = LJQCommonDataHelper.getInstance();
        LJQDeviceInfoBean bean = new LJQDeviceInfoBean();
        bean.udid = commonDataHelper.getUdid();
        bean.brand = appInfoManager.getDeviceBrand();
        bean.model = appInfoManager.getDeviceModel();
        return bean;
    }

    public LJQRuntimeInfoBean getRuntimeInfo(Context context) {
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
        LJQRuntimeInfoBean bean = new LJQRuntimeInfoBean();
        // launchTime is read as a field, not through a getter.
        bean.app_start_time = appInfoManager.launchTime;
        bean.cpu_arch = appInfoManager.getCpuABI();
        // jailbroken is set to false unconditionally.
        bean.jailbroken = false;

        // One collector snapshot supplies total and available RAM for the memory bean and total
        // ROM for storage.
        LJQRuntimeInfo runtimeInfo = LJQRuntimeInfoCollector.getRuntimeInfo(context);
        LJQMemoryInfoBean memoryInfoBean = new LJQMemoryInfoBean();
        memoryInfoBean.size = runtimeInfo.totalRAM;
        memoryInfoBean.free = runtimeInfo.availableRAM;
        bean.memory = memoryInfoBean;
        bean.storage = runtimeInfo.totalROM;

        return bean;
    }

    public LJCustomErrorBean getCustomerInfo(NonFatalErrorClient.ErrorBuilder errorBuilder){
        // A null builder yields null rather than an empty bean.
        if(errorBuilder == null){
            return null;
        }
        LJCustomErrorBean customErrorBean = new LJCustomErrorBean();
        // Each call creates a new random UUID and the current wall-clock time, so repeated uploads
        // of the same error get distinct ids.
        customErrorBean.errorID = UUID.randomUUID().toString();
        customErrorBean.timestamp = System.currentTimeMillis();
        customErrorBean.sort = String.valueOf(errorBuilder.getSort());
        customErrorBean.type = errorBuilder.getType();
        customErrorBean.subtype = errorBuilder.getSubType();

        // Example: subtype "pay", msg "timeout", JSON '{"a":1}' and no feedback give extras
        // {"tag":"pay","msg":"timeout","info":{"customJson":{"a":1}}}. Empty fields are left out
        // rather than written as empty strings.
        JsonObject stack = new JsonObject();
        if(!TextUtils.isEmpty(errorBuilder.getSubType())){
            stack.addProperty("tag", errorBuilder.getSubType());
        }
        if(!TextUtils.isEmpty(errorBuilder.getMsg())){
            stack.addProperty("msg", errorBuilder.getMsg());
        }
        JsonObject jsonInfo = null;
        if(!TextUtils.isEmpty(errorBuilder.getjSONInfo())){
            jsonInfo = new JsonObject();
            // If the text is not valid JSON, or parses to something other than an object
            // (getAsJsonObject throws), the raw string is stored under customJson instead.
            try {
                JsonElement jsonElement = new JsonParser().parse(errorBuilder.getjSONInfo());
                jsonInfo.add("customJson", jsonElement.getAsJsonObject());
            } catch (Throwable e) {
                jsonInfo.addProperty("customJson", errorBuilder.getjSONInfo());
            }
        }

        // This is empty when no listener is registered or the last one has been collected, and
        // then no feedbackMsg key is added.
        String feedbackMsg = FeedbackListenerManager.getFeedbackAdditionMsg();
        if(!TextUtils.isEmpty(feedbackMsg)){
            if(jsonInfo == null){
                jsonInfo = new JsonObject();
            }
            try {
                // The same fallback as above applies: object JSON is nested, and anything else is
                // stored as a plain string.
                JsonElement jsonElement = new JsonParser().parse(feedbackMsg);
                jsonInfo.add("feedbackMsg", jsonElement.getAsJsonObject());
            } catch (Throwable e) {
                jsonInfo.addProperty("feedbackMsg", feedbackMsg);
            }
        }

        // "info" is added only when custom JSON or feedback text is present.
        if(jsonInfo != null){
            stack.add("info", jsonInfo);
        }
        customErrorBean.extras = stack;

        // An empty or null language type falls back to "native".
        if(!TextUtils.isEmpty(errorBuilder.getLanguageType())){
            customErrorBean.language = errorBuilder.getLanguageType();
        }else{
            customErrorBean.language = "native";
        }

        customErrorBean.component = errorBuilder.getComponentName();

        customErrorBean.domain = errorBuilder.getCustomErrorDomain();
        customErrorBean.code = errorBuilder.getCustomErrorCode();

        customErrorBean.bypass_type = errorBuilder.getBypass_type();
        customErrorBean.bypass_value = errorBuilder.getBypass_value();
        return customErrorBean;
    }
}
