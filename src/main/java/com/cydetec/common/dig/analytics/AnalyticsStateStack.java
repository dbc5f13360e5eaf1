/*
 * Keeps track of recent activities for analytics in three views: a three-slot window of the
 * current and two previous activities, a parallel three-slot window written by the uiCode path,
 * and a newest-first history list of frames. The update methods shift a window back one slot
 * before writing slot 0. The setCurrent methods overwrite slot 0 in place, so calling one alone
 * replaces the current slot without keeping the old one as previous. Window frames are created
 * once in the constructor and refilled through setTo, so each slot keeps its identity, and the Pos
 * constants name the slot indices the getters read.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.common.dig.analytics.annotations.ActivityState;
import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.refer.page.LimitSizeLinkedList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Activity state stack
 */
class AnalyticsStateStack {
    /**
     * Slot 0 is the current activity, 1 the previous and 2 the one before, as named by Pos;
     * updateCurrentActivity shifts contents toward the higher index.
     */
    private final ActivityStateStackFrame[] mStateBeans = new ActivityStateStackFrame[3];

    /**
     * A one-element array used as a single reusable frame, filled by setTempActivity when
     * setCurrentActivityByUicode lacks an activity or a uiCode.
     */
    private final ActivityStateStackFrame[] tempStateBean = new ActivityStateStackFrame[1];


    /**
     * Same three-slot layout as mStateBeans but written only through the ByUicode methods, so the
     * two windows can differ.
     */
    private final ActivityStateStackFrame[] mStateBeansByUicode = new ActivityStateStackFrame[3];
    /**
     * Newest-first history of pages built by push, created with a limit argument of 100; the
     * synchronizedList wrapper synchronizes single calls such as add or get.
     */
    private List<ActivityStateStackFrame> frameList = Collections
            .synchronizedList(new LimitSizeLinkedList<ActivityStateStackFrame>(100));
    /**
     * Fills every slot with its own frame up front, so the getters can dereference any slot
     * without a null check.
     */
    AnalyticsStateStack() {

        for (int i = 0; i < mStateBeans.length; i++) {
            mStateBeans[i] = new ActivityStateStackFrame();
        }
        for (int i = 0; i < mStateBeansByUicode.length; i++) {
            mStateBeansByUicode[i] = new ActivityStateStackFrame();

        }

        tempStateBean[0] = new ActivityStateStackFrame();

    }

    Activity getActivity(@Pos int num) {
        return mStateBeans[num].getActivity();
    }

    /**
     * Matches the id against each window slot's activity.toString(), ignoring case; a null or
     * empty id, or no match, returns null.
     */
    public Activity getActivityByActivityId(String id) {
        if (TextUtils.isEmpty(id)) return null;
        for (ActivityStateStackFrame frame : mStateBeans) {
            Activity activity = frame.getActivity();
            if (activity != null && id.equalsIgnoreCase(activity.toString())) {
                return frame.getActivity();
            }
        }
        return null;
    }

    Activity getActivityByUicode(@Pos int num) {
        return mStateBeansByUicode[num].getActivity();
    }

    String getActivityClass(@Pos int num) {
        return mStateBeans[num].getActivityClass();
    }

    String getActivityClassByUicode(@Pos int num) {
        return mStateBeansByUicode[num].getActivityClass();
    }

    int getActivityState(@Pos int num) {
        return mStateBeans[num].mState;
    }

    int getActivityStateByUicode(@Pos int num) {
        return mStateBeansByUicode[num].mState;
    }

    String getActivityUiCode(@Pos int num) {
        return mStateBeansByUicode[num].mUiCode;
    }

    /**
     * Returns null unless the history has at least two entries; pos indexes the newest-first list,
     * so pos 1 is the page before the newest, and a pos at or beyond the size throws
     * IndexOutOfBoundsException.
     */
    Activity getFromActivity(int pos) {
        if (!frameList.isEmpty()) {
            if (frameList.size() > 1) {
                return frameList.get(pos).getActivity();
            }
        }
        return null;
    }

