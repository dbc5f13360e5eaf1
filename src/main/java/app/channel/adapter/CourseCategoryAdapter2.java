/*
 * Binds category names into rows and highlights one of them: the row whose position equals
 * selectedPosition gets the blue color, and every other row gets the grey one. setSelectedPosition
 * stores a new index and redraws all rows, which is what clears the old highlight.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;

import java.util.List;

import widget.adapter.BaseListAdapter;
import widget.adapter.ItemViewHolder;

public class CourseCategoryAdapter2 extends BaseListAdapter<ChannelPageCategoryInfo> {

    /**
     * Starts at 0, so the first category is highlighted until setSelectedPosition is called. An
     * index outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public CourseCategoryAdapter2(Context context, List<ChannelPageCategoryInfo> items) {
        super(context, items);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int position) {
        return R.layout.layout_course_second_category;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final ChannelPageCategoryInfo info = this.items.get(position);
        TextView tvCategoryName = holder.getView(R.id.tv_category_content);
        tvCategoryName.setText(info.getName());
        if (selectedPosition == position) {
            tvCategoryName.setTextColor(context.getResources().getColor(R.color.color_0984f9));
        } else {
            tvCategoryName.setTextColor(context.getResources().getColor(R.color.color_4D5056));
        }
    }

    public void setSelectedPosition(int selectedPositon) {
        this.selectedPosition = selectedPositon;
        notifyDataSetChanged();
    }
}
