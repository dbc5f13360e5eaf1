/*
 * Pull-to-refresh list. After inflation it finds its AbsListView child and wraps it in a
 * RefreshListViewContainer that can show a loading, empty or error overlay instead of the list. It
 * also installs a default header and footer. A pull reaches RefreshListener.onPullRefresh through
 * a RefreshChildChecker. An idle scroll near the bottom, or a footer click, reaches onLoadMore.
 * The caller then ends the request with finishRefresh or finishRefreshWithError, which post UI
 * work to close the header, pick the overlay or the list, update the footer and set loadState. The
 * attached flag delays listener calls made before attachment and drops finish calls made while
 * detached.
 */
package com.cydetec.zhidao.common.pulltorefresh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.common.pulltorefresh.PullPosition;
import com.cydetec.zhidao.common.pulltorefresh.PullToRefreshView;
import com.cydetec.zhidao.common.pulltorefresh.PtrLoadMoreCallback;
import com.cydetec.zhidao.common.pulltorefresh.PtrUiCallback;

import com.cydetec.common.ui.utils.ToastUtil;
import refresh.scroll.RefreshChildChecker;

import java.security.InvalidParameterException;

public class RefreshListView extends PullToRefreshView implements AbsListView.OnScrollListener,
        View.OnClickListener, RefreshListViewContainer.ReloadListener {

    private View headerView;
    private View footerView;
    private RefreshListViewContainer listContainer;
    private ListView listView;

    private RefreshListener refreshListener;
    private PositionChangeListener positionListener;
    private AbsListView.OnScrollListener scrollListener;
    private PtrLoadMoreCallback loadMoreCallback;
    /**
     * Read from XML attributes in the constructor. The footer is only added to the list while this
     * is true.
     */
    private boolean enableLoadMore = true;
    private boolean autoLoadMore = false;
    /**
     * Whether the last result reported more pages. An empty result forces it to false.
     */
    private boolean hasMore = true;
    /**
     * Set by onScroll and consumed and cleared by onScrollStateChanged.
     */
    private boolean atBottom = false;
    /**
     * emptyHint, emptyIcon, errorHint and errorIcon are one-shot overrides: the next finish call
     * that shows the matching overlay uses them and then resets them to "" and -1.
     */
    private String emptyHint;
    private String errorHint;
    /**
     * LOAD_NONE until the first finish, LOADING after startLoadMore, LOADED_FINISH after a finish
     * with data, and LOAD_ERROR after a failed load-more. Scroll-triggered loads only start from
     * LOAD_NONE, or from LOADED_FINISH while hasMore is true.
     */
    private int loadState = LOAD_NONE;
    private int emptyIcon = -1;
    private int errorIcon = -1;

    private static final int LOADING = 1;
    private static final int LOAD_ERROR = 2;
    private static final int LOADED_FINISH = 3;
    private static final int LOAD_NONE = -1;

    private boolean attached = false;

    public interface RefreshListener {
        /** A pull started a refresh. Listeners that take it under its other name implement onPull. */
        default void onPullRefresh() {
            onPull();
        }

        default void onPull() {
        }

        void onLoadMore();

        void onRefresh();
    }

    public interface PositionChangeListener {
        void onPositionChanged(int position);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The XML defaults are true for all three attributes, so autoLoadMore becomes true unless
        // the layout sets it, whatever its field initializer says.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh, 0, 0);
        if (array != null) {
            enableLoadMore = array.getBoolean(R.styleable.PullToRefresh_loadmore, true);
            autoLoadMore = array.getBoolean(R.styleable.PullToRefresh_autoloadmore, true);
            // Pull refresh is switched on or off through setEnabled on this view.
            setPullRefreshEnabled(array.getBoolean(R.styleable.PullToRefresh_pullrefresh, true));
            array.recycle();
        }
    }

    private void addFooterIfNeeded(final View footerView) {
        // Checking for no existing footers keeps repeated finish calls from adding the footer
        // twice. Any footer already on the list also stops this one from being added.
        if (listView.getFooterViewsCount() == 0 && enableLoadMore) {
            listView.addFooterView(footerView);
        }
    }

    private void wrapListInContainer() {
        if (null != listView) {
            // The list is taken out of this view and put inside the container. The container
            // becomes contentView, so the pull gesture moves it as a whole, overlays included.
            removeView(listView);
            listContainer = new RefreshListViewContainer(getContext());
            listContainer.setListView(listView);
            listContainer.setReloadListener(this);
            addView(listContainer);
            // listContainer is only set here, when a list child was found; methods such as
            // dispatchTouchEvent, resetAndRefresh and the hint setters use it directly.
            contentView = listContainer;
        }
    }

    private void triggerLoadMore() {
        if (null != refreshListener) {
            // Before attachment the call is posted 100 ms later, and the posted call runs without
            // checking attachment again. The two trigger methods below follow the same pattern.
            if (attached) {
                refreshListener.onLoadMore();
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.onLoadMore();
                    }
                }, 100);
            }
        }
    }

    private void triggerPullRefresh() {
        if (null != refreshListener) {
            if (attached) {
                refreshListener.onPullRefresh();
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.onPullRefresh();
                    }
                }, 100);
            }
        }
    }

    private void triggerRefresh() {
        if (null != refreshListener) {
            if (attached) {
                refreshListener.onRefresh();
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.onRefresh();
                    }
                }, 100);
            }
        }

    }

    private void initPullToRefresh() {
        // The list must be found first: the scroll listener and footer depend on it, while the
        // header is installed either way.
        findListView();
        setPtrHandler(new RefreshChildChecker() {
            @Override
            public void onRefreshBegin(final PullToRefreshView frame) {
                triggerPullRefresh();
            }
        });

        setRefreshHeaderView(new DefaultRefreshHeaderView(getContext()));
        if (null != listView) {
            listView.setOnScrollListener(this);
            // The footer is only stored and wired for clicks here; finishRefresh adds it to the
            // list once data arrives.
            setRefreshFooterView(new DefaultRefreshFooterView(getContext()));
        }
        setRefreshEnabled(true);
    }

    private void notifyAdapterChanged() {
        if (listView.getAdapter() != null) {
            BaseAdapter adapter;
            // After addFooterView, the ListView hands out a wrapping adapter, so the caller's
            // adapter is unwrapped before being notified. Both branches cast to BaseAdapter.
            if (WrapperListAdapter.class.isAssignableFrom(listView.getAdapter().getClass())) {
                ListAdapter innerAdapter = ((WrapperListAdapter) listView.getAdapter())
                        .getWrappedAdapter();
                adapter = ((BaseAdapter) innerAdapter);
            } else {
                adapter = ((BaseAdapter) listView.getAdapter());
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void startLoadMore() {
        // The listener is called before the footer shows loading. Setting LOADING then blocks
        // further scroll triggers until a finish call changes the state.
        triggerLoadMore();
        if (null != loadMoreCallback) {
            loadMoreCallback.onLoading();
        }
        loadState = LOADING;
    }

    private void tryLoadMoreOnScroll() {
        if (!enableLoadMore) {
            return;
        }
        // For example, after finishRefresh(false) the state is LOADED_FINISH with hasMore false,
        // so nothing happens. LOAD_ERROR is also excluded, which leaves a footer click as the only
        // way to retry.
        if (loadState == LOAD_NONE || (loadState == LOADED_FINISH && hasMore)) {
            if (autoLoadMore) {
                startLoadMore();
            } else {
                if (null != loadMoreCallback) {
                    loadMoreCallback.onWaitToLoadMore();
                }
            }
        }
    }

    private void findListView() {
        final int size = getChildCount();
        for (int i = 0; i < size; i++) {
            // The first child whose class is an AbsListView is taken and cast to ListView.
            if (AbsListView.class.isAssignableFrom(getChildAt(i).getClass())) {
                listView = (ListView) getChildAt(i);
                wrapListInContainer();
                break;
            }
        }
    }

    @Override
    public void refreshComplete() {
        // A plain completion counts as having more data.
        finishRefresh(true);
    }

    @Override
    public void onReload() {
        resetAndRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Move events are swallowed while an overlay shows, so the overlay cannot be pulled;
            // down and up events still pass.
            if (listContainer.isEmptyShowing() || listContainer.isErrorShowing() || listContainer.isLoadingShowing()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void autoRefresh(final boolean force, final int uiScalingDuration) {
        // When the view is not attached, or the refresh offset is still 0, the call is retried
        // once after 500 ms without checking either condition again.
        if (attached && getOffsetToRefresh() != 0) {
            super.autoRefresh(force, uiScalingDuration);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshListView.super.autoRefresh(force, uiScalingDuration);
                }
            }, 500);
        }
    }

    public void setPullRefreshEnabled(boolean enable) {
        setEnabled(enable);
    }

    public boolean isPullRefreshing() {
        return isRefreshing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        // Footer taps retry after an error, or fetch the next page in manual mode once a page has
        // finished and more data exists.
        if (loadState == LOAD_ERROR || (loadState == LOADED_FINISH && hasMore)) {
            startLoadMore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPullToRefresh();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The external listener hears each scroll first; the bottom check below does not change
        // what it receives.
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (listView != null) {
            if (listView.getAdapter() != null && !listView.getAdapter().isEmpty()) {
                // "Near the bottom" means the last visible index is within one of the end. With
                // first 10, visible 9 and total 20, 19 >= 19 gives true. An empty or missing
                // adapter leaves atBottom unchanged.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // A load is only tried when scrolling comes to rest near the bottom.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (atBottom) {
                tryLoadMoreOnScroll();
            }
        }
        // Cleared on every state change, so a later idle state needs a fresh onScroll near the
        // bottom to load again.
        atBottom = false;
    }

    @Override
    protected void onPositionChange(boolean isTouch, byte status, PullPosition ptrIndicator) {
        super.onPositionChange(isTouch, status, ptrIndicator);
        if (null != positionListener) {
            // Listeners get the current pull offset on every position update, after the superclass
            // has handled it.
            positionListener.onPositionChanged(ptrIndicator.getCurrentPos());
        }
    }

    public void resetAndRefresh() {
        // Shows the container's loading overlay and calls onRefresh, not the pull callback, so the
        // header stays closed.
        listContainer.showLoading();
        triggerRefresh();
    }

    /**
     * The default setters change the container's lasting defaults, while setEmptyHint,
     * setEmptyIcon, setErrorHint and setErrorIcon only override the next overlay.
     */
    public void setEmptyDefaultHint(CharSequence hint) {
        listContainer.setEmptyDefaultHint(hint);
    }

    public void setEmptyDefaultIcon(int rawId) {
        listContainer.setEmptyDefaultIcon(rawId);
    }

    public void setEmptyHint(String hint) {
        this.emptyHint = hint;
    }

    public void setEmptyIcon(int iconId) {
        this.emptyIcon = iconId;
    }

    public void setEnableLoadMore(boolean loadMore) {
        this.enableLoadMore = loadMore;
    }

    public void setErrorDefaultHint(String errorHint) {
        listContainer.setErrorDefaultHint(errorHint);
    }

    public void setErrorDefaultIcon(int rawId) {
        listContainer.setErrorDefaultIcon(rawId);
    }

    public void setErrorHint(String errorHint) {
        this.errorHint = errorHint;
    }

    public void setErrorIcon(int iconId) {
        this.errorIcon = iconId;
    }

    public void setFooterTextColor(int color) {
        // This footer setter and the three that follow only apply when the footer is a
        // DefaultRefreshFooterView; other footers are left untouched.
        View v = footerView;
        if (v instanceof DefaultRefreshFooterView) {
            ((DefaultRefreshFooterView) v).setFooterTextColor(color);
        }
    }

    public void setFooterTextSize(int size) {
        View v = footerView;
        if (v instanceof DefaultRefreshFooterView) {
            ((DefaultRefreshFooterView) v).setFooterTextSize(size);
        }
    }

    public void setLoadFinishHint(CharSequence hint) {
        View v = footerView;
        if (v instanceof DefaultRefreshFooterView) {
            ((DefaultRefreshFooterView) v).setLoadFinishHint(hint);
        }
    }

    public void setLoadingFooterColor(int color) {
        View v = footerView;
        if (v instanceof DefaultRefreshFooterView) {
            ((DefaultRefreshFooterView) v).setFooterBackgroundColor(color);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    public void setPositionChangeListener(PositionChangeListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setRefreshFooterView(final View addFooterView) {
        // Footers must implement PtrLoadMoreCallback or an InvalidParameterException is thrown.
        // The footer then receives load-state updates and its clicks go to onClick.
        if (!PtrLoadMoreCallback.class.isAssignableFrom(addFooterView.getClass())) {
            throw new InvalidParameterException("FooterView must implement interface PtrLoadMoreCallback");
        }
        footerView = addFooterView;
        loadMoreCallback = (PtrLoadMoreCallback) addFooterView;
        addFooterView.setOnClickListener(this);
    }

    public void setRefreshHeaderView(final View addHeaderView) {
        // Headers must implement PtrUiCallback; the header is registered to receive the pull UI
        // callbacks.
        if (!PtrUiCallback.class.isAssignableFrom(addHeaderView.getClass())) {
            throw new InvalidParameterException("HeaderView must implement interface PtrUICallback");
        }
        headerView = addHeaderView;
        setHeaderView(headerView);
        addUiCallback((PtrUiCallback) headerView);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void finishRefresh(final boolean hasMore) {
        // Calls made while detached are dropped entirely, with hasMore not stored. Otherwise
        // hasMore is stored at once and the UI work is posted to the view's queue.
        if (!attached) {
            return;
        }
        this.hasMore = hasMore;
        post(new Runnable() {
            @Override
            public void run() {
                if (isPullRefreshing()) {
                    RefreshListView.super.refreshComplete();
                }
                // An empty or missing adapter shows the empty overlay, uses up the one-shot hint
                // and icon, and forces hasMore to false so that no load-more follows.
                if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
                    listContainer.showEmpty(TextUtils.isEmpty(emptyHint) ? "" : emptyHint, emptyIcon);
                    emptyHint = "";
                    emptyIcon = -1;
                    RefreshListView.this.hasMore = false;
                } else {
                    listContainer.showListView();
                    // With data, the footer is added if needed and told the result, and
                    // LOADED_FINISH lets scrolling or a click load the next page.
                    if (enableLoadMore) {
                        addFooterIfNeeded(footerView);
                        if (null != loadMoreCallback) {
                            loadMoreCallback.onLoadFinish(autoLoadMore, RefreshListView.this.hasMore);
                        }
                        loadState = LOADED_FINISH;
                    }
                }
                notifyAdapterChanged();
            }
        });
    }


    public void finishRefreshWithError() {
        if (!attached) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // A pull refresh in progress means a pull failed; otherwise the failure is treated
                // as a load-more.
                final boolean isConnected = NetworkUtil2.isConnected();
                final boolean isLoadMore = !isPullRefreshing();
                if (!isLoadMore) {
                    RefreshListView.super.refreshComplete();
                }
                if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
                    // With no data, the error overlay shows the one-shot error hint when
                    // connected, and a fixed network message when not.
                    listContainer.showError(isConnected ? (TextUtils.isEmpty(errorHint) ? "" : errorHint) : "网络开小差", errorIcon);
                    errorHint = "";
                    errorIcon = -1;
                } else {
                    listContainer.showListView();
                    // With data, a load-more failure puts the footer into its error state, and
                    // LOAD_ERROR makes a footer tap retry. A pull failure only shows a toast.
                    if (isLoadMore) {
                        if (enableLoadMore) {
                            addFooterIfNeeded(footerView);
                            if (null != loadMoreCallback) {
                                loadMoreCallback.onLoadError(0, "");
                            }
                            loadState = LOAD_ERROR;
                        }
                    } else {
                        ToastUtil.showToast(isConnected ? "加载失败啦" : "网络开小差");
                    }
                }
                notifyAdapterChanged();
            }
        });
    }

    /** resetAndRefresh, under the name that the module screens call. */
    public void refresh() {
        resetAndRefresh();
    }

    /** resetAndRefresh, under the name that the channel page's tabs call to reload their list. */
    public void startRefresh() {
        resetAndRefresh();
    }

    /** finishRefresh, under the name that the module screens call. */
    public void refreshComplete(boolean hasMore) {
        finishRefresh(hasMore);
    }

    /**
     * Ends a pull refresh. With updateList it is finishRefresh(hasMore); without, only the pull
     * header closes and the list, its empty state and footer stay as they are.
     */
    public void refreshOnlyComplete(final boolean hasMore, boolean updateList) {
        if (updateList) {
            finishRefresh(hasMore);
            return;
        }
        if (!attached) {
            return;
        }
        // hasMore is still stored, so later scroll and click checks use the new value.
        this.hasMore = hasMore;
        post(new Runnable() {
            @Override
            public void run() {
                if (isPullRefreshing()) {
                    RefreshListView.super.refreshComplete();
                }
            }
        });
    }

    /** finishRefreshWithError, under the name that the module screens call. */
    public void refreshCompleteError() {
        finishRefreshWithError();
    }

    /**
     * Ends like refreshComplete, which passes hasMore as true to finishRefresh.
     */
    public void completeRefresh() {
        refreshComplete();
    }

    public void showEmptyState() {
        // Shows the empty overlay with the current one-shot hint and icon but does not reset them.
        listContainer.showEmpty(emptyHint, emptyIcon);
    }

}
