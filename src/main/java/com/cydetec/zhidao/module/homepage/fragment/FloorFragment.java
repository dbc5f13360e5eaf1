/*
 * Shows a pull-to-refresh discovery page for one channel id by stacking a banner, a channel grid,
 * a screen-casting entry, template floors, a course-comment entry and an endless course list as
 * views in one MergeAdapter. A full load runs on a RequestThread that fires the banner, comment
 * and structure requests. It then waits on a three-count latch until each has counted down or 15
 * seconds pass, and posts to DiscoveryHandler. The handler rebuilds every section from
 * DiscoveryV2Cache and, 500 ms later, fetches each active floor's data. Responses are written to
 * the cache first and views are filled from the cache, while the endless list is paged from the
 * first meta of the template-16 floor's data.
 */
package com.cydetec.zhidao.module.homepage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.discovery.DiscocveryApiService;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.discovery.ChannelInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.bean.user.AppBannerInfo;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.dig.DigNewHomeManager;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.discovery.helper.DiscoveryV2Cache;
import com.cydetec.zhidao.module.discovery.helper.FloorHelper;
import com.cydetec.zhidao.module.discovery.helper.FloorItem;
import com.cydetec.zhidao.module.discovery.helper.SectionItem;
import com.cydetec.zhidao.module.discovery.view.card.ContentPreferenceView;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionAudioColumn;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionChannel;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionCollegeColumn;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoveryCourseView;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionActivities;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionAudioQuick;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCardTemplate;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseRandom;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseSum11;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseSum9;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseVertical;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionHighCardTemplate;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionLiveColumn;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionMasterColumn;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.RequestManager;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import com.cydetec.zhidao.projectionscreen.activity.RemoteControlActivity;
import com.cydetec.zhidao.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Registers itself with PlayManager in onCreate and unregisters in onDestroy; of the player
 * callbacks only onPlayStateChanged does any work.
 */
public class FloorFragment extends LazyLoadFragment implements RefreshListView.RefreshListener, PlayManager.Callback {
    private final String TAG = "FloorFragment";
    private DiscocveryApiService mDiscoveryApiService;
    private CourseApiService mCourseService;

    /**
     * Message codes for DiscoveryHandler: a full section rebuild after a load, and a banner and
     * comment refresh that bypasses the latch.
     */
    private static final int MESSAGE_UPDATE_ALL = 1;
    private static final int MESSAGE_REFRESH = 2;
    private static final String FRAGMENT_CID = "FRAGMENT_CID";

    /**
     * Set by each structure response when any active floor uses template 16; it decides whether
     * the list allows load-more.
     */
    private boolean isHaveEndless;
    /**
     * Floor data of the template-16 floor, stored when its request succeeds; requestCourseListData
     * reads its first meta for the page keys and its floor info for the first course view, and
     * onLoadMore requests nothing without it.
     */
    private FloorDataInfoV2 endLessBody;

    /**
     * Zero-based page of the endless list: onPull resets it to 0, onLoadMore increments it before
     * requesting, and a failed page request steps it back.
     */
    private int pageNo = 0;

    private PullRefreshTabListener pullRefreshTabListener;

    private RefreshListView mRefreshListView;
    private View mPlaceHolder;
    /**
     * Replaced by a new instance on every updateSections, so views and active flags held by an
     * earlier adapter are dropped with it.
     */
    private MergeAdapter mMergeAdapter;

    /**
     * 限定界面展示顺序
     */
    private List<String> mSections = Arrays.asList("banner", "channel", "tvScreen", "floor", "comment", "endLess");
    /**
     * Maps a section type to its SectionItem. A type is present only after buildSection created
     * its view for the current adapter, which is why callers check containsKey first. It is
     * cleared together with the adapter in updateSections.
     */
    private HashMap<String, SectionItem> mSectionsMap = new HashMap<>();

    /**
     * Latch of three, one count for each of the banner, comment and structure requests of a full
     * load; it is created, counted and cleared under the CountDownLatch class lock, and is
     * non-null only while a load owns it.
     */
    private CountDownLatch mRequestCountDown;
    private RequestThread mRequestThread;
    /**
     * Created when the fragment is constructed, so it handles messages on the Looper of the
     * constructing thread.
     */
    private DiscoveryHandler mHandler = new DiscoveryHandler(this);

    // 改变切换后请求最新数据，下次切回不请求上次缓存的数据
    private boolean mResumeNeedRequest;

    /**
     * Holds the fragment weakly so a queued or delayed message does not keep a destroyed fragment
     * reachable; messages that arrive after it is collected are dropped.
     */
    public static class DiscoveryHandler extends Handler {
        private WeakReference<FloorFragment> mV2FragmentReference;

        public DiscoveryHandler(FloorFragment floorFragment) {
            mV2FragmentReference = new WeakReference<>(floorFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mV2FragmentReference == null) return;
            if (mV2FragmentReference.get() == null) return;

            FloorFragment fragment = mV2FragmentReference.get();
            switch (msg.what) {
                case MESSAGE_UPDATE_ALL:
                    // Rebuild every section from the cache, then schedule the floor requests.
                    // Removing the runnable first means several rebuilds within 500 ms lead to a
                    // single round of floor requests, made against the floors of the latest
                    // rebuild.
                    fragment.updateSections();
                    fragment.mHandler.removeCallbacks(fragment.mRequestFloorDataRunnable);
                    fragment.mHandler.postDelayed(fragment.mRequestFloorDataRunnable, 500);
                    break;
                case MESSAGE_REFRESH:
                    // Passing false skips the latch, so each successful response binds its own
                    // section directly instead of waiting for a full rebuild.
                    fragment.requestBannerData(false);
                    fragment.requestCommentData(false);
                    break;

            }
        }
    }

