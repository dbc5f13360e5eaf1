/*
 * Shows a title row at position 0 followed by recommended house rows. Rows stay hidden until
 * showMoreRecommendHouse sets the visible count to the list size, because setData alone stores the
 * list without changing the count or notifying the view. House rows are bound from the end of the
 * list backwards, so position 1 shows the last item. Every displayed text is passed to
 * SensitiveDataMonitor before it is set.
 */
package com.ke.training.intellect.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.ke.training.intellect.model.RecommendHouseData;
import com.cydetec.imageloader2.loader.LJImageLoader;

import java.util.List;

public class RecommendHouseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecommendHouseData> mHouseListData;
    /**
     * Number of house rows shown; it starts at 0, so only the title row is counted until a
     * showMoreRecommendHouse call.
     */
    private int mShowItemCount = 0;

    /**
     * Stores the list only; mShowItemCount and the view stay unchanged until
     * showMoreRecommendHouse is called.
     */
    public void setData(List<RecommendHouseData> data) {
        mHouseListData = data;
    }

    /**
     * Replaces the list and reveals all its items at once; data must not be null, since its size
     * is read.
     */
    public void showMoreRecommendHouse(List<RecommendHouseData> data) {
        mHouseListData = data;
        mShowItemCount = data.size();
        notifyDataSetChanged();
    }

    /**
     * Reveals every item of the list set earlier; with no list the count keeps its old value, but
     * the view still refreshes.
     */
    public void showMoreRecommendHouse() {
        if (mHouseListData != null) {
            mShowItemCount = mHouseListData.size();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 1 is returned by getItemViewType only for position 0 and uses the title
        // layout; every other position inflates the house item layout.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.training_item_recommend_house_title, parent, false);
            return new RecommendTitleHolder(view);
        } else {
            View view = inflater.inflate(R.layout.training_recommend_house_item, parent, false);
            return new RecommendHouseHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendHouseHolder) {
            // Positions include the title row, so house rows run from 1 to the list size; anything
            // larger is skipped.
            if (mHouseListData == null || position >= mHouseListData.size() + 1) {
                return;
            }
            // Reads from the end of the list: with 5 items, position 1 binds index 4 and position
            // 5 binds index 0.
            RecommendHouseData data = mHouseListData.get(mHouseListData.size() - position);
            if (data != null) {
                RecommendHouseHolder houseHolder = (RecommendHouseHolder) holder;
                LJImageLoader.with(houseHolder.mHouseCoverView.getContext())
                        .url(data.getCoverPic())
                        .scale(1)
                        .into(houseHolder.mHouseCoverView);
                String resblockName = data.getResblockName();
                SensitiveDataMonitor.monitor(resblockName);
                houseHolder.mHouseNameView.setText(resblockName);
                String showPriceDesc = data.getShowPriceDesc();
                SensitiveDataMonitor.monitor(showPriceDesc);
                houseHolder.mHousePriceView.setText(showPriceDesc);
                // Missing parts become empty strings, so district A, business circle B and no area
                // range give "A B｜".
                String describe = String.format(
                        "%s %s｜%s",
                        TextUtils.isEmpty(data.getDistrictName()) ? "" : data.getDistrictName(),
                        TextUtils.isEmpty(data.getBizcircleName()) ? "" : data.getBizcircleName(),
                        TextUtils.isEmpty(data.getAreaRangeDesc()) ? "" : data.getAreaRangeDesc()
                );
                SensitiveDataMonitor.monitor(describe);
                houseHolder.mHouseDescribeView.setText(describe);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the title, so the title still shows when the list is empty or not yet
        // revealed.
        return mShowItemCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // position 0为标题
            return 1;
        } else {
            // 其余位置为房源信息
            return 0;
        }
    }


    static class RecommendTitleHolder extends RecyclerView.ViewHolder {

        public RecommendTitleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the four views looked up by id in the house item layout.
     */
    static class RecommendHouseHolder extends RecyclerView.ViewHolder {
        public ImageView mHouseCoverView;
        public TextView mHouseNameView;
        public TextView mHousePriceView;
        public TextView mHouseDescribeView;

        public RecommendHouseHolder(@NonNull View itemView) {
            super(itemView);
            mHouseCoverView = itemView.findViewById(R.id.iv_house_cover);
            mHouseNameView = itemView.findViewById(R.id.tv_house_name);
            mHousePriceView = itemView.findViewById(R.id.tv_house_price);
            mHouseDescribeView = itemView.findViewById(R.id.tv_house_describe);
        }
    }
}
