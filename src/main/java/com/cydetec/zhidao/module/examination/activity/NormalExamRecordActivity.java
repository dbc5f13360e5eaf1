/*
 * Shows the attempt records of one exam as a paged, pull-to-refresh list that can be filtered to
 * all, passed or failed attempts. Intent extras give the exam id, a detail JSON and a JSON first
 * record; without a parsable first record the screen closes. The activity and ExamRecordAdapter
 * share one recordList: each filter tab or pull clears it and resets pageNo to 1, the "all" filter
 * pins the first record at its head, and each server page is appended before the adapter is
 * notified. Tapping a row stores its id in NormalExamCache and opens NormalExamActivity.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.ProjectActivity;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.examination.ExamRecordBean;
import com.cydetec.zhidao.bean.examination.ExamRecordResult;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.view.UnderlineTextView;
import com.cydetec.zhidao.module.examination.adapter.ExamRecordAdapter;
import com.cydetec.zhidao.module.examination.helper.NormalExamCache;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * des ：普通考试记录界面
 */
public class NormalExamRecordActivity extends ProjectActivity {

    private Context mContext;
    private RefreshListView mRefreshListView;

    private ExamRecordAdapter examRecordAdapter;

    /**
     * The same list instance is handed to the adapter, so it is only mutated in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<ExamRecordBean> recordList = new ArrayList();
    /**
     * One-based page number sent to the server; tabs and pull reset it to 1, load-more increments
     * it.
     */
    private int pageNo = 1;
    // 每页条数
    private int pageSize = 10;

    //-1全部 1合格 0不合格
    private int passType = -1;

    private RelativeLayout rlTypeAll;
    private RelativeLayout rlTypePass;
    private RelativeLayout rlTypeFail;
    private UnderlineTextView tvTypeAll;
    private UnderlineTextView tvTypePass;
    private UnderlineTextView tvTypeFail;

    /**
     * Defaults to -1 when the extra is missing and is sent to the server as is.
     */
    private int mExamId;
    /**
     * Required: when passType is -1 it is always the first list entry, ahead of the server pages.
     */
    private ExamRecordBean firstRecordBean;
    /**
     * Not used here; forwarded unchanged to NormalExamActivity on row click.
     */
    private String detailJson;

    private boolean showRightAnswer;

