/*
 * Backs the note list: it holds CourseCommentInfo rows, binds each to a recycled row view colored
 * from the current PageStyle scheme, and forwards edit, delete and quote taps to one
 * OnNoteActionListener. The owner replaces rows with setItems, adds pages with appendItems and
 * empties the list with clearItems, and each notifies the list view when it changes something. The
 * item list may start as null, and these three methods create it when needed.
 */
package com.cydetec.zhidao.book.ui.note;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.book.model.BookNoteRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.common.util.GsonUtil;

import org.apache.commons.lang.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this initializer and may store null, as the activity does;
     * getCount treats null as zero rows.
     */
    private List<CourseCommentInfo> items = new ArrayList<>();
    private Context context;

    public NoteListAdapter(Context context, List<CourseCommentInfo> items) {
        this.context = context;
        // Keeps the caller's list object itself, not a copy.
        this.items = items;
    }

    public void appendItems(List<CourseCommentInfo> collectList) {
        // A null or empty page is ignored and no change is signalled.
        if (collectList != null && !collectList.isEmpty()) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(collectList);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        notifyDataSetChanged();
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is no view to reuse; its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_book_note_list, parent, false);
            holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.tv_note_content);
            holder.quote = convertView.findViewById(R.id.tv_note_quote);
            holder.contentName = convertView.findViewById(R.id.tv_content_name);
            holder.time = convertView.findViewById(R.id.tv_note_time);
            holder.editButton = convertView.findViewById(R.id.rl_edit);
            holder.deleteButton = convertView.findViewById(R.id.rl_delete);
            holder.quoteLayout = convertView.findViewById(R.id.rl_note_quote);
            holder.container = convertView.findViewById(R.id.cl_container);
            holder.divider = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CourseCommentInfo info = items.get(position);
        holder.content.setText(info.getComment());
        // Colors are set on every bind, so a reused row always matches the current scheme.
        PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
        holder.container.setBackgroundColor(colorScheme.getNoteBackgroundColor());
        holder.content.setTextColor(colorScheme.getNoteTextColor());
        holder.quoteLayout.setBackgroundColor(colorScheme.getNoteQuoteBgColor());
        holder.quote.setTextColor(colorScheme.getNoteQuoteTextColor());
        holder.contentName.setTextColor(colorScheme.getNoteContentTextColor());
        holder.time.setTextColor(colorScheme.getNoteContentTextColor());
        holder.divider.setBackgroundColor(colorScheme.getNoteLineColor());

        // The quote is the note's title when it has one; otherwise the names from chooseEleJson
        // are joined with no separator, e.g. records named "A" and "B" give "AB"; with no extend
        // data it stays empty.
        String quoteContent = "";
        if (!TextUtils.isEmpty(info.getTitle())) {
            quoteContent = info.getTitle();
        } else {
            if (info.getEbookCommentExtend() != null) {
                String chooseEleJson = info.getEbookCommentExtend().getChooseEleJson();
                //没有标题时，拼接所选的各段文字作为引用
                List<BookNoteRecordBean> quotes = GsonUtil.getGson().fromJson(chooseEleJson, new TypeToken<List<BookNoteRecordBean>>() {
                }.getType());
                StringBuilder sb = new StringBuilder();
                if (quotes != null && !quotes.isEmpty()) {
                    for (BookNoteRecordBean quote : quotes) {
                        sb.append(quote.getName());
                    }
                }
                quoteContent = sb.toString();
            }
        }
        holder.quote.setText(quoteContent);

        String catalogName = "";
        if (info.getEbookCommentExtend() != null) {
            catalogName = info.getEbookCommentExtend().getCatalogName();
        }
        holder.contentName.setText(catalogName);
        holder.time.setText(DateFormatUtils.format(info.getCtime(), "yyyy-MM-dd"));
        // Click handlers are rebound on every bind, so a reused row reports the note and position
        // it now shows.
        holder.editButton.setOnClickListener(v -> onEditClick(info, position, v));
        holder.deleteButton.setOnClickListener(v -> onDeleteClick(info, position, v));
        holder.quoteLayout.setOnClickListener(v -> onQuoteClick(info, position, v));
        return convertView;
    }

    private void onEditClick(CourseCommentInfo info, int position, View v) {
        dispatchEdit(info, position);
    }

    private void onDeleteClick(CourseCommentInfo info, int position, View v) {
        dispatchDelete(info, position);
    }

    private void onQuoteClick(CourseCommentInfo info, int position, View v) {
        dispatchQuote(info, position);
    }

    /**
     * The dispatch methods do nothing until a listener is set.
     */
    private void dispatchDelete(CourseCommentInfo info, int position) {
        if (listener != null) {
            listener.onDelete(info, position);
        }
    }

    private void dispatchEdit(CourseCommentInfo info, int position) {
        if (listener != null) {
            listener.onEdit(info, position);
        }
    }

    private void dispatchQuote(CourseCommentInfo info, int position) {
        if (listener != null) {
            listener.onQuote(info, position);
        }
    }

    /**
     * A null or empty list returns without touching the current rows, so clearing must go through
     * clearItems; otherwise the elements are copied into the adapter's own list.
     */
    public void setItems(List<CourseCommentInfo> collectList) {
        if (collectList == null || collectList.isEmpty()) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        this.items.addAll(collectList);
        this.notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder {
        TextView content;
        TextView quote;
        TextView contentName;
        TextView time;
        RelativeLayout editButton;
        RelativeLayout deleteButton;
        RelativeLayout quoteLayout;
        ConstraintLayout container;
        View divider;
    }

    /**
     * position is the row's adapter index at bind time.
     */
    public interface OnNoteActionListener {
        void onEdit(CourseCommentInfo info, int position);

        void onQuote(CourseCommentInfo info, int position);

        void onDelete(CourseCommentInfo info, int position);
    }

    public OnNoteActionListener listener;

    public void setOnNoteActionListener(OnNoteActionListener listener) {
        this.listener = listener;
    }
}
