/*
 * Shows a list of text options as selectable chips and tracks which positions are selected. A tap
 * on any row reaches onClick, which finds the row's holder and passes its adapter position to
 * toggleSelection. toggleSelection updates the shared selectedPositions set and refreshes the
 * affected rows. onBindViewHolder reads that set to set each row's selected state. getSelectedText
 * joins the chosen option texts for the caller.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.cydetec.common.ui.utils.ToastUtil;

public class CommentOptionAdapter extends RecyclerView.Adapter<CommentOptionAdapter.CommentOptionViewHolder> implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private List<String> options;
    /**
     * Holds adapter indices, not option values, so after setOptions they point at the same indices
     * in the new list.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    /**
     * A value of 1 means a new tap replaces the old choice; any larger value is a hard cap that
     * rejects further taps.
     */
    private int maxSelect;

    public CommentOptionAdapter(Context context, RecyclerView recyclerView, List<String> options, int maxSelect) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.options = options;
        this.maxSelect = maxSelect;
    }

    private void toggleSelection(int position) {
        // Also filters the -1 position a holder reports while it is being removed or rebound.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        } else {
            // Example with maxSelect 1 and {2} selected: tapping 4 reads pos 2, clears the set,
            // refreshes row 2, then adds 4 and refreshes row 4.
            if (maxSelect == 1) {
                // single choice: drop the previous selection and refresh it
                int pos = -1;
                Iterator<Integer> iterator = selectedPositions.iterator();
                if (iterator.hasNext()) {
                    pos = iterator.next();
                }
                selectedPositions.clear();
                if (pos != -1) {
                    notifyItemChanged(pos);
                }
            } else if (selectedPositions.size() >= maxSelect) {
                // Example with maxSelect 3 and {0,2,4} selected: tapping 5 only shows this toast
                // and leaves the selection unchanged.
                ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.limit_select_three, maxSelect));
                return;
            }

            selectedPositions.add(position);
        }

        notifyItemChanged(position);
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list for rows to lose their
     * selected look.
     */
    public void clearSelection() {
        selectedPositions.clear();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(options) ? 0 : options.size();
    }

    public String getSelectedText() {
        // Returns null rather than an empty string when there are no options or nothing is
        // selected.
        if (options == null || CollectionUtil.isEmpty(selectedPositions)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Text order follows the HashSet's iteration order, not the order of the taps.
        for (Integer position : selectedPositions) {
            builder.append(options.get(position) + ",");
        }

        if (builder.length() > 1) {
            // Drops the trailing comma, so options [a,b,c,d] with {1,3} selected give "b,d".
            builder.delete(builder.length() - 1, builder.length());
        }

        return builder.toString();
    }

    @Override
    public void onBindViewHolder(CommentOptionViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        if (pos < 0 || pos >= getItemCount()) {
            return;
        }
        holder.contentText.setText(options.get(position));
        holder.contentText.setSelected(selectedPositions.contains(pos));
    }

    @Override
    public CommentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_comment_option_item, parent, false);
        // The adapter itself is the single click listener for every row, which is why onClick must
        // map the view back to its holder.
        view.setOnClickListener(this);
        return new CommentOptionViewHolder(view);
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        // Relies on recyclerView being the list that hosts this adapter; a view from elsewhere
        // yields null and the tap is ignored.
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
        if (holder != null) {
            toggleSelection(holder.getAdapterPosition());
        }
    }

    class CommentOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;

        public CommentOptionViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
