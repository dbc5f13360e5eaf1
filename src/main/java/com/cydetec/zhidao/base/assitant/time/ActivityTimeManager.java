/*
 * Tracks page timing per string key in a single HashMap of PageTimeBean, held by a lazily created
 * singleton, with no locking around the map itself. Per key the expected order is a start stamp,
 * then a launch end, then a render end; each call reads the clock itself and writes into the bean
 * stored under that key, and deleteAll wipes every record.
 */
package com.cydetec.zhidao.base.assitant.time;

import java.util.HashMap;

public class ActivityTimeManager {
    private static volatile ActivityTimeManager instance;
    private HashMap<String, PageTimeBean> timeMap = new HashMap<>();

    private ActivityTimeManager() {
    }

    public static ActivityTimeManager getInstance() {
        if (instance == null) {
            synchronized (ActivityTimeManager.class) {
                if (instance == null) {
                    instance = new ActivityTimeManager();
                }
            }
        }
        return instance;
    }

    public HashMap<String, PageTimeBean> getActivityHashMap() {
        return timeMap;
    }

    /**
     * Restarting a known key stamps a new start and zeroes both end times but leaves isFirst as it
     * was, so a bean whose render end was already recorded keeps renderTime 0 after the restart.
     */
    public void setActivityStartTime(String key) {
        if (timeMap.containsKey(key)) {
            PageTimeBean pageTimeBean = timeMap.get(key);
            if (pageTimeBean != null) {
                pageTimeBean.setStartTime(System.currentTimeMillis());
                pageTimeBean.setLaunchTimeEnd(0);
                pageTimeBean.setRenderTime(0);
            }
        } else {
            PageTimeBean pageTimeBean = new PageTimeBean();
            pageTimeBean.setStartTime(System.currentTimeMillis());
            pageTimeBean.setLaunchTimeEnd(0);
            pageTimeBean.setRenderTime(0);
            timeMap.put(key, pageTimeBean);
        }
    }

    /**
     * Only the first call after a start writes the launch end, since a non-zero value is kept; an
     * unknown key gets a new bean whose startTime stays 0.
     */
    public void setActivityLaunchTimeEnd(String key) {
        if (timeMap.containsKey(key)) {
            PageTimeBean pageTimeBean = timeMap.get(key);
            if (pageTimeBean != null) {
                if (pageTimeBean.getLaunchTimeEnd() == 0) {
                    pageTimeBean.setLaunchTimeEnd(System.currentTimeMillis());
                }
            }
        } else {
            PageTimeBean pageTimeBean = new PageTimeBean();
            pageTimeBean.setLaunchTimeEnd(System.currentTimeMillis());
            timeMap.put(key, pageTimeBean);
        }
    }

    /**
     * Does nothing for an unknown key; otherwise the render end is written once per bean, because
     * isFirst is cleared in the same step.
     */
    public void setRenderTimeEnd(String key) {
        if (timeMap.containsKey(key)) {
            PageTimeBean pageTimeBean = timeMap.get(key);
            if (pageTimeBean != null && pageTimeBean.isFirst()) {
                if (pageTimeBean.getRenderTime() == 0) {
                    pageTimeBean.setRenderTime(System.currentTimeMillis());
                    pageTimeBean.setFirst(false);
                }
            }
        }
    }

    public void deleteAll() {
        timeMap.clear();
    }
}
