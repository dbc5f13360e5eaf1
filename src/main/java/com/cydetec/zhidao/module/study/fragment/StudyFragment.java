/*
 * Builds the study home screen as one ListView whose MergeAdapter stacks five section views:
 * header, plan, offline training, compulsory courses and recommendations. Each resume reloads all
 * sections through requetDatas, which fires one independent request per section. Each callback
 * fills only its own section, and some callbacks switch their section on or off in the adapter.
 * Becoming visible again after being hidden schedules the same reload one second later on the
 * shared Handler, and hiding cancels it. The section views other than the header are attached to
 * this fragment as IStudy.
 */
package com.cydetec.zhidao.module.study.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.homepage.LearnPageBasicInfo;
import com.cydetec.zhidao.bean.study.CompulsoryInfo;
import com.cydetec.zhidao.bean.study.OfflineTrainInfo;
import com.cydetec.zhidao.bean.study.StudyCompulsoryInfo;
import com.cydetec.zhidao.bean.study.StudyPlanInfo;
import com.cydetec.zhidao.bean.study.StudyRecommendInfo;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.module.study.activity.StudyTaskActivity;
import com.cydetec.zhidao.module.study.interfaces.IStudy;
import com.cydetec.zhidao.module.study.view.StudyModuleCompulsory;
import com.cydetec.zhidao.module.study.view.StudyModuleHeader;
import com.cydetec.zhidao.module.study.view.StudyModuleOfflineTrain;
import com.cydetec.zhidao.module.study.view.StudyModulePlan;
import com.cydetec.zhidao.module.study.view.StudyModuleRecommend;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.List;

public class StudyFragment extends ProjectFragment implements IStudy {

    /**
     * Created in init; every section request except the header's goes through this service, while
     * the header uses LJApi.
     */
    private StudyApiService mService;

    private ListView mListView;

    private MergeAdapter mMergeAdapter;

    private StudyModuleHeader mModuleHeader;
    private StudyModulePlan mModuleStudy;
    private StudyModuleOfflineTrain mMduleOfflineTrain;
    private StudyModuleCompulsory mModuleCompulsory;
    private StudyModuleRecommend mModuleRecommend;

