/*
 * Binds each MetaInfo in the list to the CourseFloorBookCardView of the book floor layout, using
 * the BOOK_FLOOR_COVER card parameters; FloorUpdateAdapter builds a new one each time it binds a
 * book floor row.
 */
package com.cydetec.zhidao.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.base.BaseAdapter;
import com.cydetec.zhidao.base.base.ItemViewHolder;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseFloorBookCardView;

import java.util.List;

public class FloorBookAdapter extends BaseAdapter<MetaInfo> {

    public FloorBookAdapter(Context context, List<MetaInfo> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.layout_floor_type_book;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        MetaInfo metaInfo = mData.get(position);

        CourseFloorBookCardView bookCardView = holder.getView(R.id.card_book_view);
        // Visibility is set on every bind, so the card shows whatever state the layout or an
        // earlier use of this holder left it in.
        bookCardView.setVisibility(View.VISIBLE);
        bookCardView.setParams(CourseCardParams.BOOK_FLOOR_COVER);
        bookCardView.bind(metaInfo, "");
    }
}
