/*
 * Turns hooked UI and lifecycle callbacks into analytics records and queues them. Each handler
 * first checks SampleInfoCallback.enabled and does nothing when it is off. Otherwise it builds a
 * typed event from shared context: activity state and location, plus, for views, the view id info
 * and merged tag and page parameters. It copies that event into a fresh AnalyticsEventBean and
 * hands it to the one AnalyticsEventQueue. Click, check, list-item and expose handlers also pass
 * the event to VisualMappingBridge and return its result folded by getHookResult. Page, activity
 * and app events of type "0" force an immediate queue flush instead of waiting for the timer.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.HookResult;
import com.cydetec.common.dig.analytics.AnalyticsStateManager;
import com.cydetec.sdk.analytics.internal.event.AnalyticsComponentLifecycleEventCallbacks;
import com.cydetec.sdk.analytics.internal.event.AnalyticsViewEventsCallbacks;
import com.cydetec.sdk.analytics.internal.event.AppStartStopEvent;
import com.cydetec.sdk.analytics.internal.event.CompoundButtonCheckChangeEvent;
import com.cydetec.sdk.analytics.internal.event.DialogButtonClickEvent;
import com.cydetec.sdk.analytics.internal.event.ListScrollEvent;
import com.cydetec.sdk.analytics.internal.event.ListViewOnItemClickEvent;
import com.cydetec.sdk.analytics.internal.event.PageEnterLeaveEvent;
import com.cydetec.sdk.analytics.internal.event.ViewClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewExposeEvent;
import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.analytics.internal.visualmapping.VisualMappingBridge;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import java.util.Locale;
import java.util.Map;

import sampling.SampleInfoCallback;

/**
 * 事件处理器
 */
