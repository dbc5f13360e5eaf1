/*
 * Shows one course comment. The constructor inflates the row layout into this vertical
 * LinearLayout and caches its text and divider views, and bind (or its alias setCommentInfo) fills
 * those views from a CourseCommentInfo. The list that owns the rows decides whether the divider
 * shows and supplies the delete listener through either of the two listener interfaces.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;

/**
 * One comment (or note) of a course or book list: its title (tv_note_title, shown by the list when it
 * wants), text and time, and a divider under it.
 */
public class CommentItemView extends LinearLayout {

    public interface ItemDeleteListener {
        void onDelete(long id);
    }

    /** The same listener under the name the module screens use. */
    public interface IItemDeleteListener extends ItemDeleteListener {
        void onItemDelete(long id);

        /**
         * Forwards to onItemDelete, so a class that only writes onItemDelete can still be passed
         * anywhere an ItemDeleteListener is expected.
         */
        @Override
        default void onDelete(long id) {
            onItemDelete(id);
        }
    }

    private final TextView contentView;
    private final TextView timeView;
    private final View dividerView;
    private CourseCommentInfo info;
    private int type;
    private ItemDeleteListener deleteListener;

    public CommentItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_comment_item, this, true);
        contentView = findViewById(R.id.comment_item_content);
        timeView = findViewById(R.id.comment_item_time);
        dividerView = findViewById(R.id.comment_item_divider);
    }

    public void bind(CourseCommentInfo info, int type) {
        this.info = info;
        this.type = type;
        // A null info or a null comment shows an empty string, so a reused row never keeps an
        // earlier comment's text.
        contentView.setText(info == null || info.getComment() == null ? "" : info.getComment());
        // ctime is read as epoch milliseconds; zero or a negative value leaves the time blank
        // instead of showing the epoch.
        timeView.setText(info == null || info.getCtime() <= 0 ? ""
                : DateFormat.format("yyyy-MM-dd HH:mm", info.getCtime()));
    }

    public void setCommentInfo(CourseCommentInfo info, int type) {
        bind(info, type);
    }

    public void setItemDeleteListener(ItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }
}
