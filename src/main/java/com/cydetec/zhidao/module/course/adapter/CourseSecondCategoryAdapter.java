/*
 * Shows second-level category names in a list and highlights the one at selectIndex with a
 * different text color. setSelectIndex moves the highlight and rebinds every row.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.base.BaseAdapter;
import com.cydetec.zhidao.base.base.ItemViewHolder;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;

import java.util.List;

public class CourseSecondCategoryAdapter extends BaseAdapter<ChannelPageCategoryInfo> {
    /**
     * Starts at 0, so the first category is highlighted until a caller sets another index.
     */
    private int selectIndex = 0;

    public CourseSecondCategoryAdapter(Context context, List<ChannelPageCategoryInfo> datas) {
        super(context, datas);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Rebinds every row, because both the old and the new highlighted rows have to change
        // color.
        notifyDataSetChanged();
    }


    @Override
    protected int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.layout_course_second_category;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ChannelPageCategoryInfo info = mData.get(position);
        final TextView tvCategoryContent = holder.getView(R.id.tv_category_content);
        String name = info.getName();
        SensitiveDataMonitor.monitor(name);
        tvCategoryContent.setText(name);

        // Every row sets its color explicitly, so a recycled row never keeps the highlight color
        // it had for another item.
        if (selectIndex == position) {
            tvCategoryContent.setTextColor(mContext.getResources().getColor(R.color.color_0984f9));
        } else {
            tvCategoryContent.setTextColor(mContext.getResources().getColor(R.color.color_4D5056));
        }
    }
}
