/*
 * Lists recharge products, one row per product showing its name and its price in yuan, and
 * outlines the chosen row with a separate drawable. setSelectedPosition and clearSelection store
 * both an index and the product object. getView highlights a row by comparing its product to that
 * stored object by reference. isShowPrice shows or hides the price line for every row. Each setter
 * calls notifyDataSetChanged so the visible rows redraw.
 */
package com.cydetec.zhidao.module.account.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;

import java.util.List;

/**
 * @Description: 充值金额选择
 */

public class AccountRechargeSelectAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<AppRechargeProductConfigV1> mList;

    /**
     * -1 means no product is chosen. getSelectedPosition reports this value, but getView
     * highlights rows from mSelectItem.
     */
    private int selectedPos = -1;

    public AccountRechargeSelectAdapter(Context context, List<AppRechargeProductConfigV1> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        // Both outline drawables are loaded once here and shared by every row, so getView only
        // swaps references.
        selectedDrawble = context.getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_4_selected);
        normalDrawbleId = context.getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_4);
    }

    private Drawable selectedDrawble;
    private Drawable normalDrawbleId;
    /**
     * The chosen product itself. Rows compare against it with ==, so if the list is refilled with
     * new objects no row is highlighted even though selectedPos keeps its value.
     */
    private AppRechargeProductConfigV1 mSelectItem;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final AppRechargeProductConfigV1 bean = mList.get(position);

        if (convertView == null) {
            // 通过ViewHolder显示数据
            holder = new ViewHolder();
            // 导入布局并赋值给convertView
            convertView = mInflater.inflate(R.layout.layout_account_recseletc_item, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.parentview_lin);
            holder.productName = (TextView) convertView.findViewById(R.id.info_name_tv);
            holder.moneyamount = (TextView) convertView.findViewById(R.id.info_money_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row is set to one drawable or the other every time, so a reused view never keeps an
        // earlier row's highlight.
        if(mSelectItem == bean){
            holder.rootView.setBackground(selectedDrawble);
        }else{
            holder.rootView.setBackground(normalDrawbleId);
        }

        if(isShowPriceTag){
            holder.productName.setTextSize(16);
            holder.moneyamount.setVisibility(View.VISIBLE);
        }else{
            holder.productName.setTextSize(14);
            holder.moneyamount.setVisibility(View.GONE);
        }

        holder.productName.setText(bean.getProductName());
        // The price is shown as its string form followed by 元, e.g. a price of 50 renders as
        // "50元".
        holder.moneyamount.setText(bean.getProductPrice()+"元");

        return convertView;
    }


    public void setSelectedPosition(int pos) {
        this.selectedPos = pos;
        // An index past the end, e.g. 5 on a 5-item list, returns here without changing the
        // highlighted product or redrawing.
        if (mList == null || pos >= mList.size()) {
            return;
        }
        this.selectedPos = pos;
        mSelectItem = mList.get(pos);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    /** No item chosen any more (the amount is typed instead). */
    public void clearSelection() {
        selectedPos = -1;
        mSelectItem = null;
        notifyDataSetChanged();
    }

    /**
     * The default true shows the price line; isShowPrice(false) hides it and shrinks the name from
     * 16 to 14.
     */
    private boolean isShowPriceTag = true;

    public void isShowPrice(boolean flag){
        isShowPriceTag = flag;
        notifyDataSetChanged();
    }

    /**
     * 存放控件
     */
    class ViewHolder {
        LinearLayout rootView;
        TextView productName;
        TextView moneyamount;

    }
}
