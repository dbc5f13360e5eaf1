/*
 * Backs a ListView of book notes, one row per CourseCommentInfo, and forwards each row's edit,
 * delete and quote clicks to an optional OnBookNoteListener. The replace, add, clear, delete and
 * edit helpers change the held list in place, and each change calls notifyDataSetChanged so the
 * view redraws. getView recycles rows through ViewHolder tags and colours every row from the
 * current page colour scheme. It builds the quoted text from either the title or the JSON of the
 * selected elements. The list given to the constructor is the one held and mutated, so the caller
 * shares it.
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
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.book.model.BookNoteRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.common.util.DateUtil;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;

import java.util.ArrayList;
import java.util.List;

public class BookNoteAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with its argument, which may be null. getCount
     * and the replace, clear and add helpers either tolerate a null list or create a new one.
     */
    private List<CourseCommentInfo> itemList = new ArrayList<>();
    private Context context;
    public OnBookNoteListener onBookNoteListener;

    public BookNoteAdapter(Context context, List<CourseCommentInfo> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    /**
     * A null or empty newList leaves the current rows unchanged rather than clearing them;
     * clearAndNotify is the way to empty the list.
     */
    public void replaceAndNotify(List<CourseCommentInfo> newList) {
        if (null == newList || newList.isEmpty()) {
            return;
        }
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        itemList.clear();
        itemList.addAll(newList);
        notifyDataSetChanged();
    }

    public void clearAndNotify() {
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        itemList.clear();
        notifyDataSetChanged();
    }


    public void addAndNotify(List<CourseCommentInfo> newList) {
        if (null == newList || newList.isEmpty()) {
            return;
        }
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        itemList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Matches by id, not by reference, so a different object with the same id still finds its row.
     * Only the first match is removed, and an id that is absent changes nothing.
     */
    public void deletePosition(CourseCommentInfo commentInfo) {
        int position = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (commentInfo.getId()==(itemList.get(i).getId())) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            itemList.remove(position);
            notifyDataSetChanged();
        }
    }


    /**
     * Uses the same id lookup as deletePosition. Only the comment text of the first matching row
     * is replaced before the view refreshes.
     */
    public void editPosition(String note, CourseCommentInfo commentInfo) {
        int position = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (commentInfo.getId()==(itemList.get(i).getId())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            itemList.get(position).setComment(note);
            notifyDataSetChanged();

        }
    }

    @Override
    public int getCount() {
        return null == itemList ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its views in a ViewHolder stored as the tag. A
        // recycled row reads that holder back, so the findViewById calls run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_book_note_list, parent, false);
            holder = new ViewHolder();
            holder.tvNoteContent = convertView.findViewById(R.id.tv_note_content);
            holder.tvNoteQuote = convertView.findViewById(R.id.tv_note_quote);
            holder.tvContentName = convertView.findViewById(R.id.tv_content_name);
            holder.tvNoteTime = convertView.findViewById(R.id.tv_note_time);
            holder.rlEdit = convertView.findViewById(R.id.rl_edit);
            holder.rlDelete = convertView.findViewById(R.id.rl_delete);
            holder.rlNoteQuote = convertView.findViewById(R.id.rl_note_quote);
            holder.clContainer = convertView.findViewById(R.id.cl_container);
            holder.vLine = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseCommentInfo itemInfo = itemList.get(position);

        String comment = itemInfo.getComment();
        SensitiveDataMonitor.monitor(comment);
        holder.tvNoteContent.setText(comment);
        // Colours are set again on every bind because a recycled row may have been drawn under a
        // different scheme. The scheme is read from PageStyle.INSTANCE each time.
        PageColorScheme pageColorScheme=PageStyle.INSTANCE.getCurrentPageColorScheme();
        holder.clContainer.setBackgroundColor(pageColorScheme.getNoteBackgroundColor());
        holder.tvNoteContent.setTextColor(pageColorScheme.getNoteTextColor());
        holder.rlNoteQuote.setBackgroundColor(pageColorScheme.getNoteQuoteBgColor());
        holder.tvNoteQuote.setTextColor(pageColorScheme.getNoteQuoteTextColor());
        holder.tvContentName.setTextColor(pageColorScheme.getNoteContentTextColor());
        holder.tvNoteTime.setTextColor(pageColorScheme.getNoteContentTextColor());
        holder.vLine.setBackgroundColor(pageColorScheme.getNoteLineColor());

        // A non-empty title takes priority. Otherwise the names of the elements parsed from
        // chooseEleJson are joined with no separator, so names "ab" and "cd" give "abcd". With
        // neither a title nor an extension, the quote stays empty.
        String noteQuote="";
        if(!TextUtils.isEmpty(itemInfo.getTitle())){
          noteQuote =itemInfo.getTitle();
        }else if(itemInfo.getEbookCommentExtend()!=null){
            String chooseEleJson = itemInfo.getEbookCommentExtend().getChooseEleJson();
            List<BookNoteRecordBean> bookNoteRecordBeans = GsonFactoryUtil.getInstance().fromJson(chooseEleJson, new TypeToken<List<BookNoteRecordBean>>() {
            }.getType());
            if(bookNoteRecordBeans!=null && !bookNoteRecordBeans.isEmpty()){
                for (BookNoteRecordBean bean : bookNoteRecordBeans) {
                    noteQuote = noteQuote+bean.getName();
                }
            }
        }

        SensitiveDataMonitor.monitor(noteQuote);
        holder.tvNoteQuote.setText(noteQuote);

        // Shows an empty catalog name when the note has no ebook extension.
        String catalogName = itemInfo.getEbookCommentExtend() == null ? "" : itemInfo.getEbookCommentExtend().getCatalogName();
        SensitiveDataMonitor.monitor(catalogName);
        holder.tvContentName.setText(catalogName);
        // The creation time is shown as year-month-day only.
        String dateString = DateUtil.getDateString(itemInfo.getCtime(), "yyyy-MM-dd");
        SensitiveDataMonitor.monitor(dateString);
        holder.tvNoteTime.setText(dateString);
        // The click listeners are set on every bind, so a recycled row reports the item and
        // position it now shows rather than the ones it showed before.
        holder.rlEdit.setOnClickListener(v -> {
            setEditAction(itemInfo, position);
        });
        holder.rlDelete.setOnClickListener(v -> {

            setDeleteAction(itemInfo, position);
        });

        holder.rlNoteQuote.setOnClickListener(v -> {
            setNoteQuoteAction(itemInfo, position);
        });
        return convertView;
    }

    /**
     * This helper and the two after it do nothing until setOnBookNoteListener has supplied a
     * listener.
     */
    private void setNoteQuoteAction(CourseCommentInfo itemInfo, int position) {
        if (null != onBookNoteListener) {
            onBookNoteListener.onNoteQuoteAction(itemInfo, position);
        }
    }


    private void setDeleteAction(CourseCommentInfo itemInfo, int position) {
        if (null != onBookNoteListener) {
            onBookNoteListener.onDeleteAction(itemInfo, position);
        }
    }

    private void setEditAction(CourseCommentInfo itemInfo, int position) {
        if (null != onBookNoteListener) {
            onBookNoteListener.onEditAction(itemInfo, position);
        }
    }


    public void setOnBookNoteListener(OnBookNoteListener listener) {
        this.onBookNoteListener = listener;
    }

    static class ViewHolder {
        TextView tvNoteContent;
        TextView tvNoteQuote;
        TextView tvContentName;
        TextView tvNoteTime;
        ConstraintLayout clContainer;
        RelativeLayout rlEdit;
        RelativeLayout rlDelete;
        RelativeLayout rlNoteQuote;
        View vLine;
    }

    public interface OnBookNoteListener {
        /**
         * 编辑
         */
        void onEditAction(CourseCommentInfo itemInfo, int position);

        /**
         * 删除
         */
        void onDeleteAction(CourseCommentInfo itemInfo, int position);

        /**
         * 跳转到标注位置
         */
        void onNoteQuoteAction(CourseCommentInfo itemInfo, int position);

    }
}
