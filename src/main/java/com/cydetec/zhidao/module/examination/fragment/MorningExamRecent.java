/*
 * Shows a list of today's exams followed by paged history exams, and opens the right exam screen
 * when an item is tapped. The host activity pushes data through updateData. If the adapter does
 * not exist yet, the data is only stored, and onActivityCreated hands it over when it builds the
 * adapter. updateViews passes the recent exams to ExamCacheManager, reports to the list whether
 * more history pages exist, and refreshes once both the adapter and the host are ready. onLoadMore
 * fetches the next history page and appends it. Navigation always goes through the IMorningExam
 * host.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.ExamScoreInfo;
import com.cydetec.zhidao.bean.examination.HistoryExamInfo;
import com.cydetec.zhidao.bean.examination.RecentExamInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.examination.adapter.MorningExamRecentAdapter;
import com.cydetec.zhidao.module.examination.helper.ExamCache;
import com.cydetec.zhidao.module.examination.helper.ExamCacheManager;
import com.cydetec.zhidao.module.examination.helper.ExamState;
import com.cydetec.zhidao.module.examination.interfaces.IMorningExam;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

public class MorningExamRecent extends Fragment implements MorningExamRecentAdapter.ItemClickListener
        , View.OnClickListener, RefreshListView.RefreshListener {

    // UI
    private RefreshListView listView;
    /**
     * Built only once, in onActivityCreated, so a recreated view reattaches the same adapter
     * together with the data it already holds.
     */
    private MorningExamRecentAdapter mAdapter;

    // 每天发生的考试
    private List<RecentExamInfo> recentExams;
    // 历史考试
    private HistoryExamInfo historyExams;
    // api service
    private ExamApiService apiService;

    /**
     * Stays null until onActivityCreated casts the host activity, which makes updateViews stop
     * early before that point.
     */
    private IMorningExam mMorningExam;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_morning_assembly_exam_recent, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.maer_papers);
        // This fragment receives every list gesture callback, but only onLoadMore does any work.
        listView.setRefreshListener(this);
        ((TextView) view.findViewById(R.id.maer_title)).setText("考试列表");
        ((ImageView) view.findViewById(R.id.maer_back)).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMorningExam = (IMorningExam) getActivity();
        if (mAdapter == null) {
            mAdapter = new MorningExamRecentAdapter(getContext());
            mAdapter.setItemClickListener(this);
            // Data that came through updateData before the adapter existed was only stored, so it
            // is loaded into the adapter here.
            if (recentExams != null || historyExams != null) {
                mAdapter.resolveData(recentExams, historyExams);
            }
        }
        listView.getListView().setAdapter(mAdapter);

        updateViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.maer_back) {
            mMorningExam.backPressed();
        }
    }

    @Override
    public void onPull() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // request data
        if (apiService == null) {
            apiService = RetrofitUtil.createService(ExamApiService.class);
        }
        // Asks for the page after the current one, 10 items per page; historyExams must already be
        // set, because its next page number is read here.
        HttpUtil.request("getHistoryExams", apiService.getHistoryExams(historyExams.getNextPage(), 10),
                new HttpResponse<HistoryExamInfo>() {
            @Override
            public void onSuccess(HistoryExamInfo exams) {
                if (exams == null) {
                    listView.refreshCompleteError();
                    return;
                }
                // A response with the same page number as the loaded page is dropped, so the same
                // rows are not appended twice.
                if (exams.getPageNo() == historyExams.getPageNo()) {
                    return;
                }
                historyExams = exams;
                mAdapter.appendData(historyExams.getPageList());
                // Passes true while the server reports more pages, e.g. isLastPage false gives
                // refreshComplete(true).
                listView.refreshComplete(!exams.isLastPage());
            }

            @Override
            public void onFailure(HttpCode code) {
                listView.refreshCompleteError();
            }
        });
    }

    /**
     * Called by the host; either argument may be null, and both are stored as given.
     */
    public void updateData(List<RecentExamInfo> recentExams, HistoryExamInfo historyExams) {
        this.recentExams = recentExams;
        this.historyExams = historyExams;
        if (mAdapter != null) {
            mAdapter.resolveData(recentExams, historyExams);
        }
        updateViews();
    }

    private void updateViews() {
        if (recentExams == null && historyExams == null) {
            return;
        }
        // onItemClick later reads this cache by exam id to decide between resuming an exam and
        // opening its brief.
        ExamCacheManager.getInstance().updateExams(recentExams);
        if (listView != null && historyExams != null) {
            listView.refreshComplete(!historyExams.isLastPage());
        }
        // Until onActivityCreated has built the adapter, the data stays stored and is rendered there.
        if (mAdapter == null || mMorningExam == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mMorningExam.showContentViews();
    }

    @Override
    public void onItemClick(RecentExamInfo item) {
        // Server-aligned time from TimeUtils; the windows below include both begin and end.
        long systemTime = TimeUtils.getSystemTime(getContext());
        int state = item.getState();
        // An answerable exam that has gone over time only shows a toast. Inside its window it
        // resumes the exam page when the cache holds a record, otherwise it opens the brief.
        // Outside the window the host is asked to reload the data.
        if (state == ExamState.可答题.getCode()) {
            if (item.isOvertime()) {
                ToastUtils.toast("您已超过考试时长，无法继续答题");
            } else {
                if (systemTime <= item.getEnd() && systemTime >= item.getBegin()) {
                    ExamCache cache = ExamCacheManager.getInstance().getCache(item.getExamId());
                    if (cache != null && cache.getRecord() != null) {
                        mMorningExam.enterExamPage(item.getExamId(), item.getPaperId());
                    } else {
                        mMorningExam.enterExamBrief(item.getExamId());
                    }
                } else {
                    ToastUtils.toast("当前考试已结束");
                    mMorningExam.requestData();
                }
            }
        } else if (state == ExamState.即将开始.getCode()) {
            // With begin 1000, end 2000 and a system time of 1500 the brief opens; at 2500 only
            // the toast shows.
            if (systemTime <= item.getEnd() && systemTime >= item.getBegin()) {
                mMorningExam.enterExamBrief(item.getExamId());
            } else {
                ToastUtils.toast("还未到考试时间哦～");
            }
        } else if (state == ExamState.已答题.getCode()) {
            // 已答题
            if (item.isShowAnalysis()) {
                // Reached only when analysis may be shown, so tapping an answered exam without
                // analysis does nothing. With a visible score, a score info copied from the item
                // opens the result page; otherwise the check page opens.
                if (item.isShowScore()) {
                    ExamScoreInfo info = new ExamScoreInfo();
                    info.setExamId(item.getExamId());
                    info.setPaperId(item.getPaperId());
                    info.setScore(item.getUserScore());
                    info.setExamTitle(item.getTitle());
                    mMorningExam.enterExamResult(info);
                } else {
                    mMorningExam.enterExamCheckPage(item.getExamId(), item.getPaperId());
                }
            }
        }
    }

}
