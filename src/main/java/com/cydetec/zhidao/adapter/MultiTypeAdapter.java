/*
 * Adds paging, an empty view and list helpers to the multi-type adapter. Two flags gate paging.
 * loadMoreEnabled is set by enableLoadMore and cleared by clear. loadingMore is set when the
 * scroll listener fires and cleared by loadMoreComplete or loadMoreFail. Every request must be
 * answered with one of those, or no further page is asked for. The empty view lives as a header
 * and is dropped whenever rows are set, added or cleared.
 */
package com.cydetec.zhidao.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseMultiViewTypeAdapter under the name and the setDataList call of the screens that use it; the search
 * result lists also page with it: when loading more is enabled and the list is scrolled to its end, the
 * load-more listener is asked once for the next page, until the page's answer (complete or failed) arrives.
 */
public class MultiTypeAdapter extends BaseMultiViewTypeAdapter {

    public MultiTypeAdapter(List<TypeAdapter> typeAdapters) {
        super(typeAdapters);
    }

    @SuppressWarnings("unchecked")
    public void setDataList(List<?> data) {
        // Passes the caller's list itself, unchecked, unlike setItems, which copies it; the empty
        // view is also left in place here.
        setNewData((List<Object>) data);
    }

    /** Asked for the next page. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private View emptyView;

    public void attachTo(RecyclerView recyclerView) {
        bindToRecyclerView(recyclerView);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false once nothing more can be scrolled down, that is
                // at the list's end. loadingMore turns true before the call, so the scroll events
                // that follow during the request are ignored.
                if (loadMoreEnabled && !loadingMore && loadMoreListener != null && !rv.canScrollVertically(1)) {
                    loadingMore = true;
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void updateLoadMoreState() {
        enableLoadMore();
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void loadMoreFail() {
        loadingMore = false;
    }

    public void loadMoreFailed() {
        loadMoreFail();
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<?> items) {
        removeEmptyView();
        // Copies the list, so later changes to the caller's list don't reach the rows; null gives
        // an empty list.
        setNewData(items == null ? new ArrayList<Object>() : new ArrayList<Object>(items));
    }

    public void addItems(List<?> items) {
        // A null or empty page changes nothing, and the empty view stays shown.
        if (items != null && !items.isEmpty()) {
            removeEmptyView();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addData(List<?> items) {
        addItems(items);
    }

    /** Empties the rows (and the empty view); loading more stays off until enabled again. */
    public void clear() {
        removeEmptyView();
        loadMoreEnabled = false;
        loadingMore = false;
        setNewData(new ArrayList<Object>());
    }

    public void clearData() {
        clear();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void addHeader(View header) {
        addHeaderView(header);
    }

    public void removeAllHeaders() {
        // Only the reference is dropped here, because removeAllHeaderView takes the empty view
        // away along with the other headers.
        emptyView = null;
        removeAllHeaderView();
    }

    /** Shown above the (empty) rows until rows are set again. */
    public void setEmptyView(View view) {
        // Takes any previous empty view out first, so only one empty view is a header at a time.
        removeEmptyView();
        emptyView = view;
        addHeaderView(view);
    }

    private void removeEmptyView() {
        if (emptyView != null) {
            removeHeaderView(emptyView);
            emptyView = null;
        }
    }
}
