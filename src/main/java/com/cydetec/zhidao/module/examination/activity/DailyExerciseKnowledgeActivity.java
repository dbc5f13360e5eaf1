/*
 * Shows the daily-exercise statistics screen with three tabs: a recent-points area chart, a
 * knowledge radar chart and an achievements list, each filled by its own network request. onCreate
 * reads the user info extra, builds the API service and then calls initView, whose check of the
 * point tab starts the first load. Each load stores its result in a field and redraws the content
 * container only if its tab is still checked when the response arrives. Once a tab's list is
 * non-null, selecting that tab again redraws from the stored list instead of fetching. Each show
 * method inflates a fresh layout, picks the chart, empty or error state, and replaces the
 * container's content.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseAchieveInfo;
import com.cydetec.zhidao.bean.examination.LearnAnalysisUserDayInfo;
import com.cydetec.zhidao.bean.examination.LearnAnalysisUserKnowledgeInfo;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.module.examination.view.DailyAchieveView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.plot.view.AreaChartView;
import com.cydetec.zhidao.plot.view.RadarChartView;

import app.account.AccountManager;
import app.account2.AccountRepository;
import app.base2.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 【每日一练】每日一练图表展示页面
 */
public class DailyExerciseKnowledgeActivity extends BaseActivity {

    private ImageView backView;
    private RadioGroup tabGroup;
    private FrameCircleImageView avatarView;
    private LinearLayout contentContainer;

    private ExamApiService apiService;

    //用户数据
    private LearnUserInfo userInfo;
    /**
     * First element of the last successful recent-day list; it feeds the two count labels on the
     * point tab and is not cleared when a later request fails.
     */
    private LearnAnalysisUserDayInfo latestDayInfo;
    /**
     * Stays null until loadRecent succeeds, because onError never assigns it. The tab listener
     * treats null as "not loaded yet" and fetches again.
     */
    private List<LearnAnalysisUserDayInfo> dayInfoList;
    /**
     * Null until loadGraph succeeds; same null-means-fetch rule in the tab listener.
     */
    private List<LearnAnalysisUserKnowledgeInfo> knowledgeInfoList;
    /**
     * Null until loadAchieve succeeds; same null-means-fetch rule in the tab listener.
     */
    private List<DailyExerciseAchieveInfo> achieveInfoList;
    /**
     * Parallel to gradeScores: both are rebuilt together by fillGraphData, so index i of each
     * refers to the same knowledge item.
     */
    private List<String> knowledgeNames;//知识点名称集合
    private List<Double> gradeScores;//知识点得分
    /**
     * Per-day chart values from dayInfoList, stored in reverse of the server list's order;
     * knownPointList follows the same order.
     */
    private List<Integer> oldPointList;
    private List<Integer> knownPointList;


    /**
     * Only knownPoint values count toward this maximum; oldPoint values are ignored.
     */
    private int realMax;//真实最大值（本地计算）
    private int plotMax;//绘图最大值，大于realMax，用于填充图表上面
    private int customLineValue;//绘图时自定义线的值，约为realMax的一半

    /**
     * If the extra is missing, userInfo is null and showPointView leaves the gain label unset.
     */
    private void loadUserInfoFromIntent() {
        LearnUserInfo info = (LearnUserInfo) getIntent().getSerializableExtra("daily_user_info");
        userInfo = info;
    }

    private void initApiService() {
        apiService = RetrofitUtil.createService(ExamApiService.class);
    }

    /**
     * On success the list is stored even when another tab is now checked, so a later switch to the
     * achieve tab shows it without a new request.
     */
    private void loadAchieve() {

        HttpRequestHelper.request(
                "DailyExe:loadAchieve",
                apiService.getDailyAchieveInfo(),
                new HttpCallback2<List<DailyExerciseAchieveInfo>>() {

                    @Override
                    public void onError(HttpCode code) {

                        // Redraw only if the user is still on this tab, so a late response cannot
                        // overwrite another tab's content.
                        if (tabGroup.getCheckedRadioButtonId() == R.id.rb_achieve) {
                            showAchieveView(true);
                        }

                    }

                    @Override
                    public void onSuccess(List<DailyExerciseAchieveInfo> result) {
                        achieveInfoList = result;
                        if (tabGroup.getCheckedRadioButtonId() == R.id.rb_achieve) {
                            showAchieveView(false);
                        }
                    }
                }
        );

    }

