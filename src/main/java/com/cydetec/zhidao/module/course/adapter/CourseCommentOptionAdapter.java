/*
 * Shows a list of text options that the user toggles on and off, capped at mMaxSelect choices.
 * Every item view shares one click listener: it finds the clicked holder through the RecyclerView
 * passed to the constructor and hands its adapter position to onClickItem. onClickItem changes the
 * set of selected positions and refreshes the affected rows. onBindViewHolder reads that set to
 * mark each row selected. getResult joins the selected texts with commas.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CourseCommentOptionAdapter extends RecyclerView.Adapter<CourseCommentOptionAdapter
        .ItemViewHoler> implements View.OnClickListener {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private List<String> mData;
    /**
     * Selected options are kept as adapter positions, not texts, so they only stay valid while the
     * data list keeps its order.
     */
    private Set<Integer> mSelectedIndexs = new HashSet<>();
    private int mMaxSelect; // 最大可选个数

    public CourseCommentOptionAdapter(Context context, RecyclerView recyclerView, List<String> data, int maxSelect) {
        mContext = context;
        mRecyclerView = recyclerView;
        mData = data;
        mMaxSelect = maxSelect;
    }

    @Override
    public ItemViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_comment_option_item, parent, false);
        // A single listener covers every row, so no per-row listener has to be rebound on recycle.
        view.setOnClickListener(CourseCommentOptionAdapter.this);
        return new ItemViewHoler(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHoler holder, int position) {
        // A holder with no valid adapter position (for example, one being removed) is skipped and
        // not bound.
        int pos = holder.getAdapterPosition();
        if (pos < 0 || pos >= getItemCount()) {
            return;
        }
        String content = mData.get(position);
        SensitiveDataMonitor.monitor(content);
        holder.tvContent.setText(content);
        if (mSelectedIndexs.contains(pos)) {
            holder.tvContent.setSelected(true);
        } else {
            holder.tvContent.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items.
        return CollectionUtil.isEmpty(mData) ? 0 : mData.size();
    }

    @Override
    public void onClick(View v) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findContainingViewHolder(v);
        if (viewHolder != null) {
            onClickItem(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Neither refreshes the list nor clears the selection, so old positions stay selected against
     * the new data until clearSelect is called and the adapter is notified.
     */
    public void setData(List<String> data) {
        mData = data;
    }

    public void clearSelect() {
        mSelectedIndexs.clear();
    }

    /**
     * Returns null when there is no data or nothing is selected. Texts are joined in the set's
     * iteration order. For example, options ["a","b","c"] with positions {0,2} selected give
     * "a,c".
     */
    public String getResult() {
        if (mData == null || CollectionUtil.isEmpty(mSelectedIndexs)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i : mSelectedIndexs) {
            String content = mData.get(i);
            builder.append(content + ",");
        }
        // Removes the trailing comma left by the loop.
        if (builder.length() > 1) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    /**
     * Ignores positions outside the list, such as the -1 reported for a holder that is detached.
     */
    private void onClickItem(int pos) {
        int count = getItemCount();
        if (pos < 0 || pos >= count) {
            return;
        }
        if (mSelectedIndexs.contains(pos)) {
            mSelectedIndexs.remove(pos);
        } else {
            // Single-select mode swaps the choice: the previous position is cleared and refreshed
            // before the new one is added. No limit toast is shown in this mode.
            if (mMaxSelect == 1) {
                Iterator<Integer> it = mSelectedIndexs.iterator();
                int indexSelected = -1;
                if (it.hasNext()) {
                    indexSelected = it.next();
                }
                mSelectedIndexs.clear();
                if (indexSelected != -1) {
                    notifyItemChanged(indexSelected);
                }
            } else if (mSelectedIndexs.size() >= mMaxSelect) {
                ToastUtils.toast(UIUtils.getResources().getString(R.string.limit_select_three, mMaxSelect));
                return;
            }
            mSelectedIndexs.add(pos);
        }
        // Refreshes the clicked row so its selected state matches the set.
        notifyItemChanged(pos);
    }

    class ItemViewHoler extends RecyclerView.ViewHolder {

        public TextView tvContent;

        public ItemViewHoler(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
