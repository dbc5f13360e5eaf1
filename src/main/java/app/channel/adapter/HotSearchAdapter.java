/*
 * Shows a ranked hot-search list. The first three rows show a rank icon and the rest show a rank
 * number, each with the course title and a divider under every row except the last.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.HotSearchCourseInfo;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class HotSearchAdapter extends BaseListAdapter<HotSearchCourseInfo> {

    public HotSearchAdapter(Context context) {
        super(context);
    }

    /**
     * Only delegates to the parent count, which the last-row divider check in bindItem relies on.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSearchCourseInfo item = getItem(position);
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_hot_search_course_item);
        bindItem(viewHolder, item, position);
        return viewHolder.getRootView();
    }

    private void bindItem(ViewHolder holder, HotSearchCourseInfo item, int position) {
        ImageView topIcon = holder.findView(R.id.iv_top_icon);
        TextView normalRank = holder.findView(R.id.tv_normal_rank);
        TextView title = holder.findView(R.id.tv_hot_course_title);
        View bottomDivider = holder.findView(R.id.view_bottom_divider);
        // Positions 0 to 2 show their matching icon, and any later position shows its 1-based
        // number, so position 3 shows "4". Both views get their visibility set on every bind so
        // recycled rows switch cleanly.
        boolean isTopThree = position >= 0 && position <= 2;
        topIcon.setVisibility(isTopThree ? View.VISIBLE : View.GONE);
        normalRank.setVisibility(isTopThree ? View.GONE : View.VISIBLE);
        if (isTopThree) {
            topIcon.setImageResource(position == 0 ? R.drawable.ic_hot_rank1 : (position == 1 ? R.drawable.ic_hot_rank2 : R.drawable.ic_hot_rank3));
        } else {
            normalRank.setText(String.valueOf(position + 1));
        }
        title.setText(item.getTitle());
        // The divider is hidden only under the last row, so the list has no divider below its
        // final item.
        bottomDivider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }

}
