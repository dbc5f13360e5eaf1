/*
 * Builds a scrollable page from a fixed list of section tags (banner, channel, hot, floor), each
 * turned into a view inside one MergeAdapter shown by a RefreshListView, with all content read
 * from DiscoveryV2Cache. A full load runs on RequestThread. It fires the banner and structure
 * requests, waits on a two-count latch until both callbacks arrive or 15 seconds pass, then posts
 * MESSAGE_UPDATE_ALL. The handler then rebuilds every section on its looper and, 500 ms later,
 * requests each active floor's data, which updateFloor applies as replies arrive. Later resumes
 * only refetch the banner after a one-second delay. Pull distance and scroll position decide the
 * overlay search bar's visibility, background alpha and icons.
 */
package com.cydetec.zhidao.module.discovery.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.discovery.DiscocveryApiService;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.bean.course.CourseBannerInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.AudioInfo;
import com.cydetec.zhidao.bean.discovery.CategoryInfo;
import com.cydetec.zhidao.bean.discovery.ChannelInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.GuideInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.bean.fight.GetUnReadMsgInfo;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.HomeEvent;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.module.course.activity.CourseSearchActivity;
import app.syvinex.CourseSearchManager;
import com.cydetec.zhidao.module.discovery.helper.DiscoveryV2Cache;
import com.cydetec.zhidao.module.discovery.helper.FloorHelper;
import com.cydetec.zhidao.module.discovery.helper.FloorItem;
import com.cydetec.zhidao.module.discovery.helper.IDiscovery;
import com.cydetec.zhidao.module.discovery.helper.SectionItem;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionActivities;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionAudioColumn;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionChannel;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionCollegeColumn;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionCourseSum11;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionCourseSum9;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionHotGrid;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionLiveColumn;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionMasterColumn;
import com.cydetec.zhidao.module.homepage.HomePopManager;
import com.cydetec.zhidao.module.update.UpdateManager;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.RequestManager;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;
import com.cydetec.zhidao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 fragment
 */
