/*
 * Declares the contract for the formal exam flow. It covers home, sign-in, notice, site, paper and
 * result pages, plus submitting sign-in, sign-up and results. It also exposes a Handler and a
 * fragment reset, so the implementation owns both the message thread and the fragment container.
 */
package com.cydetec.zhidao.module.examination.interfaces;

import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;

import java.util.List;
import java.util.Map;

/**
 * 功能：正式考试接口
 */
public interface INormalExam {
    // ui事件
    void showContentViews();
    /**
     * Returns a boolean, unlike the void backPressed of the other exam contracts, so callers get a
     * result they can branch on.
     */
    boolean backPressed();
    /**
     * Exposes an android.os.Handler, which lets callers post work onto the looper that handler is
     * bound to.
     */
    Handler getHandler();
    void  resetFragment(Fragment fragment);

    // 跳转页面
    void enterExamHome(int jumpPageNum);
    void enterExamSignIn();
    void enterExamNotice(String tel, long sTime);
    void enterExamSite(List<NormalExamSiteInfo> siteList);
    /**
     * The two-argument overload has no analysis flag, so the implementation chooses the default.
     */
    void enterExamPage(int examId, int testPaper);
    void enterExamPage(int examId, int testPaper, boolean showAnalysis);
    void enterExamResult(int examId, NormalExamDetailInfo detailInfo, NormalExamUserInfo userInfo);

    // 用户事件
    void submitExamSignIn(String sNum);
    void confirmSubmitExamResult(int jumpPageNum);
    void submitExamResult(String orderId, int right, boolean sureCheat);
    void submitExamSignUp();
    void examResultShare(NormalExamDetailInfo detailInfo, NormalExamUserInfo userInfo);

    // 数据结果
    void setExamDetailInfo(NormalExamDetailInfo detailInfo);
    /**
     * The sign-up body is a raw string-keyed map of Objects, so value types are not checked at
     * compile time.
     */
    Map<String, Object> getSignUpRequestBody();
}
