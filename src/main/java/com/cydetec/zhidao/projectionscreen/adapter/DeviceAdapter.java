/*
 * RecyclerView adapter that shows discovered cast devices by name and reports a tapped row's
 * position to an OnItemClickListener. setDatas either appends to the list or replaces it.
 */
package com.cydetec.zhidao.projectionscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter owns this list. getDatas returns the same object, so a caller can look up the
     * tapped device by the reported position.
     */
    private List<LelinkServiceInfo> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DeviceAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_search_device_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        String name = mDatas.get(i).getName();
        SensitiveDataMonitor.monitor(name);
        viewHolder.mTv.setText(name);
        // The click is bound to the text view, not the whole row. Each bind creates a listener
        // that captures the position at bind time. mOnItemClickListener must be set before any row
        // is tapped.
        viewHolder.mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onitemClickListener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<LelinkServiceInfo> getDatas() {
        return mDatas;
    }

    /**
     * add need data
     *
     * @param datas
     * @param isClear true clear data ,false don't clear data
     */
    public void setDatas(List<LelinkServiceInfo> datas, boolean isClear) {
        // Null or empty input returns early even when isClear is true, so an empty result never
        // wipes the shown devices.
        if (CollectionUtil.isEmpty(datas)) {
            return;
        }
        if (isClear) {
            mDatas.clear();
        }
        mDatas.addAll(datas);
        // Redraws every row instead of only the rows that were added.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv = itemView.findViewById(R.id.tv_device_info);
        }
    }

    public interface OnItemClickListener {
        void onitemClickListener(int position);
    }
}