public class DiscoveryV2Fragment extends ProjectFragment implements
        RefreshListView.RefreshListener,
        IDiscovery,
        PlayManager.Callback,
        RefreshListView.PositionChangeListener,
        AbsListView.OnScrollListener  {


    private final String TAG = DiscoveryV2Fragment.class.getSimpleName();

    /**
     * Handler message that rebuilds every section from the cache and schedules floor loading. Only
     * RequestThread sends it, after its latch wait ends.
     */
    private final int MESSAGE_UPDATE_ALL = 1;
    /**
     * Handler message that refetches just the banner and fills the existing banner view in place,
     * with no full rebuild. Sent by refreshDatas with a one-second delay.
     */
    private final int MESSAGE_REFRESH = 2;

    private RefreshListView mRefreshListView;
    private View mPlaceHolder;
    /**
     * Overlay search bar kept outside the list. Its height sizes the spacer row built under the
     * "searchbar" tag.
     */
    private ViewGroup mSearchBar;

    /**
     * Replaced by a new adapter on every updateSections call. The section map is cleared at the
     * same time, so every view is created again for the new adapter.
     */
    private MergeAdapter mMergeAdapter;
    private DiscocveryApiService mDiscoveryApiService;
    /**
     * True from onCreate until the first RequestThread finishes, even if that load fails. This
     * makes the first onResume do a full load instead of the lighter banner refresh.
     */
    private boolean mResumeNeedRequest;
    /**
     * Counted down once by the banner callback and once by the structure callback. A non-null
     * value means a full load is waiting. Reads and writes are guarded by the CountDownLatch class
     * monitor.
     */
    private CountDownLatch mRequestCountDown;

    /**
     * The order of these tags is the order sections are added to the adapter, and so their order
     * on the page. "searchbar" is not listed: the banner branch of buildSection adds it only when
     * the banner has no data.
     */
    private List<String> mSections = Arrays.asList(
            "banner",
            "channel",
            "hot",
            "floor"
    );
    /**
     * Keyed by section tag. The "floor" entry has no view of its own. It holds a LinkedHashMap of
     * floor items keyed by FloorHelper.generateKey, which keeps the order of the cached floor
     * list.
     */
    private HashMap<String, SectionItem> mSectionsMap = new HashMap<>();
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment. The
     * view rebuilds in handleMessage rely on that being the UI thread.
     */
    private DiscoveryHandler mHandler = new DiscoveryHandler();
    private RequestThread mRequestThread;
    private ImageView msgIcon;
    private CourseApiService mCourseApiService;
    /**
     * True while the list is pulled below its rest position. During a pull onPositionChange drives
     * the search bar, and onScroll leaves it alone.
     */
    private boolean mIsPullRefreshing = false;
    private ImageView unReadImg;

    /**
     * Moves section rebuilding and banner refreshes off RequestThread onto the handler's looper.
     */
    public class DiscoveryHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_ALL: {
                    updateSections();
                    // Removing the pending runnable before posting keeps only one floor-request
                    // pass queued. Two rebuilds within 500 ms therefore fetch floor data once,
                    // after the newer rebuild has created the floor views.
                    mHandler.removeCallbacks(mRequestFloorDataRunnable);
                    mHandler.postDelayed(mRequestFloorDataRunnable, 500);
                    break;
                }
                case MESSAGE_REFRESH: {
                    // Passing false makes the banner reply update the banner view directly instead
                    // of counting down a latch that no thread is waiting on.
                    requestBannerData(false);
                    break;
                }
            }
        }
    }

    /**
     * Each instance performs one full load. requestDatas starts a new thread only when the
     * previous one is no longer alive.
     */
    public class RequestThread extends Thread {

        @Override
        public void run() {
            // A latch still exists, so another full load is waiting. This thread exits without
            // sending any request.
            if (!buildRequestCountDown()) {
                return;
            }
            try {
                // Both requests count the latch down on success and on failure. The banner call
                // also counts down at once when an identical request is already pending, so the
                // wait normally ends as soon as both have answered.
                requestBannerData(true);
                requestStructureData();

                // The wait lasts at most 15 seconds. Its boolean result is ignored, so after a
                // timeout the page is rebuilt from whatever the cache holds. An interrupt from
                // onDestroy throws here and skips the rebuild.
                mRequestCountDown.await(15, TimeUnit.SECONDS);
                // Drops any queued rebuild so that exactly one MESSAGE_UPDATE_ALL is pending after
                // this load.
                mHandler.removeMessages(MESSAGE_UPDATE_ALL);
                mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_UPDATE_ALL));
                // Ends the pull-to-refresh indicator whether or not the requests succeeded.
                mRefreshListView.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing the latch under the shared lock lets the next buildRequestCountDown
                // create a new one. It also makes requestCountDown ignore callbacks that arrive
                // late.
                synchronized (CountDownLatch.class) {
                    mRequestCountDown = null;
                }
                // Cleared on error or interrupt as well. After this, resumes use refreshDatas
                // unless the cache's force flag is set.
                mResumeNeedRequest = false;
            }
        }
    }

    /**
     * 延迟加载 floor 数据
     */
    private Runnable mRequestFloorDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs from the handler 500 ms after a full rebuild, so the floor views already exist
            // in the new adapter when their data comes back.
            requestAllFloorData();
        }
    };

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_v2, container, false);
    }

    @Override
    public void initView(View view) {
        // The back arrow is made visible only when running as a plugin. Its click listener, which
        // finishes the host activity, is attached in every case.
        if (PluginUtils.isPlugin()) {
            view.findViewById(R.id.image_titlebar_back).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.image_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mRefreshListView = (RefreshListView) view.findViewById(R.id.discovery_rl);
        mPlaceHolder = view.findViewById(R.id.discovery_palceholder);
        mSearchBar = (ViewGroup) view.findViewById(R.id.discovery_search_bar);
        msgIcon = (ImageView) mSearchBar.findViewById(R.id.discovery_msg_icon);
        unReadImg = (ImageView) view.findViewById(R.id.discovery_msg_dot);
        msgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go("lianjialink://zhidao/push/list").navigate(getContext());
            }
        });
        // NoDoubleClickListener filters rapid repeat taps, so the statistics event and the search
        // screen fire once per deliberate tap.
        view.findViewById(R.id.discovery_search_bar_inner).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DigStatisticsManager.getInstance().post("20236", "AppClick", null);
                Intent intent = new Intent(getContext(), CourseSearchActivity.class);
                startActivity(intent);
            }
        });
        // Starts fetching the default keyword early. updateSearchBarHint reads whatever value the
        // manager holds at each onResume.
        CourseSearchManager.getSearchManager().fetchDefaultKeyword();
    }

    /**
     * True shows the unread dot. False sets it to GONE, so it takes no layout space.
     */
    private void setReadStatus(boolean bShowDot) {
        if (bShowDot) {
            unReadImg.setVisibility(View.VISIBLE);
        } else {
            unReadImg.setVisibility(View.GONE);
        }
    }

    /**
     * Expects mRefreshListView and mPlaceHolder from initView. Wires the list listeners, turns the
     * placeholder into a retry button that starts a full load, and builds sections from the cache
     * so cached content shows before any reply.
     */
    @Override
    public void init() {
        super.init();
        mRefreshListView.setRefreshListener(this);
        mRefreshListView.setPositionChangeListener(this);
        mRefreshListView.setOnScrollListener(this);
        mPlaceHolder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestDatas();
            }
        });
        UpdateManager.getInstance().checkVersion(activity, false);

        // Builds from cached data only. If the cache has no structure data yet,
        // checkDisplayPlaceHolder shows the placeholder over the list.
        updateSections();
    }

    private void invisible2User() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * A pull starts a full load. RequestThread closes the pull through refreshComplete when its
     * wait ends.
     */
    @Override
    public void onPull() {
        requestDatas();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPositionChange(int position) {
        // position is the current pull distance in pixels. Example at density 3: 10 dp is about 30
        // px, so a 40 px pull hides the search bar and a 20 px pull shows it with a transparent
        // background.
        int distance = DensityUtil.dip2px(getContext(), 10.0F);
        if (position > distance) {
            updateSearchBar(false, 0);
        } else {
            updateSearchBar(true, 0);
        }
        // Any positive pull distance counts as refreshing, which stops onScroll from overriding
        // the bar's state.
        mIsPullRefreshing = position > 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 处理搜索栏动态显示和颜色
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with a 600 px banner row and a 150 px search bar, the bar turns opaque once the
        // banner's top has moved 450 px up, when the bar's bottom reaches the banner's bottom.
        // Before that it stays transparent over the image.
        if (!mIsPullRefreshing) {
            if (firstVisibleItem != 0) {
                updateSearchBar(true, 255);
            } else {
                // Child 0 is the topmost visible row, here the first adapter row. When
                // firstVisibleItem is not 0, that row has scrolled away and the bar is made
                // opaque.
                View v = view.getChildAt(0);
                if (v != null) {
                    int searchBarH = mSearchBar.getHeight();
                    int bannerH = v.getHeight();
                    if (Math.abs(v.getTop()) >= (bannerH - searchBarH)) {
                        updateSearchBar(true, 255);
                    } else {
                        updateSearchBar(true, 0);
                    }
                } else {
                    updateSearchBar(true, 0);
                }
            }
        }
    }

    @Override
    public void onPlayListPrepared(List<SongInfo> songList) {

    }

    @Override
    public void onPlayStateChanged(int state, SongInfo songInfo) {
        // Returns for any state of 3 or less except -1. For -1 and for states above 3, each active
        // floor with template 6, which buildFloors creates as DiscoverySectionAudioColumn,
        // receives updatePlayStatus(-1).
        if (state <= 3 && state != -1) {
            return;
        }
        if (mSectionsMap.containsKey("floor")) {
            for (FloorItem floorItem : mSectionsMap.get("floor").getFloors().values()) {
                if (floorItem.getInfo().isActive() && floorItem.getInfo().getTemplateId() == 6) {
                    ((DiscoverySectionAudioColumn) floorItem.getView()).updatePlayStatus(-1);
                }
            }
        }
    }

    @Override
    public void onShutdown() {

    }


    /**
     * EventBus calls this on the main thread. Only CheckHomePopInfo events are handled, and they
     * are passed on to HomePopManager with the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        if (event.getType() == HomeEvent.EventType.CheckHomePopInfo) {
            checkHomePopInfo();
        }
    }

    /**
     * Creates both Retrofit services and registers with EventManager and PlayManager. onDestroy
     * unregisters both, so callbacks reach the fragment for its whole lifetime, including while it
     * is hidden.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDiscoveryApiService = RetrofitUtil.getInstance().createService(DiscocveryApiService.class);
        mCourseApiService = RetrofitUtil.getInstance().createService(CourseApiService.class);
        mResumeNeedRequest = true;
        EventManager.getInstance().register(this);
        PlayManager.getInstance().registerCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting the running load makes its latch wait throw, which skips the rebuild
        // message. The thread's finally block still clears the latch.
        if (isRequesting()) {
            mRequestThread.interrupt();
        }
        // When a banner view was built, it is released through its destory method before the
        // fragment goes away.
        if (mSectionsMap.containsKey("banner")) {
            ((CommonBannerView) mSectionsMap.get("banner").getView()).destory();
        }
        // Drops pending rebuild and banner-refresh messages so they do not run after destruction.
        mHandler.removeMessages(MESSAGE_UPDATE_ALL);
        mHandler.removeMessages(MESSAGE_REFRESH);
        EventManager.getInstance().unRegister(this);
        PlayManager.getInstance().unregisterCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, or any resume after the cache's force flag was set, does a full load.
        // The flag is cleared first, so one setting triggers only one full load.
        if (mResumeNeedRequest || DiscoveryV2Cache.getInstance().isForceRequest()) {
            DiscoveryV2Cache.getInstance().setForceRequest(false);
            requestDatas();
        } else {
            // Otherwise only the banner is refetched, one second later, through refreshDatas.
            visible2User();
        }
        updateSearchBarHint();
        // 获取未读消息
        getUnReadMsgInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        invisible2User();
    }

    /**
     * Showing a hidden fragment again schedules the same delayed banner refresh as a later resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            invisible2User();
        } else {
            visible2User();
        }
    }

    private void visible2User() {
        refreshDatas();
    }

    /**
     * The page counts as loaded once the cache holds structure data. Until then the placeholder
     * covers the list with an image and acts as a retry button. Its drawable is cleared when it is
     * hidden.
     */
    private void checkDisplayPlaceHolder() {
        ImageView placeholderImage = (ImageView) mPlaceHolder.findViewById(R.id.discovery_palceholder_image);
        if (DiscoveryV2Cache.getInstance().getStructureData() != null) {
            mPlaceHolder.setVisibility(View.GONE);
            placeholderImage.setImageDrawable(null);
        } else {
            mPlaceHolder.setVisibility(View.VISIBLE);
            placeholderImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_discovery_ph));
        }
    }

    private void checkHomePopInfo() {
        HomePopManager.getInstance().checkHomePopInfo(activity);
    }

    /**
     * For "floor", each floor view gets the active flag from its own info. For other tags, the
     * item's single flag is used. The third argument to setActive is always false here.
     */
    private void setSectionActive(String tag) {
        if (mSectionsMap.containsKey(tag)) {
            SectionItem item = mSectionsMap.get(tag);
            if (tag.equals("floor")) {
                for (FloorItem floorItem : item.getFloors().values()) {
                    mMergeAdapter.setActive(floorItem.getView(), floorItem.getInfo().isActive(), false);
                }
            } else {
                mMergeAdapter.setActive(item.getView(), item.isActive(), false);
            }
        }
    }

    /**
     * Full rebuild. Because the map is cleared first, every branch of buildSection creates fresh
     * views in mSections order. Each section is filled right after it is built, and the new
     * adapter then replaces the list's old one.
     */
    private void updateSections() {
        mSectionsMap.clear();
        mMergeAdapter = new MergeAdapter();
        for (String sectionTag : mSections) {
            buildSection(sectionTag);
            updateSection(sectionTag);
        }
        mRefreshListView.getListView().setAdapter(mMergeAdapter);
        mMergeAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a tag's view only when the map lacks it, then recomputes its active flag from the
     * cache. Inactive views stay in the adapter and are only switched off, so each section keeps
     * its position.
     */
    private void buildSection(String tag) {
        if (tag.equals("searchbar")) {
            if (!mSectionsMap.containsKey(tag)) {
                // The spacer takes the overlay bar's current height so list rows start below the
                // bar. Before the bar is laid out, getHeight returns 0.
                int h = mSearchBar.getHeight();
                View searchBar = new View(getContext());
                searchBar.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
                searchBar.setBackgroundColor(getResources().getColor(R.color.grey_f8f9fb));
                SectionItem item = new SectionItem();
                item.setView(searchBar);
                mSectionsMap.put(tag, item);
                mMergeAdapter.addView(searchBar);
            }
            // The spacer is always active once built.
            mSectionsMap.get(tag).setActive(true);
            setSectionActive(tag);
        } else if (tag.equals("banner")) {
            List<CourseBannerInfo> bannerData = DiscoveryV2Cache.getInstance().getBannerData();
            if (!mSectionsMap.containsKey(tag)) {
                CommonBannerView bannerView = new CommonBannerView(getContext());
                setBannerItemClickListener(bannerView);
                bannerView.setRatio(0.4f);
                bannerView.adjustImage(true);
                SectionItem item = new SectionItem();
                item.setView(bannerView);
                mSectionsMap.put(tag, item);
                mMergeAdapter.addView(bannerView);
            }
            SectionItem item = mSectionsMap.get(tag);
            // Example: a null or empty banner list makes the banner inactive. A "searchbar" spacer
            // row is then appended after it in the adapter, so the overlay bar does not cover the
            // channel section.
            item.setActive(bannerData != null && !bannerData.isEmpty());
            setSectionActive(tag);

            if (!item.isActive() && mSearchBar != null) {
                buildSection("searchbar");
            }
        } else if (tag.equals("channel")) {
            List<ChannelInfo> channelData = DiscoveryV2Cache.getInstance().getChannelData();
            if (!mSectionsMap.containsKey(tag)) {
                DiscoverySectionChannel channel = new DiscoverySectionChannel(getContext());
                channel.setPadding(DensityUtil.dip2px(getContext(), 25), 0, DensityUtil.dip2px(getContext(), 10));
                SectionItem item = new SectionItem();
                item.setView(channel);
                mSectionsMap.put(tag, item);
                mMergeAdapter.addView(channel);
            }
            SectionItem item = mSectionsMap.get(tag);
            item.setActive(channelData != null && !channelData.isEmpty());
            setSectionActive(tag);
        } else if (tag.equals("hot")) {
            List<CategoryInfo> hotData = DiscoveryV2Cache.getInstance().getHotData();
            if (!mSectionsMap.containsKey(tag)) {
                DiscoverySectionHotGrid hot = new DiscoverySectionHotGrid(getContext());
                SectionItem item = new SectionItem();
                item.setView(hot);
                mSectionsMap.put(tag, item);
                mMergeAdapter.addView(hot);
            }
            SectionItem item = mSectionsMap.get(tag);
            // The hot grid is active even when the cache has no hot data.
            item.setActive(true);
            setSectionActive(tag);
        } else if (tag.equals("floor")) {
            // The floor entry owns no view. buildFloors appends one view per floor directly to the
            // adapter, after hot.
            if (!mSectionsMap.containsKey("floor")) {
                SectionItem item = new SectionItem();
                item.setFloors(new LinkedHashMap<String, FloorItem>());
                mSectionsMap.put("floor", item);
            }

            buildFloors();
        }
    }

    /**
     * Walks the cached floor list in order. Each unseen key (template id plus floor id) gets a new
     * view appended to the adapter. Keys already seen only have their info replaced and their
     * active flag reapplied. Returns with no floors when the cached list is null or empty.
     */
    private void buildFloors() {
        List<FloorsInfo> floorsInfo = DiscoveryV2Cache.getInstance().getFloorsInfo();
        if (floorsInfo == null || floorsInfo.isEmpty()) {
            return;
        }
        Map<String, FloorItem> floors = mSectionsMap.get("floor").getFloors();
        for (FloorsInfo floor : floorsInfo) {
            String key = FloorHelper.generateKey(floor.getTemplateId(), floor.getId());
            if (!floors.containsKey(key)) {
                FloorItem floorItem = new FloorItem();
                floors.put(key, floorItem);
                FrameLayout floorView = null;
                // The view class is chosen by template id. Templates 2 and 3 both use
                // DiscoverySectionCourseSum9, and each new view receives the floor info before it
                // is added to the adapter.
                switch (floor.getTemplateId()) {
                    case 2: {
                        DiscoverySectionCourseSum9 courseView = new DiscoverySectionCourseSum9(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                    case 3: {
                        DiscoverySectionCourseSum9 courseView = new DiscoverySectionCourseSum9(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                    case 4: {
                        DiscoverySectionCourseSum11 courseView = new DiscoverySectionCourseSum11(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                    case 5: {
                        DiscoverySectionActivities courseView = new DiscoverySectionActivities(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                    case 6: {
                        DiscoverySectionAudioColumn courseView = new DiscoverySectionAudioColumn(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                    case 8: {
                        DiscoverySectionMasterColumn courseView = new DiscoverySectionMasterColumn(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                    case 9: {
                        DiscoverySectionLiveColumn courseView = new DiscoverySectionLiveColumn(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                    case 10: {
                        DiscoverySectionCollegeColumn courseView = new DiscoverySectionCollegeColumn(getContext());
                        courseView.updateFloorInfo(floor);
                        floorView = courseView;
                        mMergeAdapter.addView(floorView);
                        break;
                    }
                }
                floorItem.setView(floorView);
            }
            FloorItem floorItem = floors.get(key);
            floorItem.setInfo(floor);
            // Reapplies the floor's active flag from the newest info on every build, so a floor
            // the cache marks inactive is hidden without being removed.
            mMergeAdapter.setActive(floorItem.getView(), floorItem.getInfo().isActive(), false);
        }
    }


    /**
     * 根据入参 tag 更新某一块儿内容
     */
    private void updateSection(String tag) {
        // Views are filled only when the tag has an entry and the fragment has a view. The
        // placeholder check below runs in every case.
        if (mSectionsMap.containsKey(tag) && getView() != null) {
            SectionItem item = mSectionsMap.get(tag);
            if (tag.equals("banner") && item.isActive()) {
                List<CourseBannerInfo> bannerData = DiscoveryV2Cache.getInstance().getBannerData();
                CommonBannerView bannerView = (CommonBannerView) item.getView();
                if (bannerData != null && !bannerData.isEmpty()) {
                    bannerView.setBanners(getBannerItems(bannerData));
                }
            } else if (tag.equals("channel") && item.isActive()) {
                List<ChannelInfo> channelData = DiscoveryV2Cache.getInstance().getChannelData();
                DiscoverySectionChannel channel = (DiscoverySectionChannel) item.getView();
                if (channelData != null && !channelData.isEmpty()) {
                    channel.updateData(channelData);
                }
            } else if (tag.equals("hot") && item.isActive()) {
                List<CategoryInfo> hotData = DiscoveryV2Cache.getInstance().getHotData();
                int courseCount = DiscoveryV2Cache.getInstance().getCourseCount();
                DiscoverySectionHotGrid hot = (DiscoverySectionHotGrid) item.getView();
                // The course count is passed to the hot grid before its data.
                hot.courseCount(courseCount);
                hot.updateData(hotData);
            } else if (tag.equals("floor")) {
                // Every floor in the map is visited, and updateFloor skips those with no cached
                // data yet or that are inactive.
                for (FloorItem floorItem : item.getFloors().values()) {
                    updateFloor(floorItem.getInfo().getTemplateId(), floorItem.getInfo().getId());
                }
            }
        }
        checkDisplayPlaceHolder();
    }

    /**
     * Finds cached data and the floor item by the same key buildFloors uses. Returns unless both
     * exist and the floor is active. The view cast in each case must match the class buildFloors
     * created for that template. The floor info is reapplied before the template's list: metas,
     * guides, voices or lives.
     */
    private void updateFloor(int floorType, int floorId) {
        FloorDataInfoV2 floorDataInfo = DiscoveryV2Cache.getInstance().getFloorData(floorType, floorId);
        String key = FloorHelper.generateKey(floorType, floorId);
        FloorItem section = mSectionsMap.get("floor").getFloors().get(key);
        if (floorDataInfo == null || section == null || section.getInfo() == null || !section.getInfo().isActive()) {
            return;
        }
        switch (floorType) {
            case 2:
            case 3: {
                DiscoverySectionCourseSum9 floor = (DiscoverySectionCourseSum9) section.getView();
                List<MetaInfo> datas = floorDataInfo.getMetas();
                floor.updateFloorInfo(section.getInfo());
                floor.updateData(datas);
                break;
            }
            case 4: {
                DiscoverySectionCourseSum11 floor = (DiscoverySectionCourseSum11) section.getView();
                List<MetaInfo> datas = floorDataInfo.getMetas();
                floor.updateFloorInfo(section.getInfo());
                floor.updateData(datas);
                break;
            }
            case 5: {
                DiscoverySectionActivities floor = (DiscoverySectionActivities) section.getView();
                List<GuideInfo> datas = floorDataInfo.getGuides();
                floor.updateFloorInfo(section.getInfo());
                floor.updateData(datas);
                break;
            }
            case 6: {
                DiscoverySectionAudioColumn floor = (DiscoverySectionAudioColumn) section.getView();
                List<AudioInfo> datas = floorDataInfo.getVoices();
                floor.updateFloorInfo(section.getInfo());
                floor.updateData(datas);
                break;
            }
            case 8: {
                DiscoverySectionMasterColumn floor = (DiscoverySectionMasterColumn) section.getView();
                List<MetaInfo> datas = floorDataInfo.getMetas();
                floor.updateFloorInfo(section.getInfo());
                floor.updateData(datas);
                break;
            }
            case 9: {
                DiscoverySectionLiveColumn floor = (DiscoverySectionLiveColumn) section.getView();
                List<LiveCourseBoothInfo> datas = floorDataInfo.getLives();
                floor.updateFloorInfo(section.getInfo());
                floor.updateData(datas);
                break;
            }
            case 10: {
                DiscoverySectionCollegeColumn floor = (DiscoverySectionCollegeColumn) section.getView();
                List<MetaInfo> datas = floorDataInfo.getMetas();
                floor.updateFloorInfo(section.getInfo());
                floor.updateData(datas);
                break;
            }
        }
    }

    /**
     * Creates a latch of two, one count for the banner reply and one for the structure reply.
     * Returns true only to the caller that created it, and false while another load's latch still
     * exists.
     */
    private boolean buildRequestCountDown() {
        synchronized (CountDownLatch.class) {
            if (mRequestCountDown == null) {
                mRequestCountDown = new CountDownLatch(2);
                return true;
            }
        }
        return false;
    }

    /**
     * Has no effect when no latch exists or its count is already zero, so late or extra callbacks
     * do not carry over into another load.
     */
    private void requestCountDown() {
        synchronized (CountDownLatch.class) {
            if (mRequestCountDown != null && mRequestCountDown.getCount() > 0) {
                mRequestCountDown.countDown();
            }
        }
    }

    /**
     * A load counts as running while its thread is alive, which includes the wait of up to 15
     * seconds.
     */
    private boolean isRequesting() {
        return mRequestThread != null && mRequestThread.isAlive();
    }

    /**
     * Skipped during a full load, since that load also fetches the banner. Example: two calls 300
     * ms apart leave one MESSAGE_REFRESH, which fires one second after the second call.
     */
    private void refreshDatas() {
        if (isRequesting()) {
            return;
        }
        mHandler.removeMessages(MESSAGE_REFRESH);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_REFRESH), 1000);
    }

    /**
     * Starts at most one RequestThread at a time. Calls made while one is alive are dropped.
     */
    private void requestDatas() {
        if (isRequesting()) {
            return;
        }
        mRequestThread = new RequestThread();
        mRequestThread.start();
    }

    /**
     * With countdown true, the reply stores data and counts the latch down, leaving the view to
     * the full rebuild. With false, it updates the banner section directly. If a
     * "discovery:banner" request is already registered, no new one is made, and in countdown mode
     * the latch counts down at once.
     */
    private void requestBannerData(final boolean countdown) {
        if (RequestManager.getInstance().hasRequest("discovery:banner")) {
            if (countdown) {
                requestCountDown();
            }
            return;
        }
        HttpUtil.request("discovery:banner", mDiscoveryApiService.getBannerInfo("Android"), new HttpResponse<List<CourseBannerInfo>>() {
            @Override
            public void onSuccess(List<CourseBannerInfo> data) {
                DiscoveryV2Cache.getInstance().setBannerData(data);
                if (countdown) {
                    requestCountDown();
                } else {
                    updateSection("banner");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (countdown) {
                    requestCountDown();
                }
            }
        });
    }

    /**
     * Stores the page structure in the cache. Counting down on failure as well means a failed
     * request does not hold the wait until the 15-second timeout.
     */
    private void requestStructureData() {
        HttpUtil.request("discovery:structure", mDiscoveryApiService.getPageStructure(), new HttpResponse<DiscoveryStructurerInfo>() {
            @Override
            public void onSuccess(DiscoveryStructurerInfo data) {
                DiscoveryV2Cache.getInstance().setStructureData(data);
                requestCountDown();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                requestCountDown();
            }
        });
    }

    /**
     * Requests data only for active floors. Inactive floors are never fetched by this pass.
     */
    private void requestAllFloorData() {
        if (!mSectionsMap.containsKey("floor")) {
            return;
        }
        for (FloorItem item : mSectionsMap.get("floor").getFloors().values()) {
            if (item.getInfo().isActive()) {
                requestFloorData(item.getInfo().getTemplateId(), item.getInfo().getId());
            }
        }
    }

    /**
     * Each floor request uses its own tag built from the floor key. The template id and id inside
     * the reply, not the arguments, choose the cache slot and the view to update.
     */
    private void requestFloorData(int floorType, final int floorId) {
        HttpUtil.request("discovery:" + FloorHelper.generateKey(floorType, floorId), mDiscoveryApiService.getFloorInfoV2(floorId), new HttpResponse<FloorDataInfoV2>() {
            @Override
            public void onSuccess(FloorDataInfoV2 data) {
                if (data != null) {
                    int id = data.getFloorInfo().getId();
                    int type = data.getFloorInfo().getTemplateId();
                    DiscoveryV2Cache.getInstance().setFloorData(type, id, data);
                    updateFloor(type, id);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }


    /**
     * Copies each banner's id, title, picture URL and Android route into the banner view's item
     * type, keeping order. A null list gives an empty list.
     */
    private List<CommonBannerView.BannerItem> getBannerItems(List<CourseBannerInfo> bannerData) {
        List<CommonBannerView.BannerItem> banners = new ArrayList<>();
        if (bannerData != null) {
            for (CourseBannerInfo bannerItem : bannerData) {
                CommonBannerView.BannerItem item = new CommonBannerView.BannerItem();
                item.setId(bannerItem.getId());
                item.setTitle(bannerItem.getTitle());
                item.setUrl(bannerItem.getPicUrl());
                item.setRouterUrl(bannerItem.getAndroidUrl());
                banners.add(item);
            }
        }
        return banners;
    }


    /**
     * Routes starting with "zhidao" go through Router, with a bottom-show animation when the URL
     * contains "fighting". Routes starting with "http" open WebViewActivity with the URL under
     * "openUrl". Any other non-empty route opens nothing, but the click statistic with the
     * banner's id and title is still posted.
     */
    private void setBannerItemClickListener(CommonBannerView bannerView) {
        bannerView.setItemClickListener(new CommonBannerView.ItemClickListener() {
            @Override
            public void onClick(CommonBannerView.BannerItem item) {
                if (item == null) {
                    return;
                }
                String url = item.getRouterUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // 路由
                if (url.startsWith("zhidao")) {
                    Uri urlParse = Uri.parse(url);
                    if (url.contains("fighting")) {
                        Router.create(urlParse).anim(R.anim.bottom_show_anim, 0).navigate(getContext());
                    } else {
                        Router.create(urlParse).navigate(getContext());
                    }
                    // web
                } else if (url.startsWith("http")) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("openUrl", url);
                    getContext().startActivity(intent);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("zd_id", item.getId());
                map.put("zd_name", item.getTitle());
                DigStatisticsManager.post("20108", "AppClick", map);
            }
        });
    }

    /**
     * Expects the "banner" entry that updateSections builds. With an active banner, the white
     * background uses the given alpha: 255 gives a grey icon and light grey field, any lower value
     * gives a white icon and white field. With no banner, the bar is always opaque with grey
     * styling.
     */
    private void updateSearchBar(boolean visible, int alpha) {
        SectionItem item = mSectionsMap.get("banner");
        mSearchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSearchBar.setBackgroundColor(Color.argb(item.isActive() ? alpha : 255, 255, 255, 255));
        View editLayout = mSearchBar.findViewById(R.id.discovery_search_bar_inner);
        if (item.isActive()) {
            if (alpha == 255) {
                editLayout.setBackground(getResources().getDrawable(R.drawable.rect_f2f2f2_solid_corner_4));
                msgIcon.setImageResource(R.mipmap.icon_msg_grey);
            } else {
                msgIcon.setImageResource(R.mipmap.icon_msg_white);
                editLayout.setBackground(getResources().getDrawable(R.drawable.rect_ffffff_solid_corner_4));
            }
        } else {
            msgIcon.setImageResource(R.mipmap.icon_msg_grey);
            editLayout.setBackground(getResources().getDrawable(R.drawable.rect_f2f2f2_solid_corner_4));
        }
    }


    /**
     * 根据DefaultKeyword设置搜索栏的hint
     */
    private void updateSearchBarHint() {
        TextView placeholderTv = (TextView) mSearchBar.findViewById(R.id.discovery_search_hint);
        placeholderTv.setText(CourseSearchManager.getSearchManager().getDefaultKeyword());
    }

    /**
     * Shows the unread dot when the mailbox count is above zero. On failure the dot keeps its last
     * state.
     */
    private void getUnReadMsgInfo() {
        LJApi.getInstance().getUnReadMsgCount(new HttpResponse<GetUnReadMsgInfo>() {
            @Override
            public void onSuccess(GetUnReadMsgInfo data) {
                setReadStatus(data.getMailboxCount() > 0);
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }



}
