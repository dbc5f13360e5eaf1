/*
 * Lists the daily exercise plans of one completion type, fetched from the exam API for the
 * account's city code. newInstance stores the type in the arguments, and initView reads it before
 * building the adapter. Every onResume and every tap on the empty state reloads the list. The
 * request callback switches the base layout between its loading, error, empty and content states.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.DailyExerciseDetailInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import app.account.AccountManager;
import app.base2.BaseLayoutFragment;
import app.exam.adapter.ExercisePlanAdapter;

import java.util.List;

import retrofit2.Call;

/**
 * 应试练习列表fragment
 */
public class DailyExercisePlanListFragment extends BaseLayoutFragment {
    //类型，未完成，已完成
    private int finishType = 1;

    //标识
    private static String FINISH_TYPE_KEY = "finishType";

    // 未完成
    public static int TYPE_UNFINISHED = 1;

    // 已完成
    public static int TYPE_FINISHED = 2;

    private ListView listView;
    private ExercisePlanAdapter adapter;

    private ExamApiService apiService;

    /**
     * Use this factory so the type survives recreation through the arguments; pass TYPE_UNFINISHED
     * or TYPE_FINISHED.
     */
    public static Fragment newInstance(int finishType) {
        Fragment fragment = new DailyExercisePlanListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FINISH_TYPE_KEY, finishType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_exercise_plan_list_activity, null);
    }

    @Override
    public void onEmptyClick() {
        loadDailyExercises(true);
    }

    @Override
    public void initView(View view) {
        apiService = RetrofitUtil.createService(ExamApiService.class);
        // getArguments must be non-null, as it is when the fragment is created through
        // newInstance; the field's initial value 1 is the default when the key is missing.
        finishType = getArguments().getInt(FINISH_TYPE_KEY, finishType);
        listView = view.findViewById(R.id.sca_list);
        adapter = new ExercisePlanAdapter(getContext(), finishType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, with the loading state shown, keeps the list current each
        // time the fragment comes back to the foreground.
        loadDailyExercises(true);
    }

    private void loadDailyExercises(boolean needLoadding){
        // The tag includes the type, so requests for the finished and unfinished lists carry
        // distinct tags.
        String httpTag = "DailyExercisePlanListFragment:info" + finishType;
        Call examList = apiService.getDailyExeList(
                AccountManager.getInstance2().getCityCode2(),
                finishType);
        if (needLoadding) {
            showLoading();
        }
        HttpRequestHelper.request(httpTag, examList, new HttpCallback2<List<DailyExerciseDetailInfo>>() {
            @Override
            public void onError(HttpCode httpCode) {
                showNetworkError();
            }

            @Override
            public void onSuccess(List<DailyExerciseDetailInfo> data) {
                // Only a non-null list changes the view. A non-empty list shows content and
                // replaces all items; an empty one shows the empty message, and tapping it reloads
                // through onEmptyClick.
                if (data != null) {
                    if (data.size() != 0) {
                        showContent();
                        adapter.replaceItems(data, true);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmpty("暂无练习");
                    }
                }
            }
        });
    }

}
