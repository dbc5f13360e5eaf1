/*
 * Feeds a BaseAdapter list with bookmark beans, showing each bean's catalog name as the title and
 * its remark as the content. The content text and divider colors are taken from the reader's
 * current page scheme on every bind. The list can be replaced, cleared or appended to, each
 * followed by a refresh, and a row tap hands that row's bean to an optional OnItemClickListener.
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
import com.cydetec.zhidao.book.model.BookMarkResultBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;

import java.util.ArrayList;
import java.util.List;

public class BookMarkAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the one it receives, so the adapter shares the
     * caller's list, and the replace and clear methods change it in place.
     */
    private List<BookMarkResultBean> itemList = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;


    public BookMarkAdapter(Context context, List<BookMarkResultBean> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void replaceAndNotify(List<BookMarkResultBean> datas) {
        // A null or empty input leaves the current items untouched; clearAndNotify is the way to
        // empty the list.
        if (datas != null && !datas.isEmpty()) {
            if (itemList == null) {
                itemList = new ArrayList<>();
            }
            itemList.clear();
            itemList.addAll(datas);
            notifyDataSetChanged();
        }
    }
    public void clearAndNotify() {
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        itemList.clear();
        notifyDataSetChanged();
    }


    /**
     * itemList must already exist here, because unlike the two methods above this one does not
     * create it.
     */
    public void addAndNotify(List<BookMarkResultBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            itemList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Reuses the given convertView and its tagged holder, and inflates and looks up views only
        // for new rows.
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_book_bookmark, viewGroup, false);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvContent = view.findViewById(R.id.tv_content);
            holder.vLine = view.findViewById(R.id.v_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Colors are applied again on each bind, so a recycled row picks up a theme change made
        // since it was last shown.
        PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
        holder.tvContent.setTextColor(colorScheme.getToolFontColor());
        holder.vLine.setBackgroundColor(colorScheme.getContentLineColor());

        final BookMarkResultBean mBookMarkBean = itemList.get(position);
        String catalogName = mBookMarkBean.getCatalogName();
        SensitiveDataMonitor.monitor(catalogName);
        holder.tvTitle.setText(catalogName);
        String remark = mBookMarkBean.getRemark();
        SensitiveDataMonitor.monitor(remark);
        holder.tvContent.setText(remark);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Looks the bean up again by the position captured at bind time, so the click
                    // reports whichever item sits at that index when the row is tapped.
                    BookMarkResultBean bookMarkBean = itemList.get(position);
                    onItemClickListener.onItemClick(bookMarkBean);
                }
            }
        });
        return view;
    }


    static class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        View vLine;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        public void onItemClick(BookMarkResultBean mBookMarkBean);
    }

}
