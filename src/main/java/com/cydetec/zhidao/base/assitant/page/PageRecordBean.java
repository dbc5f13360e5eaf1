/*
 * Plain mutable record of one page: the activity name, its bundle parameters flattened to a
 * string, a joined string of all its fragment names and the name of the focused one. It holds no
 * logic; each getter returns what its setter last stored, and a field never set stays null.
 */
package com.cydetec.zhidao.base.assitant.page;

public class PageRecordBean {
    /**
     * 当前Activity中所有的Fragment的统一记录串
     * 即:AFrg-CFrg-BTwoFrg
     */
    private String fragmentListName;

    /**
     * 当前获取焦点的Fragment
     */
    private String currentFragmentListName;
    /**
     * 当前页面
     */
    private String activityName;
    /**
     * 当前页面所携带的参数串
     */
    private String bundleParams;

    public String getFragmentListName() {
        return fragmentListName;
    }

    public void setFragmentListName(String fragmentListName) {
        this.fragmentListName = fragmentListName;
    }

    public String getCurrentFragmentListName() {
        return currentFragmentListName;
    }

    public void setCurrentFragmentListName(String currentFragmentListName) {
        this.currentFragmentListName = currentFragmentListName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getBundleParams() {
        return bundleParams;
    }

    public void setBundleParams(String bundleParams) {
        this.bundleParams = bundleParams;
    }

}
