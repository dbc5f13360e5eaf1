/*
 * Lists text messages where the last one is drawn in the current-message style and all earlier
 * ones in a smaller, dimmer style. addMessage appends and tells the view both that the previous
 * last row changed and that a new row was inserted, so the old last row is rebound with the
 * earlier style. The flag given to the constructor only changes the current-message text size and
 * boldness. Each message is passed to SensitiveDataMonitor before display.
 */
package com.ke.training.intellect.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mMessageListData = new ArrayList<>();
    /**
     * When true, the current message is 22sp and bold instead of 18sp regular.
     */
    private boolean isNewStyle = false;

    public TrainingMessageListAdapter(boolean isNewStyle) {
        this.isNewStyle = isNewStyle;
    }

    public TrainingMessageListAdapter() {
        isNewStyle = false;
    }

    /**
     * Index of the newest message; -1 when the list is empty.
     */
    public int getLastPosition() {
        return mMessageListData.size() - 1;
    }

    public void addMessage(String message) {
        mMessageListData.add(message);
        // From two messages on, the previous last row must be refreshed because its view type
        // switches from 0 to 1; adding a third message changes row 1 and inserts row 2.
        if (mMessageListData.size() - 2 >= 0) {
            notifyItemChanged(mMessageListData.size() - 2);
        }
        // Always true after the add; the new row is inserted at the end.
        if (mMessageListData.size() - 1 >= 0) {
            notifyItemInserted(mMessageListData.size() - 1);
        }
    }

    public void clearMessage() {
        // A full refresh is used since every row is removed.
        mMessageListData.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.training_item_message, parent, false);
        // Both types inflate the same layout; only the text size, weight and color set in the
        // holder constructors differ.
        if (viewType == 0) {// 当前采集到的语音
            return new TrainingCurrentMessageHolder(view, isNewStyle);
        } else {// 之前采集到的语音
            return new TrainingPreMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mMessageListData.size() == 0) {
            return;
        }
        String message = mMessageListData.get(position);
        if (holder instanceof TrainingCurrentMessageHolder) {
            SensitiveDataMonitor.monitor(message);
            ((TrainingCurrentMessageHolder) holder).mMessageView.setText(message);
        } else if (holder instanceof TrainingPreMessageHolder) {
            SensitiveDataMonitor.monitor(message);
            ((TrainingPreMessageHolder) holder).mMessageView.setText(message);
        }
    }

    @Override
    public int getItemCount() {
        return mMessageListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets type 0, so the current style follows whichever message is
        // newest.
        if (position == mMessageListData.size() - 1) {
            // 最后一条是当前采集到目前的语音
            return 0;
        } else {
            return 1;
        }
    }

    static class TrainingPreMessageHolder extends RecyclerView.ViewHolder {
        TextView mMessageView;

        public TrainingPreMessageHolder(@NonNull View itemView) {
            super(itemView);
            mMessageView = itemView.findViewById(R.id.tv_item_message_text);
            // Earlier messages are shown at 16sp in the dimmed color resource.
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mMessageView.setTextColor(itemView.getResources().getColor(R.color.training_color_4CF1F1F1));
        }
    }

    static class TrainingCurrentMessageHolder extends RecyclerView.ViewHolder {
        TextView mMessageView;

        /**
         * Applies the style flag passed from the adapter, so every current-message holder of one
         * adapter looks the same.
         */
        public TrainingCurrentMessageHolder(@NonNull View itemView, boolean isNewStyle) {
            super(itemView);
            mMessageView = itemView.findViewById(R.id.tv_item_message_text);
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isNewStyle ? 22 : 18);
            mMessageView.getPaint().setFakeBoldText(isNewStyle);
            mMessageView.setTextColor(itemView.getResources().getColor(R.color.training_color_FFFFFF));
        }
    }
}
