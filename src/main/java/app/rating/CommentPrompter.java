/*
 * Decides whether to prompt for a store review from app usage time in UsageTimer and a persisted
 * count. shouldShow and recordShow share the in-memory shown flag and the stored count. The first
 * call in a process that finds more than thresholdSeconds used bumps the count once. shouldShow
 * returns true when the count passes 2; it then resets the count and stores the marker string that
 * stops all later prompts.
 */
package app.rating;

import com.cydetec.zhidao.router.PluginUtils;

import app.share.LoginManager;
import app.share.PreferenceHelper;

/**
 * 应用市场评论提示：
 * 1、App使用时长超过指定时间时计数一次；
 * 2、计数超过2次时提示一次，并记录版本7.4.0，此后不再提示。
 */

public class CommentPrompter {

    private static volatile CommentPrompter instance;

    // 10分钟后提醒一次
    private long thresholdSeconds = 600;
    private boolean shown = false;

    public boolean shouldShow(){
        if(PluginUtils.isPlugin()) return false;
        if(LoginManager.getInstance().isRestricted()) return false ;
        // Once the marker string is stored, every later call returns early.
        if("7.4.0".equals(PreferenceHelper.getInstance().getString("IS_NEW_VERSION_FOR_APP_MARKET_COMMENT", ""))) {
            // 已记录此版本，不再提示
            return false;
        }

        if(shown) return false;

        // Example: 601000 ms elapsed gives 601 s, above 600, so this call counts; exactly 600 s
        // does not.
        long cost = UsageTimer.getInstance().getElapsed() / 1000;
        if (cost > thresholdSeconds) {
            // Set before counting, so a second call in the same process neither counts again nor
            // prompts.
            shown = true;
            // 获取 APP_USE_TIME_COUNT 次数
            int count =  PreferenceHelper.getInstance().getInt("APP_USE_TIME_COUNT", 0);
            PreferenceHelper.getInstance().putInt("APP_USE_TIME_COUNT", ++count);
            // Example: a stored count of 2 becomes 3, so the prompt shows and the count resets to
            // 0.
            if(count > 2){
                PreferenceHelper.getInstance().putInt("APP_USE_TIME_COUNT", 0);
                PreferenceHelper.getInstance().putString("IS_NEW_VERSION_FOR_APP_MARKET_COMMENT", "7.4.0");
                return true;
            }

        }

        return false;
    }

    public void recordShow(){
        if(PluginUtils.isPlugin()) return ;
        if(LoginManager.getInstance().isRestricted()) return ;
        if("7.4.0".equals(PreferenceHelper.getInstance().getString("IS_NEW_VERSION_FOR_APP_MARKET_COMMENT", ""))) {
            return;
        }

        if(shown) return ;

        long cost = UsageTimer.getInstance().getElapsed() / 1000;
        if (cost > thresholdSeconds) {
            shown = true;
            // 获取 APP_USE_TIME_COUNT 次数
            int count =  PreferenceHelper.getInstance().getInt("APP_USE_TIME_COUNT", 0);
            PreferenceHelper.getInstance().putInt("APP_USE_TIME_COUNT", ++count);
        }
    }

    public static CommentPrompter getInstance(){
        if(null == instance){
            synchronized (CommentPrompter.class){
                if(null == instance){
                    instance = new CommentPrompter();
                }
            }
        }

        return instance;
    }
}
