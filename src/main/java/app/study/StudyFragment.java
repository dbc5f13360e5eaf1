/*
 * Builds a study screen as a list of module views fed by six network requests that run in
 * parallel. A background DataLoadThread starts all six requests, then waits on a CountDownLatch
 * for up to 15 seconds. Each callback stores its result in a shared field and counts the latch
 * down, on success or error, while the activity is still alive. When the wait ends, the thread
 * posts messages to UiHandler, which rebuilds every module on the main thread from those fields
 * and shows a failure toast if any request failed. Each module view is created once, cached by key
 * and then only shown or hidden, and a placeholder stays visible until the first module has data.
 */
package app.study;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.study.DailyTaskDataInfo;
import com.cydetec.zhidao.bean.study.DailyTaskInfo;
import com.cydetec.zhidao.bean.study.GrowthTaskInfo;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.bean.study.SotreRankInfo;
import com.cydetec.zhidao.bean.study.StudyDurationInfo;
import com.cydetec.zhidao.bean.study.StudyRecommendInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.study.view.StudyModuleDailyTask;
import com.cydetec.zhidao.module.study.view.StudyModuleDuration;
import com.cydetec.zhidao.module.study.view.StudyModuleGrowthTask;
import com.cydetec.zhidao.module.study.view.StudyModuleRecent;
import com.cydetec.zhidao.module.study.view.StudyModuleRecommend;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.share.ActivityUtils;
import app.base2.BaseLayoutFragment;
import app.listener.ExerciseClickListener;
import moduleadapter.ModuleViewAdapter;
import com.cydetec.common.ui.utils.ToastUtil;
import app.common2.ViewHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 我的学习
 */