    private ExamApiService mExamApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initData, which looks up its views.
        setContentView(R.layout.activity_normal_exam_record);
        initData();
    }

    /**
     * Reads the extras, then wires views, adapter and listeners, and finally triggers the first
     * load through setAllAction.
     */
    private void initData() {
        mExamId = getIntent().getIntExtra("examId", -1);
        detailJson = getIntent().getStringExtra("detailJson");
        showRightAnswer = getIntent().getBooleanExtra("showRightAnswer", false);
        String firstRecordString = getIntent().getStringExtra("firstRecordJson");
        if (!TextUtils.isEmpty(firstRecordString)) {
            firstRecordBean = GsonFactoryUtil.getInstance().fromJson(firstRecordString, ExamRecordBean.class);
        }
        // Covers both an empty extra and JSON that parses to null; returning here means the rest
        // of the method and every later callback can assume firstRecordBean is non-null.
        if (firstRecordBean == null) {
            finish();
            return;
        }
        recordList.clear();
        recordList.add(firstRecordBean);
        // Created before setAllAction below, because requestRecord uses it immediately.
        mExamApiService = RetrofitUtil.createService(ExamApiService.class);

        TextView tvExamTitle = findViewById(R.id.tv_exam_title);
        // Falls back to a fixed title when the record has no name.
        String title = TextUtils.isEmpty(firstRecordBean.getName())
                ? "考试记录" : firstRecordBean.getName();
        SensitiveDataMonitor.monitor(title);
        tvExamTitle.setText(title);

        tvTypeAll = findViewById(R.id.tv_type_all);
        tvTypePass = findViewById(R.id.tv_type_pass);
        tvTypeFail = findViewById(R.id.tv_type_fail);
        rlTypeAll = findViewById(R.id.rl_type_all);
        rlTypePass = findViewById(R.id.rl_type_pass);
        rlTypeFail = findViewById(R.id.rl_type_fail);
        mRefreshListView = findViewById(R.id.lv_exam_record);

        // The analysis flag of the first record alone decides the arrow for every row.
        examRecordAdapter = new ExamRecordAdapter(mContext, recordList, firstRecordBean.getShowAnalysis());
        mRefreshListView.getListView().setAdapter(examRecordAdapter);
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.white));
        mRefreshListView.setLoadingFooterColor(getResources().getColor(R.color.white));
        mRefreshListView.setFooterTextSize(12);
        // Only pull and load-more are handled; the onRefresh callback does nothing.
        mRefreshListView.setRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void onPull() {
                setRefresh();
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                setLoadMore();
            }
        });

        examRecordAdapter.setOnItemClickLister(new ExamRecordAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(ExamRecordBean examRecordBean, int position) {
                //跳转考试详情
                NormalExamCache.getInstance().setScoreId(examRecordBean.getId());
                // The score id travels through the NormalExamCache singleton rather than the
                // intent, so the opened screen must read it from there.
                Intent exeIntent = new Intent(mContext, NormalExamActivity.class);
                exeIntent.putExtra("examId", mExamId);
                exeIntent.putExtra("fromPage", "fromRecordPage");
                exeIntent.putExtra("detailJson", detailJson);
                startActivity(exeIntent);
            }
        });

        // Initial load is the same as tapping the "all" tab: passType -1, page 1, list seeded with
        // the first record, then one request.
        setAllAction();
        setTextSelect();

        rlTypeAll.setOnClickListener(view -> {
            setAllAction();
            setTextSelect();

        });
        // Pass and fail tabs clear the list without re-adding the first record, so it appears only
        // if the server returns it.
        rlTypePass.setOnClickListener(view -> {
            passType = 1;
            pageNo = 1;
            recordList.clear();
            requestRecord();
            setTextSelect();
        });
        rlTypeFail.setOnClickListener(view -> {
            passType = 0;
            pageNo = 1;
            recordList.clear();
            requestRecord();
            setTextSelect();
        });

    }


    /**
     * The selected tab gets dark text and an underline at alpha 0x1A, the others grey text and a
     * fully transparent underline; a passType outside -1, 0 and 1 leaves the colors unchanged.
     */
    private void setTextSelect() {
        if (passType == -1) {
            tvTypeAll.setTextColor(ColorUtils.parseColor("#333333"));
            tvTypePass.setTextColor(ColorUtils.parseColor("#999999"));
            tvTypeFail.setTextColor(ColorUtils.parseColor("#999999"));

            tvTypeAll.setLineColor(ColorUtils.parseColor("#1A333333"));
            tvTypePass.setLineColor(ColorUtils.parseColor("#00000000"));
            tvTypeFail.setLineColor(ColorUtils.parseColor("#00000000"));
        } else if (passType == 1) {
            tvTypeAll.setTextColor(ColorUtils.parseColor("#999999"));
            tvTypePass.setTextColor(ColorUtils.parseColor("#333333"));
            tvTypeFail.setTextColor(ColorUtils.parseColor("#999999"));

            tvTypeAll.setLineColor(ColorUtils.parseColor("#00000000"));
            tvTypePass.setLineColor(ColorUtils.parseColor("#1A333333"));
            tvTypeFail.setLineColor(ColorUtils.parseColor("#00000000"));
        } else if (passType == 0) {
            tvTypeAll.setTextColor(ColorUtils.parseColor("#999999"));
            tvTypePass.setTextColor(ColorUtils.parseColor("#999999"));
            tvTypeFail.setTextColor(ColorUtils.parseColor("#333333"));

            tvTypeAll.setLineColor(ColorUtils.parseColor("#00000000"));
            tvTypePass.setLineColor(ColorUtils.parseColor("#00000000"));
            tvTypeFail.setLineColor(ColorUtils.parseColor("#1A333333"));
        }
    }

    private void setAllAction() {
        passType = -1;
        pageNo = 1;
        recordList.clear();
        recordList.add(firstRecordBean);
        requestRecord();
    }

    /**
     * Same reset as choosing a tab, but keeps the current filter; only the "all" filter gets the
     * first record back.
     */
    private void setRefresh() {
        if (passType == -1) {
            recordList.clear();
            recordList.add(firstRecordBean);
            pageNo = 1;
        } else {
            recordList.clear();
            pageNo = 1;
        }
        requestRecord();
    }

    /**
     * Advances the page before the request, so the next server page is appended after what is
     * already shown.
     */
    private void setLoadMore() {
        pageNo = pageNo + 1;
        requestRecord();
    }

    /**
     * Uses passType and pageNo as they are when called; results are appended to whatever the list
     * holds when the response arrives.
     */
    private void requestRecord() {
        HttpUtil.request("NormalExamResult:getExamRecord", mExamApiService.getExamRecord(mExamId, passType, pageNo, pageSize), new HttpResponse<ExamRecordResult>() {
            @Override
            public void onSuccess(ExamRecordResult examRecordResult) {
                // A null result or null page list appends nothing, but the list is still completed
                // below.
                if (examRecordResult != null && examRecordResult.getPageList() != null) {
                    recordList.addAll(examRecordResult.getPageList());
                    if (examRecordAdapter != null) {
                        examRecordAdapter.notifyDataSetChanged();
                    }
                }
                if (examRecordResult != null) {
                    // refreshComplete receives !isLastPage, so true means more pages can load.
                    // Example: under "all", an empty first page gives false, as does the last page
                    // of any filter.
                    if (passType == -1 && examRecordResult.isFirstPage() && (examRecordResult.getPageList() == null || examRecordResult.getPageList().isEmpty())) {
                        mRefreshListView.refreshComplete(false);
                    } else {
                        mRefreshListView.refreshComplete(!examRecordResult.isLastPage());
                    }
                } else {
                    mRefreshListView.refreshComplete(false);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // A failed request also ends the refresh and disables loading more.
                mRefreshListView.refreshComplete(false);
            }
        });
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle style) {
        super.initDefaultTitleBar(style);
        style.setTitleTextView("考试记录");
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isNeedStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return Color.WHITE;
    }
}