    private void loadGraph() {

        HttpRequestHelper.request("DailyExe:graph",
                apiService.getDailyGraphInfo(),
                new HttpCallback2<List<LearnAnalysisUserKnowledgeInfo>>() {

                    @Override
                    public void onError(HttpCode code) {

                        if (tabGroup.getCheckedRadioButtonId() == R.id.rb_graph) {
                            showGraphView(true);
                        }

                    }

                    @Override
                    public void onSuccess(List<LearnAnalysisUserKnowledgeInfo> result) {
                        knowledgeInfoList = result;
                        if (tabGroup.getCheckedRadioButtonId() == R.id.rb_graph) {
                            showGraphView(false);
                        }
                    }
                });

    }

    /**
     * Requests the last 7 days. On success index 0 becomes latestDayInfo and the chart data is
     * recomputed before any redraw.
     */
    private void loadRecent() {

        HttpRequestHelper.request("DailyExe:recent",
                apiService.getDailyRecentInfo(7),
                new HttpCallback2<List<LearnAnalysisUserDayInfo>>() {
                    @Override
                    public void onError(HttpCode code) {
                        if (tabGroup.getCheckedRadioButtonId() == R.id.rb_point) {
                            showPointView(true);
                        }
                    }

                    @Override
                    public void onSuccess(List<LearnAnalysisUserDayInfo> result) {
                        dayInfoList = result;
                        if (result != null && result.size() >= 1) {
                            latestDayInfo = result.get(0);
                        }
                        // computeDayChartData loops over dayInfoList, so it is only called with a
                        // non-null list. An empty list leaves both point lists empty and all three
                        // chart values 0.
                        if (result != null) {
                            computeDayChartData();
                        }
                        if (tabGroup.getCheckedRadioButtonId() == R.id.rb_point) {
                            showPointView(false);
                        }
                    }
                });

    }

    /**
     * Precondition: knowledgeInfoList is non-null; only showGraphView calls this, after its null
     * and empty check. The lists are cleared and reused, so repeated tab switches do not add
     * duplicates. Each score is capped at 10. Below that cap it is the grade plus correctRate/50;
     * for example, grade 3 with correctRate 40 gives 3.8.
     */
    private void fillGraphData() {
        if (knowledgeNames == null) {
            knowledgeNames = new ArrayList<>();
        }

        if (gradeScores == null) {
            gradeScores = new ArrayList<>();
        }

        knowledgeNames.clear();
        gradeScores.clear();

        for (LearnAnalysisUserKnowledgeInfo gInfo : knowledgeInfoList) {
            knowledgeNames.add(gInfo.getKnowledgeName());
            if (gInfo.getGrade() >= 10) {
                gradeScores.add(10d);
            } else {
                gradeScores.add(gInfo.getGrade() + gInfo.getCorrectRate() / 50d);
            }
        }

    }

    /**
     * Derives the area chart's series and scale from dayInfoList, which must be non-null. It must
     * run before showPointView, which reads plotMax, customLineValue and both lists.
     */
    private void computeDayChartData() {

        if (oldPointList == null) {
            oldPointList = new ArrayList<>();
        }
        if (knownPointList == null) {
            knownPointList = new ArrayList<>();
        }

        oldPointList.clear();
        knownPointList.clear();
        int max1 = 0;
        for (LearnAnalysisUserDayInfo info : dayInfoList) {
            oldPointList.add(info.getOldPoint());
            knownPointList.add(info.getKnownPoint());
            int knownPoint = info.getKnownPoint();
            if (knownPoint > max1) {
                max1 = knownPoint;
            }
        }
        // Reversing turns the server's order around, so the chart draws the list's last element
        // first and index 0 last.
        Collections.reverse(oldPointList);
        Collections.reverse(knownPointList);

        realMax = max1;
        // Leaves headroom above the highest point; for example, realMax 8 gives 8 / 0.8 = 10, and
        // realMax 7 gives 8.75 truncated to 8.
        plotMax = (int) ((max1) / 0.8d);

        if (realMax == 0) {
            customLineValue = 0;
        } else {
            // Half of realMax, rounded up for odd values: 7 gives 3 + 1 = 4, and 8 gives 4 + 0 =
            // 4.
            customLineValue = (int) (realMax * 0.5d) + realMax % 2 * 1;
        }
        LogUtil.d("tag", "realMax " + realMax + " ,plotMax = " + plotMax + " , customeLineValue= " + customLineValue);
    }

