/*
 * Supplies a ListView with a book's update records: each row shows the record's mtime formatted as
 * yyyy-MM-dd and its remark text. The constructor keeps the list reference it is given, so
 * replaceAndNotify and addAndNotify change that same list in place before notifying. Rows are
 * inflated once and reused through a ViewHolder stored as the row view's tag.
 */
package com.cydetec.zhidao.book.ui.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.EBookUpdateBean;
import com.cydetec.zhidao.common.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class BookUpdateAdapter extends BaseAdapter {

    private List<EBookUpdateBean.EBookTimeBean> itemList = new ArrayList<>();
    private Context context;

    public BookUpdateAdapter(Context context, List<EBookUpdateBean.EBookTimeBean> centerCoursesBeans) {
        this.context = context;
        this.itemList = centerCoursesBeans;
    }

    /**
     * A null or empty list is ignored, so the current rows stay on screen instead of being
     * cleared. A null backing list is replaced with a fresh one before the clear and copy.
     */
    public void replaceAndNotify(List<EBookUpdateBean.EBookTimeBean> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }

        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        itemList.clear();
        itemList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Appends the new records after the existing ones. A null or empty argument changes nothing
     * and triggers no refresh.
     */
    public void addAndNotify(List<EBookUpdateBean.EBookTimeBean> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }

        itemList.addAll(newData);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null backing list is reported as zero rows.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a record when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so only a fresh row pays for
        // inflation and the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_book_update, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvUpdateTime = convertView.findViewById(R.id.tv_update_time);
            viewHolder.tvUpdateContent = convertView.findViewById(R.id.tv_update_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final EBookUpdateBean.EBookTimeBean coursesBeans = itemList.get(position);

        // The raw mtime is turned into a date-only string, so several updates on the same day show
        // the same label.
        String updateTime = DateUtil.getDateString(coursesBeans.getMtime(), "yyyy-MM-dd");
        SensitiveDataMonitor.monitor(updateTime);
        viewHolder.tvUpdateTime.setText(updateTime);
        String remark = coursesBeans.getRemark();
        SensitiveDataMonitor.monitor(remark);
        viewHolder.tvUpdateContent.setText(remark);

        return convertView;
    }

    /**
     * Caches the two TextViews found when a row is first inflated, so later binds can set text
     * directly.
     */
    static class ViewHolder {
        TextView tvUpdateTime;
        TextView tvUpdateContent;
    }
}
