/*
 * Binds one series result of a search to the shared search row and opens a page when the row is
 * tapped. The title and introduction fill the same two views that the course and lecturer rows
 * use.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.BaseViewHolder;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;

/**
 * A series row of the search results (title and introduction); a tap opens the series' offline courses.
 */
public class SearchSeriesAdapter extends TypeAdapter<ChannelPageItemInfo> {
    private final Context context;

    public SearchSeriesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int layoutId() {
        return R.layout.layout_search_common_row;
    }

    @Override
    public void bindData(BaseMultiViewTypeAdapter adapter, BaseViewHolder helper, ChannelPageItemInfo item) {
        // The same two view ids are used as in the other search rows, because all of them inflate
        // layout_search_common_row.
        helper.setText(R.id.scr_title, item.getTitle());
        helper.setText(R.id.scr_subtitle, item.getIntroduction());
    }

    @Override
    public void onItemClick(View view, int position, ChannelPageItemInfo item) {
        // The route is the offline-course detail, but the id is passed under seriesCourseId rather
        // than courseId, so the receiving page gets a series id instead of a single course's id.
        Router.create("zdapp://zhidao/offlineCourse/detail").with("seriesCourseId", item.getId()).navigate(context);
    }
}