    /**
     * Same size rule and indexing as getFromActivity.
     */
    String getFromActivityClass(int pos) {
        if (!frameList.isEmpty()) {
            if (frameList.size() > 1) {
                return frameList.get(pos).getActivityClass();
            }
        }
        return null;
    }

    String getFromUiCode(int pos) {
        if (!frameList.isEmpty()) {
            if (frameList.size() > 1) {
                return frameList.get(pos).mUiCode;
            }
        }
        return null;
    }

    /**
     * Returns the live frame held in the array, so changes the caller makes to it show up in the
     * stack.
     */
    ActivityStateStackFrame getStateInfoBean(@Pos int determineActivityPos) {
        return mStateBeans[determineActivityPos];
    }

    ActivityStateStackFrame getTempStateInfoBean() {
        return tempStateBean[0];
    }

    String getUiCode(@Pos int pos) {
        return mStateBeans[pos].mUiCode;
    }

    /**
     * Shifts the window toward the current slot: with [A, B, C], slot 0 takes B's contents and
     * slot 1 takes C's, then slot 2 is refilled from null. Copying runs from low to high index so
     * each source is read before it is overwritten.
     */
    void goBackOneFrame() {
        for (int i = 0; i < mStateBeans.length - 1; i++) {
            mStateBeans[i].setTo(mStateBeans[i + 1]);
        }

        mStateBeans[mStateBeans.length - 1].setTo(null);
    }

    void push(Activity activity, String uiCode, String mFinalRefer) {
        // An empty history skips the search, and the activity is added as the first entry.
        if (!frameList.isEmpty()) {
            int pos = -1;
            int size = frameList.size();
            for (ActivityStateStackFrame bean : frameList) {
                // Compares by reference, so only the same Activity instance counts as already
                // present in the history.
                if (bean.getActivity() == activity) {
                    pos = frameList.indexOf(bean);
                    break;
                }

            }

            if (pos >= 0) {
                // Going back to a known activity drops every newer entry before it. Example: with
                // [C, B, A], pushing B leaves [B, A]. The entries are removed from the list in
                // place, and no frame is added.
                frameList.subList(0, pos).clear();
                return;

            }
        }

        ActivityStateStackFrame bean = new ActivityStateStackFrame();
        boolean isMultiPageActivity = DigTools.isMultiPageActivity(activity);
        // Index 0 keeps the list newest first, which the getFrom methods rely on when they index
        // by position.
        frameList.add(0, bean.setTo(activity, uiCode, mFinalRefer, isMultiPageActivity));
    }

    /**
     * Overwrites slot 0 without shifting, so the previous current activity is lost;
     * updateCurrentActivity shifts first.
     */
    void setCurrentActivity(Activity activity, int state, String uiCode, String mFinalRefer) {
        boolean isMultiPageActivity = DigTools.isMultiPageActivity(activity);
        mStateBeans[0].setTo(activity, state, uiCode, mFinalRefer, isMultiPageActivity);
    }

    void setCurrentActivityByUicode(Activity activity, int state, String uiCode, String mFinalRefer) {

        // Only a non-null activity with a uiCode reaches the history and the uiCode window;
        // otherwise the data goes to the temp frame and neither is touched.
        if (uiCode != null && activity != null) {
            push(activity, uiCode, mFinalRefer);
            boolean isMultiPageActivity = DigTools.isMultiPageActivity(activity);
            mStateBeansByUicode[0].setTo(activity, state, uiCode, mFinalRefer, isMultiPageActivity);
        } else {
            setTempActivity(activity, state, uiCode, mFinalRefer);
        }
    }

    void setTempActivity(Activity activity, int state, String uiCode, String mFinalRefer) {
        boolean isMultiPageActivity = DigTools.isMultiPageActivity(activity);
        tempStateBean[0].setTo(activity, state, uiCode, mFinalRefer, isMultiPageActivity);
    }

    @Override
    public String toString() {
        return "AnalyticsStateStack{" +
                "mStateBeans=" + Arrays.toString(mStateBeans) +
                '}';
    }

