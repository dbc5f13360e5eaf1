/*
 * Debug screen listing recorded network requests, newest first, from a snapshot of
 * NetWorkManager's pool taken when the view is created. The view tree is built in code: a
 * RecyclerView filling the screen with a round delete button layered at the bottom end. Each row
 * is a NetFeedView bound from one record; it is colored by status and opens the detail screen for
 * that request id on click. The delete button clears the shared pool and empties the list. Records
 * added after creation appear only when the view is rebuilt.
 */
package com.cydetec.zhidao.base.assitant.net.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.R;
import com.cydetec.zhidao.base.assitant.net.NetWorkManager;
import com.cydetec.zhidao.base.assitant.net.NetworkFeedBean;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.base.util.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 网络feed列表
 */
public class NetRequestListFragment extends Fragment {
    private Activity activity;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlDelete;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building row views and the layout manager; the cast throws ClassCastException
        // if the host context is not an Activity.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return buildRootView();
    }

    private View buildRootView() {
        Activity activity = getActivity();
        // Returning null leaves the fragment without a view. The Fragment framework then skips
        // onViewCreated, so initRecyclerView never runs against unset fields.
        if (activity == null) {
            return null;
        }
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.setBackgroundColor(Color.parseColor("#dddddd"));
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setId(View.generateViewId());
        mRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlDelete = new RelativeLayout(getActivity());
        rlDelete.setId(View.generateViewId());
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(UIUtils.getPx(70), UIUtils.getPx(70));
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.setMargins(0, 0, 0, UIUtils.getPx(30f));
        ImageView image = new ImageView(getActivity());
        image.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.getPx(26), UIUtils.getPx(26)));
        image.setImageResource(R.mipmap.icon_share_cancel);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlDelete.addView(image);
        rl.addView(mRecyclerView);
        // Added after the RecyclerView so it is drawn on top of the list.
        rl.addView(rlDelete, rlParams);
        return rl;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();
    }

    private void initRecyclerView() {
        List<NetworkFeedBean> dataList = new ArrayList<>();
        // getNetworkFeedMap returns a copy, so later requests do not change this list. It is null
        // until a request has been logged, which leaves the list empty.
        HashMap<String, NetworkFeedBean> networkFeedMap = NetWorkManager.getInstance().getNetworkFeedMap();
        if (networkFeedMap != null) {
            dataList.addAll(networkFeedMap.values());
            try {
                // Sorts descending by createTime: times 1000 and 1500 give 1500 - 1000 = 500 > 0,
                // so the 1500 record comes first. A sort exception is only printed, and the list
                // is still shown.
                Collections.sort(dataList, (o1, o2) -> (int) (o2.getCreateTime() - o1.getCreateTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Replaces the layout manager set in buildRootView.
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(dataList);
        mRecyclerView.setAdapter(adapter);

        // Clears the shared pool first, then empties the adapter's own list, because the adapter
        // holds a separate copy.
        rlDelete.setOnClickListener(v -> {
            NetWorkManager.getInstance().clearDataPool();
            adapter.replaceDataAndNotify(null);
        });
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private final List<NetworkFeedBean> dataList;

        public RecyclerViewAdapter(List<NetworkFeedBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * Only ever called with null here, which empties the list. When the list is already empty
         * it returns without notifying, since there is nothing to redraw.
         */
        public void replaceDataAndNotify(List<NetworkFeedBean> list) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            dataList.clear();
            if (list != null && !list.isEmpty()) {
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is a NetFeedView, which onBindViewHolder relies on when it casts
            // holder.itemView.
            NetFeedView netFeedView = new NetFeedView(activity);
            return new ViewHolder(netFeedView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            NetworkFeedBean netData = dataList.get(position);

            NetFeedView netFeedView = (NetFeedView) holder.itemView;

            TextView tvUrlView = netFeedView.getTvUrlView();
            TextView tvStatusView = netFeedView.getTvStatusView();
            TextView tvFeedSizeView = netFeedView.getTvFeedSizeView();
            TextView tvFeedCostTimeView = netFeedView.getTvFeedCostTimeView();
            TextView tvMethodView = netFeedView.getTvMethodView();
            TextView tvContentTypeView = netFeedView.getTvContentTypeView();
            View statusLineView = netFeedView.getStatusLineView();
            if (netData != null) {
                // The listener is reset on every bind, so a recycled row opens the record it now
                // shows.
                netFeedView.setOnClickListener(v -> NetworkDetailActivity.start(getActivity(), netData.getRequestId()));

                String url = netData.getUrl();
                SensitiveDataMonitor.monitor(url);
                tvUrlView.setText(url);

                // Codes 400 through 600 inclusive are red and anything else is green: 404 and 600
                // are red, while 200 and 399 are green.
                if (netData.getStatus() >= 400 && netData.getStatus() <= 600) {
                    statusLineView.setBackgroundColor(ColorUtils.parseColor("#e25245"));
                    tvStatusView.setTextColor(ColorUtils.parseColor("#e25245"));
                } else {
                    statusLineView.setBackgroundColor(ColorUtils.parseColor("#8fcc73"));
                    tvStatusView.setTextColor(ColorUtils.parseColor("#8fcc73"));
                }

                String statusMsg = "Status: " + netData.getStatus();
                SensitiveDataMonitor.monitor(statusMsg);
                tvStatusView.setText(statusMsg);

                // Size is bytes times 0.001, shown with two decimals and no forced leading zero:
                // 1536 bytes shows "1.54 KB" and 500 bytes shows ".50 KB".
                DecimalFormat df = new DecimalFormat("#.00");
                String kbSize = df.format(netData.getSize() * 0.001) + " KB";
                SensitiveDataMonitor.monitor(kbSize);
                tvFeedSizeView.setText(kbSize);

                String costTime = netData.getCostTime() + " ms";
                SensitiveDataMonitor.monitor(costTime);
                tvFeedCostTimeView.setText(costTime);

                String method = netData.getMethod();
                SensitiveDataMonitor.monitor(method);
                tvMethodView.setText(method);

                String contentType = "ContentType: " + netData.getContentType();
                SensitiveDataMonitor.monitor(contentType);
                tvContentTypeView.setText(contentType);
            }
        }

        @Override
        public int getItemCount() {
            return dataList == null || dataList.isEmpty() ? 0 : dataList.size();
        }

        /**
         * Adds no fields; the bound views are read from the NetFeedView item itself.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

    }
}
