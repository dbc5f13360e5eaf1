/*
 * Shows keyword strings as list rows and turns a completed touch on a row into a search. A new
 * touch listener is installed on each bind, so a recycled view always acts on its current
 * position. ACTION_DOWN is consumed so that the row keeps receiving the gesture. On ACTION_UP the
 * row's keyword goes to ICourseSearch.updateEditor4Search with "result", and the event is then
 * reported as not consumed.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;

public class SearchKeywordAdapter extends CommonAdapter<String> {
    private ICourseSearch mCourseSearch;

    public SearchKeywordAdapter(Context context, ICourseSearch courseSearch) {
        super(context);
        mCourseSearch = courseSearch;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_search_keyword_item);
        initViews(holder, position);
        holder.getConvertView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventResult = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true here is what lets the later MOVE and UP events reach this
                        // listener.
                        eventResult = true;
                        break;
                    // With no break, UP falls through to the shared false result after starting
                    // the search. A finger lifted after moving away from the row still triggers
                    // it, while a CANCEL does not.
                    case MotionEvent.ACTION_UP:
                        String keyword = getItem(position);
                        mCourseSearch.updateEditor4Search(keyword, "result");
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                    default:
                        eventResult = false;
                        break;
                }
                return eventResult;
            }
        });
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, int position) {
        String item = getItem(position);
        // 关键字
        ((TextView) holder.getView(R.id.ski_text)).setText(item);
    }

}
