/*
 * Backs an Android list of reader bookmarks, each row showing the catalog name and remark, colored
 * by the current page scheme, and handing the tapped bookmark to the click listener. The data can
 * be appended to, replaced or cleared, and each change refreshes the list. Rows are recycled with
 * a holder stored in the view tag.
 */
package bookui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.BookMarkResultBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书书签Adapter
 */
public class BookmarkAdapter extends BaseAdapter {
    // 书签数据
    private List<BookMarkResultBean> bookmarks = new ArrayList<>();
    /**
     * Used only to obtain a LayoutInflater when a row is created.
     */
    private Context context;
    private OnBookmarkClickListener listener;

    /**
     * The given list replaces the empty default by reference, so later appends and clears change
     * that caller's list.
     */
    public BookmarkAdapter(Context context, List<BookMarkResultBean> items) {
        this.context = context;
        this.bookmarks = items;
    }

    /**
     * A null or empty batch is ignored and triggers no refresh.
     */
    public void appendBookmarks(List<BookMarkResultBean> items) {
        if (items != null && !items.isEmpty()) {
            this.bookmarks.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Always refreshes, even when the list was already empty.
     */
    public void clearBookmarks() {
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }
        bookmarks.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty argument leaves the current bookmarks on screen; clearBookmarks is the way
     * to empty the list.
     */
    public void setBookmarks(List<BookMarkResultBean> items) {
        if (items != null && !items.isEmpty()) {
            if (bookmarks == null) {
                bookmarks = new ArrayList<>();
            }
            bookmarks.clear();
            bookmarks.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setOnBookmarkClickListener(OnBookmarkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its index, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder holder;
        // A new row is inflated and its views cached in a holder only when no recycled view is
        // offered; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_book_bookmark, parent, false);
            holder = new BookmarkViewHolder();
            holder.titleText = convertView.findViewById(R.id.tv_title);
            holder.contentText = convertView.findViewById(R.id.tv_content);
            holder.lineView = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (BookmarkViewHolder) convertView.getTag();
        }
        // 按当前阅读主题设置颜色
        PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
        holder.contentText.setTextColor(colorScheme.getToolFontColor());
        holder.lineView.setBackgroundColor(colorScheme.getContentLineColor());

        final BookMarkResultBean item = bookmarks.get(position);
        holder.titleText.setText(item.getCatalogName());
        holder.contentText.setText(item.getRemark());

        // The listener looks the bookmark up again at click time by the captured index, so after
        // the list changes it gets whatever bookmark is at that index then.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    BookMarkResultBean bean = bookmarks.get(position);
                    listener.onBookmarkClick(bean);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the tapped bookmark; the adapter does nothing else on a tap.
     */
    public interface OnBookmarkClickListener {

        void onBookmarkClick(BookMarkResultBean bookmark);
    }

    /**
     * Caches the row's views so getView avoids repeated findViewById calls.
     */
    static class BookmarkViewHolder {

        TextView titleText;
        TextView contentText;
        View lineView;
    }
}
