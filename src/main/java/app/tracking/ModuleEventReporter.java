/*
 * Sends click and view analytics events for the daily practice, exam score and explore screens
 * through AnalyticsTracker, each with a fixed event id, event type and page name. Explore click
 * events attach the user id from AccountManager login info, falling back to 0 when there is none.
 * Explore view events return early unless LoginManager reports a logged-in user. Several events
 * add the current DiscoveryCache tab key. No state is kept, and each call builds its own property
 * map.
 */
package app.tracking;

import com.cydetec.zhidao.bean.account.LoginInfo;

import app.share.LoginManager;

import java.util.HashMap;
import java.util.Map;

import app.common2.DiscoveryCache;
import app.account.AccountManager;
import app.dig.tracking.AnalyticsTracker;

/**
 * 模块点击与曝光埋点上报
 */
public class ModuleEventReporter {

    /**
     * The daily practice card and button clicks share type and page and differ only in event id,
     * 57253 versus 57254.
     */
    public static void clickDailypracticeHomeCard(){
        AnalyticsTracker.getInstance().trackEvent("57253","Module_Click","Dailypractice_homepage",null);
    }

    public static void clickDailypracticeHomeButton(){
        AnalyticsTracker.getInstance().trackEvent("57254","Module_Click","Dailypractice_homepage",null);
    }

    /**
     * A view event with no properties, sent regardless of login state.
     */
    public static void viewDailypracticeHome(){

        AnalyticsTracker.getInstance().trackEvent("57257","Module_View","Dailypractice_homepage",null);

    }

    /**
     * The exam score events mirror the daily practice ones, each with a null property map.
     */
    public static void clickExamscoreCard(){
        AnalyticsTracker.getInstance().trackEvent("57255","Module_Click","ExamscorePage",null);
    }

    public static void clickExamscoreButton(){
        AnalyticsTracker.getInstance().trackEvent("57185","Module_Click","ExamscorePage",null);
    }

    public static void viewExamscorePage(){
        AnalyticsTracker.getInstance().trackEvent("57256","Module_View","ExamscorePage",null);
    }

    public static void clickExploreItemCategory(int zd_id,String zd_name){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        // A missing login still yields an event, with zd_ucid 0, so anonymous clicks are counted
        // rather than dropped.
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(4);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        // The category is not a parameter; it is read from DiscoveryCache at call time, so it
        // reflects whichever tab is active when the click fires.
        properties.put("zd_category1", DiscoveryCache.getInstance().getTabKey());
        // Primitive values are autoboxed, so zd_id goes in as an Integer and zd_ucid as a Long.
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57167", "Module_Click", "LJZDNewExploreViewController",properties);
    }

    public static void viewExploreItem(int zd_id,String zd_name){
        // Logged-out users produce no view event at all, unlike the click events, which report
        // user id 0.
        if (!LoginManager.getInstance().isLoggedIn()){
            return;
        }
        Map<String,Object> properties = new HashMap<>(3);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        properties.put("zd_category1", DiscoveryCache.getInstance().getTabKey());
        AnalyticsTracker.getInstance().trackEvent("57174", "Module_View", "LJZDNewExploreViewController",properties);
    }

    /**
     * A name-only click, carrying no id or category.
     */
    public static void clickExploreName(String zd_name){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(2);
        properties.put("zd_name",zd_name);
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57173", "Module_Click", "LJZDNewExploreViewController",properties);

    }


    /**
     * Carries the same four properties as clickExploreItemCategory, and only the event id (57170
     * versus 57167) tells them apart.
     */
    public static void clickExploreItem(int zd_id,String zd_name){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(4);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        properties.put("zd_category1", DiscoveryCache.getInstance().getTabKey());
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57170", "Module_Click", "LJZDNewExploreViewController",properties);

    }

    /**
     * The only property is the user id, so an anonymous entry click sends just zd_ucid 0.
     */
    public static void clickExploreEntry(){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(1);
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57166", "Module_Click", "LJZDNewExploreViewController",properties);
    }

    /**
     * The view is gated on login and sends a null property map.
     */
    public static void viewExploreEntry(){
        if (!LoginManager.getInstance().isLoggedIn()){
            return;
        }
        AnalyticsTracker.getInstance().trackEvent("57181", "Module_View", "LJZDNewExploreViewController",null);
    }

    /**
     * The detail click has no category key, unlike the other item clicks.
     */
    public static void clickExploreItemDetail(int zd_id, String zd_name){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(3);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57258", "Module_Click", "LJZDNewExploreViewController",properties);
    }

    /**
     * Adds zd_type to the item view properties and, like the other views, omits the user id.
     */
    public static void viewExploreItemWithType(int zd_id, String zd_name, int zd_type){
        if (!LoginManager.getInstance().isLoggedIn()){
            return;
        }
        Map<String,Object> properties = new HashMap<>(4);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        properties.put("zd_type",zd_type);
        properties.put("zd_category1", DiscoveryCache.getInstance().getTabKey());
        AnalyticsTracker.getInstance().trackEvent("57180", "Module_View", "LJZDNewExploreViewController",properties);
    }

    /**
     * Carries the most properties of any event here: id, name, type, tab category and user id.
     */
    public static void clickExploreItemWithType(int zd_id, String zd_name, int zd_type){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(5);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        properties.put("zd_type",zd_type);
        properties.put("zd_category1", DiscoveryCache.getInstance().getTabKey());
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57171", "Module_Click", "LJZDNewExploreViewController",properties);
    }

    /**
     * Its properties match viewExploreItemWithType, but it is sent under event id 57179 instead of
     * 57180.
     */
    public static void viewExploreTypedItem(int zd_id, String zd_name, int zd_type){
        if (!LoginManager.getInstance().isLoggedIn()){
            return;
        }
        Map<String,Object> properties = new HashMap<>(4);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        properties.put("zd_type",zd_type);
        properties.put("zd_category1", DiscoveryCache.getInstance().getTabKey());
        AnalyticsTracker.getInstance().trackEvent("57179", "Module_View", "LJZDNewExploreViewController",properties);
    }

    /**
     * The keyword and title clicks send only name and user id, and differ by event id.
     */
    public static void clickExploreKeyword(String zd_name){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(2);
        properties.put("zd_name",zd_name);
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57177", "Module_Click", "LJZDNewExploreViewController",properties);
    }

    public static void clickExploreTitle(String zd_name){
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(2);
        properties.put("zd_name",zd_name);
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57172", "Module_Click", "LJZDNewExploreViewController",properties);
    }

    /**
     * The title view sends just the name, without the tab category.
     */
    public static void viewExploreTitle(String zd_name){
        if (!LoginManager.getInstance().isLoggedIn()){
            return;
        }
        Map<String,Object> properties = new HashMap<>(1);
        properties.put("zd_name",zd_name);
        AnalyticsTracker.getInstance().trackEvent("57178", "Module_View", "LJZDNewExploreViewController",properties);
    }

    /**
     * The only click that requires login before reporting.
     */
    public static void clickExploreItemLogged(int zd_id, String zd_name){
        if (!LoginManager.getInstance().isLoggedIn()){
            return;
        }
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        // The login check uses LoginManager but the id comes from AccountManager, so the null
        // fallback to 0 can still apply.
        long zd_ucid = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String,Object> properties = new HashMap<>(3);
        properties.put("zd_id",zd_id);
        properties.put("zd_name",zd_name);
        properties.put("zd_ucid",zd_ucid);
        AnalyticsTracker.getInstance().trackEvent("57165", "Module_Click", "LJZDNewExploreViewController",properties);
    }
}
