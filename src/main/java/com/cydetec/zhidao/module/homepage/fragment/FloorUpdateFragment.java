/*
 * Builds a pull-to-refresh list of discovery floors from the data held in a FloorDynamicViewModel.
 * initData asks for the structure data. When it arrives, the structure observer builds one empty
 * bean per active floor, creates the adapter and the header (banner, channel and screen-casting
 * containers), then requests banners, each active floor's data and, if no active floor has
 * template id 16, the comments. Each floor response is handed to the adapter, and a template-16
 * floor also turns on load-more; its course pages then arrive through courseListData until the
 * last page triggers the comment request. The adapter and header containers stay null until the
 * first non-null structure result, and the header code checks for that.
 */
package com.cydetec.zhidao.module.homepage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.module.discovery.helper.FloorHelper;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionChannel;
import com.cydetec.zhidao.module.homepage.adapter.FloorUpdateAdapter;
import com.cydetec.zhidao.module.homepage.helper.FloorData;
import com.cydetec.zhidao.module.homepage.helper.FloorDynamicBean;
import com.cydetec.zhidao.module.homepage.viewmodel.FloorDynamicViewModel;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import com.cydetec.zhidao.projectionscreen.activity.RemoteControlActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发现页-查看更新
 *
 */
public class FloorUpdateFragment extends LazyLoadFragment implements RefreshListView.RefreshListener, PlayManager.Callback {
    /**
     * Holds the cid, the structure, banner, course and comment LiveData, and the saved template-16
     * floor body. It is created in onCreate, so it exists before initData runs.
     */
    private FloorDynamicViewModel mViewModel;
    /**
     * Optional parent hook. It is called on every pull, before the view model refresh starts.
     */
    private PullRefreshTabListener pullRefreshTabListener;

    private FloorUpdateAdapter mAdapter;

    /**
     * One empty bean per active floor whose template id is not 16, in structure order. It is built
     * once while empty and given back to the adapter on every pull, so the list returns to these
     * beans.
     */
    private final List<FloorDynamicBean> templateList = new ArrayList<>();

    //轮播图容器
    private LinearLayout llBannerContainer;
    //分类容器
    private LinearLayout llChannelContainer;
    //投屏容器
    private LinearLayout llTvScreenContainer;
    //发现列表
    private RefreshListView mRefreshListView;

    private DiscoveryStructurerInfo structureInfo;
    private View headView;
    private View placeHolder;

    /**
     * Set by onPull and cleared by the next structure result, which is where the pull header is
     * closed.
     */
    private boolean isRefresh = false;


    /**
     * onCreate reads cid with a default of 1 when it is missing. Only cid 1 lets addTvScreenView
     * show the screen-casting bar.
     */
    public static FloorUpdateFragment newInstance(int cid) {
        FloorUpdateFragment fragment = new FloorUpdateFragment();
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_CID", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it and its LiveData outlive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(FloorDynamicViewModel.class);
        if (getArguments() != null) {
            int cid = getArguments().getInt("FRAGMENT_CID", 1);
            mViewModel.setCid(cid);
        }

        // Registered here and removed in onDestroy, so play-state changes reach the adapter for
        // the whole life of the fragment.
        PlayManager.getInstance().registerCallback(this);

    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_floor_update, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after super.onResume may have run initData, so a casting session
        // started elsewhere adds its bar when the user comes back. Before the first structure
        // result the container is null and nothing happens.
        addTvScreenView();
    }

    @Override
    public void initView(View mainView) {
        //发现页
        this.mRefreshListView = mainView.findViewById(R.id.iRecyclerView);
        //占位控件，点击时重新刷新
        this.placeHolder = mainView.findViewById(R.id.discovery_palceholder);
    }