public class AnalyticsEventProcessor implements AnalyticsViewEventsCallbacks, AnalyticsComponentLifecycleEventCallbacks {
    private static final String TAG = "AnalyticsEventProcessor";

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        static AnalyticsEventProcessor sInstance = new AnalyticsEventProcessor();
    }

    /**
     * Builds the common context for events that have an activity or none at all. It falls back to
     * the default activity state when the activity is null or has no recorded state.
     */
    private static EventBasicBean getEventBasicBeanByActivity(Activity activity) {
        double[] longitudeAndLatitude = null;
        if (AnalyticsSdk.getDependency() != null) {
            longitudeAndLatitude = AnalyticsSdk.getDependency().getLongitudeAndLatitude();
        }
        // A missing dependency, a null array or one with fewer than two entries all become {0, 0},
        // so the indexes 0 and 1 below cannot go out of bounds.
        if (longitudeAndLatitude == null || longitudeAndLatitude.length < 2) {
            longitudeAndLatitude = new double[2];
        }
        ActivityStateBean stateBean = AnalyticsStateManager.getInstance().getActivityState();
        if (activity != null) {
            ActivityStateBean activityStateBean = AnalyticsStateManager.getInstance().getActivityState(activity);
            if (activityStateBean != null) {
                stateBean = activityStateBean;
            }
        }
        return new EventBasicBean(stateBean, longitudeAndLatitude[0], longitudeAndLatitude[1]);
    }

    /**
     * Same as getEventBasicBeanByActivity, except that the activity is resolved from the view's
     * context. The default state is kept when the view is null or the lookup returns null.
     */
    private static EventBasicBean getEventBasicBeanByView(View view) {
        double[] longitudeAndLatitude = null;
        if (AnalyticsSdk.getDependency() != null) {
            longitudeAndLatitude = AnalyticsSdk.getDependency().getLongitudeAndLatitude();
        }
        if (longitudeAndLatitude == null || longitudeAndLatitude.length < 2) {
            longitudeAndLatitude = new double[2];
        }
        ActivityStateBean defaultStateBean = AnalyticsStateManager.getInstance().getActivityState();
        ActivityStateBean stateBean = defaultStateBean;
        if (view != null) {
            Activity activity = AnalyticsTools.getCurrentActivity(view);

            stateBean = AnalyticsStateManager.getInstance().getActivityState(activity);
            if (stateBean == null) {
                stateBean = defaultStateBean;
            }
        }
        return new EventBasicBean(stateBean, longitudeAndLatitude[0], longitudeAndLatitude[1]);
    }

    public static AnalyticsEventProcessor getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Receives every click, check, list-item and expose event after it is queued; its int result
     * becomes the hook return value.
     */
    private VisualMappingBridge mMappingBridge = VisualMappingBridge.getInstance();
    /**
     * The only queue used by this singleton; creating it starts the queue's handler thread.
     */
    private final AnalyticsEventQueue mEventQueue = new AnalyticsEventQueue();

    /**
     * Folds the bridge result: 1 is passed through and every other value becomes 2, so 0 -> 2 and
     * 5 -> 2.
     */
    @HookResult
    private static int getHookResult(int originResult) {
        // 1 原样返回，其余结果统一为 2
        return originResult != 1 ? 2 : 1;
    }

    /**
     * All view events except expose go through this and use the extra-params type 1.
     */
    private static ViewEventBasicBean getViewClickBasicBean(View view) {
        return getViewBasicBean(view, 1);
    }

    /**
     * Returns null for a null view or on any throwable, and callers pass that null on into their
     * event constructors. The eventType is only forwarded to AnalyticsUtils.getExtraParams.
     */
    private static ViewEventBasicBean getViewBasicBean(View view, int eventType) {
        if (view == null) {
            LJAnalyticsLog.w(TAG, "getViewBasicBean view is null.");
            return null;
        }
        try {
            // 获取控件基本信息
            ViewIdExtractor.ViewIdInfo viewIdInfo = ViewIdExtractor.getViewIdInfo(view);

            EventBasicBean eventBean = getEventBasicBeanByView(view);

            JsonObject viewExtraParam = AnalyticsUtils.getExtraParamObject(view);

            // The tag object is re-serialized and re-parsed, so the reserved keys are removed from
            // a fresh tree rather than from the object read off the view.
            if (viewExtraParam != null) {
                try {
                    if (viewExtraParam.size() > 0) {
                        Gson gson = new Gson();
                        String json = gson.toJson(viewExtraParam);
                        JsonParser parser = new JsonParser();
                        JsonElement jsonElement = parser.parse(json);
                        viewExtraParam = jsonElement.getAsJsonObject();

                        Map<String, String> sensorsData = GsonUtils.toMap(viewExtraParam);

                        // The reserved keys are dropped from the view parameters.
                        // onViewExposeEvent reads them separately from the raw tag and writes them
                        // to dedicated event fields.
                        if (sensorsData != null && !sensorsData.isEmpty()) {
                            //删除视图标签中存储的用来保存数据的字段参数
                            sensorsData.remove("evt");
                            sensorsData.remove("event");
                            sensorsData.remove("pid");
                            sensorsData.remove("uicode");

                            viewExtraParam = (JsonObject) gson.toJsonTree(sensorsData);
                        }
                    }
                } catch (Throwable e) {
                    if (LJAnalyticsLog.LOG) {
                        LJAnalyticsLog.w(TAG, "getViewBasicBean viewExtraParam e:" + e);
                    }
                }

            }

            // activity + fragment + view 的属性合集
            JsonObject extraParams = AnalyticsUtils.getExtraParams(AnalyticsTools.getCurrentActivity(view), eventType);

            // Page-level parameters for the view's activity and the view's own tag parameters are
            // combined into the single object stored on the event.
            viewExtraParam = GsonUtils.combineJsonObject(extraParams, viewExtraParam);
            return new ViewEventBasicBean(eventBean, viewIdInfo, viewExtraParam);
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "getViewBasicBean e:" + e);
            }
        }
        return null;
    }

    /**
     * Page events use extra-params type 2; a null activity falls back to the default activity
     * state.
     */
    public PageEnterLeaveEvent getPageEnterLeaveEvent(Activity activity, String eventType) {
        EventBasicBean eventBean = getEventBasicBeanByActivity(activity);
        // activity + fragment 的属性合集
        JsonObject extraParams = AnalyticsUtils.getExtraParams(activity, 2);
        return new PageEnterLeaveEvent(eventBean, eventType, extraParams);
    }

    @Override
    public void onActivityEnterLeaveEvent(Activity activity, String eventType) {
        if (!SampleInfoCallback.enabled) {
            return;
        }
        PageEnterLeaveEvent pageEnterLeaveEvent = getPageEnterLeaveEvent(activity, eventType);
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "Activity: " + pageEnterLeaveEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        pageEnterLeaveEvent.fillAnalyticsEventField(eventBean);

        mEventQueue.addInputEvent(eventBean);

        // Type "0" bypasses the 10-event and 10-second buffering so the record is saved and upload
        // starts right away. The same check appears in onAppStartStopEvent and
        // onPageEnterLeaveEvent.
        if ("0".equalsIgnoreCase(eventType)) {
            mEventQueue.postProcessAndSaveEvents();
        }
    }

    @Override
    public void onAppStartStopEvent(String eventType) {
        if (!SampleInfoCallback.enabled) {
            return;
        }
        // No activity is passed, so the default activity state is used.
        EventBasicBean eventBean = getEventBasicBeanByActivity(null);
        AppStartStopEvent appEvent = new AppStartStopEvent(eventBean, eventType);

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, appEvent.toString());
        }

        AnalyticsEventBean eventBeanStorage = StorageUtils.newAnalyticsEventBean();
        appEvent.fillAnalyticsEventField(eventBeanStorage);

        //应用启动时记录是否首次启动以及是否从后台恢复
        if (TextUtils.equals(eventType, "1")) {
            // The first-time flag is cleared after the first type "1" event, so only that event
            // carries "1". Later type "1" events carry "0".
            if (MySensorsDataAPI.getInstance().isFirstTime()) {
                eventBeanStorage.mIsFirstTime = "1";
                MySensorsDataAPI.getInstance().setIsFirstTime(false);
            } else {
                eventBeanStorage.mIsFirstTime = "0";
            }
            // The resume flag is read and then set to true. The first type "1" event gets "0" and
            // every later one gets "1".
            if (!MySensorsDataAPI.getInstance().getResumeFromBackground()) {
                eventBeanStorage.mResumeFromBackground = "0";
                MySensorsDataAPI.getInstance().setResumeFromBackground(true);
            } else {
                eventBeanStorage.mResumeFromBackground = "1";
            }
            // Saved so that the next type "0" event can compute its duration.
            MySensorsDataAPI.sAppStartTime = AnalyticsTools.getEventTime();
        }
        if (TextUtils.equals(eventType, "0")) {
            // Elapsed value since the last type "1" event, divided by 1000 and printed with three
            // decimals: a difference of 12345 is written as "12.345". A negative difference, for
            // example when no type "1" event has set the start time yet, is written as "0". The
            // fixed locale keeps the decimal separator independent of the device locale.
            float eventDuration = AnalyticsTools.getEventTime() - MySensorsDataAPI.sAppStartTime;
            if (eventDuration < 0) {
                eventBeanStorage.mEventDuration = String.valueOf(0);
            } else {
                eventBeanStorage.mEventDuration = String.format(Locale.CHINA, "%.3f", (eventDuration / 1000f));
            }
        }

        mEventQueue.addInputEvent(eventBeanStorage);

        if ("0".equalsIgnoreCase(eventType)) {
            mEventQueue.postProcessAndSaveEvents();
        }
    }

    @Override
    @HookResult
    public int onCompoundButtonCheckedChange(CompoundButton button, boolean isChecked) {
        if (SampleInfoCallback.enabled) {
            ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(button);
            CompoundButtonCheckChangeEvent event = new CompoundButtonCheckChangeEvent(viewEventBasicBean, isChecked);

            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, event.toString());
            }

            AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
            event.fillAnalyticsEventField(eventBean);
            //点击事件保存
            mEventQueue.addInputEvent(eventBean);

            // The event is queued before the bridge sees it, so it is recorded whatever the bridge
            // returns.
            int hookResult = mMappingBridge.handleCompoundButtonCheckChangeEvent(button, event);

            return getHookResult(hookResult);
        }
        // 0 tells the caller sampling was off; enabled paths return only 1 or 2.
        return 0;
    }

    @Override
    @HookResult
    public int onDialogButtonClick(DialogInterface dialog, int which) {
        if (SampleInfoCallback.enabled) {
            // A dialog has no view passed in here, so the default activity state is used.
            EventBasicBean eventBasicBean = getEventBasicBeanByActivity(null);

            DialogButtonClickEvent event = new DialogButtonClickEvent(eventBasicBean, which);
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, event.toString());
            }

            AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
            event.fillAnalyticsEventField(eventBean);

            //弹窗按钮点击事件添加
            mEventQueue.addInputEvent(eventBean);
        }
        // Returned whether or not sampling is enabled; the dialog path never consults the bridge.
        return 2;
    }

    @Override
    public void onListAdapterEvent(AdapterView view, Adapter adapter, int firstVisibleItem) {
        if (!SampleInfoCallback.enabled) {
            return;
        }
        // The list itself is the described view; firstVisibleItem is the only scroll detail
        // recorded.
        ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(view);
        ListScrollEvent listScrollEvent = ListScrollEvent.newListEvent(viewEventBasicBean, firstVisibleItem);

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "ListView: " + listScrollEvent.toString());
        }

        AnalyticsEventBean eventBeanStorage = StorageUtils.newAnalyticsEventBean();
        listScrollEvent.fillAnalyticsEventField(eventBeanStorage);

        mEventQueue.addInputEvent(eventBeanStorage);
    }

    @Override
    @HookResult
    public int onListItemClickEvent(AdapterView<? extends Adapter> parent, View view, int position, long id) {
        if (SampleInfoCallback.enabled) {
            // The clicked row supplies the view info and parameters, while the parent list
            // supplies the XPath stored alongside it.
            ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(view);
            ViewIdExtractor.ViewIdInfo viewIdInfo = ViewIdExtractor.getViewIdInfo(parent);

            ListViewOnItemClickEvent event = new
                    ListViewOnItemClickEvent(viewEventBasicBean, viewIdInfo.mXPath);

            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, event.toString());
            }

            AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
            event.fillAnalyticsEventField(eventBean);

            //listView点击事件保存
            mEventQueue.addInputEvent(eventBean);

            int hookResult = mMappingBridge.handleListItemClickEvent(parent, view, event);

            return getHookResult(hookResult);
        }
        return 0;
    }

    @Override
    public void onPageEnterLeaveEvent(Activity activity, String eventType) {
        if (!SampleInfoCallback.enabled) {
            return;
        }
        PageEnterLeaveEvent pageEnterLeaveEvent = getPageEnterLeaveEvent(activity, eventType);
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "Page: " + pageEnterLeaveEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        pageEnterLeaveEvent.fillAnalyticsEventField(eventBean);

        mEventQueue.addInputEvent(eventBean);

        if ("0".equalsIgnoreCase(eventType)) {
            mEventQueue.postProcessAndSaveEvents();
        }

    }

    @Override
    public void onRecyclerAdapterEvent(RecyclerView.Adapter recyclerAdapter, int position) {
        if (!SampleInfoCallback.enabled) {
            return;
        }
        // Only an adapter is available, so context comes from the default activity state and the
        // id and description are derived from the adapter. Extra-params type 3 is used, and any
        // throwable drops the event after logging.
        EventBasicBean eventBasicBean = getEventBasicBeanByActivity(null);
        try {
            String idAndDescription = AnalyticsTools.getRecyclerViewIdFromAdapter(recyclerAdapter);

            JsonObject extraParams = AnalyticsUtils.getExtraParams(recyclerAdapter, 3);

            ViewEventBasicBean viewEventBasicBean = new ViewEventBasicBean(eventBasicBean, idAndDescription,
                    extraParams);

            ListScrollEvent listScrollEvent = ListScrollEvent.newListEvent(viewEventBasicBean, position);

            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, "RecyclerView: " + listScrollEvent.toString());
            }

            AnalyticsEventBean eventBeanStorage = StorageUtils.newAnalyticsEventBean();
            listScrollEvent.fillAnalyticsEventField(eventBeanStorage);

            mEventQueue.addInputEvent(eventBeanStorage);
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "onBindViewHolder e:" + e);
            }
        }
    }

    @Override
    public void onScrollViewEvent(ScrollView scrollView, int scrolledY, boolean isScrolledToBottom) {
        if (!SampleInfoCallback.enabled) {
            return;
        }
        // Unlike the list handlers, a null scroll view is rejected here before a bean is built.
        if (scrollView == null) {
            return;
        }
        ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(scrollView);

        // The bottom flag is stored as 1 or 0.
        ListScrollEvent listScrollEvent = ListScrollEvent.newScrollViewEvent(viewEventBasicBean, scrolledY,
                isScrolledToBottom ? 1 : 0);

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "ScrollView: " + listScrollEvent.toString());
        }

        AnalyticsEventBean eventBeanStorage = StorageUtils.newAnalyticsEventBean();
        listScrollEvent.fillAnalyticsEventField(eventBeanStorage);

        mEventQueue.addInputEvent(eventBeanStorage);
    }

    @Override
    @HookResult
    public int onViewClickEvent(View view, View.OnClickListener listener) {
        if (SampleInfoCallback.enabled) {
            ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(view);

            ViewClickEvent event = new ViewClickEvent(viewEventBasicBean);
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, "ViewOnClick: " + event.toString());
            }

            AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
            event.fillAnalyticsEventField(eventBean);

            //view 点击事件保存
            mEventQueue.addInputEvent(eventBean);

            int hookResult = mMappingBridge.handleClickEvent(view, event);

            return getHookResult(hookResult);
        }
        return 0;
    }

    public int onViewExposeEvent(View view) {
        if (!SampleInfoCallback.enabled) {
            return 0;
        }
        // A null view and any failure both return 1, the pass-through value, and no event is
        // queued.
        if (view == null) {
            LJAnalyticsLog.w(TAG, "onViewExposeEvent view is null.");
            return getHookResult(1);
        }
        try {
            // Reserved keys are read from the raw tag here, because getViewBasicBean strips them
            // from the parameters it returns.
            JsonObject defaultTagProperties = AnalyticsUtils.getExtraParamObject(view);
            String evt = null;
            String event = null;
            String pid = null;
            String uiCode = null;
            if (defaultTagProperties != null && defaultTagProperties.size() > 0) {
                Map<String, String> sensorsData = GsonUtils.toMap(defaultTagProperties);
                evt = sensorsData.get("evt");
                event = sensorsData.get("event");
                pid = sensorsData.get("pid");
                uiCode = sensorsData.get("uicode");
            }
            // Expose events use extra-params type 4.
            ViewEventBasicBean viewEventBasicBean = getViewBasicBean(view, 4);
            if (viewEventBasicBean == null) {
                LJAnalyticsLog.w(TAG, "onViewExposeEvent getViewBasicBean is null.");
                return getHookResult(1);
            }
            ViewExposeEvent exposeEvent = new ViewExposeEvent(viewEventBasicBean);

            AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
            exposeEvent.fillAnalyticsEventField(eventBean);
            // Tag values override the defaults only when non-empty. Empty evt or event fall back
            // to the SampleInfoCallback defaults, and empty pid or uicode keep whatever
            // fillAnalyticsEventField set.
            eventBean.mEventId = TextUtils.isEmpty(evt) ? SampleInfoCallback.getExposeEventId() : evt;
            eventBean.mEventName = TextUtils.isEmpty(event) ? SampleInfoCallback.getExposeEventName() : event;
            if (!(TextUtils.isEmpty(pid))) {
                eventBean.mProductId = pid;
            }
            if (!(TextUtils.isEmpty(uiCode))) {
                eventBean.mUiCode = uiCode;
            }
            String viewTrackingVersion = AnalyticsUtils.getViewTrackingVersion(view);

            // tracking_ver is removed only for a non-empty version other than "2.0": "1.0" removes
            // it, while "" or "2.0" keeps it.
            if (!TextUtils.isEmpty(viewTrackingVersion) && !"2.0"
                    .equalsIgnoreCase(viewTrackingVersion)) {
                eventBean.mEventData.remove("tracking_ver");
            }

            mEventQueue.addInputEvent(eventBean);
            // The bridge runs after queuing, as in the click handlers.
            int handleExposeEventResult = mMappingBridge.handleExposeEvent(view, exposeEvent);
            return getHookResult(handleExposeEventResult);
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "onViewExposeEvent e:" + e);
            }
        }
        return getHookResult(1);
    }

    /**
     * Private, so the only instance is the one held by InstanceHolder.
     */
    private AnalyticsEventProcessor() {
    }
}
