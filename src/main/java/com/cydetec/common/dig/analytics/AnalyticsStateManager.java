/*
 * Tracks the current, previous and next-older activities through an AnalyticsStateStack, and turns
 * lifecycle events into enter, leave, page and app start/stop reports for an optional
 * AnalyticsEventDispatcherCallBack. Events arrive through onActivityLifecycleEvent, which skips
 * ignored activities, updates the stack state and then branches on the event. Monitor calls back
 * into this instance on app start and stop, and it also supplies the app state put into each
 * ActivityStateBean. Stack index 0 backs the current getters and index 1 the previous ones.
 * Without a callback, nothing is reported and onEnterActivity records nothing.
 */
package com.cydetec.common.dig.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.common.dig.analytics.dependency.AnalyticsEventDispatcherCallBack;
import com.cydetec.common.dig.analytics.dependency.AppStartStopCallback;
import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.refer.annotations.DigRefer;

@SuppressWarnings("unused")
public class AnalyticsStateManager implements AppStartStopCallback {
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        /**
         * Built on the first getInstance call, and that is when the constructor registers it with
         * Monitor.
         */
        static AnalyticsStateManager sInstance = new AnalyticsStateManager();
    }

    private AnalyticsEventDispatcherCallBack mCallBack;

    /**
     * Enter and start share "1", and leave and stop share "0"; the callback method that receives
     * the value tells them apart.
     */
    public static final String ACTION_ENTER = "1";
    public static final String ACTION_LEAVE = "0";
    public static final String ACTION_START = "1";
    public static final String ACTION_STOP = "0";

    private static final String TAG = "ActivityStateManager";

    private final AnalyticsStateStack mStateStack = new AnalyticsStateStack();

    /**
     * Every instance registers itself with Monitor, so an instance made directly with new also
     * receives app start and stop calls.
     */
    public AnalyticsStateManager() {
        Monitor.getInstance().registerCallback(this);
    }

    private void dump() {
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, mStateStack + "");
        }
    }

    public static AnalyticsStateManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * A null activity is always ignored. A class annotated with DigRefer is ignored only when its
     * ignore() returns true, and a class without the annotation is tracked.
     */
    private boolean ignore(Activity activity) {
        if (activity == null) {
            return true;
        }
        Class clazz = activity.getClass();
        if (clazz.isAnnotationPresent(DigRefer.class)) {
            DigRefer digRefer = (DigRefer) clazz.getAnnotation(DigRefer.class);
            return digRefer.ignore();
        }
        return false;
    }

    /**
     * A multi-page activity gets beforeActivityLeave and then a page leave event, while any other
     * activity gets a plain activity leave. Both stack views are then updated with state 1: the
     * current frame with a null activity, and the uiCode-tracked frame with this activity.
     */
    private void onLeaveActivity(Activity activity) {
        if (mCallBack != null) {
            if (DigTools.isMultiPageActivity(activity)) {
                mCallBack.beforeActivityLeave(activity);
                mCallBack.onPageEnterLeaveEvent(activity, ACTION_LEAVE);
            }else{
                mCallBack.onActivityEnterLeaveEvent(activity, ACTION_LEAVE);
            }

        }
        mStateStack.updateCurrentActivity(null, 1, null, null);
        mStateStack.updateCurrentActivityByUicode(activity, 1, null, null);
    }

    private void onResume(Activity activity) {
        // When the stack holds no live current activity, the enter is recorded here with state 4
        // before the enter report is sent.
        boolean bCurrent = (getCurrentActivity() != null);
        if (!bCurrent) { // current activity is not ready, call activity.onEnter() immediately.
            onEnterActivity(activity, 4);
        }
        reportEnterActivity(activity);
    }

    private void reportEnterActivity(Activity activity) {
        if (mCallBack != null) {
            if (DigTools.isMultiPageActivity(activity)) {
                mCallBack.onPageEnterLeaveEvent(activity, ACTION_ENTER);
            }else{
                mCallBack.onActivityEnterLeaveEvent(activity, ACTION_ENTER);
            }
        }
    }

    public Activity getActivityByActivityId(String cls) {
        return mStateStack.getActivityByActivityId(cls);
    }

    public ActivityStateBean getActivityState() {

        ActivityStateStackFrame f0 = mStateStack.getStateInfoBean(0);
        ActivityStateStackFrame f1 = mStateStack.getStateInfoBean(1);
        return new ActivityStateBean(Monitor.getInstance().getAppState(), f0.mPid,f0.mPageTitle,
                f0.mUiCode, f1.mUiCode, f0.getActivityClass(), f1.getActivityClass(), f0.mBasePageParams);
    }

    public Activity getCurrentActivity() {
        return mStateStack.getActivity(0);
    }

    public String getCurrentActivityClass() {
        return mStateStack.getActivityClass(0);
    }

    public int getCurrentActivityState() {
        return mStateStack.getActivityState(0);
    }

    public String getCurrentUiCode() {
        return mStateStack.getUiCode(0);
    }

    /**
     * If index 0 of the uiCode-tracked frames holds a live activity, the source activity is taken
     * from index 1; otherwise it comes from index 2.
     */
    public Activity getFromActivity() {
        //1：A+B,从一层的A的uicode上拿数据
        //2：A+B+C,从二层的B的uicode上拿数据
        if (null != mStateStack.getActivityByUicode(0)) {
            return mStateStack.getActivityByUicode(1);
        }
        return mStateStack.getActivityByUicode(2);
    }

    /**
     * Chooses the index the same way as getFromActivity and returns the class name.
     */
    public String getFromActivityClass() {
        //1：A+B,从一层的A的uicode上拿数据
        //2：A+B+C,从二层的B的uicode上拿数据
        if (null != mStateStack.getActivityByUicode(0)) {
            return mStateStack.getActivityClassByUicode(1);
        }
        return mStateStack.getActivityClassByUicode(2);
    }

    /**
     * Chooses the index the same way as getFromActivity and returns the uiCode.
     */
    public String getFromUicode() {
        //1：A+B,从一层的A的uicode上拿数据
        //2：A+B+C,从二层的B的uicode上拿数据
        if (null != mStateStack.getActivityByUicode(0)) {
            return mStateStack.getActivityUiCode(1);
        }
        return mStateStack.getActivityUiCode(2);
    }

    public Activity getPreviousActivity() {
        return mStateStack.getActivity(1);
    }

    /**
     * Reads index 1 through the stack's from-side lookup, not the plain frame that
     * getPreviousActivity reads.
     */
    public Activity getPreviousActivityByUicode() {
        return mStateStack.getFromActivity(1);
    }

    public String getPreviousActivityClass() {
        return mStateStack.getActivityClass(1);
    }

    public String getPreviousActivityClassByUicode() {
        return mStateStack.getFromActivityClass(1);
    }

    public int getPreviousActivityState() {
        return mStateStack.getActivityState(1);
    }

    public String getPreviousActivityUiCode() {
        return mStateStack.getFromUiCode(1);
    }

    public String getPreviousUiCode() {
        return mStateStack.getUiCode(1);
    }

    /**
     * Acts only when the activity is the current frame and its uiCode has changed; an unchanged
     * uiCode is only logged. A missing callback stops the method before any stack update. For a
     * multi-page activity in state 4, the old page is reported as left, both current frames are
     * rewritten with the new uiCode and pid, and the new page is reported as entered; in any other
     * state only a warning is logged. The callback's notifyPageShown then runs for every changed
     * uiCode, whether the activity is multi-page or not.
     */
    public void notifyPageShown(Activity activity) {
        ActivityStateStackFrame f0 = mStateStack.getStateInfoBean(0);
        boolean isCurrentActivity = activity == f0.getActivity();
        String newUiCode = DigTools.getUiCode(activity);
        if (isCurrentActivity) {
            if (TextUtils.equals(newUiCode, f0.mUiCode)) {
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.i(TAG, "notifyPageShown: already shown. activity: %s, uiCode: %s", DigTools.getClassName(activity), newUiCode);
                }
            } else {
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.i(TAG, "notifyPageShown: activity: %s", DigTools.getSimpleClassName(activity)+";lastUiCode:"+f0.mUiCode+";newUiCode:"+newUiCode);
                }
                if (mCallBack == null) {
                    LJAnalyticsLog.i(TAG, "AnalyticsEventDispatcherCallBack can not null");
                    return;
                }
                if (f0.mIsMultiPageActivity) {

                    if (f0.mState == 4) {// 页面采用resumed检测。
                        mCallBack.onPageEnterLeaveEvent(activity, ACTION_LEAVE);
                        String pid = DigTools.getPid(activity);
                        // Reusing the frame's own state (4) keeps the rewritten frames in the
                        // resumed state.
                        int state = f0.mState;
                        mStateStack.updateCurrentActivity(activity, state, newUiCode, pid);
                        mStateStack.setCurrentActivityByUicode(activity, state, newUiCode, pid);

                        mCallBack.onPageEnterLeaveEvent(activity, ACTION_ENTER);
                    } else {
                        if (LJAnalyticsLog.LOG) {
                            LJAnalyticsLog.w(TAG, "notifyPageShown: support only when activity in resumed state. activity: %s, uiCode: %s", DigTools.getSimpleClassName(activity), newUiCode);
                        }
                    }
                }
                mCallBack.notifyPageShown(activity);
                dump();
            }
        }
    }

    /**
     * Events use the numbers sent by AnalyticsActivityLifecycleCallbacks. Event 2 only updates
     * state, because no case handles it. The state is updated both before and after the switch, so
     * any frames the branch rewrote get this event's state applied again.
     */
    public void onActivityLifecycleEvent(Activity activity, int event) {

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "onActivityLifecycleEvent: %s, %s", DigTools.getSimpleClassName(activity), ActivityStateStackFrame.getStateDesc(event));
        }
        if (ignore(activity)) {
            return;
        }
        mStateStack.updateActivityState(activity, event);
        switch (event) {
            case 3:
                onEnterActivity(activity, event);
                break;
            case 4:
                onResume(activity);
                break;
            case 5:
                onLeaveActivity(activity);
                break;
            case 6:
                // A stop only informs Monitor; the leave report was already sent on pause (event
                // 5).
                Monitor.getInstance().onActivityStopped(activity);
                break;
            case 7:
                if (mCallBack != null) {
                    mCallBack.onActivityDestroyed(activity);
                }
                break;
            default:
                break;
        }
        mStateStack.updateActivityState(activity, event);
        dump();

        if (event == 4) {
            LJAnalyticsLog.d(TAG,"===============");
        }

    }

    @Override
    public void onAppStart() {
        if (mCallBack != null) {
            mCallBack.onAppStartStopEvent(ACTION_START);
        }
        // After the start report, the stack steps back one frame.
        mStateStack.goBackOneFrame();
    }


    @Override
    public void onAppStop() {
        if (mCallBack != null) {
            mCallBack.onAppStartStopEvent(ACTION_STOP);
        }
    }

    /**
     * 防止Resumed状态先于Started状态上报而未上报,但这里有可能出现多次上报的问题，请后端排重
     */
    public void onEnterActivity(Activity activity, int event) {

        // Records the enter only when a callback is set: Monitor is told the activity started, and
        // both the current frame and the uiCode-tracked frame receive this event with a freshly
        // read uiCode and pid. Any Throwable is swallowed, so a failure here never reaches the
        // lifecycle callback.
        try {
            if (mCallBack != null) {
                Monitor.getInstance().onActivityStarted(activity);
                mStateStack.setCurrentActivity(activity, event, DigTools.getUiCode(activity), DigTools.getPid(activity));
                mStateStack.setCurrentActivityByUicode(activity, event, DigTools.getUiCode(activity), DigTools.getPid(activity));

            }
        } catch (Throwable ignored) {

        }

    }

    public void setAnalyticsEventDispatcherCallBack(AnalyticsEventDispatcherCallBack callBack) {
        // Passing null stops all reports and all enter recording.
        mCallBack = callBack;
    }

    public ActivityStateBean getActivityState(Activity activity) {
        // Matches the activity by identity against frames 0, 1 and 2, and builds the bean from the
        // first match, with the next-older frame as the source side. A match at frame 2 has no
        // source values, and no match returns null. A frame whose weak reference is empty also
        // matches a null argument.
        ActivityStateStackFrame f0 = mStateStack.getStateInfoBean(0);
        ActivityStateStackFrame f1 = mStateStack.getStateInfoBean(1);
        boolean isCurrentActivity = activity == f0.getActivity();
        if (isCurrentActivity) {
            return new ActivityStateBean(Monitor.getInstance().getAppState(), f0.mPid,f0.mPageTitle,
                    f0.mUiCode, f1.mUiCode, f0.getActivityClass(), f1.getActivityClass(), f0.mBasePageParams);
        }
        ActivityStateStackFrame f2 = mStateStack.getStateInfoBean(2);
        boolean isLastActivity = activity == f1.getActivity();
        if (isLastActivity) {
            return new ActivityStateBean(Monitor.getInstance().getAppState(), f1.mPid,f1.mPageTitle,
                    f1.mUiCode, f2.mUiCode, f1.getActivityClass(), f2.getActivityClass(), f1.mBasePageParams);
        }
        boolean isLastTwoActivity = activity == f2.getActivity();
        if (isLastTwoActivity) {
            return new ActivityStateBean(Monitor.getInstance().getAppState(), f2.mPid,f2.mPageTitle,
                    f2.mUiCode, null, f2.getActivityClass(), null, f2.mBasePageParams);
        }

        return null;

    }

}
