/*
 * Sends analytics events for the new home page and two practice pages to DigStatisticsManager.
 * Each static method builds a small parameter map and posts it with an event id, a kind and a page
 * name. Every click on the LJZDNewExploreViewController page carries zd_ucid, the logged-in user's
 * id or 0. Every exposure on that page first checks privacy consent, returns without posting when
 * consent is missing, and carries no user id. Section names are read from DiscoveryV2Cache at send
 * time, while the ExamscorePage and Dailypractice_homepage events post no parameters and skip the
 * consent check.
 */
package com.cydetec.zhidao.dig;

import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.discovery.helper.DiscoveryV2Cache;

import java.util.HashMap;
import java.util.Map;

public class DigNewHomeManager {
    /**
     * 首页新版 - 课程 - 点击
     */
    public static void newHomeCourseClick(int id, String name) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        // Reads the login state when the event is sent; with no LoginInfo the user is reported as
        // 0, so logged-out clicks still post.
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(3);
        params.put("zd_id", id);
        params.put("zd_name", name);
        params.put("zd_ucid", userId);
        // The arguments are the event id, the event kind (Module_Click for clicks, Module_View for
        // exposures) and the page name, in that order.
        DigStatisticsManager.getInstance().post("57258", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 浮窗 - 曝光
     */
    public static void newHomePopDialogExposed(String name) {
        // Exposures post nothing until privacy consent is given, and unlike clicks they read no
        // login state.
        if (!LoginUtil.getInstance().isAgreePrivacy()) {
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("zd_name", name);
        DigStatisticsManager.getInstance().post("57178", "Module_View", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 浮窗关闭 - 点击
     */
    public static void newHomePopDialogCloseClick(String name) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(2);
        params.put("zd_name", name);
        params.put("zd_ucid", userId);
        DigStatisticsManager.getInstance().post("57177", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 浮窗详情 - 点击
     */
    public static void newHomePopDialogDetailClick(String name) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(2);
        params.put("zd_name", name);
        params.put("zd_ucid", userId);
        // Close and detail clicks on the pop dialog carry identical fields and differ only in
        // event id.
        DigStatisticsManager.getInstance().post("57172", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 底部我的Tab - 点击
     * name (学习/我的)
     */
    public static void newHomeBottomMenuClick(String name) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(2);
        params.put("zd_name", name);
        params.put("zd_ucid", userId);
        // Both tabs post under the same event id; only zd_name tells them apart.
        DigStatisticsManager.getInstance().post("57173", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 频道 - 点击
     */
    public static void newHomeChannelClick(int id, String name) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(4);
        params.put("zd_id", id);
        params.put("zd_name", name);
        // Adds the currently selected home section name, read when the click fires rather than
        // when the item was shown.
        params.put("zd_category1", DiscoveryV2Cache.getInstance().getCurrentSectionName());
        params.put("zd_ucid", userId);
        DigStatisticsManager.getInstance().post("57170", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 焦点图 - 点击
     */
    public static void newHomeBannerClick(int id, String name) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(4);
        params.put("zd_id", id);
        params.put("zd_name", name);
        params.put("zd_category1", DiscoveryV2Cache.getInstance().getCurrentSectionName());
        params.put("zd_ucid", userId);
        DigStatisticsManager.getInstance().post("57167", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 城市切换 - 点击
     */
    public static void newHomeCityChangeClick() {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        // Only the user id is attached; nothing about the chosen city is sent.
        Map<String, Object> params = new HashMap<>(1);
        params.put("zd_ucid", userId);
        DigStatisticsManager.getInstance().post("57166", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 证书辅导板块 - 点击
     */
    public static void newHomeSectionClick(int id, String name) {
        // The only click in this class that is held back until privacy consent, checked before the
        // user id is read.
        if (!LoginUtil.getInstance().isAgreePrivacy()) {
            return;
        }
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(3);
        params.put("zd_id", id);
        params.put("zd_name", name);
        params.put("zd_ucid", userId);
        DigStatisticsManager.getInstance().post("57165", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 课程 - 曝光
     */
    public static void newHomeCourseExposed(int id, String name, int type) {
        if (!LoginUtil.getInstance().isAgreePrivacy()) {
            return;
        }
        Map<String, Object> params = new HashMap<>(4);
        params.put("zd_id", id);
        params.put("zd_name", name);
        // zd_type is passed through as the caller's int, and the section name is attached as in
        // the click events.
        params.put("zd_type", type);
        params.put("zd_category1", DiscoveryV2Cache.getInstance().getCurrentSectionName());
        DigStatisticsManager.getInstance().post("57180", "Module_View", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 楼层 - 曝光
     */
    public static void newHomeFloorExposed(int id, String name, int type) {
        if (!LoginUtil.getInstance().isAgreePrivacy()) {
            return;
        }
        Map<String, Object> params = new HashMap<>(4);
        params.put("zd_id", id);
        params.put("zd_name", name);
        params.put("zd_type", type);
        params.put("zd_category1", DiscoveryV2Cache.getInstance().getCurrentSectionName());
        // Same fields and consent check as newHomeCourseExposed, under a different event id.
        DigStatisticsManager.getInstance().post("57179", "Module_View", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 楼层 - 点击
     */
    public static void newHomeFloorClick(int id, String name, int type) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
        Map<String, Object> params = new HashMap<>(5);
        params.put("zd_id", id);
        params.put("zd_name", name);
        params.put("zd_type", type);
        params.put("zd_category1", DiscoveryV2Cache.getInstance().getCurrentSectionName());
        // Carries the same id, name, type and section fields as newHomeFloorExposed, plus the user
        // id that exposures leave out.
        params.put("zd_ucid", userId);
        DigStatisticsManager.getInstance().post("57171", "Module_Click", "LJZDNewExploreViewController", params);
    }

    /**
     * 首页新版 - 焦点图 - 曝光
     */
    public static void newHomeBannerExposed(int id, String name) {
        if (!LoginUtil.getInstance().isAgreePrivacy()) {
            return;
        }
        Map<String, Object> params = new HashMap<>(3);
        params.put("zd_id", id);
        params.put("zd_name", name);
        params.put("zd_category1", DiscoveryV2Cache.getInstance().getCurrentSectionName());
        // Banner exposures carry the section name but no user id, while newHomeBannerClick adds
        // zd_ucid.
        DigStatisticsManager.getInstance().post("57174", "Module_View", "LJZDNewExploreViewController", params);
    }

    /**
     * 执业助理刷题页面 - 点评
     */
    public static void examScoreCommentExposed() {
        // Posts null parameters with no consent check, unlike the home page exposures.
        DigStatisticsManager.getInstance().post("57256", "Module_View", "ExamscorePage", null);
    }

    /**
     * 执业助理刷题页面 - 点评
     */
    public static void examScoreCommentEnterClick() {
        // Enter and close clicks on the same comment prompt share the page name and differ only in
        // event id.
        DigStatisticsManager.getInstance().post("57185", "Module_Click", "ExamscorePage", null);
    }

    /**
     * 执业助理刷题页面 - 点评
     */
    public static void examScoreCommentCloseClick() {
        DigStatisticsManager.getInstance().post("57255", "Module_Click", "ExamscorePage", null);
    }

    /**
     * 执业助理 - 每日一刷列表页
     */
    public static void everyDayFightingCommentExposed() {
        // Same pattern as the ExamscorePage events, under the Dailypractice_homepage page name.
        DigStatisticsManager.getInstance().post("57257", "Module_View", "Dailypractice_homepage", null);
    }

    /**
     * 执业助理 - 每日一刷列表页
     */
    public static void everyDayFightingCommentEnterClick() {
        DigStatisticsManager.getInstance().post("57254", "Module_Click", "Dailypractice_homepage", null);
    }

    /**
     * 执业助理 - 每日一刷列表页
     */
    public static void everyDayFightingCommentCloseClick() {
        DigStatisticsManager.getInstance().post("57253", "Module_Click", "Dailypractice_homepage", null);
    }

    /**
     * 首页新版 - 点评 - 曝光
     */
    public static void newHomeCommentExposed() {
        if (!LoginUtil.getInstance().isAgreePrivacy()) {
            return;
        }
        // Posts null parameters after the consent check, so no section or user fields are
        // attached.
        DigStatisticsManager.getInstance().post("57181", "Module_View", "LJZDNewExploreViewController", null);
    }
}