    /**
     * Reads the floor map when it runs, not when it is posted, so it requests the floors created
     * by the rebuild that scheduled it.
     */
    private Runnable mRequestFloorDataRunnable = new Runnable() {
        @Override
        public void run() {
            requestAllFloorData();
        }
    };

    /**
     * Runs apart from the handler's thread so the wait of up to 15 seconds in run does not block
     * it; requestData starts a new one only when the previous one is no longer alive.
     */
    public class RequestThread extends Thread {
        public RequestThread() {
        }

        @Override
        public void run() {
            // If a latch already exists, another load still owns it, so this thread does nothing
            // and leaves mResumeNeedRequest unchanged.
            if (buildRequestCountDown()) {
                try {
                    requestBannerData(true);
                    requestCommentData(true);
                    requestStructureData();
                    // Returns once banner, comment and structure have each counted down, or after
                    // 15 seconds; on timeout the rebuild still happens with whatever the cache
                    // holds. An interrupt from onDestroy throws here, so no rebuild is sent.
                    mRequestCountDown.await(15, TimeUnit.SECONDS);

                    // Dropping a queued rebuild before sending keeps this path from stacking
                    // MESSAGE_UPDATE_ALL messages.
                    mHandler.removeMessages(MESSAGE_UPDATE_ALL);
                    mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_UPDATE_ALL));
                } catch (Exception e) {
                    LogUtil.w(TAG, e.getMessage(), e);
                } finally {
                    // Clearing the latch under the same lock lets the next RequestThread install a
                    // fresh one, and it turns count-downs from responses that arrive afterwards
                    // into no-ops.
                    synchronized (CountDownLatch.class) {
                        mRequestCountDown = null;
                    }
                    mResumeNeedRequest = false;
                }
            }
        }
    }

    /**
     * The cid travels in the arguments bundle, which getArgumentCid reads with a fallback of 1.
     */
    public static FloorFragment newInstance(int cid) {
        FloorFragment fragment = new FloorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_CID, cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the first initData start a network load; the two API services are created once per
        // fragment instance.
        mResumeNeedRequest = true;
        mDiscoveryApiService = RetrofitUtil.createService(DiscocveryApiService.class);
        mCourseService = RetrofitUtil.createService(CourseApiService.class);

        // Paired with unregisterCallback in onDestroy.
        PlayManager.getInstance().registerCallback(this);
    }

    /**
     * 是否需要显示标题栏
     */
    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_floor, container, false);
    }

    @Override
    public void initView(View view) {
        mRefreshListView = view.findViewById(R.id.discovery_rl);
        mPlaceHolder = view.findViewById(R.id.discovery_palceholder);
    }

    @Override
    public void init() {
        // Placeholder clicks retry the full load through DoubleClickInterceptListener's
        // onValidClick.
        super.init();
        mRefreshListView.setRefreshListener(this);
        mPlaceHolder.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                requestData();
            }
        });
        // 首次进入缓存数据
        updateSections();
    }

    @Override
    public void onResume() {
        // Only the tvScreen flag is recomputed, because the projection play status can change
        // while the fragment is away. The existing adapter is then redrawn without rebuilding the
        // other sections.
        super.onResume();
        // 主要处理投屏展示/隐藏
        buildSection("tvScreen");
        // 再次刷新界面
        mMergeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // Loads only if no load has completed yet or the cache asks for a forced reload; the flag
        // is cleared for this cid before the request so a later initData does not repeat it.
        if (mResumeNeedRequest
                || DiscoveryV2Cache.getInstance().isForceRequest()) {
            DiscoveryV2Cache.getInstance().setForceRequest(getArgumentCid(), false);
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting a running RequestThread ends its latch wait early, and its finally block
        // still clears the latch.
        if (isRequesting()) {
            mRequestThread.interrupt();
        }
        // The banner view exists only if a rebuild created it; its destory method is called before
        // the fragment goes away.
        if (mSectionsMap.containsKey("banner")) {
            ((CommonBannerView) mSectionsMap.get("banner").getView()).destory();
        }
        // Removing pending messages stops the handler from rebuilding or refreshing sections after
        // destruction.
        mHandler.removeMessages(MESSAGE_UPDATE_ALL);
        mHandler.removeMessages(MESSAGE_REFRESH);
        PlayManager.getInstance().unregisterCallback(this);
    }

    @Override
    public void onPull() {
        // Restarts paging at page 0 and empties the endless list before the full reload, so course
        // views from earlier pages are not kept next to the new first page. If a load is already
        // running, requestData starts nothing new.
        pageNo = 0;
        // Every updateSections builds endLess, including the one run from init, so the entry is
        // present here.
        LinearLayout endLess = (LinearLayout) mSectionsMap.get("endLess").getView();
        endLess.removeAllViews();
        if (pullRefreshTabListener != null)
            pullRefreshTabListener.refresh();
        requestData();
    }


    @Override
    public void onLoadMore() {
        // The page advances before the request, and requestCourseListData steps it back on
        // failure. Without endLessBody no request is made.
        pageNo++;
        if (endLessBody != null)
            requestCourseListData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void checkDisplayPlaceHolder() {
        // Returns early when the view or context is gone, since updateSection can run from a
        // network response after detachment. The placeholder is shown exactly when the cache has
        // no structure for this cid, whatever the other sections hold.
        if (getView() == null || getContext() == null) return;

        boolean noneView = DiscoveryV2Cache.getInstance().getStructureData(getArgumentCid()) == null;
        if (noneView) {
            mPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            mPlaceHolder.setVisibility(View.GONE);
        }
    }

    private void setSectionActive(String type) {
        // Pushes stored active flags to the adapter and ignores absent types. The floor section
        // has no view of its own, so each floor's view takes the flag from its FloorsInfo.
        if (mSectionsMap.containsKey(type)) {
            SectionItem item = mSectionsMap.get(type);
            if (type.equals("floor")) {
                for (FloorItem floorItem : item.getFloors().values()) {
                    mMergeAdapter.setActive(floorItem.getView(), floorItem.getInfo().isActive(), false);
                }
            } else {
                mMergeAdapter.setActive(item.getView(), item.isActive(), false);
            }
        }
    }

    private void updateSections() {
        // Rebuilds from scratch: clearing the map and creating a new adapter forces every section
        // view to be recreated. The views are then added in the order of mSections, which sets the
        // display order.
        mSectionsMap.clear();
        mMergeAdapter = new MergeAdapter();
        for (String type : mSections) {
            // The comment entry is built only for cid 1, a logged-in user, and when the cache
            // allows it. Skipping it leaves comment out of the map, so later
            // updateSection("comment") calls from responses only check the placeholder.
            if (type.equals("comment")) {
                // 特殊处理课程评论入口展示内容
                if (getArgumentCid() != 1
                        || LoginUtil.getInstance().hasNoLogin()
                        || !DiscoveryV2Cache.getInstance().isShowComment()) {
                    continue;
                }
            }
            buildSection(type);
            updateSection(type);
        }
        // The new adapter has to replace the old one on the list view, because the map now tracks
        // only the newly created views.
        mRefreshListView.getListView().setAdapter(mMergeAdapter);
        // 自动刷新一次
        mMergeAdapter.notifyDataSetChanged();
    }

    private void buildSection(String type) {
        // Each type's view is created once per adapter and added to it, while the active flag is
        // recomputed from the cache on every call. Calling it again, as onResume does for
        // tvScreen, therefore only updates the flag.
        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            case "banner":
                // The banner section is active only when the cache holds a non-empty banner list
                // for this cid; the banners themselves are bound later by updateSection.
                List<AppBannerInfo> bannerList = DiscoveryV2Cache.getInstance().getBannerData(getArgumentCid());

                if (!mSectionsMap.containsKey(type)) {
                    CommonBannerView bannerView = new CommonBannerView(getContext());
                    setBannerItemClickListener(bannerView);
                    bannerView.setScreenMargin(20, 10);
                    bannerView.setRatio(0.439f);
                    bannerView.adjustImage(true);
                    SectionItem item = new SectionItem();
                    item.setView(bannerView);
                    mSectionsMap.put(type, item);
                    mMergeAdapter.addView(bannerView);
                }
                mSectionsMap.get(type).setActive(bannerList != null && !bannerList.isEmpty());
                setSectionActive(type);
                break;
            case "channel":
                List<ChannelInfo> channelData = DiscoveryV2Cache.getInstance().getChannelData(getArgumentCid());
                if (!mSectionsMap.containsKey(type)) {
                    DiscoverySectionChannel channel = new DiscoverySectionChannel(getContext());
                    channel.setPadding(UIUtils.getPx(20f), 0, UIUtils.getPx(20f), 0);
                    channel.setGridSpacing(UIUtils.getPx(20f), 0, UIUtils.getPx(13), 5);

                    SectionItem item = new SectionItem();
                    item.setView(channel);
                    mSectionsMap.put(type, item);
                    mMergeAdapter.addView(channel);
                }
                mSectionsMap.get(type).setActive(channelData != null && !channelData.isEmpty());
                setSectionActive(type);
                break;
            case "tvScreen":
                if (!mSectionsMap.containsKey(type)) {
                    View tvScreenView = LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_discover_tv_screen_show, null);
                    tvScreenView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            UIUtils.getPx(80)));
                    tvScreenView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RemoteControlActivity.launch(getActivity(), true);
                        }
                    });
                    SectionItem item = new SectionItem();
                    item.setView(tvScreenView);
                    mSectionsMap.put(type, item);
                    mMergeAdapter.addView(tvScreenView);
                }
                // Active only for cid 1 while the projection manager reports play status 1.
                mSectionsMap.get(type).setActive(getArgumentCid() == 1 && PrirevioScreenPlayManager.getInstance().getPlayStatus() == 1);
                setSectionActive(type);
                break;
            case "floor":
                // The floor section has no view of its own; its LinkedHashMap keeps the floors in
                // structure order for updates and requests, and buildFloors adds each floor's view
                // to the adapter.
                if (!mSectionsMap.containsKey(type)) {
                    SectionItem item = new SectionItem();
                    item.setFloors(new LinkedHashMap<String, FloorItem>());
                    mSectionsMap.put(type, item);
                }
                buildFloors();
                break;
            case "comment":
                // Comment data is cached without a cid, unlike banner and channel data.
                List<CourseCommentOrderInfo> commentInfoList = DiscoveryV2Cache.getInstance().getCommentData();

                if (!mSectionsMap.containsKey(type)) {
                    ContentPreferenceView contentPreferenceView = new ContentPreferenceView(getContext(), null);
                    setContentPreferenceClickListener(contentPreferenceView);
                    SectionItem item = new SectionItem();
                    item.setView(contentPreferenceView);
                    mSectionsMap.put(type, item);
                    mMergeAdapter.addView(contentPreferenceView);
                }
                mSectionsMap.get(type).setActive(commentInfoList != null && !commentInfoList.isEmpty());
                setSectionActive(type);
                break;
            case "endLess":
                if (!mSectionsMap.containsKey(type)) {
                    LinearLayout endLess = new LinearLayout(getActivity());
                    endLess.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    endLess.setLayoutParams(param);

                    SectionItem item = new SectionItem();
                    item.setView(endLess);
                    mSectionsMap.put(type, item);
                    mMergeAdapter.addView(endLess);
                }
                // Always active; its LinearLayout receives the appended course views and stays
                // empty until a page loads.
                mSectionsMap.get(type).setActive(true);
                setSectionActive(type);
                break;
        }
    }

    /**
     * 构建/更新 模板 占位
     */
    private void buildFloors() {
        // Does nothing until the structure for this cid is cached.
        List<FloorsInfo> list = DiscoveryV2Cache.getInstance().getFloorsInfo(getArgumentCid());
        if (list == null || list.isEmpty())
            return;

        Map<String, FloorItem> floors = mSectionsMap.get("floor").getFloors();

        for (FloorsInfo info : list) {
            // Floors are keyed by FloorHelper.generateKey of template id and floor id. A key that
            // is already present keeps its view and only receives the new FloorsInfo below.
            String key = FloorHelper.generateKey(info.getTemplateId(), info.getId());
            if (!floors.containsKey(key)) {
                FloorItem item = new FloorItem();
                floors.put(key, item);
                FrameLayout floorView = null;
                // Template ids without a case here, 16 among them, leave the floor's view null and
                // add nothing to the adapter; template 16's data drives the endless list instead.
                switch (info.getTemplateId()) {
                    case 2:
                    case 3:
                        floorView = new DiscoverySectionCourseSum9(getContext(), null);
                        ((DiscoverySectionCourseSum9) floorView).setFloorsInfo(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 4:
                        floorView = new DiscoverySectionCourseSum11(getContext(), null);
                        ((DiscoverySectionCourseSum11) floorView).setFloorsInfo(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 5:
                        floorView = new DiscoverySectionActivities(getContext(), null);
                        ((DiscoverySectionActivities) floorView).setFloors(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 6:
                        floorView = new DiscoverySectionAudioColumn(getContext());
                        ((DiscoverySectionAudioColumn) floorView).updateFloorInfo(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 12:
                        floorView = new DiscoverySectionCourseVertical(getContext(), null);
                        ((DiscoverySectionCourseVertical) floorView).setFloorsInfo(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 8:
                        floorView = new DiscoverySectionMasterColumn(getContext(), null);
                        ((DiscoverySectionMasterColumn) floorView).setFloorsInfo(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 9:
                        floorView = new DiscoverySectionLiveColumn(getContext(), null);
                        ((DiscoverySectionLiveColumn) floorView).setFloorsInfo(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 10:
                        floorView = new DiscoverySectionCollegeColumn(getContext(), null);
                        ((DiscoverySectionCollegeColumn) floorView).bindFloor(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 13:
                        floorView = new DiscoverySectionCardTemplate(getContext(), null);
                        ((DiscoverySectionCardTemplate) floorView).setFloors(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 14:
                        floorView = new DiscoverySectionAudioQuick(getContext(), null);
                        ((DiscoverySectionAudioQuick) floorView).setFloors(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 15:
                        floorView = new DiscoverySectionCourseRandom(getContext(), null);
                        ((DiscoverySectionCourseRandom) floorView).setFloors(info);
                        mMergeAdapter.addView(floorView);
                        break;
                    case 17:
                        floorView = new DiscoverySectionHighCardTemplate(getContext(), null);
                        ((DiscoverySectionHighCardTemplate) floorView).setFloorsInfo(info);
                        mMergeAdapter.addView(floorView);
                        break;
                }
                item.setView(floorView);
            }
            // Runs for new and existing floors alike: the latest FloorsInfo replaces the old one
            // and the adapter flag follows its isActive, so a floor the server switches off is
            // marked inactive without its view being removed.
            FloorItem item = floors.get(key);
            item.setInfo(info);
            mMergeAdapter.setActive(item.getView(), item.getInfo().isActive(), false);
        }
    }

    private void updateSection(String type) {
        // Binds cached data to an existing section view. Types that are not in the map, such as a
        // skipped comment entry, only refresh the placeholder.
        if (!mSectionsMap.containsKey(type)) {
            checkDisplayPlaceHolder();
            return;
        }
        if (getView() == null) {
            //如果稍微晚上一点获取这个View,就有可能为空,所以返回吧
            return;
        }

        SectionItem item = mSectionsMap.get(type);
        // Banner, comment and channel are rebound only while active and only with a non-empty
        // list, so an empty response leaves the items shown last in place.
        if (type.equals("banner") && item.isActive()) {
            List<AppBannerInfo> bannerInfoList = DiscoveryV2Cache.getInstance().getBannerData(getArgumentCid());
            CommonBannerView commonBannerView = (CommonBannerView) item.getView();
            if (bannerInfoList != null && !bannerInfoList.isEmpty())
                commonBannerView.setBanners(getBannerItems(bannerInfoList));
        } else if (type.equals("comment") && item.isActive()) {
            List<CourseCommentOrderInfo> commentInfoList = DiscoveryV2Cache.getInstance().getCommentData();
            ContentPreferenceView contentPreferenceView = (ContentPreferenceView) item.getView();
            if (commentInfoList != null && !commentInfoList.isEmpty())
                contentPreferenceView.setCommentData(commentInfoList);
        } else if (type.equals("channel") && item.isActive()) {
            List<ChannelInfo> channelInfoList = DiscoveryV2Cache.getInstance().getChannelData(getArgumentCid());
            DiscoverySectionChannel channel = (DiscoverySectionChannel) item.getView();
            if (channelInfoList != null && !channelInfoList.isEmpty())
                channel.setChannels(channelInfoList);
        } else if (type.equals("floor")) {
            // Each floor is rebound from its cached data; updateFloor skips floors that have no
            // cached data yet, which is the case until the delayed floor requests return.
            for (FloorItem floorItem : item.getFloors().values()) {
                updateFloor(floorItem.getInfo().getTemplateId(), floorItem.getInfo().getId());
            }
        }
        checkDisplayPlaceHolder();
    }

    /**
     * 更新模板
     */
    private void updateFloor(int templateId, int floorId) {
        // Returns without any change when the floor has no cached data, has no item in the current
        // map, or is inactive.
        FloorDataInfoV2 floorInfo = DiscoveryV2Cache.getInstance().getFloorData(templateId, floorId);
        String key = FloorHelper.generateKey(templateId, floorId);
        FloorItem floorItem = mSectionsMap.get("floor").getFloors().get(key);
        if (floorInfo == null || floorItem == null || floorItem.getInfo() == null || !floorItem.getInfo().isActive()) {
            return;
        }
        // Each template marks its view active only when its own list is non-empty, then binds the
        // floor info before the data. Most use metas, templates 5, 13 and 17 use guides, 6 uses
        // voices and 9 uses lives. For example, a template-5 floor with an empty guides list is
        // set inactive but still receives that empty list.
        switch (templateId) {
            case 2:
            case 3:
                DiscoverySectionCourseSum9 sum9 = (DiscoverySectionCourseSum9) floorItem.getView();
                mMergeAdapter.setActive(sum9, floorInfo.getMetas() != null && !floorInfo.getMetas().isEmpty());
                sum9.setFloorsInfo(floorItem.getInfo());
                sum9.setData(floorInfo.getMetas());
                break;
            case 4:
                DiscoverySectionCourseSum11 sum11 = (DiscoverySectionCourseSum11) floorItem.getView();
                mMergeAdapter.setActive(sum11, floorInfo.getMetas() != null && !floorInfo.getMetas().isEmpty());
                sum11.setFloorsInfo(floorItem.getInfo());
                sum11.setData(floorInfo.getMetas());
                break;
            case 5: //活动
                DiscoverySectionActivities section = (DiscoverySectionActivities) floorItem.getView();
                mMergeAdapter.setActive(section, floorInfo.getGuides() != null && !floorInfo.getGuides().isEmpty());
                section.setFloors(floorItem.getInfo());
                section.setGuides(floorInfo.getGuides());
                break;
            case 6:
                DiscoverySectionAudioColumn audioColumn = (DiscoverySectionAudioColumn) floorItem.getView();
                mMergeAdapter.setActive(audioColumn, floorInfo.getVoices() != null && !floorInfo.getVoices().isEmpty());
                audioColumn.updateFloorInfo(floorItem.getInfo());
                audioColumn.updateData(floorInfo.getVoices());
                break;
            case 12:
                DiscoverySectionCourseVertical sectionCourseVertical = (DiscoverySectionCourseVertical) floorItem.getView();
                mMergeAdapter.setActive(sectionCourseVertical, floorInfo.getMetas() != null && !floorInfo.getMetas().isEmpty());
                sectionCourseVertical.setFloorsInfo(floorItem.getInfo());
                sectionCourseVertical.setData(floorInfo.getMetas());
                break;

            case 8: //热门主理人
                DiscoverySectionMasterColumn discoverySectionMasterColumn = (DiscoverySectionMasterColumn) floorItem.getView();
                mMergeAdapter.setActive(discoverySectionMasterColumn, floorInfo.getMetas() != null && !floorInfo.getMetas().isEmpty());
                discoverySectionMasterColumn.setFloorsInfo(floorItem.getInfo());
                discoverySectionMasterColumn.setMetaList(floorInfo.getMetas());
                break;

            case 9: //直播专栏
                DiscoverySectionLiveColumn discoverySectionLiveColumn = (DiscoverySectionLiveColumn) floorItem.getView();
                mMergeAdapter.setActive(discoverySectionLiveColumn, floorInfo.getLives() != null && !floorInfo.getLives().isEmpty());
                discoverySectionLiveColumn.setFloorsInfo(floorItem.getInfo());
                discoverySectionLiveColumn.setData(floorInfo.getLives());
                break;

            case 10: //学院推荐
                DiscoverySectionCollegeColumn discoverySectionCollegeColumn = (DiscoverySectionCollegeColumn) floorItem.getView();
                mMergeAdapter.setActive(discoverySectionCollegeColumn, floorInfo.getMetas() != null && !floorInfo.getMetas().isEmpty());
                discoverySectionCollegeColumn.bindFloor(floorItem.getInfo());
                discoverySectionCollegeColumn.setMetas(floorInfo.getMetas());
                break;

            case 13:
                DiscoverySectionCardTemplate discoverySectionCardTemplate = (DiscoverySectionCardTemplate) floorItem.getView();
                mMergeAdapter.setActive(discoverySectionCardTemplate, floorInfo.getGuides() != null && !floorInfo.getGuides().isEmpty());
                discoverySectionCardTemplate.setFloors(floorItem.getInfo());
                discoverySectionCardTemplate.setGuides(floorInfo.getGuides());
                break;

            case 14:
                DiscoverySectionAudioQuick discoverySectionAudioQuick = (DiscoverySectionAudioQuick) floorItem.getView();
                mMergeAdapter.setActive(discoverySectionAudioQuick, floorInfo.getMetas() != null && !floorInfo.getMetas().isEmpty());
                discoverySectionAudioQuick.setFloors(floorItem.getInfo());
                discoverySectionAudioQuick.setMetaList(floorInfo.getMetas());
                break;

            case 15:
                DiscoverySectionCourseRandom discoverySectionCourseRandom = (DiscoverySectionCourseRandom) floorItem.getView();
                mMergeAdapter.setActive(discoverySectionCourseRandom, floorInfo.getMetas() != null && !floorInfo.getMetas().isEmpty());
                discoverySectionCourseRandom.setFloors(floorItem.getInfo());
                discoverySectionCourseRandom.setMetaList(floorInfo.getMetas());
                break;

            case 17:
                DiscoverySectionHighCardTemplate discoverySectionHighCardTemplate = (DiscoverySectionHighCardTemplate) floorItem.getView();
                mMergeAdapter.setActive(discoverySectionHighCardTemplate, floorInfo.getGuides() != null && !floorInfo.getGuides().isEmpty());
                discoverySectionHighCardTemplate.setFloorsInfo(floorItem.getInfo());
                discoverySectionHighCardTemplate.setData(floorInfo.getGuides());
                break;

        }
    }

    /**
     * Installs a fresh three-count latch and returns true only when none exists; the check and the
     * assignment share one lock, so two threads cannot both install a latch.
     */
    private boolean buildRequestCountDown() {
        synchronized (CountDownLatch.class) {
            if (mRequestCountDown == null) {
                mRequestCountDown = new CountDownLatch(3);
                return true;
            }
            return false;
        }
    }

    /**
     * Calls made while no load is waiting, or after the latch has reached zero, have no effect, so
     * callbacks from requests made outside a full load do not touch it.
     */
    private void requestCountDown() {
        synchronized (CountDownLatch.class) {
            if (mRequestCountDown == null || mRequestCountDown.getCount() <= 0) return;
            mRequestCountDown.countDown();
        }
    }

    private boolean isRequesting() {
        // A thread counts as requesting until its run method returns, including the latch wait.
        return mRequestThread != null && mRequestThread.isAlive();
    }

    /**
     * Delays a banner and comment refresh by one second and replaces any refresh still queued. It
     * is skipped while a full load runs, since that load fetches both.
     */
    private void refreshData() {
        if (isRequesting()) {
            return;
        }
        mHandler.removeMessages(MESSAGE_REFRESH);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_REFRESH), 1000L);
    }

    private void requestData() {
        // Only one full load runs at a time: while the previous RequestThread is alive, pulls,
        // placeholder clicks and initData calls start nothing and are not queued.
        if (isRequesting()) {
            return;
        }
        mRequestThread = new RequestThread();
        mRequestThread.start();
    }

    private void requestBannerData(final boolean isCountDw) {
        // The tag carries the cid, so only a second banner request for the same cid is skipped.
        // When it is skipped, the count-down happens at once, because this call registers no
        // callback that would count down later.
        String tag = "discovery:banner:" + getArgumentCid();
        if (RequestManager.getInstance().hasRequest(tag)) {
            if (isCountDw) requestCountDown();
            return;
        }
        HttpUtil.request(tag,
                mDiscoveryApiService.getBannerInfo("Android", getArgumentCid(), LoginManager.getInstance().getCityCode()),
                new HttpResponse<List<AppBannerInfo>>() {
                    @Override
                    public void onSuccess(List<AppBannerInfo> data) {
                        DiscoveryV2Cache.getInstance().setBannerData(getArgumentCid(), data);
                        if (isCountDw) {
                            requestCountDown();
                        } else {
                            // Outside a full load the response binds the banner section at once;
                            // inside one, the rebuild after the latch does it.
                            FloorFragment.this.updateSection("banner");
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isCountDw) requestCountDown();
                    }
                });
    }

    private void requestCommentData(final boolean isCountDw) {
        // Uses the same three conditions as the comment filter in updateSections, so no request is
        // made for an entry that would not be built.
        if (getArgumentCid() != 1
                || LoginUtil.getInstance().hasNoLogin()
                || !DiscoveryV2Cache.getInstance().isShowComment()) {
            // 不请求评论时也要释放计数，避免等待超时
            if (isCountDw) requestCountDown();
            return;
        }
        // The tag has no cid, so a comment request already in flight under this tag makes this
        // call skip, whichever cid started it.
        String tag = "discovery:comment";
        if (RequestManager.getInstance().hasRequest(tag)) {
            if (isCountDw) requestCountDown();
            return;
        }
        HttpUtil.request(tag, mDiscoveryApiService.getCommentOrderItemData(501),
                new HttpResponse<List<CourseCommentOrderInfo>>() {
                    @Override
                    public void onSuccess(List<CourseCommentOrderInfo> data) {
                        DiscoveryV2Cache.getInstance().setCommentData(data);
                        if (isCountDw) {
                            requestCountDown();
                        } else {
                            FloorFragment.this.updateSection("comment");
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (isCountDw) requestCountDown();
                    }
                });
    }

    private void requestStructureData() {
        // Has no in-flight check and no isCountDw flag: it is called only from RequestThread and
        // counts down once, on success or on failure.
        String tag = "discovery:structure:" + getArgumentCid();
        HttpUtil.request(tag,
                mDiscoveryApiService.getPageStructure(11, getArgumentCid()),
                new HttpResponse<DiscoveryStructurerInfo>() {
                @Override
                public void onSuccess(DiscoveryStructurerInfo data) {
                    DiscoveryV2Cache.getInstance().setStructureData(getArgumentCid(), data);
                    // Recomputed from scratch on each response: any active template-16 floor turns
                    // load-more on, otherwise it is turned off.
                    isHaveEndless = false;
                    if (data != null && data.getFloorInfos() != null && !data.getFloorInfos().isEmpty()) {
                        for (FloorsInfo info : data.getFloorInfos()) {
                            if (info.getTemplateId() == 16
                                    && info.isActive()) {
                                isHaveEndless = true;
                            }
                        }
                    }
                    mRefreshListView.setEnableLoadMore(isHaveEndless);
                    requestCountDown();
                }

                @Override
                public void onFailure(HttpCode httpCode) {
                    requestCountDown();
                }
            });
    }

    /**
     * Requests data for every active floor in structure order; inactive floors keep whatever the
     * cache already holds.
     */
    private void requestAllFloorData() {
        if (mSectionsMap.containsKey("floor")) {
            for (FloorItem item : mSectionsMap.get("floor").getFloors().values()) {
                if (item.getInfo().isActive()) {
                    requestFloorData(item.getInfo().getTemplateId(), item.getInfo().getId());
                }
            }
        }
    }

    private void requestFloorData(final int templateId, final int floorId) {
        // Each floor request has its own tag built from the floor key, so requests for different
        // floors do not share a tag.
        HttpUtil.request("discovery:" + FloorHelper.generateKey(templateId, floorId),
                mDiscoveryApiService.getFloorInfoV2(floorId),
                new HttpResponse<FloorDataInfoV2>() {
                    @Override
                    public void onSuccess(FloorDataInfoV2 data) {
                        if (data != null) {
                            // Ids are read back from the response's own floor info rather than the
                            // requested ones, so the cache entry and the view updated are the ones
                            // the server reports.
                            int floorId = data.getFloorInfo().getId();
                            int templateId = data.getFloorInfo().getTemplateId();
                            DiscoveryV2Cache.getInstance().setFloorData(templateId, floorId, data);
                            FloorFragment.this.updateFloor(templateId, floorId);//更新单独模板

                            // The template-16 response calls refreshComplete(true) on the list and
                            // is kept as endLessBody, which onLoadMore and requestCourseListData
                            // need; it adds no course views itself.
                            if (data.getFloorInfo().getTemplateId() == 16) {
                                mRefreshListView.refreshComplete(true);
                                endLessBody = data;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        // On failure only the template-16 floor touches the list's refresh state;
                        // other floors keep their cached data.
                        if (templateId == 16) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    /*--首页课程瀑布流--*/
    public void requestCourseListData() {
        // A page id of -1 means there is no endless source, and the method returns before any
        // request. The three keys come from the first meta of the template-16 data: a meta with
        // metaKey 7, for example, requests channel page 7 with its second and third keys as tag
        // and product type.
        int channelPageId = -1;
        int tagId = 0;
        int productType = 0;
        if (endLessBody != null && endLessBody.getMetas() != null && !endLessBody.getMetas().isEmpty()) {
            MetaInfo metaInfo = endLessBody.getMetas().get(0);
            if (metaInfo != null) {
                channelPageId = metaInfo.getMetaKey();
                tagId = metaInfo.getMetaKeySecond();
                productType = metaInfo.getMetaKeyThird();
            }
        }
        if (channelPageId == -1) return;

        try {
            // pageNo is passed as it stands, so the first request after a pull asks for page 0.
            Call<PaginationInfo<ChannelPageItemInfo>> call = mCourseService.getChannelPageListDataV2(channelPageId, tagId, productType,
                    200, 0, -1, pageNo, 20);
            HttpUtil.request("channelPage:list_" + channelPageId, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
                @Override
                public void onSuccess(PaginationInfo<ChannelPageItemInfo> data) {
                    if (data == null) {
                        mRefreshListView.refreshCompleteError();
                        return;
                    }

                    if (data.getPageList() != null && !data.getPageList().isEmpty()) {
                        for (ChannelPageItemInfo info : data.getPageList()) {
                            DiscoveryCourseView courseView = new DiscoveryCourseView(getContext(), null);
                            courseView.setCourse(info);
                            // The first course view in the endless list receives the template-16
                            // floor info and every later one receives null. After a pull empties
                            // the list, only the first course of page 0 carries it.
                            LinearLayout endLess = (LinearLayout) mSectionsMap.get("endLess").getView();
                            if (endLess.getChildCount() == 0) {
                                courseView.setFloors(endLessBody.getFloorInfo());
                            } else {
                                courseView.setFloors(null);
                            }
                            endLess.addView(courseView);
                        }
                    }
                    // Load-more stays enabled unless this is the last page; a response with an
                    // empty page list still completes with that flag.
                    mRefreshListView.refreshComplete(!data.isLastPage());
                }

                @Override
                public void onFailure(HttpCode httpCode) {
                    // Stepping back makes the next load-more retry the same page: a failure at
                    // page 3 leaves pageNo at 2, and the next onLoadMore asks for page 3 again.
                    // pageNo never goes below 0.
                    if (pageNo > 0) pageNo--;
                    mRefreshListView.refreshCompleteError();
                }
            });
        } catch (IndexOutOfBoundsException e) {
            LogUtil.w(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    private List<CommonBannerView.BannerItem> getBannerItems(List<AppBannerInfo> list) {
        // Maps server banners to banner items one to one and in order, stamping each with this
        // fragment's cid; null input yields an empty list.
        List<CommonBannerView.BannerItem> bannerItems = new ArrayList<>();
        if (list == null) {
            return bannerItems;
        }
        for (AppBannerInfo appBannerInfo : list) {
            CommonBannerView.BannerItem item = new CommonBannerView.BannerItem();
            item.setId(appBannerInfo.getId());
            item.setTitle(appBannerInfo.getTitle());
            item.setUrl(appBannerInfo.getPicUrl());
            item.setHasNeedLogin(appBannerInfo.getHasNeedLogin());
            item.setRouterUrl(appBannerInfo.getAndroidUrl());
            item.setCid(getArgumentCid());
            bannerItems.add(item);
        }
        return bannerItems;
    }

    private void setBannerItemClickListener(CommonBannerView commonBannerView) {
        commonBannerView.setItemClickListener(new CommonBannerView.ItemClickListener() {
            @Override
            public void onClick(CommonBannerView.BannerItem item) {
                if (item == null) return;
                // Every valid click is logged first, including clicks that end at the login
                // screen.
                DigNewHomeManager.newHomeBannerClick(item.getId(), item.getTitle());
                // A banner whose login flag is 1 sends a logged-out user to LoginActivity instead
                // of its target; nothing here opens the target after login.
                if (item.getHasNeedLogin() == 1 && LoginUtil.getInstance().hasNoLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    String routerUrl = item.getRouterUrl();
                    if (TextUtils.isEmpty(routerUrl)) {
                        return;
                    } else if (routerUrl.startsWith("zhidao")) {
                        Uri uri = Uri.parse(routerUrl);
                        if (routerUrl.contains("fighting")) {
                            Router.create(uri).anim(R.anim.bottom_show_anim, 0).navigate(getContext());
                        } else {
                            Router.create(uri).navigate(getContext());
                        }
                    } else if (routerUrl.startsWith("http")) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("openUrl", routerUrl);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    private void setContentPreferenceClickListener(ContentPreferenceView contentPreferenceView) {
        if (contentPreferenceView != null) {
            contentPreferenceView.setOnCloseListener(new ContentPreferenceView.CloseListener() {
                @Override
                public void onClose() {
                    if (mMergeAdapter != null) {
                        // Closing marks the comment view inactive in the current adapter and
                        // reports it to the cache. updateSections and requestCommentData both
                        // check isShowComment before building or fetching the entry.
                        mMergeAdapter.setActive(contentPreferenceView, false);
                    }
                    DiscoveryV2Cache.getInstance().setCloseComment();
                }
            });
        }
    }

    @Override
    public void onPlayListPrepared(List<SongInfo> songInfoList) {

    }

    @Override
    public void onPlayStateChanged(int playState, SongInfo songInfo) {
        // For these play states, each active template-6 audio floor has updatePlayStatus called
        // with -1; other states and other templates are ignored.
        if (playState > 3 || playState == -1) {
            if (mSectionsMap.containsKey("floor")) {
                for (FloorItem item : mSectionsMap.get("floor").getFloors().values()) {
                    if (item.getInfo().isActive() && item.getInfo().getTemplateId() == 6) {
                        ((DiscoverySectionAudioColumn) item.getView()).updatePlayStatus(-1);
                    }
                }
            }
        }
    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void onRefresh() {

    }

    private int getArgumentCid() {
        // Missing arguments and a missing key both give cid 1, the only channel for which the
        // tvScreen and comment sections can appear.
        return getArguments() != null ? getArguments().getInt(FRAGMENT_CID, 1) : 1;
    }

    public void setOnPullRefreshTabListener(PullRefreshTabListener listener) {
        // Set by the host; onPull calls it before reloading and skips it when it is null.
        pullRefreshTabListener = listener;
    }

    public interface PullRefreshTabListener {
        void refresh();
    }
}
