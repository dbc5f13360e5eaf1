/*
 * Lists course categories, one row per CourseCategoryInfo, and leaves all display of a row to the
 * CourseCategoryBlock inside it.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseCategoryInfo;
import com.cydetec.zhidao.module.course.view.CourseCategoryBlock;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

/**
 *  分类列表adapter
 *
 */
public class CourseCategoryAdapter extends BaseListAdapter<CourseCategoryInfo> {

    public CourseCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseCategoryInfo item = getItem(position);
        // The recycled row's CourseCategoryBlock receives the category on every bind, so the block
        // alone decides how the row looks.
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_course_category_list_item);
        ((CourseCategoryBlock) holder.findView(R.id.ccli_block)).setCategory(item);
        return holder.getRootView();
    }
}
