/*
 * Shows each course category in one row, handing the whole category object to a custom block view
 * that does all the drawing.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseCategoryInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.module.course.view.CourseCategoryBlock;

public class CourseCategoryAdapter extends CommonAdapter<CourseCategoryInfo> {
    public CourseCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CourseCategoryInfo info = getItem(position);
        ViewHolder holder = ViewHolder.get(context, convertView, viewGroup, R.layout.layout_course_category_list_item);

        // The block receives the full category on each bind, so a recycled row is redrawn entirely
        // from this item.
        CourseCategoryBlock block = holder.getView(R.id.ccli_block);
        block.setCategory(info);

        return holder.getConvertView();
    }
}
