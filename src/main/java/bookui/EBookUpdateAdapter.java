/*
 * Backs an Android list of update notes, each row showing the update time formatted as yyyy-MM-dd
 * and its remark text. Data can be appended or replaced, each change refreshing the list, and rows
 * are recycled with a holder stored in the view tag.
 */
package bookui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.EBookUpdateBean.EBookTimeBean;

import org.apache.commons.lang.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书更新说明Adapter
 */
public class EBookUpdateAdapter extends BaseAdapter {

    private Context context;
    private List<EBookTimeBean> items = new ArrayList<>();

    public EBookUpdateAdapter(Context context, List<EBookTimeBean> items) {
        this.context = context;
        // Stored by reference, replacing the empty default, so later appends and replacements
        // change the caller's list.
        this.items = items;
    }

    /**
     * 添加更多数据
     */
    public void appendItems(List<EBookTimeBean> items) {
        // A null or empty batch is ignored and triggers no refresh.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 全部刷新
     */
    public void setItems(List<EBookTimeBean> items) {
        // A null or empty argument leaves the current rows as they are, with no refresh.
        if (items != null && !items.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its index, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UpdateViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_book_update, parent, false);
            holder = new UpdateViewHolder();
            holder.timeText = convertView.findViewById(R.id.tv_update_time);
            holder.contentText = convertView.findViewById(R.id.tv_update_content);
            convertView.setTag(holder);
        } else {
            holder = (UpdateViewHolder) convertView.getTag();
        }
        final EBookTimeBean item = items.get(position);
        // DateFormatUtils formats in the JVM's default time zone, so the shown day follows the
        // device zone.
        String time = DateFormatUtils.format(item.getMtime(), "yyyy-MM-dd");
        holder.timeText.setText(time);
        holder.contentText.setText(item.getRemark());
        return convertView;
    }

    static class UpdateViewHolder {

        TextView timeText;
        TextView contentText;
    }
}