public class StudyFragment extends BaseLayoutFragment
        implements ExerciseClickListener, RefreshListView.RefreshListener {

    /**
     * Created in onCreate and used by every load method and by onLoadFutureTasks.
     */
    private StudyApiService api;

    private RefreshListView listView;
    private ModuleViewAdapter adapter;

    /**
     * Inflated and added to the adapter only once; placeholderShown tracks whether it is visible,
     * so repeated show and hide calls do nothing.
     */
    private View placeholderView;
    /**
     * The thread of the latest load; isLoading checks whether it is alive so that loadData never
     * starts a second one alongside it.
     */
    private DataLoadThread loadThread;
    /**
     * Non-null only while a load runs: tryStartLoad creates it and the load thread's finally block
     * clears it. Every access locks on CountDownLatch.class.
     */
    private CountDownLatch latch;
    /**
     * Result fields are written by the request callbacks and read by refreshModule, where null
     * means no answer yet and hides the module. They are never cleared, so a failed request leaves
     * the previous load's value in place.
     */
    private StudyDurationInfo durationInfo;
    /**
     * Has no module of its own; refreshModule attaches it to durationInfo before the duration view
     * is filled.
     */
    private SotreRankInfo rankInfo;
    private List<RecentStudyInfo> recentStudies;
    private DailyTaskDataInfo dailyTask;
    private GrowthTaskInfo growthTask;
    private List<StudyRecommendInfo> recommends;

    /**
     * refreshAllModules walks these keys in this order, so this is also the order in which module
     * views are first created and added to the adapter. The store rank request has no key.
     */
    private List<String> moduleKeys = Arrays.asList(new String[]{"study_duration", "study_recent", "study_daily_task",
            "study_growth_task", "study_recommend"});
    /**
     * View holders cached by module key, so a module's view is built only the first time its key
     * is refreshed.
     */
    private HashMap<String, ViewHolder> modules = new HashMap<>();

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Message 1 rebuilds
     * all modules and message 3 shows the failure toast.
     */
    private UiHandler handler = new UiHandler();

    /**
     * Set by any failing callback; the load thread reads and clears it after the wait.
     */
    private boolean hasError = false;
    private boolean placeholderShown = false;

    // one count per request started by DataLoadThread
    private int latchCount = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API service must exist before the first load, which onResume starts.
        api = RetrofitUtil.createService(StudyApiService.class);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_layout, container, false);
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    protected void onTitleBarStyleCreated(DefaultTitleBarStyle titleBarStyle) {
        // Outside plugin mode the title bar is hidden, but its title and listener are still set.
        if (!PluginUtils.isPlugin()) {
            titleBarStyle.setVisibility(View.GONE);
        }
        titleBarStyle.setTitleTextView("我的学习");
        titleBarStyle.setBackButtonVisible(View.VISIBLE);
        titleBarStyle.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The back button finishes the host activity.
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

    @Override
    public void initView(View root) {
        listView = (RefreshListView) root.findViewById(R.id.study_rl);
        // In plugin mode, the list's layout params are replaced with match-parent ones with zero
        // margins, which drops any margins from the layout.
        if (PluginUtils.isPlugin()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            listView.setLayoutParams(lp);
        }
    }

    @Override
    public void init() {
        super.init();
        // The adapter must exist before refreshAllModules and showPlaceholder use it. With all
        // result fields still null, refreshAllModules creates every module hidden, and the
        // placeholder is added after them.
        adapter = new ModuleViewAdapter();
        refreshAllModules();
        showPlaceholder();
        listView.getListView().setAdapter(adapter);
        listView.setRefreshListener(this);
    }

    /**
     * Inflates and adds the placeholder the first time it runs; later calls only show it again.
     */
    private void showPlaceholder() {
        if (adapter != null && !placeholderShown) {
            placeholderShown = true;
            if (placeholderView == null) {
                placeholderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_study_placeholder, null, false);
                adapter.addModuleView(placeholderView);
            }
            adapter.showView(placeholderView, true);
        }
    }

    /**
     * For the given key, creates and registers the view on the first call, then shows or hides it
     * from the current data. Any module that is shown hides the placeholder. An unknown key does
     * nothing.
     */
    private void refreshModule(String module) {
        if (module.equals("study_duration")) {
            ViewHolder holder = modules.get(module);
            if (holder == null) {
                StudyModuleDuration studyDuration = new StudyModuleDuration(getContext());
                holder = new ViewHolder(studyDuration);
                modules.put(module, holder);
                adapter.addModuleView(studyDuration);

            }
            StudyModuleDuration view = (StudyModuleDuration) holder.getView();
            // A null duration hides the module even if rankInfo is set. Attaching rankInfo here
            // means the view gets the rank from the latest answer, or from an earlier load if the
            // rank request failed.
            if (durationInfo == null) {
                adapter.setViewVisible(view, false, false);
            } else {
                if (durationInfo != null) {
                    durationInfo.rankInfo = rankInfo;
                    view.setData(durationInfo);
                    adapter.setViewVisible(view, true, false);
                    hidePlaceholder();
                }
            }
        } else if (module.equals("study_recent")) {
            ViewHolder holder = modules.get(module);
            if (holder == null) {
                StudyModuleRecent studyRecent = new StudyModuleRecent(getContext());
                holder = new ViewHolder(studyRecent);
                modules.put(module, holder);
                adapter.addModuleView(studyRecent);
            }
            StudyModuleRecent view = (StudyModuleRecent) holder.getView();
            // Null means no answer yet and an empty list means nothing to show; both hide the
            // module.
            if (recentStudies == null) {
                adapter.setViewVisible(view, false, false);
            } else {
                if (CollectionUtil.isNotEmpty(recentStudies)) {
                    view.setData(recentStudies);
                    adapter.setViewVisible(view, true, false);
                    hidePlaceholder();
                } else {
                    adapter.setViewVisible(view, false, false);
                }
            }
        } else if (module.equals("study_daily_task")) {
            ViewHolder holder = modules.get(module);
            if (holder == null) {
                StudyModuleDailyTask studyTask = new StudyModuleDailyTask(getContext());
                holder = new ViewHolder(studyTask);
                modules.put(module, holder);
                adapter.addModuleView(studyTask);
                // The listener is set once, at creation, so the daily task view reports
                // onLoadFutureTasks calls to this fragment.
                studyTask.setListener(this);
            }
            StudyModuleDailyTask view = (StudyModuleDailyTask) holder.getView();
            // There are four cases. Null data hides the module. Non-empty views show the list with
            // num. Empty views with num > 0 show only the more-tasks entry, e.g. num 3 calls
            // showMoreTasks(3). Anything else hides the module.
            if (dailyTask == null) {
                adapter.setViewVisible(view, false, false);
            } else if (dailyTask != null && CollectionUtil.isNotEmpty(dailyTask.views)) {
                view.setTasks(dailyTask.views, dailyTask.num);
                adapter.setViewVisible(view, true, false);
                hidePlaceholder();
            } else if (dailyTask != null && dailyTask.num > 0) {
                view.showMoreTasks(dailyTask.num);
                adapter.setViewVisible(view, true, false);
                hidePlaceholder();
            } else {
                adapter.setViewVisible(view, false, false);
            }
        } else if (module.equals("study_growth_task")) {
            ViewHolder holder = modules.get(module);
            if (holder == null) {
                StudyModuleGrowthTask studyGrowthTask = new StudyModuleGrowthTask(getContext());
                holder = new ViewHolder(studyGrowthTask);
                modules.put(module, holder);
                adapter.addModuleView(studyGrowthTask);
            }
            StudyModuleGrowthTask view = (StudyModuleGrowthTask) holder.getView();
            // A state of -1 is treated like missing data and hides the module.
            if (growthTask == null || growthTask.state == -1) {
                adapter.setViewVisible(view, false, false);
            } else {
                view.setData(growthTask);
                adapter.setViewVisible(view, true, false);
                hidePlaceholder();
            }
        } else if (module.equals("study_recommend")) {
            ViewHolder holder = modules.get(module);
            if (holder == null) {
                StudyModuleRecommend studyRecommend = new StudyModuleRecommend(getContext());
                holder = new ViewHolder(studyRecommend);
                modules.put(module, holder);
                adapter.addModuleView(studyRecommend);
            }
            StudyModuleRecommend view = (StudyModuleRecommend) holder.getView();
            if (recommends == null) {
                adapter.setViewVisible(view, false, false);
            } else {
                if (CollectionUtil.isNotEmpty(recommends)) {
                    view.setData(recommends);
                    adapter.setViewVisible(view, true, false);
                    hidePlaceholder();
                } else {
                    adapter.setViewVisible(view, false, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads, and loadData drops the call if a load is already running.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting makes the thread's latch.await throw, which run catches; its finally block
        // still clears the latch. Only pending "what == 1" messages are then removed.
        if (isLoading()) {
            loadThread.interrupt();
        }
        handler.removeMessages(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again.
        if (!hidden) {
            requestData();
        }
    }

    private void requestData() {
        loadData(false);
    }

    /**
     * The lock on CountDownLatch.class is shared with onDataArrived and the load thread's finally
     * block, and across all instances of this fragment. A latch is created only if none exists, so
     * a thread that finds one returns false and starts nothing.
     */
    private boolean tryStartLoad() {
        synchronized (CountDownLatch.class) {
            if (latch == null) {
                latch = new CountDownLatch(latchCount);
                return true;
            }
            return false;
        }
    }

    private boolean isLoading() {
        return loadThread != null && loadThread.isAlive();
    }

    @Override
    public void onPullRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    private void loadData(boolean finishRefresh) {
        // When offline, shows a toast and, for a pull refresh, ends the refresh indicator, then
        // returns without starting a thread.
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.showToast("网络不顺畅，请检查网络设置");
            if (finishRefresh) {
                listView.completeRefresh();
            }
            return;
        }
        // A running thread already has requests in flight, so the new call is dropped. A pull
        // refresh made now relies on the running thread's completeRefresh post.
        if (isLoading()) {
            return;
        }
        loadThread = new DataLoadThread();
        loadThread.start();
    }

    private void hidePlaceholder() {
        if (adapter != null && placeholderView != null && placeholderShown) {
            placeholderShown = false;
            adapter.showView(placeholderView, false);
        }
    }

    /**
     * Success and error callbacks both call this, so each request counts once whatever its
     * outcome. A null latch means no load is running, e.g. after a timed-out load has cleared it,
     * and the answer then counts nothing.
     */
    private void onDataArrived() {
        synchronized (CountDownLatch.class) {
            if (latch != null && latch.getCount() > 0L) {
                latch.countDown();
            }
        }
    }

    private void loadDuration() {
        HttpRequestHelper.request("study:duration", api.getStudyDurationDatas(), new HttpCallback2<StudyDurationInfo>() {
            @Override
            public void onSuccess(StudyDurationInfo studyDurationInfo) {
                // When the activity is gone, the callback returns without counting down, so the
                // load thread waits the full 15 seconds.
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                durationInfo = studyDurationInfo;
                onDataArrived();
            }

            @Override
            public void onError(HttpCode httpCode) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hasError = true;
                onDataArrived();
            }
        });
    }

    private void loadRecent() {
        // Asks for the first page of 10 and keeps only its page list.
        HttpRequestHelper.request("study:recent", api.getRecentStudyList(1, 10), new HttpCallback2<PaginationInfo<RecentStudyInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<RecentStudyInfo> studyRecentInfoPaginationInfo) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                recentStudies = studyRecentInfoPaginationInfo.getPageList();
                onDataArrived();
            }

            @Override
            public void onError(HttpCode httpCode) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hasError = true;
                onDataArrived();
            }
        });
    }

    public void loadTodayDaily() {
        // Stores the daily task data that refreshModule shows through views and num.
        HttpRequestHelper.request("study:todayDaily", api.getTodayDailyTask(), new HttpCallback2<DailyTaskDataInfo>() {
            @Override
            public void onSuccess(DailyTaskDataInfo dailyTaskInfo) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                dailyTask = dailyTaskInfo;
                onDataArrived();
            }

            @Override
            public void onError(HttpCode httpCode) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hasError = true;
                onDataArrived();
            }
        });
    }

    public void loadGrowthTask() {
        // The growth task is shown unless it is null or its state is -1.
        HttpRequestHelper.request("study:growthDoing", api.getGrowthTask(), new HttpCallback2<GrowthTaskInfo>() {
            @Override
            public void onSuccess(GrowthTaskInfo growthTaskInfo) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                growthTask = growthTaskInfo;
                onDataArrived();
            }

            @Override
            public void onError(HttpCode httpCode) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hasError = true;
                onDataArrived();
            }
        });
    }

    private void loadRecommend() {
        // Asks for page 1 of recommendations; an empty list hides the module.
        HttpRequestHelper.request("study:recommend", api.getStudyRecommendDatas(1), new HttpCallback2<List<StudyRecommendInfo>>() {
            @Override
            public void onSuccess(List<StudyRecommendInfo> studyRecommendInfos) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                recommends = studyRecommendInfos;
                onDataArrived();
            }

            @Override
            public void onError(HttpCode httpCode) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hasError = true;
                onDataArrived();
            }
        });
    }

    private void loadStoreRank() {
        // The result is not shown by a module of its own and is merged into the duration module at
        // refresh time.
        HttpRequestHelper.request("study:storeRank", api.getStudyStoreRank(), new HttpCallback2<SotreRankInfo>() {
            @Override
            public void onSuccess(SotreRankInfo sotreRankInfo) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                rankInfo = sotreRankInfo;
                onDataArrived();
            }

            @Override
            public void onError(HttpCode httpCode) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hasError = true;
                onDataArrived();
            }
        });
    }

    /**
     * Runs from init and, through message 1, on the handler's thread. notifyDataSetChanged is
     * called once after all modules are updated.
     */
    private void refreshAllModules() {
        for (String key : moduleKeys) {
            refreshModule(key);
        }
        adapter.notifyDataSetChanged();
    }

    public class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Proceeds only if this thread created the latch; otherwise another load holds it and
            // this thread ends at once.
            if (tryStartLoad()) {
                try {
                    // Each call only starts a request. Results arrive through callbacks that set
                    // the fields and count down the latch.
                    loadDuration();
                    loadRecent();
                    loadTodayDaily();
                    loadGrowthTask();
                    loadRecommend();
                    loadStoreRank();
                    // wait until every request has answered, at most 15 seconds
                    latch.await(15L, TimeUnit.SECONDS);
                    // The steps below run the same way whether await returned because the count
                    // reached zero or because it timed out, so modules refresh with whatever has
                    // arrived. Any failure queues the toast, and the flag is cleared for the next
                    // load.
                    if (hasError) {
                        hasError = false;
                        handler.sendMessage(Message.obtain(handler, 3));
                    }
                    // Removing earlier "what 1" messages first keeps at most one module refresh
                    // pending.
                    handler.removeMessages(1);
                    handler.sendMessage(Message.obtain(handler, 1));
                    // Posted to the handler, as the refresh view may only be touched on its thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.completeRefresh();
                        }
                    });
                } catch (Exception e) {
                    // Any exception, an interrupt included, is logged, and the refresh indicator
                    // is then not completed by this thread.
                    LogUtil.w(simpleName, e.getMessage(), e);
                } finally {
                    // Clearing the latch under the same lock lets the next tryStartLoad create a
                    // new one.
                    synchronized (CountDownLatch.class) {
                        latch = null;
                    }
                }
            }
        }
    }

    /**
     * Runs on the looper it was bound to; message codes other than 1 and 3 are ignored.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshAllModules();
                    break;
                case 3:
                    ToastUtil.showToast("数据更新失败，请下拉刷新重试一下");
                    break;
            }
        }
    }

    @Override
    public void onLoadFutureTasks(int start) {
        // Called by the daily task view with start, which is passed with 1 to the request. The
        // loading indicator is hidden on both outcomes, and a non-empty page is appended to the
        // cached daily task view.
        showLoading();
        HttpRequestHelper.request("study:futureDaily", api.getFutureDailyTask(1, start), new HttpCallback2<PaginationInfo<DailyTaskInfo>>() {
            @Override
            public void onSuccess(PaginationInfo data) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hideLoading();
                if (CollectionUtil.isNotEmpty(data.getPageList())) {
                    ViewHolder holder = modules.get("study_daily_task");
                    // The type check guards the cast when the holder is missing or holds another
                    // view.
                    if (holder != null && holder.getView() instanceof StudyModuleDailyTask) {
                        StudyModuleDailyTask view = (StudyModuleDailyTask) holder.getView();
                        view.appendTaskList(data.getPageList());
                    }
                }
            }

            @Override
            public void onError(HttpCode httpCode) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                hideLoading();
                ToastUtil.showToast("网络异常，请重试");
            }
        });
    }
}
