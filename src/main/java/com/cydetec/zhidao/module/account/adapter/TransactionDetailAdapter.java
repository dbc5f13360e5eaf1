/*
 * Fills each transaction row with the action's description, total and creation time, relying on
 * CommonAdapter for the item list and on the shared ViewHolder helper for the row layout.
 */
package com.cydetec.zhidao.module.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.account.AppAccountActionV1;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

public class TransactionDetailAdapter extends CommonAdapter<AppAccountActionV1> {

	public TransactionDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppAccountActionV1 data = getItem(position);
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_account_tracdetail_item);
		initViews(holder,data);
		return holder.getConvertView();
	}

	/**
	 * All three text views are set for every item, so a reused row never shows an earlier item's
	 * text.
	 */
	private void initViews(ViewHolder holder, AppAccountActionV1 data) {
		TextView tac_title_txt = holder.getView(R.id.tac_title_txt);
		TextView tac_money_txt = holder.getView(R.id.tac_money_txt);
		TextView tac_time_txt = holder.getView(R.id.tac_time_txt);

		tac_title_txt.setText(data.getAccountActionContent());
		tac_money_txt.setText(data.getAccountActionTotal());
		tac_time_txt.setText(data.getCtime());
	}

}
