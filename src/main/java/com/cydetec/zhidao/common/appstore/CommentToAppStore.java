/*
 * Decides when to send a logged-in, non-plugin user to the app store review page. Each instance
 * counts at most one foreground session over the threshold into a persisted counter. On the third
 * counted session, isNeedComment resets the counter, stores a done marker and returns true. Both
 * public methods share the same guards and the in-memory flag, so whichever runs first after the
 * threshold consumes that session.
 */
package com.cydetec.zhidao.common.appstore;

import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.router.PluginUtils;

/**
 * 用户使用APP超过10分钟，记录 PreferencesUtil.getInstance()中 的 累加值，累加3次，转向应用商店评论
 */
public class CommentToAppStore {
    /**
     * Set once the threshold has been seen and never cleared, so each instance counts at most one
     * session.
     */
    private boolean lookOverUseTime = false;

    private long thresholdTime=600;//时长阈值（秒）

    private static volatile CommentToAppStore instance;
    public static CommentToAppStore getInstance() {
        if (instance == null) {
            synchronized (CommentToAppStore.class) {
                if (instance == null) {
                    instance = new CommentToAppStore();
                }
            }
        }
        return instance;
    }

    /**
     * 1.用户使用APP超过10分钟
     * 2.未跳转过应用商店评论
     * 3.引导次数累计到3次，未跳转过应用商店评论的
     */
    public boolean isNeedComment(){
        if (PluginUtils.isPlugin()) {//是否为插件
            return false;
        }else if(LoginUtil.getInstance().hasNoLogin()){//是否登录
            return false;
        }

        if("7.12.0".equals(PreferencesUtil.getInstance().getPrefString("IS_NEW_VERSION_FOR_APP_MARKET_COMMENT",""))){//该版本已经跳转过应用商店评论
            return false;
        }
        // Reading the total also adds in the current interval. Because of the integer division,
        // 600999 ms gives 600, which is not above 600, so a session needs at least 601 seconds to
        // count.
        if(!lookOverUseTime&&(AppUseTime.getInstance().getTotalTime()/1000>thresholdTime)){//使用超过10分钟
            lookOverUseTime = true;

            int useTimeCount = PreferencesUtil.getInstance().getPrefInt("APP_USE_TIME_COUNT",0);
            PreferencesUtil.getInstance().setPrefInt("APP_USE_TIME_COUNT",++useTimeCount);
            // This tests the value after the pre-increment: a stored 2 becomes 3 and triggers. The
            // marker written next then makes every later call return early.
            if(useTimeCount>2){
                PreferencesUtil.getInstance().setPrefInt("APP_USE_TIME_COUNT",0);
                PreferencesUtil.getInstance().setPrefString("IS_NEW_VERSION_FOR_APP_MARKET_COMMENT","7.12.0");
                return true;
            }
        }
        return false;
    }

    /**
     * 在前台时连续使用APP时长超10min的次数
     */
    public void recordUseTimeOver10MinCount(){
        if (PluginUtils.isPlugin()) {//是否为插件
            return;
        }else if(LoginUtil.getInstance().hasNoLogin()){//是否登录
            return;
        }

        if("7.12.0".equals(PreferencesUtil.getInstance().getPrefString("IS_NEW_VERSION_FOR_APP_MARKET_COMMENT",""))){//该版本已经跳转过应用商店评论
            return;
        }
        if(!lookOverUseTime&&(AppUseTime.getInstance().getTotalTime()/1000>thresholdTime)){//使用超过10分钟
            lookOverUseTime = true;

            int useTimeCount = PreferencesUtil.getInstance().getPrefInt("APP_USE_TIME_COUNT",0);
            PreferencesUtil.getInstance().setPrefInt("APP_USE_TIME_COUNT",++useTimeCount);

        }
    }


}
