/*
 * Fills a hot-search ranking list from the shared ViewHolder helper. For each row, initViews shows
 * a medal image for the top three positions and a numeric rank for the rest, sets the course
 * title, and hides the bottom divider on the last row.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.HotSearchCourseInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

public class HotSearchCourseListAdapter extends CommonAdapter<HotSearchCourseInfo> {

    public HotSearchCourseListAdapter(Context context) {
        super(context);
    }

    /**
     * Only delegates to the base count; the divider logic depends on it.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HotSearchCourseInfo info = getItem(position);

        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_hot_search_course_item);

        initViews(holder, info, position);

        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, HotSearchCourseInfo info, final int position) {

        ImageView iv_top_icon = holder.getView(R.id.iv_top_icon);
        TextView tv_normal_rank = holder.getView(R.id.tv_normal_rank);
        TextView tv_hot_course_title = holder.getView(R.id.tv_hot_course_title);
        View mBottomDivider = holder.getView(R.id.view_bottom_divider);

        // Positions 0 to 2 use the rank1, rank2 and rank3 images. The number text is hidden for
        // them, and the image is hidden for every other row.
        boolean isTopIcon = position >= 0 && position <= 2;
        iv_top_icon.setVisibility(isTopIcon ? View.VISIBLE : View.GONE);
        tv_normal_rank.setVisibility(isTopIcon ? View.GONE : View.VISIBLE);

        if (isTopIcon) {
            if (position == 0) {
                iv_top_icon.setImageResource(R.drawable.ic_hot_rank1);
            } else if (position == 1) {
                iv_top_icon.setImageResource(R.drawable.ic_hot_rank2);
            } else {
                iv_top_icon.setImageResource(R.drawable.ic_hot_rank3);
            }
        } else {
            // Ranks are one-based: position 3 shows "4".
            String text = position + 1 + "";
            SensitiveDataMonitor.monitor(text);
            tv_normal_rank.setText(text);
        }
        String title = info.getTitle();
        SensitiveDataMonitor.monitor(title);
        tv_hot_course_title.setText(title);

        // Only the last row loses its divider. With 10 items, position 9 hides it and positions 0
        // to 8 show it.
        mBottomDivider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
