/*
 * Drives a list of mixed data objects by handing each one to the TypeAdapter registered for its
 * runtime type. ViewTypeManager turns every item into an int view type, and that number picks the
 * layout, binding, click and long-click handling and visibility callbacks from the adapter map
 * built in the constructor. Null items and empty collections get NULL_VIEW_TYPE and render as a
 * bare View. Scroll and change notices go to every registered adapter.
 */
package com.cydetec.zhidao.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <pre>
 *
 * Desc: RecycleView基础适配器，封装了数据绑定、曝光、点击、显隐等操作。
 * </pre>
 */

public class BaseMultiViewTypeAdapter extends BaseQuickAdapter<Object, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener,
                   BaseQuickAdapter.OnItemLongClickListener {

    public BaseMultiViewTypeAdapter(List<TypeAdapter> typeAdapters) {
        this(null, typeAdapters);
    }

    public BaseMultiViewTypeAdapter(List data, List<TypeAdapter> typeAdapters) {
        super(data);
        // The adapter map is filled before any listener is set. An empty list or a duplicate type
        // throws here, so a constructed instance always has a non-empty map.
        initViewTypeAdapterList(typeAdapters);
        setOnItemExposureListener(new OnItemExposureListener() {
            @Override
            public void onItemVisibleChanged(int position, Object item, boolean isVisible) {
                // On becoming visible the type adapter gets exposure first, then onVisibleChanged;
                // on becoming hidden it gets only onVisibleChanged.
                if (item == null) {
                    return;
                }
                int type = ViewTypeManager.getViewTypeOfObject(item);
                TypeAdapter typeAdapter = mTypeAdapterSet.get(type);
                if (typeAdapter != null) {
                    if (isVisible) { // 曝光
                        typeAdapter.exposure(item);
                    }
                    typeAdapter.onVisibleChanged(isVisible, position, item);
                }
            }

            @Override
            public void onItemExposure(View itemView, int position, Object item) { // RecycleView可视内元素曝光，
            }
        });
        setOnItemClickListener(this); // 点击事件监听器，
        setOnItemLongClickListener(this); // 长按事件监听器，
    }

    @Override
    protected int getDefItemViewType(int position) {
        // 根据数据列表每个数据的类型确定其对应的item的布局类型，
        Object item = mData.get(position);

        // Types are derived from each item's class at this point, so a Foo and a List<Foo> get
        // different ids.
        return item != null ? ViewTypeManager.getViewTypeOfObject(item) : ViewTypeManager.NULL_VIEW_TYPE;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // viewHolder的创建，由数据的类型决定，
        if (viewType == ViewTypeManager.NULL_VIEW_TYPE) {  // 空数据
            // Null entries get a bare View with no layout, and convert skips binding for them.
            View nullView = new View(parent.getContext());

            return createBaseViewHolder(nullView);
        } else {
            TypeAdapter typeAdapter = mTypeAdapterSet.get(viewType);
            if (typeAdapter == null) {
                // Fails at holder creation, naming the data class taken from ViewTypeManager, when
                // a list item's type has no registered adapter.
                String dataType = ViewTypeManager.getClassNameOfViewType(viewType);
                String message = "without found TypeAdapter<" + dataType + "> for data type of " + dataType;
                throw new RuntimeException(message);
            }

            return createBaseViewHolder(parent, typeAdapter.layoutId());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        int viewType = helper.getItemViewType();
        if (viewType == ViewTypeManager.NULL_VIEW_TYPE) {
            return;
        }
        TypeAdapter typeAdapter = mTypeAdapterSet.get(viewType);
        // onCreateDefViewHolder already threw for any non-null type without an adapter, so a
        // holder reaching this line has one.
        typeAdapter.bindData(this, helper, item); // 数据绑定，
    }

    private SparseArray<TypeAdapter> mTypeAdapterSet; // 数据类型与数据适配器的对应，

    private void addViewTypeAdapter(TypeAdapter viewTypeAdapter) {
        if (mTypeAdapterSet == null) {
            mTypeAdapterSet = new SparseArray<>();
        }
        // The key is the adapter's own getViewType, so a second adapter for the same data type
        // throws instead of replacing the first.
        TypeAdapter existViewTypeAdapter = mTypeAdapterSet.get(viewTypeAdapter.getViewType());
        if (existViewTypeAdapter != null) { // 数据适配器的数据类型不能重复，
            String msg = viewTypeAdapter.getClass() + " has same data type conflicts with " +
                    "already existed " + mTypeAdapterSet.get(viewTypeAdapter.getViewType()).getClass();

            throw new RuntimeException(msg);
        }
        mTypeAdapterSet.put(viewTypeAdapter.getViewType(), viewTypeAdapter);
    }

    private void initViewTypeAdapterList(List<TypeAdapter> viewTypeAdapterList) {
        if (viewTypeAdapterList == null || viewTypeAdapterList.isEmpty()) {
            throw new RuntimeException("type adapter list should not be empty");
        }
        for (TypeAdapter viewTypeAdapter : viewTypeAdapterList) {
            addViewTypeAdapter(viewTypeAdapter);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = getItem(position);
        if (item == null) {
            return;
        }
        // The item's type picks the adapter, and for long clicks that adapter's return value is
        // passed straight back.
        int viewType = ViewTypeManager.getViewTypeOfObject(item);

        TypeAdapter typeAdapter = mTypeAdapterSet.get(viewType);
        typeAdapter.onItemClick(view, position, item);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = getItem(position);
        if (item == null) {
            return false;
        }
        int viewType = ViewTypeManager.getViewTypeOfObject(item);

        TypeAdapter typeAdapter = mTypeAdapterSet.get(viewType);
        return typeAdapter.onItemLongClick(view, position, item);
    }

    @Override
    public void onListScrollChanged() {
        super.onListScrollChanged();
        if (mTypeAdapterSet == null) {
            return;
        }
        // Every registered adapter hears about each scroll, whether or not any of its items is on
        // screen.
        for (int i = 0; i < mTypeAdapterSet.size(); i++) {
            mTypeAdapterSet.valueAt(i).onScroll();
        }
    }

    /**
     * Sends a named change and its data to every adapter, and each one decides whether the type
     * string concerns it.
     */
    void notifyChange(String type, Object data) {
        if (mTypeAdapterSet == null) {
            return;
        }
        for (int i = 0; i < mTypeAdapterSet.size(); i++) {
            mTypeAdapterSet.valueAt(i).onChanged(type, data);
        }
    }
}