    /**
     * Created in onCreate on the thread running the fragment lifecycle, and shared with IStudy
     * users through getHandler.
     */
    private Handler mHandler;
    /**
     * Posted with a delay when the fragment is shown again; it must be this same instance that
     * removeCallbacks cancels on hide.
     */
    private Runnable mRequestDataRunable = new Runnable() {
        @Override
        public void run() {
            requetDatas();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        requetDatas();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_layout, container, false);
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.study_list);
    }

    @Override
    public void init() {
        super.init();
        mService = RetrofitUtil.createService(StudyApiService.class);
        // initMergeAdapter calls setAdapter on mListView, so initView must already have set it or
        // this throws a NullPointerException.
        initMergeAdapter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mHandler.removeCallbacks(mRequestDataRunable);
        } else {
            // (long) 1e3 is 1000 ms; hiding again before it fires removes the pending reload.
            mHandler.postDelayed(mRequestDataRunable, (long) 1e3);
        }
    }

    /**
     * 标题栏
     *
     * @param defaultTitleBarStyle 默认标题栏
     */
    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle defaultTitleBarStyle) {
        // Outside plugin mode the bar is hidden, but its title, back button and listener are still
        // set below.
        if (!PluginUtils.isPlugin()) { // 判断是否是独立的plugin
            defaultTitleBarStyle.setVisibility(View.GONE);
        }

        defaultTitleBarStyle.setTitleTextView("我的学习");
        defaultTitleBarStyle.setBackButtonVisible(View.VISIBLE);
        defaultTitleBarStyle.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    /**
     * Add order fixes the order in which the sections appear in the list. The offline-training
     * section starts inactive, so it stays hidden until a response with activities switches it on.
     * The header is the only section not attached to this fragment.
     */
    private void initMergeAdapter() {
        mMergeAdapter = new MergeAdapter();

        mModuleHeader = new StudyModuleHeader(getContext());
        mMergeAdapter.addView(mModuleHeader);

        mModuleStudy = new StudyModulePlan(getContext());
        mModuleStudy.attach(this);
        mMergeAdapter.addView(mModuleStudy);

        mMduleOfflineTrain = new StudyModuleOfflineTrain(getContext());
        mMduleOfflineTrain.attach(this);
        mMergeAdapter.addView(mMduleOfflineTrain);
        mMergeAdapter.setActive(mMduleOfflineTrain, false);

        mModuleCompulsory = new StudyModuleCompulsory(getContext());
        mModuleCompulsory.attach(this);
        mMergeAdapter.addView(mModuleCompulsory);

        mModuleRecommend = new StudyModuleRecommend(getContext());
        mModuleRecommend.attach(this);
        mMergeAdapter.addView(mModuleRecommend);

        mListView.setAdapter(mMergeAdapter);
    }

    /**
     * The five requests run independently; responses may arrive in any order, and a failure in one
     * leaves the other sections untouched.
     */
    private void requetDatas() {
        requestHeaderDatas();
        requestPlanDatas(false);
        requestOfflineTrainDatas();
        requestCompulsoryDatas();
        requestRecommendDatas();
    }

    private void requestHeaderDatas() {
        LJApi.getInstance().learnPageBasicInfo(new HttpResponse<LearnPageBasicInfo>() {
            @Override
            public void onSuccess(LearnPageBasicInfo result) {
                mModuleHeader.updateData(result);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Part of IStudy, so it can be triggered from outside as well as by requetDatas.
     */
    @Override
    public void requestPlanDatas(boolean fromPull) {
        mModuleStudy.updateView();

        String tag = "study:plan";
        HttpUtil.request(tag, mService.getStudyPlanDatas(), new HttpResponse<List<StudyPlanInfo>>() {
            @Override
            public void onSuccess(List<StudyPlanInfo> result) {
                // A null list leaves the plan section's current data in place.
                if (result != null) {
                    mModuleStudy.updateData(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // The flag is true only when the error code equals HTTP_ERROR_CONNECT; every other
                // failure passes false.
                mModuleStudy.displayRequestErrorView(httpCode.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode());
            }
        });
    }

    @Override
    public void addPlan() {
        Bundle bundle = new Bundle();
        bundle.putInt("daily_city_id", -1);
        go("lianjialink://zhidao/daily/exerciseList").with(bundle).navigate(this);
    }

    @Override
    public void studyTaskList(int type) {
        Intent intent = new Intent(getContext(), StudyTaskActivity.class);
        // Same key that StudyTaskListFragment reads from its arguments to pick its list kind.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void requestOfflineTrainDatas() {
        mMduleOfflineTrain.updateView();

        String tag = "study:offlienTrain";
        HttpUtil.request(tag, mService.getStudyOfflineTrainDatas(), new HttpResponse<OfflineTrainInfo>() {
            @Override
            public void onSuccess(OfflineTrainInfo result) {
                if (result != null) {
                    // The section is shown only when activities is non-null. A null result or a
                    // failure leaves its visibility as it was, which is hidden until the first
                    // good response.
                    if (result.getActivitys() != null) {
                        mMduleOfflineTrain.updateData(result);
                    }
                    mMergeAdapter.setActive(mMduleOfflineTrain, result.getActivitys() != null);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    private void requestCompulsoryDatas() {
        mModuleCompulsory.updateView();

        String tag = "study:compulsory";
        HttpUtil.request(tag, mService.getStudyCompulsoryDatas(1), new HttpResponse<CompulsoryInfo>() {
            @Override
            public void onSuccess(CompulsoryInfo result) {
                if (result != null) {
                    // State 0 hides the section, and state 2 shows it with the module's own empty
                    // list. Any other state shows the server list; for example, state 1 with three
                    // items shows those three.
                    if (result.getState() == 0) {
                        mMergeAdapter.setActive(mModuleCompulsory, false);
                    } else {
                        mMergeAdapter.setActive(mModuleCompulsory, true);
                        List<StudyCompulsoryInfo> list = result.getState() == 2 ? mModuleCompulsory.getEmptyDatas() : result.getData();
                        mModuleCompulsory.updateData(list);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    private void requestRecommendDatas() {
        mModuleRecommend.updateView();

        String tag = "study:recommend";
        HttpUtil.request(tag, mService.getStudyRecommendDatas(1), new HttpResponse<List<StudyRecommendInfo>>() {
            @Override
            public void onSuccess(List<StudyRecommendInfo> result) {
                // The section is visible only for a non-empty list, yet an empty list is still
                // passed to updateData while the section is hidden.
                mMergeAdapter.setActive(mModuleRecommend, result != null && !result.isEmpty());
                if (result != null) {
                    mModuleRecommend.updateData(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }
}
