/*
 * Binds one lecturer result of a search to the same row layout the course results use, with the
 * lecturer's name in the title view and the introduction below it. A tap opens the lecturer route
 * for that user, using the context given at construction.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.BaseViewHolder;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;

/**
 * A lecturer row of the search results (name and introduction); a tap opens the lecturer's page.
 */
public class SearchCommonLectureAdapter extends TypeAdapter<SearchLectuerItemInfo> {
    private final Context context;

    public SearchCommonLectureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int layoutId() {
        return R.layout.layout_search_common_row;
    }

    @Override
    public void bindData(BaseMultiViewTypeAdapter adapter, BaseViewHolder helper, SearchLectuerItemInfo item) {
        // The name fills the view that holds the title in course rows, so all search rows share
        // one layout.
        helper.setText(R.id.scr_title, item.getName());
        helper.setText(R.id.scr_subtitle, item.getIntroduction());
    }

    @Override
    public void onItemClick(View view, int position, SearchLectuerItemInfo item) {
        // The user id is cast to int for the lecturerId extra, so the route always receives an int
        // value whatever type getUserId returns.
        Router.create("zdapp://zhidao/lecturer/detail").with("lecturerId", (int) item.getUserId()).navigate(context);
    }
}
