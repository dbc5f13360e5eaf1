/*
 * Lists recent exams together with a paged history list, both pushed in through showExams. Further
 * history pages load on load-more, 10 per request. Taps are routed by the exam's state and time
 * window to host actions such as resuming the paper, opening its state page or showing the score.
 * The adapter is built in onActivityCreated, and because data can arrive before or after that,
 * both showExams and onActivityCreated build the items and call refreshExamList.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.ExamScoreInfo;
import com.cydetec.zhidao.bean.examination.HistoryExamInfo;
import com.cydetec.zhidao.bean.examination.RecentExamInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.examination.helper.ExamCache;
import com.cydetec.zhidao.module.examination.helper.ExamCacheManager;
import com.cydetec.zhidao.module.examination.helper.ExamState;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.exam.adapter.RecentExamAdapter;
import app.exam.view.ExamResultView;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.TimeUtils2;

import java.util.List;

/**
 * 最近考试活动列表页
 */
public class RecentExamFragment extends Fragment
        implements RecentExamAdapter.ExamClickListener, View.OnClickListener, RefreshListView.RefreshListener
{
    private ExamResultView host;
    private RefreshListView refreshList;
    private List<RecentExamInfo> recentExams;
    private HistoryExamInfo historyInfo;
    private RecentExamAdapter adapter;
    private ExamApiService examApiService;

    /**
     * 刷新考试列表
     */
    private void refreshExamList()
    {
        // 刷新列表
        if (recentExams == null && historyInfo == null) {
            return;
        }

        if (adapter == null || host == null) {
            return;
        }

        ExamCacheManager.getInstance().updateExams(recentExams);

        if (refreshList != null && historyInfo != null) {
            refreshList.finishRefresh(!historyInfo.isLastPage());
        }

        adapter.notifyDataSetChanged();

        host.showResult();
    }

    public void showExams(List<RecentExamInfo> exams, HistoryExamInfo historyExams)
    {
        recentExams = exams;
        historyInfo = historyExams;
        // If the adapter does not exist yet, onActivityCreated builds the items from these fields
        // instead.
        if (adapter != null) {
            adapter.buildItems(recentExams, historyInfo);
        }
        refreshExamList();
    }

    @Override
    public void onLoadMore()
    {
        if (examApiService == null) {
            examApiService = RetrofitUtil.createService(ExamApiService.class);
        }
        // Requests the next history page with page size 10; historyInfo must already have been set
        // by showExams.
        HttpRequestHelper.request("getHistoryExams",
                examApiService.getHistoryExams(historyInfo.getNextPage(), 10), new HttpCallback2<HistoryExamInfo>()
                {
                    @Override
                    public void onFailure(HttpCode httpCode)
                    {
                        refreshList.finishRefreshWithError();
                    }

                    @Override
                    public void onSuccess(HistoryExamInfo info)
                    {
                        if (info == null) {
                            refreshList.finishRefreshWithError();
                            return;
                        }

                        // A response for the page already held is ignored, which drops duplicate
                        // or repeated results.
                        if (info.getPageNo() == historyInfo.getPageNo()) {
                            return;
                        }

                        historyInfo = info;
                        // The new page is appended to the adapter, and its has-more flag decides
                        // whether load-more stays enabled.
                        adapter.addRecentItems(historyInfo.getPageList());

                        refreshList.finishRefresh(!info.isLastPage());
                    }
                });
    }

    /* 刷新或者加载数据 */

    @Override
    public void onPullRefresh()
    {

    }

    /**
     * Pull-refresh and refresh do nothing; recent data arrives only through showExams.
     */
    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onExamClick(RecentExamInfo exam)
    {
        // The server clock, not the device clock, decides whether the current time is inside the
        // exam's begin-to-end window.
        long serverTime = TimeUtils2.getServerTimeMillis(getContext());
        int state = exam.getState();
        // 可答题的情况
        if (state == ExamState.可答题.getValue()) {
            // For an answerable exam: overtime shows a toast; being outside the window shows an
            // ended toast and an empty result; otherwise a cached record resumes the paper, and
            // without one the host opens the exam's state.
            if (exam.isOvertime()) {
                ToastUtil.showToast("您已超过考试时长，无法继续答题");
            } else if (serverTime > exam.getEnd() || serverTime < exam.getBegin()) {
                ToastUtil.showToast("当前考试已结束");
                host.onResultEmpty();
            } else {
                ExamCache cache = ExamCacheManager.getInstance().getCache(exam.getExamId());
                if (cache != null && cache.getRecord() != null) {
                    host.onResultPageChanged(exam.getExamId(), exam.getPaperId());
                } else {
                    host.setResultState(exam.getExamId());
                }
            }
        }
        // 考试未开始
        else if (state == ExamState.即将开始.getValue()) {
            // An upcoming exam opens only when the server time is already inside its window;
            // otherwise it shows a not-yet toast.
            if (serverTime > exam.getEnd() || serverTime < exam.getBegin()) {
                ToastUtil.showToast("还未到考试时间哦～");
            } else {
                host.setResultState(exam.getExamId());
            }
        }
        // 查看考试分析
        else if (state == ExamState.已答题.getValue()) {
            // An answered exam does anything only when analysis is allowed; it shows the score
            // page if scores are shown, and otherwise asks the host for the result progress.
            if (exam.isShowAnalysis()) {
                if (exam.isShowScore()) {
                    ExamScoreInfo info = new ExamScoreInfo();
                    info.setExamId(exam.getExamId());
                    info.setPaperId(exam.getPaperId());
                    info.setScore(exam.getUserScore());
                    info.setExamTitle(exam.getTitle());
                    host.showExamScore(info);
                } else {
                    host.updateResultProgress(exam.getExamId(), exam.getPaperId());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The activity must implement ExamResultView, otherwise this cast throws
        // ClassCastException.
        host = (ExamResultView) getActivity();

        if (adapter == null) {
            adapter = new RecentExamAdapter(getContext());
            adapter.setListener(this);
            if (recentExams != null || historyInfo != null) {
                adapter.buildItems(recentExams, historyInfo);
            }
        }
        // refreshList is set in onViewCreated, which runs before this callback, so it is non-null
        // here.
        refreshList.getListView().setAdapter(adapter);

        refreshExamList();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.maer_back) {
            host.hideResult();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_morning_assembly_exam_recent, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        refreshList = ((RefreshListView) view.findViewById(R.id.maer_papers));
        // Only load-more has a body among the refresh callbacks, so this listener effectively
        // drives history paging.
        refreshList.setRefreshListener(this);

        ((TextView) view.findViewById(R.id.maer_title)).setText("考试列表");
        ((ImageView) view.findViewById(R.id.maer_back)).setOnClickListener(this);
    }
}
