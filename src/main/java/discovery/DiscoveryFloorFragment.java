/*
 * Shows the discovery page as a pull-to-refresh list of floors under a header that holds a banner,
 * a channel grid and a TV-screen entry. After LazyFragment calls initData, the view model loads
 * the page structure, and onStructureLoaded builds the floor items once, fills the header and
 * starts one request per active floor. Floors with template id 16 are left out of the list. When
 * one of them returns data, load-more is switched on and the data is kept in the view model so
 * that the first channel page item can carry it. Channel pages come back through onPageLoaded, and
 * comments load either at once, when no active template-16 floor exists, or after the last page. A
 * pull refresh sets partialRefresh, so the next structure callback closes the refresh indicator.
 */
package discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.audio2.AudioPlayManager;
import app.cache.CommentOrderCache;
import app.cache.DiscoveryPageData;
import app.common2.CacheKeys;
import app.discovery.floor.DiscoveryFloorAdapter;
import projection.ProjectionManager;
import app.ui.DebouncedClickListener;
import discovery2.DiscoveryViewModel;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionChannel;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.projectionscreen.activity.RemoteControlActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFloorFragment extends LazyFragment implements RefreshListView.RefreshListener, AudioPlayManager.PlaybackListener {

    /**
     * Created in onCreate; it supplies the page index, the API, the LiveData streams and the
     * stored floor data that the methods here read.
     */
    private DiscoveryViewModel viewModel;

    private DiscoveryFloorAdapter floorAdapter;

    private RefreshListView refreshListView;

    private LinearLayout bannerContainer;
    private LinearLayout channelContainer;
    private LinearLayout tvScreenContainer;

    private View placeholderView;

    private RefreshedListener listener;

    /**
     * One entry per active floor whose template id is not 16, rebuilt by setupFloorViews and
     * handed back to the adapter on each pull refresh.
     */
    private final List<DiscoveryPageData> floorItems = new ArrayList<>();
    /**
     * Set by onPullRefresh and cleared by the next structure callback, which then calls
     * completeRefresh.
     */
    private boolean partialRefresh = false;
    private DiscoveryStructurerInfo structurerInfo;

    /**
     * Adds the entry at most once: only on page index 1, in projection mode 1 and while the
     * container is empty. It is called from both onStructureLoaded and onResume, and the
     * child-count check stops the second call from adding a duplicate. Before setupFloorViews runs
     * the container is null, so an early onResume does nothing.
     */
    private void addTvScreenEntry() {
        if (tvScreenContainer != null && viewModel.getPageIndex() == 1 && ProjectionManager.getInstance().getMode() == 1 && tvScreenContainer.getChildCount() == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_discover_tv_screen_show, null);
            // A width of -1 is MATCH_PARENT; the height is 80dp.
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(-1, ScreenUtil2.dp2px(80));
            view.setLayoutParams(params);
            view.setOnClickListener((v) -> onTvScreenClick(v));
            tvScreenContainer.addView(view);
        }
    }

    /**
     * Expects structurerInfo and its floor list to be non-null, because the list is iterated
     * directly. It runs only while floorAdapter is still null, so the header and the adapter are
     * built once for each fragment view.
     */
    private void setupFloorViews() {
        floorItems.clear();
        for (FloorsInfo floorsInfo : structurerInfo.getFloorInfos()) {
            if (floorsInfo.isActive() && floorsInfo.getTemplateId() != 16) {
                String title = CacheKeys.floorKey(floorsInfo.getTemplateId(), floorsInfo.getId());
                DiscoveryPageData item = new DiscoveryPageData();
                item.setTitle(title);
                item.setPosition(CommentOrderCache.sanitizeType(floorsInfo.getTemplateId()));
                item.setEnabled(true);
                item.setLoaded(false);
                item.setFloorsInfo(floorsInfo);
                floorItems.add(item);
            }
        }
        floorAdapter = new DiscoveryFloorAdapter(getActivity());
        View floorHead = View.inflate(getActivity(), R.layout.layout_floor_header, null);
        bannerContainer = floorHead.findViewById(R.id.ll_banner_container);
        channelContainer = floorHead.findViewById(R.id.ll_channel_container);
        tvScreenContainer = floorHead.findViewById(R.id.ll_tvscreen_container);
        // The header is added before setAdapter, which older ListView versions require.
        refreshListView.getListView().addHeaderView(floorHead);
        refreshListView.getListView().setAdapter(floorAdapter);
        floorAdapter.setFloors(floorItems, true);
        refreshListView.setRefreshListener(this);
        refreshListView.setBackgroundColor(getResources().getColor(R.color.white));
        refreshListView.setLoadingFooterColor(getResources().getColor(R.color.white));
        refreshListView.setFooterTextSize(12);
    }

    /**
     * Returns true when any active floor has template id 16, and false for a missing or empty
     * structure. The answer decides whether comments load now or after the last channel page.
     */
    private boolean hasActiveTvFloor() {
        if (structurerInfo == null || structurerInfo.getFloorInfos() == null || structurerInfo.getFloorInfos().isEmpty()) {
            return false;
        }
        for (FloorsInfo structure : structurerInfo.getFloorInfos()) {
            if (structure.isActive()) {
                if (structure.getTemplateId() == 16) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onTvScreenClick(View v) {
        RemoteControlActivity.launch(getActivity(), true);
    }

    private void onBannerClick(CommonBannerView.BannerItem item) {
        viewModel.onBannerClick(getContext(), item);
    }

    /**
     * A null or empty list, or a header that does not exist yet, is ignored. The first call
     * creates the banner view, and later calls reuse child 0, so repeated refreshes do not stack
     * banners.
     */
    private void updateBanners(List items) {
        if (items == null || items.isEmpty() || bannerContainer == null) {
            return;
        }
        if (bannerContainer.getChildCount() == 0) {
            CommonBannerView view = new CommonBannerView(getActivity());
            view.setItemClickListener(this::onBannerClick);
            view.setMargins(20, 10);
            view.setRatio(0.439f);
            view.setLoadWithPlaceholder(true);
            view.setBanners(viewModel.convertBanners(items));
            bannerContainer.addView(view);
        } else {
            CommonBannerView view = (CommonBannerView) bannerContainer.getChildAt(0);
            view.setBanners(viewModel.convertBanners(items));
        }
    }

    /**
     * Comment data is appended to what the adapter already holds, not swapped in.
     */
    private void updateFeedList(List floorData) {
        floorAdapter.appendComments(floorData);
    }

    /**
     * A null page ends the refresh with an error. Each page item becomes a disabled entry at
     * position 26, and only the first item of the first page carries the stored floor data. For
     * example, a first page of three items gives item 0 the floor data and items 1 and 2 null, and
     * every item on a later page gets null. Load-more stays on until the last page, and then
     * comments are requested.
     */
    private void onPageLoaded(PaginationInfo<ChannelPageItemInfo> data) {
        if (data == null) {
            refreshListView.finishRefreshWithError();
        } else {
            List<DiscoveryPageData> floorList = new ArrayList<>();
            List<ChannelPageItemInfo> list = data.getPageList();
            for (ChannelPageItemInfo item : list) {
                DiscoveryPageData floorItem = new DiscoveryPageData();
                floorItem.setTitle(CacheKeys.channelKey());
                floorItem.setEnabled(false);
                floorItem.setLoaded(false);
                floorItem.setChannelItem(item);
                floorItem.setPosition(26);
                // 第一页的第一项携带楼层数据
                if (data.isFirstPage() && floorList.isEmpty()) {
                    floorItem.setSecondFloorData(viewModel.getFloorData());
                } else {
                    floorItem.setSecondFloorData(null);
                }
                floorList.add(floorItem);
            }
            floorAdapter.setFloors(floorList, false);
            floorAdapter.notifyDataSetChanged();
            refreshListView.finishRefresh(!data.isLastPage());
            if (data.isLastPage()) {
                // 最后一页加载完后加载评论数据
                viewModel.loadComments();
            }
        }
    }

    private void hidePlaceholder() {
        placeholderView.setVisibility(View.GONE);
        floorAdapter.notifyDataSetChanged();
    }

    /**
     * The refresh indicator is closed even when data is null. A null structure leaves the existing
     * views and requests unchanged.
     */
    private void onStructureLoaded(DiscoveryStructurerInfo data) {
        if (partialRefresh) {
            partialRefresh = false;
            refreshListView.completeRefresh();
        }
        if (data != null) {
            structurerInfo = data;
            if (floorAdapter == null) {
                setupFloorViews();
            }
            viewModel.loadBanners();
            updateChannels(); // 显示频道
            addTvScreenEntry(); // 添加上大屏入口
            loadFloors(structurerInfo); // 底层数据加载
            if (!hasActiveTvFloor()) {
                viewModel.loadComments();
            }
            // The placeholder stays visible for 1000 ms after each non-null structure, which gives
            // the first floor requests time to fill the list.
            placeholderView.postDelayed(() -> hidePlaceholder(), 1000);
        }
    }

    public interface RefreshedListener {
        void onRefreshed();
    }

    /**
     * The cid is stored under "FRAGMENT_CID". onCreate reads it back as the view model's page
     * index, using 1 when the key is missing, and page index 1 is what lets the TV entry appear.
     */
    public static DiscoveryFloorFragment newInstance(int cid) {
        DiscoveryFloorFragment f = new DiscoveryFloorFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("FRAGMENT_CID", cid);
        f.setArguments(bundle);

        return f;
    }

    /**
     * Each request is tagged with the floor's cache key. A failure is ignored and leaves that
     * floor as it was. A successful reply updates the adapter, and an active template-16 reply
     * also enables load-more and stores the data that onPageLoaded attaches to the first channel
     * item.
     */
    private void loadFloorData(FloorsInfo floor) {
        String tag = "discovery:" + CacheKeys.floorKey(floor.getTemplateId(), floor.getId());
        HttpRequestHelper.request(tag, viewModel.discoveryApi.getFloorInfoV2(floor.getId()), new HttpCallback2<FloorDataInfoV2>() {
            @Override
            public void onSuccess(FloorDataInfoV2 data) {
                if (data != null && data.getFloorInfo() != null) {
                    floorAdapter.updateFloor(data);
                    if (data.getFloorInfo().isActive() && data.getFloorInfo().getTemplateId() == 16) {
                        refreshListView.setEnableLoadMore(true);
                        viewModel.setFloorData(data);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
            }
        });
    }

    private void observeBanners() {
        viewModel.bannerLiveData.observe(
            this,
            this::updateBanners);
    }

    private void observeFeeds() {
        viewModel.commentOrderLiveData.observe(this, this::updateFeedList);
    }

    private void observePagination() {
        viewModel.channelPageLiveData.observe(this, this::onPageLoaded);
    }

    private void observeStructure() {
        viewModel.structureLiveData.observe(this, this::onStructureLoaded);
    }

    /**
     * Every stream is observed with the fragment as lifecycle owner, so callbacks stop once it is
     * destroyed.
     */
    private void initObserver() {
        observeStructure();
        observeBanners();
        observePagination();
        observeFeeds();
    }

    /**
     * 显示频道
     */
    private void updateChannels() {
        // Follows the banner pattern: the first call creates the channel view and later calls
        // reuse child 0. It is skipped when there are no channels or no header yet.
        if (structurerInfo.getChannels() != null && !structurerInfo.getChannels().isEmpty() && channelContainer != null) {
            if (channelContainer.getChildCount() == 0) {
                DiscoverySectionChannel channel = new DiscoverySectionChannel(getContext());
                channel.setPadding(ScreenUtil2.dp2px(20), 0, ScreenUtil2.dp2px(20), 0);
                channel.setGridSpacing(ScreenUtil2.dp2px(20), 0, ScreenUtil2.dp2px(13), 5);
                channel.setChannels(structurerInfo.getChannels());
                channelContainer.addView(channel);
            } else {
                DiscoverySectionChannel channel = (DiscoverySectionChannel) channelContainer.getChildAt(0);
                channel.setChannels(structurerInfo.getChannels());
            }
        }
    }

    /**
     * Sends one request per active floor, including template-16 floors, which are not in
     * floorItems.
     */
    public void loadFloors(DiscoveryStructurerInfo data) {
        if (data != null && data.getFloorInfos() != null) {
            for (FloorsInfo floor : data.getFloorInfos()) {
                if (floor.isActive()) {
                    loadFloorData(floor);
                }
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_floor_update, container, false);
    }

    public void setListener(RefreshedListener listener) {
        this.listener = listener;
    }

    /**
     * The next page arrives through channelPageLiveData in onPageLoaded.
     */
    @Override
    public void onLoadMore() {
        viewModel.nextPage();
    }

    /**
     * Load-more stays off until a template-16 floor reply enables it. The structure is requested
     * before the observers attach, and LiveData gives a new observer its latest value, so the
     * result still reaches onStructureLoaded.
     */
    @Override
    protected void initData() {
        refreshListView.setEnableLoadMore(false);
        viewModel.loadStructure();
        initObserver();
        // Tapping the placeholder refreshes everything; the debounce keeps quick repeated taps
        // from firing extra refreshes.
        placeholderView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                viewModel.refresh();
            }
        });
    }

    @Override
    public void initView(View view) {
        refreshListView = view.findViewById(R.id.iRecyclerView);
        placeholderView = view.findViewById(R.id.discovery_palceholder);
    }

    /**
     * Resets the adapter to the base floors, tells the optional listener and asks for a new
     * structure. The partialRefresh flag makes onStructureLoaded close the indicator.
     */
    @Override
    public void onPullRefresh() {
        partialRefresh = true;
        floorAdapter.setFloors(floorItems, true);
        if (listener != null) {
            listener.onRefreshed();
        }
        viewModel.refresh();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Expands the audio floor when the position is above 3 or is -1. For example, position 5
     * expands it and position 2 does not. Before the structure has loaded the adapter is null and
     * nothing happens.
     */
    @Override
    public void onSongChanged(int position, SongInfo songInfo) {
        if (position > 3 || position == -1) {
            if (floorAdapter != null) {
                floorAdapter.expandAudioFloor();
            }
        }
    }

    @Override
    public void onPlayListChanged(List<SongInfo> playList) {

    }

    @Override
    public void onRelease() {

    }

    /**
     * The playback listener added here is removed in onDestroy, so the singleton drops its
     * reference to this fragment once the fragment is destroyed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(DiscoveryViewModel.class);
        if (getArguments() != null) {
            int cid = getArguments().getInt("FRAGMENT_CID", 1);
            viewModel.setPageIndex(cid);
        }
        AudioPlayManager.getInstance().addPlaybackListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioPlayManager.getInstance().removePlaybackListener(this);
    }

    /**
     * Retries the TV entry, so it can appear once the projection mode is 1 on a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        addTvScreenEntry();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }
}
