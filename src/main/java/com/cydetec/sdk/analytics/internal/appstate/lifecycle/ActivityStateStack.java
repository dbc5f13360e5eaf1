/*
 * Keeps the three most recent activities as a fixed window of reusable frames, where slot 0 is the
 * current activity. updateCurrentActivity shifts every frame one slot older before writing the new
 * current one, and goBackOneFrame shifts them the other way and clears the oldest. Frames are
 * changed in place through setTo and are never replaced. Other methods read a slot by Pos, find an
 * activity by its id, refresh uiCode and pid from AnalyticsTools, or set a state and call
 * ActivityStateManager when all frames are in state 1.
 */
package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.utils.LJAnalyticsLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * Activity状态堆栈
 */

class ActivityStateStack {
    /**
     * 固定持有3个StateBean对象，生命周期回调中复用这些对象，只修改其Activity及State
     */
    private final ActivityStateStackFrame[] mStateBeans;

    /**
     * These values are used directly as indexes into mStateBeans, so they must stay within 0..2 to
     * match the array length of 3.
     */
    @IntDef({Pos.CURRENT, Pos.PREVIOUS, Pos.PREVIOUS_2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Pos {
        int CURRENT = 0;//当前Activity
        int PREVIOUS = 1;//前一个Activity
        int PREVIOUS_2 = 2;//再前一个Activity
    }

    /**
     * All frames are created here, and the final array is never reassigned, so no slot is ever
     * null and readers can dereference any position.
     */
    ActivityStateStack() {
        this.mStateBeans = new ActivityStateStackFrame[3];
        for (int i = 0; i < mStateBeans.length; i++) {
            mStateBeans[i] = new ActivityStateStackFrame();
        }
    }

    /**
     * There is no bounds check, so a pos outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    String getUiCode(@Pos int pos) {
        return mStateBeans[pos].mUiCode;
    }

    String getActivityClass(@Pos int pos) {
        return mStateBeans[pos].getActivityClass();
    }

    Activity getActivity(@Pos int pos) {
        return mStateBeans[pos].getActivity();
    }

    int getActivityState(@Pos int pos) {
        return mStateBeans[pos].mState;
    }

    /**
     * Returns the live frame rather than a copy, so any change made through it changes the stack
     * itself.
     */
    ActivityStateStackFrame getStateInfoBean(@Pos int pos) {
        return mStateBeans[pos];
    }

    void updateCurrentActivity(Activity activity, int state, @NonNull String uiCode, @NonNull String pid) {
        // Runs from the second-to-last slot down to 0, so each frame is copied before it is
        // overwritten: first 1 goes to 2, then 0 goes to 1, and the old slot 2 is dropped. Running
        // upward would spread slot 0 into every slot.
        for (int i = mStateBeans.length - 2; i >= 0; i--) {
            mStateBeans[i + 1].setTo(mStateBeans[i]);
        }
        // After the shift, slot 0 still duplicates slot 1 until this call overwrites it.
        setCurrentActivity(activity, state, uiCode, pid);
    }

    /**
     * Overwrites only slot 0 and does not shift the other slots; the multi-page flag is computed
     * again from the activity on each call.
     */
    void setCurrentActivity(final Activity activity, final int state, @NonNull String uiCode,
                            @NonNull String pid) {
        mStateBeans[Pos.CURRENT].setTo(
                activity, state, uiCode, pid, AnalyticsTools.isMultiPageActivity(activity));
    }

    /**
     * 更新堆栈中的Activity状态
     *
     * @param activity 需要更新状态的Activity对象
     * @param state    要更新到的Activity状态
     */
    void updateActivityState(final Activity activity, int state) {
        // Counts the frames that are in state 1 after the update, including frames that hold other
        // activities.
        int stateCount = 0;
        for (ActivityStateStackFrame stateBean : mStateBeans) {
            // Uses an identity comparison, and every frame holding this activity is updated, not
            // only the first one.
            if (stateBean.getActivity() == activity) {
                stateBean.mState = state;
            }
            if (stateBean.mState == 1) {
                stateCount++;
            }
        }
        // Calls ActivityStateManager only when all three frames are in state 1; if even one frame
        // has another state, no call is made.
        if (stateCount == mStateBeans.length) {
            ActivityStateManager.getInstance().onEnterActivity(activity, state);
        }
    }

    public Activity getActivityByActivityId(String activityId) {
        // A null or empty id returns null without scanning the frames.
        if (TextUtils.isEmpty(activityId)) {
            return null;
        }

        for (ActivityStateStackFrame stateBean : mStateBeans) {
            Activity activity = stateBean.getActivity();
            // Compares the id with Activity.toString(), ignoring case, and returns the first match
            // found while scanning from the current slot to the oldest.
            if (activity != null && activityId.equalsIgnoreCase(activity.toString())) {
                return stateBean.getActivity();
            }
        }
        return null;
    }

    /**
     * 更新堆栈中符合条件的Activity状态的uiCode和pid属性
     *
     * @param compareActivity uiCode或pid有可能变化的Activity对象
     */
    void updateActivityStateStackBeans(final Activity compareActivity) {
        for (ActivityStateStackFrame stateBean : mStateBeans) {
            final Activity activity = stateBean.getActivity();
            if (activity == compareActivity) {
                final String newUiCode = AnalyticsTools.getUiCode(activity);
                final String newPid = AnalyticsTools.getPid(activity);
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.i("", "updateActivityStateStackBeans: activity: %s", AnalyticsTools.getSimpleClassName(activity)
                            + ";stateBean.mUiCode:" + stateBean.mUiCode
                            + ";newUiCode:" + newUiCode
                            + ";stateBean.mPid:" + stateBean.mPid
                            + ";newPid:" + newPid);
                }
                // An empty new value does not overwrite the stored one, so an old uiCode or pid is
                // kept rather than cleared.
                if (!TextUtils.isEmpty(newUiCode)) {
                    stateBean.mUiCode = newUiCode;
                }
                if (!TextUtils.isEmpty(newPid)) {
                    stateBean.mPid = newPid;
                }
            }
        }
    }

    /**
     * 更新堆栈中的Activity状态的uiCode和pid属性
     */
    void updateActivityStateStackBeans() {
        // Does the same refresh as the method above, but for every frame that holds an activity,
        // and without logging.
        for (ActivityStateStackFrame stateBean : mStateBeans) {
            final Activity activity = stateBean.getActivity();
            if (activity != null) {
                final String newUiCode = AnalyticsTools.getUiCode(activity);
                if (!TextUtils.isEmpty(newUiCode)) {
                    stateBean.mUiCode = newUiCode;
                }
                final String newPid = AnalyticsTools.getPid(activity);
                if (!TextUtils.isEmpty(newPid)) {
                    stateBean.mPid = newPid;
                }
            }
        }
    }

    /**
     * 堆栈数据回退：后边的元素填充前边，最后一个清空
     */
    void goBackOneFrame() {
        // Runs upward, so each slot reads from its neighbour before that neighbour is overwritten:
        // first 1 goes to 0, then 2 goes to 1.
        for (int i = 0; i < mStateBeans.length - 1; i++) {
            mStateBeans[i].setTo(mStateBeans[i + 1]);
        }
        mStateBeans[mStateBeans.length - 1].setTo(null);
    }

    @Override
    public String toString() {
        return "ActivityStateStack{" +
                "mStateBeans=" + Arrays.toString(mStateBeans) +
                '}';
    }
}
