/*
 * Holds a snapshot of one activity's analytics state: its class name, lifecycle state, uiCode,
 * pid, page title, base page parameters and a multi-page flag, with the activity itself held only
 * weakly. A frame is filled either by copying another frame or by reading a live activity, which
 * gathers the title, base parameters and unique ids through helper calls. When DEBUG is on, a
 * static table built by reflection maps the int constants of ActivityState to their field names,
 * so toString and getStateDesc can print readable state names.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;
import android.util.SparseArray;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.dig.analytics.annotations.ActivityState;
import com.cydetec.common.dig.analytics.bean.UniqIdBean;
import com.cydetec.common.dig.analytics.manager.AnalyticsPageParamsManager;
import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.utils.base.StringUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class ActivityStateStackFrame {
    private static final boolean DEBUG = true;
    /**
     * Filled once, in the static block below. The key is a constant's int value and the value is
     * its field name; if two constants share a value, the later put wins.
     */
    private static final SparseArray<String> sStateMap = new SparseArray<>();
    private String mActivityClass;
    /**
     * A weak reference means the frame never keeps the activity alive. Once the activity is
     * collected, getActivity returns null while mActivityClass still names it.
     */
    private WeakReference<Activity> mActivityRef;
    Map<String, Object> mBasePageParams;
    boolean mIsMultiPageActivity;
    String mPageTitle;
    String mPid;
    /**
     * Starts at 1, the same value setTo(null) resets it to.
     */
    int mState = 1;
    String mUiCode;


    static {
        if (DEBUG) {
            for (Field field : ActivityState.class.getFields()) {
                // The three flags are masked together and compared with all three, so only fields
                // that are public, static and final at once are kept.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL | Modifier.PUBLIC)) != (Modifier.STATIC | Modifier.FINAL | Modifier.PUBLIC))
                    continue;
                // Only fields declared exactly as int are mapped.
                if (!int.class.equals(field.getType())) continue;
                try {
                    sStateMap.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the field name for a state value, or null when no mapped constant has that value,
     * because SparseArray.get yields null for a missing key.
     */
    static String getStateDesc(@ActivityState int state) {
        if (DEBUG)
            return sStateMap.get(state);
        else {
            return "";
        }
    }

    ActivityStateStackFrame() {
    }

    private void setActivity(Activity activity) {
        mActivityRef = (activity != null ? new WeakReference<>(activity) : null);
        mActivityClass = DigTools.getClassName(activity);
    }

    Activity getActivity() {
        return (mActivityRef != null ? mActivityRef.get() : null);
    }

    String getActivityClass() {
        return mActivityClass;
    }

    /**
     * Copies every field from another frame, sharing its weak reference and its params map rather
     * than duplicating them. A null argument resets this frame to its initial state, with mState 1
     * and everything else null or false.
     */
    void setTo(ActivityStateStackFrame stackFrame) {
        if (stackFrame != null) {
            mActivityRef = stackFrame.mActivityRef;
            mActivityClass = stackFrame.mActivityClass;
            mState = stackFrame.mState;
            mUiCode = stackFrame.mUiCode;
            mPid = stackFrame.mPid;
            mPageTitle = stackFrame.mPageTitle;
            mBasePageParams = stackFrame.mBasePageParams;
            mIsMultiPageActivity = stackFrame.mIsMultiPageActivity;
        } else {
            mActivityRef = null;
            mActivityClass = null;
            mState = 1;
            mUiCode = null;
            mPid = null;
            mPageTitle = null;
            mBasePageParams = null;
            mIsMultiPageActivity = false;
        }
    }

    @Override
    public String toString() {
        // The boolean shows whether the weak reference still yields a live activity.
        return StringUtil.format("[%s:%b, %s, uiCode:%s, multiPage: %b",
                mActivityClass, getActivity() != null, getStateDesc(mState), mUiCode, mIsMultiPageActivity);
    }

    /**
     * Fills the frame from a live activity and stores the given state along with the uiCode, pid
     * and multi-page flag.
     */
    void setTo(Activity activity, @ActivityState int state, String uiCode, String pid, boolean isMultiPage) {
        setActivity(activity);
        Map<String, Object> basePageParams = null;
        mPageTitle = DigUtils.getActivityTitle(activity);
        basePageParams = com.cydetec.common.dig.analytics.utils.DigUtils.getBasePageParams(activity);
        CopyOnWriteArrayList<UniqIdBean> uniqIdBeens = AnalyticsPageParamsManager.getInstance().getPageUniqIds(activity);
        // If unique ids exist for the activity, they are stored under the key "uniqids". A
        // one-entry map is created only when getBasePageParams returned null; otherwise the
        // returned map itself gains the entry.
        if (uniqIdBeens != null) {
            if (basePageParams == null) {
                basePageParams = new HashMap<>(1);
            }
            basePageParams.put("uniqids", uniqIdBeens);
        }
        mBasePageParams = basePageParams;

        mState = state;
        mUiCode = uiCode;
        mPid = pid;

        mIsMultiPageActivity = isMultiPage;
    }

    /**
     * Same as the five-argument setTo but leaves mState unchanged, and returns this so calls can
     * be chained.
     */
    ActivityStateStackFrame setTo(Activity activity, String uiCode, String pid, boolean isMultiPage) {
        setActivity(activity);
        Map<String, Object> basePageParams = null;
        mPageTitle = DigUtils.getActivityTitle(activity);
        basePageParams = com.cydetec.common.dig.analytics.utils.DigUtils.getBasePageParams(activity);
        CopyOnWriteArrayList<UniqIdBean> uniqIdBeens = AnalyticsPageParamsManager.getInstance().getPageUniqIds(activity);
        if (uniqIdBeens != null) {
            if (basePageParams == null) {
                basePageParams = new HashMap<>(1);
            }
            basePageParams.put("uniqids", uniqIdBeens);
        }
        mBasePageParams = basePageParams;

        mUiCode = uiCode;
        mPid = pid;

        mIsMultiPageActivity = isMultiPage;
        return this;
    }
}
