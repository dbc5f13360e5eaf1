/*
 * Turns a flat list of catalog tree nodes into RecyclerView rows, drawing each node's depth (types
 * 1 to 4) by showing one more indent block per level and hiding child rows whose parent is
 * collapsed. A display mode fixed at construction picks the trailing area of each row. Modes 1 and
 * 2 show the right marker, mode 2 in the reader's current page colors, and mode 3 shows a play
 * control for nodes that carry an audio url. The selected position is shared state: a title tap in
 * mode 3 or any play tap sets it, then every row is rebound, so the highlight follows the last
 * tap. Node expansion flags are only read here and clicks are forwarded to the listener, so
 * expanding or collapsing needs updated flags and a refresh such as setItems.
 */
package bookui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;

import book.callback.BookCategoryItemListener;
import app.share.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class BookContentsAdapter extends RecyclerView.Adapter<BookContentsAdapter.ContentsViewHolder> {

    /**
     * Created once from the constructor context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: setItems clears and refills this same list object, so a list
     * passed to the constructor is changed by later setItems calls.
     */
    private List<BookCateLogTreeBean> items;
    /**
     * Values 0 to 3 are handled in the bind switch; any other value leaves the play control, right
     * marker and title color as inflated or as set by an earlier bind.
     */
    private int displayMode;
    public BookCategoryItemListener listener;

    /**
     * Starts at 0, so the first row is highlighted until something else is selected; it is an
     * index, not a node, so after the list changes it marks whatever node now sits at that index.
     */
    private int selectedPosition = 0;

    public BookContentsAdapter(Context context, List<BookCateLogTreeBean> items, int displayMode) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing; setItems creates a list when this one is
        // null.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ContentsViewHolder holder, int position) {
        // Final so the click listeners created at the end of this bind can capture this row's
        // node.
        final BookCateLogTreeBean item = items.get(position);
        holder.title.setText(item.getName());

        int type = item.getBookContentsType();  // 2/3/4 都是下层ui
        boolean hasChild = item.isHasArrow();   // 是否显示箭头
        boolean isOpen = item.isHasExpand();    // 上层已展开时显示
        boolean isHasOpen = item.isShowExpand();// 是否已展开: 箭头朝上/朝下

        // Top-level rows are always visible; the arrow appears only when the node has children,
        // and its icon flips with the node's expanded flag.
        if (type == 1) {
            // 第一层目录
            holder.container.setVisibility(View.VISIBLE);
            holder.expandFirst.setVisibility(View.VISIBLE);
            holder.arrowFirst.setVisibility(hasChild ? View.VISIBLE : View.GONE);
            holder.arrowFirst.setBackgroundResource(isHasOpen ?
                    R.drawable.icon_reader_arrow_expand : R.drawable.icon_reader_arrow_contract);
            holder.expandSecond.setVisibility(View.GONE);
            holder.expandThree.setVisibility(View.GONE);
            holder.expandFour.setVisibility(View.GONE);
        } else if (type == 2) {
            // 第二层目录
            if (isOpen) {
                // Levels 2 to 4 show only while their parent is expanded, and each deeper level
                // turns on one more indent block, so a level 3 row shows the first, second and
                // third blocks; the arrow is hidden because only top-level rows carry it.
                holder.container.setVisibility(View.VISIBLE);
                holder.expandFirst.setVisibility(View.VISIBLE);
                holder.arrowFirst.setVisibility(View.GONE);
                holder.expandSecond.setVisibility(View.VISIBLE);
                holder.expandThree.setVisibility(View.GONE);
                holder.expandFour.setVisibility(View.GONE);
            } else {
                // Only the container is hidden; the inner blocks keep whatever the holder last had
                // and are set again when the row is next bound as visible.
                holder.container.setVisibility(View.GONE);
            }
        } else if (type == 3) {
            // 第三层目录
            if (isOpen) {
                holder.container.setVisibility(View.VISIBLE);
                holder.expandFirst.setVisibility(View.VISIBLE);
                holder.arrowFirst.setVisibility(View.GONE);
                holder.expandSecond.setVisibility(View.VISIBLE);
                holder.expandThree.setVisibility(View.VISIBLE);
                holder.expandFour.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        } else if (type == 4) {
            if (isOpen) {
                holder.container.setVisibility(View.VISIBLE);
                holder.expandFirst.setVisibility(View.VISIBLE);
                holder.arrowFirst.setVisibility(View.GONE);
                holder.expandSecond.setVisibility(View.VISIBLE);
                holder.expandThree.setVisibility(View.VISIBLE);
                holder.expandFour.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        } else {
            // 其他未知类型
            holder.container.setVisibility(View.GONE);
            holder.expandFirst.setVisibility(View.GONE);
            holder.expandSecond.setVisibility(View.GONE);
            holder.expandThree.setVisibility(View.GONE);
            holder.expandFour.setVisibility(View.GONE);
        }
        // 最后一个目录需要显示边线
        if (position == items.size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }

        // Hidden on every bind; only the selected audio row in mode 3 turns it back on, so a
        // recycled holder never keeps a stale duration.
        holder.playTimeText.setVisibility(View.GONE);
        // 显示右侧箭头
        switch (displayMode) {
            case 0:
                break;
            case 1:
            case 2:
                holder.playLayout.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.VISIBLE);
                // Mode 2 reads the reader's page scheme at bind time, so a theme change shows only
                // after the rows are rebound.
                if (displayMode == 2) {
                    // 当前阅读主题颜色
                    PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
                    holder.title.setTextColor(colorScheme.getToolFontColor());
                    holder.lineView.setBackgroundColor(colorScheme.getContentLineColor());
                } else {
                    // 默认颜色
                    holder.title.setTextColor(-13421773);
                    holder.lineView.setBackgroundColor(com.cydetec.zhidao.base.util.ColorUtil.parseColor(""));
                }
                // The selection color overrides the one set just above, so this check must stay
                // after the mode color.
                if (selectedPosition == position) {
                    holder.title.setTextColor(-13602058);
                }
                break;
            case 3:
                // 没有音频时显示右侧箭头
                if (item.getVoiceInfo() != null && !TextUtils.isEmpty(item.getVoiceInfo().getUrl())) {
                    holder.playLayout.setVisibility(View.VISIBLE);
                    if (selectedPosition == position) {
                        // 显示时长
                        int time = item.getVoiceInfo().getDuration() * 1000;
                        holder.playingIcon.setVisibility(View.VISIBLE);
                        holder.startIcon.setVisibility(View.GONE);
                        holder.playText.setTextColor(-13602058);
                        holder.title.setTextColor(-13602058);
                        holder.playTimeText.setVisibility(View.VISIBLE);
                        holder.playTimeText.setText(TimeFormatter.formatDuration(time));
                    } else {
                        holder.playingIcon.setVisibility(View.GONE);
                        holder.startIcon.setVisibility(View.VISIBLE);
                        holder.playText.setTextColor(-13421773);
                        holder.title.setTextColor(-13421773);
                    }
                    // The right marker is hidden while the play control is shown, so each row has
                    // one trailing element.
                    holder.rightView.setVisibility(View.GONE);
                } else {
                    holder.playLayout.setVisibility(View.GONE);
                    holder.title.setTextColor(-13421773);
                    holder.rightView.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Listeners are rebuilt on every bind so they capture this bind's node and position; the
        // indent area reports onItemSelected in every mode.
        holder.expandFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(item, v);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What a title tap does depends on the display mode; see onTitleClick.
                onTitleClick(holder, item, position, v);
            }
        });

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClick(holder, item, position, v);
            }
        });
    }

    /**
     * In mode 3 a title tap selects the row and reports onItemPositioned, like a play tap; in the
     * other modes it only reports onItemDeselected and leaves the selection as it is.
     */
    private void onTitleClick(ContentsViewHolder holder, final BookCateLogTreeBean item,
                              final int position, View v) {
        if (displayMode == 3) {
            // The selection uses the holder's adapter position read at click time, while the
            // listener receives the position captured when the row was bound.
            selectedPosition = holder.getAdapterPosition();
            // A full rebind is needed because both the previously selected row and the new one
            // change color and play icons.
            notifyDataSetChanged();
            // 目录定位
            if (listener != null) {
                listener.onItemPositioned(item, position);
            }
        } else {
            if (listener != null) {
                listener.onItemDeselected(item);
            }
        }
    }

    private void onPlayClick(ContentsViewHolder holder, final BookCateLogTreeBean item,
                             final int position, View v) {
        // Selects in any mode, but the play control is only made visible in mode 3 for nodes with
        // audio.
        selectedPosition = holder.getAdapterPosition();
        notifyDataSetChanged();
        // 目录定位
        if (listener != null) {
            listener.onItemPositioned(item, position);
        }
    }

    @Override
    public ContentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the row's layout params resolve.
        View view = inflater.inflate(R.layout.layout_book_contents, parent, false);
        return new ContentsViewHolder(view);
    }

    /**
     * Refills the held list in place, creating one only when it is null, then rebinds all rows;
     * selectedPosition is kept, so the same index stays highlighted in the new data.
     */
    public void setItems(List<BookCateLogTreeBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight from outside and rebinds every row so the old and new selections both
     * redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The listener field is also public, so assigning it directly has the same effect.
     */
    public void setListener(BookCategoryItemListener listener) {
        this.listener = listener;
    }

    /**
     * Indent-area taps go here; with no listener set the tap is ignored.
     */
    private void dispatchItemClick(BookCateLogTreeBean bean, View view) {
        if (listener != null) {
            listener.onItemSelected(bean);
        }
    }

    /**
     * Looks up every sub-view once per holder so binding only sets state; non-static, so it holds
     * the adapter instance.
     */
    public class ContentsViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout container;
        RelativeLayout expandFirst;
        ImageView arrowFirst;
        RelativeLayout expandSecond;
        RelativeLayout expandThree;
        RelativeLayout expandFour;
        TextView title;
        View bottomDivider;
        LinearLayout playLayout;
        ImageView startIcon;
        ImageView playingIcon;
        TextView playText;
        TextView playTimeText;
        View rightView;
        View lineView;

        ContentsViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cl_container);
            expandFirst = itemView.findViewById(R.id.rl_expand_first);
            arrowFirst = itemView.findViewById(R.id.iv_arrow_first);
            expandSecond = itemView.findViewById(R.id.rl_expand_second);
            expandThree = itemView.findViewById(R.id.rl_expand_three);
            expandFour = itemView.findViewById(R.id.rl_expand_four);
            title = itemView.findViewById(R.id.tv_contents);
            bottomDivider = itemView.findViewById(R.id.v_add_bottom);
            playLayout = itemView.findViewById(R.id.ll_play);
            startIcon = itemView.findViewById(R.id.iv_start);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            playText = itemView.findViewById(R.id.tv_play);
            playTimeText = itemView.findViewById(R.id.tv_play_time);
            rightView = itemView.findViewById(R.id.v_right);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }
}