    @Override
    protected void initData() {
        // Load-more stays off until a floor with template id 16 answers in requestFloorData.
        this.mRefreshListView.setEnableLoadMore(false);
        this.mViewModel.requestStructureData();
        // The observers are attached after the request is sent. LiveData still delivers a value
        // set in the meantime once they are active, so no value is lost.
        this.initObserver();
        this.placeHolder.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                // Clicking the placeholder runs the same view model refresh as a pull. isRefresh
                // is not set, so no pull header is closed afterwards.
                mViewModel.setRefreshAction();
            }
        });

    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    private void initObserver() {
        // 发现结构数据
        this.setStructureObserver();
        // banner
        this.setBannerObserver();
        // 专辑列表
        this.setCourseObserver();
        // 最新评论
        this.setCommentObserver();

    }

    private void setCommentObserver() {
        // Comments are requested from the structure observer when no template-16 floor exists, or
        // from the course observer after the last page.
        this.mViewModel.commentLiveData.observe(this, value -> {
            mAdapter.setCommentNotify(value);
        });
    }

    private void setCourseObserver() {
        this.mViewModel.courseListData.observe(this, value -> {
            PaginationInfo<ChannelPageItemInfo> courseLists = value;
            // A null page makes the list footer show its error state, and the adapter keeps its
            // current rows.
            if (value == null) {
                this.mRefreshListView.refreshCompleteError();
            } else {
                List<FloorDynamicBean> courseLMoreist = new ArrayList<>();
                for (ChannelPageItemInfo bean : courseLists.getPageList()) {
                    FloorDynamicBean dynamicBean = new FloorDynamicBean();
                    dynamicBean.setKey(FloorHelper.getCourseKey());
                    dynamicBean.setEmpty(false);
                    dynamicBean.setUpdateAudio(false);
                    dynamicBean.setCourseBean(bean);
                    dynamicBean.setViewTypeKey(26);
                    // Only the first bean of the first page gets the saved template-16 body. For
                    // example, page 1 with three courses gives bodies [body, null, null], and
                    // every later page gives only nulls.
                    if (courseLists.isFirstPage() && courseLMoreist.isEmpty()) {
                        dynamicBean.setEndLessBody(this.mViewModel.getEndLessBody());
                    } else {
                        dynamicBean.setEndLessBody(null);
                    }

                    courseLMoreist.add(dynamicBean);
                }

                // Course beans are passed with false, while the template list is passed with true
                // in buildTemplate and onPull.
                this.mAdapter.setData(courseLMoreist, false);
                this.mAdapter.notifyDataSetChanged();
                // Load-more stays available while pages remain. On the last page it is reported as
                // finished, and the comment request follows.
                this.mRefreshListView.refreshComplete(!courseLists.isLastPage());

                //判断已经拉取到最后一页时，拉取评论
                if (courseLists.isLastPage()) {
                    this.mViewModel.requestCommentData();
                }
            }
        });
    }

    private void setBannerObserver() {
        this.mViewModel.bannerLiveData.observe(this, data -> {
            List mBannerEntries = data;
            // 发现侧边导航-banner
            if (mBannerEntries != null && !mBannerEntries.isEmpty()) {
                // The banner container exists only after buildTemplate, so banner data that
                // arrives earlier is dropped. The first result creates the banner view, and later
                // results update that same view at index 0. A null or empty list leaves any
                // existing banner unchanged.
                if (llBannerContainer != null) {
                    if (llBannerContainer.getChildCount() == 0) {
                        CommonBannerView commonBannerView = new CommonBannerView(getActivity());
                        commonBannerView.setItemClickListener(item -> {
                            //跳转到banner详情页
                            mViewModel.setBannerItemClick(getContext(), item);
                        });
                        commonBannerView.setScreenMargin(20, 10);
                        commonBannerView.setRatio(0.439F);
                        commonBannerView.adjustImage(true);
                        commonBannerView.setBanners(mViewModel.getBannerItems(mBannerEntries));
                        llBannerContainer.addView(commonBannerView);
                    } else {
                        ((CommonBannerView) llBannerContainer.getChildAt(0))
                                .setBanners(mViewModel.getBannerItems(mBannerEntries));
                    }
                }
            }
        });
    }

    private void setStructureObserver() {
        this.mViewModel.structureLiveData.observe(this, value -> {
            DiscoveryStructurerInfo structurerInfo = value;
            // The pull header closes on any structure result, null included, so a failed refresh
            // still ends the pull.
            if (this.isRefresh) {
                this.isRefresh = false;
                this.mRefreshListView.refreshOnlyComplete(true, false);
            }
            if (structurerInfo != null) {
                this.structureInfo = structurerInfo;
                // Templates, adapter and header are built only from the first non-null structure.
                // Later results reuse them and only reload banners, channels and floor contents.
                if (this.templateList.isEmpty()) {
                    this.buildTemplate();
                }
                this.mViewModel.requestBannerData();
                // 发现侧边导航
                this.addChannelView();
                // 投屏提示view
                this.addTvScreenView();
                // 楼层数据
                this.requestAllFloorData(this.structureInfo);
                //如果不包含加载更多的课程楼层，直接拉取评论
                if (!this.isHaveLoadMore()) {
                    this.mViewModel.requestCommentData();
                }
                // The placeholder is hidden one second after each structure result, and the
                // adapter is redrawn then. Nothing shown here makes it visible again.
                this.placeHolder.postDelayed(() -> {
                    this.placeHolder.setVisibility(View.GONE);
                    this.mAdapter.notifyDataSetChanged();
                }, 1000L);
            }
        });
    }

    /**
     * Returns true at the first active floor with template id 16. A missing structure, a null or
     * empty floor list, or no such floor gives false.
     */
    private boolean isHaveLoadMore() {
        if (this.structureInfo != null && this.structureInfo.getFloorInfos() != null && !this.structureInfo.getFloorInfos().isEmpty()) {
            Iterator iterator = this.structureInfo.getFloorInfos().iterator();

            FloorsInfo floor;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                floor = (FloorsInfo) iterator.next();
            } while (!floor.isActive() || floor.getTemplateId() != 16);

            return true;
        } else {
            return false;
        }
    }

    private void buildTemplate() {
        // 构建模板控件
        this.templateList.clear();
        // Floors with template id 16 get no bean here, because their rows come from the course
        // pages. Every other active floor gets an empty bean with the same FloorHelper.generateKey
        // key that tags its request.
        for (FloorsInfo floor : structureInfo.getFloorInfos()) {
            // 过滤掉隐藏的模板
            if (floor.isActive() && floor.getTemplateId() != 16) {
                String key = FloorHelper.generateKey(floor.getTemplateId(), floor.getId());
                FloorDynamicBean bean = new FloorDynamicBean();
                bean.setKey(key);
                bean.setViewTypeKey(FloorData.getTemplateId(floor.getTemplateId()));
                bean.setEmpty(true);
                bean.setUpdateAudio(false);
                bean.setFloorsInfo(floor);
                this.templateList.add(bean);
            }
        }

        mAdapter = new FloorUpdateAdapter(getActivity());
        // The header is inflated and added only once, and always before setAdapter. Older ListView
        // versions require header views to be added before the adapter is set.
        if (headView == null) {
            headView = View.inflate(getActivity(), R.layout.layout_floor_header, null);
            llBannerContainer = headView.findViewById(R.id.ll_banner_container);
            llChannelContainer = headView.findViewById(R.id.ll_channel_container);
            llTvScreenContainer = headView.findViewById(R.id.ll_tvscreen_container);
            mRefreshListView.getListView().addHeaderView(headView);
        }
        mRefreshListView.getListView().setAdapter(mAdapter);
        mAdapter.setData(this.templateList, true);
        mRefreshListView.setRefreshListener(this);
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.white));
        mRefreshListView.setLoadingFooterColor(getResources().getColor(R.color.white));
        mRefreshListView.setFooterTextSize(12);
    }

    private void addTvScreenView() {
        if (llTvScreenContainer != null) {
            // The casting bar appears only for cid 1, only while the casting player reports status
            // 1, and only if the container is empty. No code shown here removes it again.
            if (mViewModel.getCid() == 1) {
                if (PrirevioScreenPlayManager.getInstance().getPlayStatus() == 1) {
                    if (llTvScreenContainer.getChildCount() == 0) {
                        View tvPlayingLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_discover_tv_screen_show, null);
                        tvPlayingLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getPx(80)));
                        tvPlayingLayout.setOnClickListener(v -> {
                            RemoteControlActivity.launch(getActivity(), true);
                        });
                        llTvScreenContainer.addView(tvPlayingLayout);
                    }
                }
            }
        }
    }

    private void addChannelView() {
        // Channels follow the same rules as the banner: the first time a view is created, later
        // results update child 0, and an empty or null list changes nothing.
        if (this.structureInfo.getChannels() != null && !this.structureInfo.getChannels().isEmpty()) {
            if (llChannelContainer != null) {
                if (this.llChannelContainer.getChildCount() == 0) {
                    DiscoverySectionChannel discoverySectionChannel = new DiscoverySectionChannel(this.getContext());
                    discoverySectionChannel.setPadding(UIUtils.getPx(20), 0, UIUtils.getPx(20), 0);
                    discoverySectionChannel.setGridSpacing(UIUtils.getPx(20), 0, UIUtils.getPx(13), 5);
                    discoverySectionChannel.setChannels(this.structureInfo.getChannels());
                    this.llChannelContainer.addView(discoverySectionChannel);
                } else {
                    ((DiscoverySectionChannel) this.llChannelContainer.getChildAt(0)).setChannels(this.structureInfo.getChannels());
                }
            }
        }
    }

    /**
     * Sends one request per active floor, template 16 included. Each request is tagged
     * "discovery:" plus the floor key, and each response updates the adapter on its own.
     */
    public void requestAllFloorData(DiscoveryStructurerInfo info) {
        if (info != null && info.getFloorInfos() != null) {
            Iterator iterator = info.getFloorInfos().iterator();

            while (iterator.hasNext()) {
                FloorsInfo floor = (FloorsInfo) iterator.next();
                if (floor.isActive()) {
                    this.requestFloorData(floor);
                }
            }

        }
    }

    private void requestFloorData(FloorsInfo floor) {
        // onFailure is empty, so a failed floor request leaves the adapter as it was.
        HttpUtil.request("discovery:" + FloorHelper.generateKey(floor.getTemplateId(), floor.getId()), this.mViewModel.mDiscoveryApiService.getFloorInfoV2(floor.getId()), new HttpResponse<FloorDataInfoV2>() {
            public void onSuccess(FloorDataInfoV2 data) {
                if (data != null && data.getFloorInfo() != null) {
                    mAdapter.setTemplateNotify(data);
                    // A template-16 floor turns on load-more and stores its data in the view
                    // model. setCourseObserver reads it back through getEndLessBody for the first
                    // course row.
                    if (data.getFloorInfo().isActive() && data.getFloorInfo().getTemplateId() == 16) {
                        mRefreshListView.setEnableLoadMore(true);
                        mViewModel.setEndLessBody(data);
                    }
                }

            }

            public void onFailure(HttpCode code) {
            }
        });
    }

    //下拉刷新
    @Override
    public void onPull() {
        // Setting isRefresh lets the structure observer close the pull header. The adapter is
        // reset to the empty templates before the view model reloads.
        this.isRefresh = true;
        this.mAdapter.setData(this.templateList, true);
        if (pullRefreshTabListener != null) {
            pullRefreshTabListener.refresh();
        }
        this.mViewModel.setRefreshAction();
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        this.mViewModel.setLoadMoreAction();
    }

    @Override
    public void onPlayListPrepared(List<SongInfo> playlist) {

    }

    @Override
    public void onPlayStateChanged(int playState, SongInfo songInfo) {
        // Only these play states redraw the adapter. Before buildTemplate the adapter is null and
        // the change is ignored.
        if (playState > 3 || playState == -1) {
            if (mAdapter != null) {
                mAdapter.setPlayNotify();
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayManager.getInstance().unregisterCallback(this);
    }

    /**
     * Lets a parent react each time the user pulls this list to refresh.
     */
    public interface PullRefreshTabListener {
        void refresh();
    }

    public void setOnPullRefreshTabListener(PullRefreshTabListener listener) {
        this.pullRefreshTabListener = listener;
    }
}