    /**
     * Sets the new state on every slot holding this exact instance, then counts the slots whose
     * state is NOT_SET afterwards.
     */
    void updateActivityState(Activity activity, int activityState) {
        int count = 0;
        for (ActivityStateStackFrame frame : mStateBeans) {
            if (frame.getActivity() == activity) {
                frame.mState = activityState;
            }
            if (frame.mState == ActivityState.NOT_SET) {
                count++;
            }
        }
        // True only when all three slots are NOT_SET after the update, meaning no slot held the
        // activity or the new state is itself NOT_SET; the entry is then reported to
        // AnalyticsStateManager.
        if (count == mStateBeans.length) {
            AnalyticsStateManager.getInstance().onEnterActivity(activity, activityState);
        }
    }

    /**
     * Refreshes uiCode and pid from DigTools for each slot holding this instance; an empty new
     * value keeps the old one.
     */
    void updateActivityStateStackBeans(Activity activity) {
        for (ActivityStateStackFrame frame : mStateBeans) {
            if (frame.getActivity() == activity) {
                String newUiCode = DigTools.getUiCode(activity);
                String newPid = DigTools.getPid(activity);
                // The log message string is built only when logging is on.
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.i("", "updateActivityStateStackBeans: activity: %s",
                            DigTools.getSimpleClassName(activity) + ";stateBean.mUiCode:" + frame.mUiCode + ";"
                                    + "newUiCode:" + newUiCode + ";stateBean.mPid:" + frame.mPid + ";newPid:"
                                    + newPid);
                }
                if (!TextUtils.isEmpty(newUiCode)) {
                    frame.mUiCode = newUiCode;
                }
                if (!TextUtils.isEmpty(newPid)) {
                    frame.mPid = newPid;
                }
            }
        }
    }

    /**
     * Runs from index 1 down to 0 so slot 2 takes slot 1 before slot 1 takes slot 0; with [A, B,
     * C] and new D the result is [D, A, B] and C is dropped. Going upward would copy A into every
     * slot.
     */
    void updateCurrentActivity(Activity activity, int state, String uiCode, String refer) {
        for (int i = mStateBeans.length - 2; i >= 0; i--) {
            mStateBeans[i + 1].setTo(mStateBeans[i]);
        }

        setCurrentActivity(activity, state, uiCode, refer);
    }

    void updateCurrentActivityByUicode(Activity activity, int state, String uiCode, String refer) {
        for (int i = mStateBeansByUicode.length - 2; i >= 0; i--) {
            mStateBeansByUicode[i + 1].setTo(mStateBeansByUicode[i]);
        }
        boolean isMultiPageActivity = DigTools.isMultiPageActivity(activity);
        // Unlike updateCurrentActivity, slot 0 gets null for the activity and keeps only the
        // state, uiCode, refer and the multi-page flag computed from the passed activity.
        mStateBeansByUicode[0].setTo(null, state, uiCode, refer, isMultiPageActivity);
    }

    /**
     * 根据自定义的page_id注解和pid注解，更新栈帧的page_id和pid
     */
    void updateActivityStateStackBeans() {
        // Covers the three slots of mStateBeans only; slots with no activity are skipped, and the
        // uiCode window is left as it is.
        for (ActivityStateStackFrame frame : mStateBeans) {
            Activity activity = frame.getActivity();

            if (activity != null) {
                // 如果注解都没得，就保持原来的不变
                String newUiCode = DigTools.getUiCode(activity);
                if (!TextUtils.isEmpty(newUiCode)) {
                    frame.mUiCode = newUiCode;
                }

                String newPid = DigTools.getPid(activity);
                if (!TextUtils.isEmpty(newPid)) {
                    frame.mPid = newPid;
                }
            }
        }
    }

    /**
     * SOURCE retention makes Pos a compile-time marker only; its values 0 to 2 are the indices
     * into both three-slot windows.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Pos {
        /**
         * 当前
         */
        int CURRENT = 0;

        /**
         * 之前
         */
        int PREVIOUS = 1;

        /**
         * The oldest slot, the last index of each window.
         */
        int PREVIOUS_2 = 2;
    }
}
