/*
 * A singleton that receives hooked view, adapter and lifecycle callbacks and forwards each one to
 * AnalyticsEventProcessor. The view click, list item click and checked-change callbacks first ask
 * DuplicateClickEventDetector about the view; on a duplicate they return 2 without forwarding, and
 * otherwise they return the processor's result. Activity enter/leave with refer "0" notifies
 * PageDataManager before forwarding. App start/stop with value "0" starts the upload and sends a
 * local broadcast after the processor has handled the call.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.ContextHolder;
import com.cydetec.sdk.analytics.dependency.AnalyticsOnClickListener;
import com.cydetec.sdk.analytics.dependency.HookResult;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.event.AnalyticsComponentLifecycleEventCallbacks;
import com.cydetec.sdk.analytics.internal.event.AnalyticsViewEventsCallbacks;
import com.cydetec.sdk.analytics.internal.util.DuplicateClickEventDetector;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * View/Component类型埋点事件回调分发类
 */

public class AnalyticsEventDispatcher implements AnalyticsViewEventsCallbacks,
        AnalyticsComponentLifecycleEventCallbacks {
    /**
     * Private constructor, so the only instance is the one held by InstanceHolder.
     */
    private AnalyticsEventDispatcher() {

    }

    /**
     * The holder class is initialized on first access, so the instance is created lazily, and the
     * JVM's class initialization makes that creation thread-safe.
     */
    public static AnalyticsEventDispatcher getInstance() {
        return AnalyticsEventDispatcher.InstanceHolder.sInstance;
    }

    @HookResult
    @Override
    public int onViewClickEvent(View view, View.OnClickListener onClickListener) {
        // On a duplicate, onPreClick is not invoked either.
        if (DuplicateClickEventDetector.isDuplicateClick(view)) {
            return 2;
        }
        // onPreClick runs before the processor sees the click.
        if (onClickListener instanceof AnalyticsOnClickListener) {
            ((AnalyticsOnClickListener) onClickListener).onPreClick(view);
        }
        return AnalyticsEventProcessor.getInstance().onViewClickEvent(view, onClickListener);
    }

    @HookResult
    @Override
    public int onListItemClickEvent(AdapterView<? extends Adapter> parent, View convertView,
            int position, long id) {
        if (DuplicateClickEventDetector.isDuplicateClick(convertView)) {
            return 2;
        }
        return AnalyticsEventProcessor.getInstance()
                .onListItemClickEvent(parent, convertView, position, id);
    }

    @HookResult
    @Override
    public int onCompoundButtonCheckedChange(CompoundButton buttonView, boolean isChecked) {
        if (DuplicateClickEventDetector.isDuplicateClick(buttonView)) {
            return 2;
        }
        return AnalyticsEventProcessor.getInstance().onCompoundButtonCheckedChange(buttonView,
                isChecked);
    }

    @HookResult
    @Override
    public int onDialogButtonClick(DialogInterface dialog, int which) {
        // Dialog button clicks bypass the duplicate check.
        return AnalyticsEventProcessor.getInstance().onDialogButtonClick(dialog, which);
    }

    @Override
    public void onScrollViewEvent(ScrollView scrollView, int yOffset, boolean scrolled) {
        AnalyticsEventProcessor.getInstance().onScrollViewEvent(scrollView, yOffset, scrolled);

    }

    @Override
    public void onListAdapterEvent(AdapterView adapterView, Adapter adapter, int position) {
        AnalyticsEventProcessor.getInstance().onListAdapterEvent(adapterView, adapter, position);
    }

    @Override
    public void onRecyclerAdapterEvent(RecyclerView.Adapter adapter, int position) {
        AnalyticsEventProcessor.getInstance().onRecyclerAdapterEvent(adapter, position);
    }

    @Override
    public void onPageEnterLeaveEvent(Activity activity, String refer) {
        AnalyticsEventProcessor.getInstance().onPageEnterLeaveEvent(activity, refer);
    }

    @Override
    public void onActivityEnterLeaveEvent(Activity activity, String refer) {
        // The page-data hook runs before the processor handles the same call.
        if ("0".equalsIgnoreCase(refer)) {
            PageDataManager.getInstance().beforeActivityLeave(activity);
        }
        AnalyticsEventProcessor.getInstance().onActivityEnterLeaveEvent(activity, refer);
    }

    @Override
    public void onAppStartStopEvent(String eventValue) {
        // The processor handles the call before upload starts.
        AnalyticsEventProcessor.getInstance().onAppStartStopEvent(eventValue);
        if ("0".equalsIgnoreCase(eventValue)) {
            final Context context = ContextHolder.appContext();
            AnalyticsUploadManager.getInstance().startUploadAnalyticsData();
            // 发送广播
            Intent intent = new Intent("sdk_cydetec_dig_upload_event_action");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }
    }

    private static class InstanceHolder {
        /**
         * Created once when InstanceHolder is initialized.
         */
        static AnalyticsEventDispatcher sInstance = new AnalyticsEventDispatcher();
    }
}
