/*
 * Snapshot of the page state when an event happened. All fields are final and set once by the
 * constructor: the app state, the current page's pid, title and ui code, the current and previous
 * ui codes and activity classes, and a params map. The map reference is stored as passed, with no
 * copy, so its contents can still change afterwards.
 */
package com.cydetec.common.dig.analytics.bean;

import java.util.Map;

/**
 * The page state an analytics event is recorded in: the app state, the current page (pid, title,
 * ui code, class) and the page before it.
 */
public class ActivityStateBean {
    public final int mAppState;
    public final String mCurrentPid;
    public final String mCurrentPageTitle;
    public final String mCurrentUiCode;
    public final String mPreviousUiCode;
    public final String mCurrentActivity;
    public final String mPreviousActivity;
    /**
     * May be null; the object shares this map with whoever passed it in.
     */
    public final Map<String, Object> mBasePageParams;

    public ActivityStateBean(int appState, String currentPid, String currentPageTitle, String currentUiCode,
                             String previousUiCode, String currentActivity, String previousActivity,
                             Map<String, Object> basePageParams) {
        mAppState = appState;
        mCurrentPid = currentPid;
        mCurrentPageTitle = currentPageTitle;
        mCurrentUiCode = currentUiCode;
        mPreviousUiCode = previousUiCode;
        mCurrentActivity = currentActivity;
        mPreviousActivity = previousActivity;
        mBasePageParams = basePageParams;
    }

    @Override
    public String toString() {
        return "[appState:" + mAppState + ", uiCode:" + mCurrentUiCode + ", class:" + mCurrentActivity
                + ", refer:" + mPreviousUiCode + ", referClass:" + mPreviousActivity + "]";
    }
}
