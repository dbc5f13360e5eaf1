/*
 * Binds one course result of a search to the shared search row and routes a tap by the item's type
 * code. bindData fills the title and subtitle views. onItemClick picks a detail route for type
 * codes 1, 2, 3, 5 and 20 and passes the item's id to that route.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.BaseViewHolder;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;

/**
 * A course row of the search results (title and introduction); a tap opens the course's detail page for its
 * type (1 video, 2 live, 3 offline, 5 audio, 20 e-book).
 */
public class SearchCommonCourseAdapter extends TypeAdapter<SearchResultItemInfo> {
    /**
     * Held for the whole life of the adapter and used as the navigation context for every tap.
     */
    private final Context context;

    public SearchCommonCourseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int layoutId() {
        return R.layout.layout_search_common_row;
    }

    @Override
    public void bindData(BaseMultiViewTypeAdapter adapter, BaseViewHolder helper, SearchResultItemInfo item) {
        helper.setText(R.id.scr_title, item.getTitle());
        helper.setText(R.id.scr_subtitle, item.getIntroduction());
    }

    @Override
    public void onItemClick(View view, int position, SearchResultItemInfo item) {
        // The same id is passed to every route, and only the route and its key change with the
        // type code.
        switch (item.getType()) {
            case 1:
                Router.create("zdapp://zhidao/course/detail").with("courseId", item.getId()).navigate(context);
                break;
            case 2:
                Router.create("zdapp://zhidao/liveCourse/detail").with("courseId", item.getId()).navigate(context);
                break;
            case 3:
                Router.create("zdapp://zhidao/offlineCourse/detail").with("courseId", item.getId()).navigate(context);
                break;
            case 5:
                Router.create("zdapp://zhidao/audioCourse/detail").with("courseId", item.getId()).navigate(context);
                break;
            case 20:
                // Books go under the key bookId, while every course route uses courseId.
                Router.create("zdapp://zhidao/page/book/detail").with("bookId", item.getId()).navigate(context);
                break;
            // Any other type code, such as 4, leaves the tap with no effect.
            default:
                break;
        }
    }
}
