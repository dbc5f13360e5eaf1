/*
 * Lists what a normal exam screen provides: showing exam details with or without user info,
 * attaching an exam Fragment, progress and state updates, messages, site lists, back handling,
 * submission and start events, and exam parameters. Two members have default bodies that only
 * delegate: showExamLoading calls onLoadFinished and isExamLoading returns handleBack, so an
 * implementer's versions of those two methods also decide what the defaults do.
 */
package app.exam.view;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;

import java.util.List;
import java.util.Map;

public interface NormalExamView {

    /** 显示考试信息 */
    void showExamDetail(NormalExamDetailInfo detailInfo);
    /** 显示考试信息, 含用户信息 */
    void showExamDetailWithUser(int id, NormalExamDetailInfo detailInfo, NormalExamUserInfo userInfo);
    /** 显示考试用户信息 */
    void showExamUser(NormalExamDetailInfo detailInfo, NormalExamUserInfo userInfo);
    /** 开始考试 */
    void attachExamFragment(Fragment fragment);
    /** 更新进度 */
    void updateExamProgress(int page, int total, boolean isEdit);
    /** 更新状态页面 */
    void updateExamState(String examName, int pages, boolean isEdit);
    /** 显示提示信息 */
    void showExamMessage(String message);
    /** 重置考试 */
    void onExamReset();
    /** 考试加载中 */
    default void showExamLoading() {
        onLoadFinished();
    }
    /** 考试加载中状态 */
    default boolean isExamLoading() {
        return handleBack();
    }
    /** 加载完成，显示内容 */
    void onLoadFinished();
    /** 返回（在答题页时可能被答题页接管）；总是返回 true */
    boolean handleBack();
    /** 考试提交完成 */
    void onExamSubmitted();
    /** 展示地址信息 */
    void showExamSites(List<NormalExamSiteInfo> siteList);
    /** 设置考试状态 */
    void setExamState(int isEdit);
    /** 获取考试参数 */
    Map<String, Object> getExamExtras();
    /** 开始考试 */
    void onExamStarted(String examName, long duration);
}