    // true error ,false normal
    private void showAchieveView(Boolean isError) {
        // Inflated without a parent and rebuilt on every call, so no view state carries over
        // between redraws. The error state offers a refresh that calls loadAchieve again; the
        // empty state shows a hint with no refresh.
        View defaultView = LayoutInflater.from(DailyExerciseKnowledgeActivity.this).inflate(R.layout.layout_knowledge_achieve_view, null);
        DailyAchieveView dailyAchieveView = defaultView.findViewById(R.id.dav_achieve);
        LinearLayout linErrorContainer = defaultView.findViewById(R.id.lin_error_container);
        TextView tvHint = defaultView.findViewById(R.id.tv_hint);
        TextView tvRefresh = defaultView.findViewById(R.id.tv_refresh);

        if (isError) {
            dailyAchieveView.setVisibility(View.GONE);
            linErrorContainer.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            tvRefresh.setVisibility(View.VISIBLE);
            tvHint.setText("网络出错");
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAchieve();
                }
            });
        } else {
            if (achieveInfoList == null || achieveInfoList.size() == 0) {
                dailyAchieveView.setVisibility(View.GONE);
                linErrorContainer.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvRefresh.setVisibility(View.GONE);
                tvHint.setText("暂无内容");
            } else {
                dailyAchieveView.setVisibility(View.VISIBLE);
                linErrorContainer.setVisibility(View.GONE);
                dailyAchieveView.setData(achieveInfoList);
            }
        }

        // Clearing first keeps only one tab's content in the container at a time.
        contentContainer.removeAllViews();
        contentContainer.addView(defaultView);

    }

    /**
     * Same error, empty and chart states as the achieve tab; the refresh button calls loadGraph.
     */
    private void showGraphView(Boolean isError) {
        View defaultView = LayoutInflater.from(DailyExerciseKnowledgeActivity.this).inflate(R.layout.layout_knowledge_graph_view, null);
        RadarChartView rcv_graph = defaultView.findViewById(R.id.rcv_graph);
        LinearLayout linErrorContainer = defaultView.findViewById(R.id.lin_error_container);
        TextView tvHint = defaultView.findViewById(R.id.tv_hint);
        TextView tvRefresh = defaultView.findViewById(R.id.tv_refresh);


        if (isError) {
            rcv_graph.setVisibility(View.GONE);
            linErrorContainer.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            tvRefresh.setVisibility(View.VISIBLE);
            tvHint.setText("网络出错");
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadGraph();
                }
            });
        } else {
            if (knowledgeInfoList == null || knowledgeInfoList.size() == 0) {
                rcv_graph.setVisibility(View.GONE);
                linErrorContainer.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvRefresh.setVisibility(View.GONE);
                tvHint.setText("暂无内容");
            } else {
                rcv_graph.setVisibility(View.VISIBLE);
                linErrorContainer.setVisibility(View.GONE);
                // Must run before setData, because the radar chart reads the name and score lists
                // that this call rebuilds from knowledgeInfoList.
                fillGraphData();
                rcv_graph.setData(knowledgeNames, gradeScores);
            }
        }

        contentContainer.removeAllViews();
        contentContainer.addView(defaultView);
    }

    /**
     * Same three states as the other tabs, with loadRecent behind the refresh button. The graph
     * title row is hidden alongside the chart in the error and empty states.
     */
    private void showPointView(Boolean isError) {

        View defaultView = LayoutInflater.from(DailyExerciseKnowledgeActivity.this).inflate(R.layout.layout_knowledge_point_view, null);

        TextView tvGainNum = defaultView.findViewById(R.id.tv_gain_num);
        TextView tvBushuNum = defaultView.findViewById(R.id.tv_bushu_num);
        TextView tvZwNum = defaultView.findViewById(R.id.tv_zw_num);
        AreaChartView acvPoint = defaultView.findViewById(R.id.acv_point);
        LinearLayout linGraphTitle = defaultView.findViewById(R.id.lin_graph_title);
        LinearLayout linErrorContainer = defaultView.findViewById(R.id.lin_error_container);
        TextView tvHint = defaultView.findViewById(R.id.tv_hint);
        TextView tvRefresh = defaultView.findViewById(R.id.tv_refresh);

        if (isError) {
            acvPoint.setVisibility(View.GONE);
            linGraphTitle.setVisibility(View.GONE);
            linErrorContainer.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            tvRefresh.setVisibility(View.VISIBLE);
            tvHint.setText("网络出错");
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRecent();
                }
            });
        } else {
            if (dayInfoList == null || dayInfoList.size() == 0) {
                acvPoint.setVisibility(View.GONE);
                linGraphTitle.setVisibility(View.GONE);
                linErrorContainer.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvRefresh.setVisibility(View.GONE);
                tvHint.setText("暂无内容");
            } else {
                acvPoint.setVisibility(View.VISIBLE);
                linGraphTitle.setVisibility(View.VISIBLE);
                linErrorContainer.setVisibility(View.GONE);
                // plotMax and customLineValue come from the last computeDayChartData run on this
                // same dayInfoList.
                acvPoint.setData(oldPointList, knownPointList, plotMax, customLineValue);
            }
        }


        // The summary labels are filled in every state, including error, from whatever userInfo
        // and latestDayInfo currently hold.
        if (userInfo != null) {
            tvGainNum.setText("" + userInfo.getGain());
        }
        if (latestDayInfo != null) {
            tvBushuNum.setText(latestDayInfo.getOldPoint() + "个");
            tvZwNum.setText(latestDayInfo.getKnownPoint() + "个");
        }


        contentContainer.removeAllViews();
        contentContainer.addView(defaultView);

    }


    /**
     * Falls back to an empty URL when there is no login info or user. The frame URL is set
     * independently of the login check.
     */
    private void bindAvatar() {
        // 更新头像
        String avatarUrl = "";
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        if (loginInfo != null && loginInfo.getUser() != null) {
            avatarUrl = loginInfo.getUser().getAvatar();
        }
        avatarView.setCircleImageUrl(avatarUrl);
        String frameUrl = AccountRepository.getInstance().getGrowthAvatarFrame();
        avatarView.setFrameImageUrl(frameUrl);
    }

    private void initView() {
        backView = findViewById(R.id.img_back);
        tabGroup = findViewById(R.id.rdg_knowledge);
        avatarView = findViewById(R.id.ci_avatar);
        contentContainer = findViewById(R.id.lin_container);



        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null list starts a load, and that request's callback draws the tab; a stored list is
        // drawn immediately.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_point) {
                    if (dayInfoList == null) {
                        loadRecent();
                    } else {
                        showPointView(false);
                    }
                } else if (checkedId == R.id.rb_graph) {
                    if (knowledgeInfoList == null) {
                        loadGraph();
                    } else {
                        showGraphView(false);
                    }
                } else if (checkedId == R.id.rb_achieve) {
                    if (achieveInfoList == null) {
                        loadAchieve();
                    } else {
                        showAchieveView(false);
                    }
                }
            }
        });


        // This must come after the listener is registered: checking the point tab fires
        // onCheckedChanged, which starts loadRecent for the initial screen.
        RadioButton rbPoint = tabGroup.findViewById(R.id.rb_point);
        rbPoint.setChecked(true);

        bindAvatar();
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_exercise_knowledge);


        loadUserInfoFromIntent();

        // Must come before initView, because initView's tab check immediately calls loadRecent,
        // which uses apiService.
        initApiService();

        initView();

    }
}
