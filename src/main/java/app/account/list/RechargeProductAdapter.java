/*
 * Shows a list of recharge products and highlights one chosen product. A caller picks the product
 * with setSelectedPosition or clears it with clearSelection, and setShowDetail switches between a
 * large name with a visible price and a small name with the price hidden. Each of these stores its
 * state in fields and calls notifyDataSetChanged. getView then redraws every row from that state:
 * it reuses row views through a tag-stored holder and chooses one of two backgrounds loaded once
 * in the constructor.
 */
package app.account.list;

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
 * 充值项的适配器
 *
 */
public class RechargeProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppRechargeProductConfigV1> products;

    /**
     * -1 means nothing is selected. getSelectedPosition returns this value, but row highlighting
     * is driven by selectedProduct.
     */
    private int selectedPosition = -1;
    private Drawable normalBackground;
    private Drawable selectedBackground;

    //选中的product
    private AppRechargeProductConfigV1 selectedProduct;
    private boolean showDetail = true;

    /**
     * The product list is held by reference and not copied, and every count or item lookup reads
     * it directly, so it must not be null.
     */
    public RechargeProductAdapter(Context context, List<AppRechargeProductConfigV1> products) {
        inflater = LayoutInflater.from(context);
        this.products = products;

        selectedBackground = context.getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_4_selected);
        normalBackground = context.getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_4);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setShowDetail(boolean value) {
        showDetail = value;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        selectedProduct = null;
        notifyDataSetChanged();
    }

    /**
     * Only a position below products.size() updates selectedProduct and redraws. With a null list
     * or an out-of-range position, the method returns after storing the position, and the
     * highlight stays as it was.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (products == null) {
            return;
        }

         if( position >= products.size() ){
             return;
         }

        selectedPosition = position;
        selectedProduct = products.get(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int arg0) {
        return products.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup parent) {
        AppRechargeProductConfigV1 product = products.get(arg0);
        RechargeItemHolder itemHolder;
        // A null view means the row is new, so it is inflated and its three views are cached in a
        // holder kept as the tag. Recycled rows take the holder back from the tag instead.
        if (view == null) {
            itemHolder = new RechargeItemHolder();
            view = inflater.inflate(R.layout.layout_account_recseletc_item, null);
            itemHolder.parentView = view.findViewById(R.id.parentview_lin);
            itemHolder.nameView = view.findViewById(R.id.info_name_tv);
            itemHolder.moneyView = view.findViewById(R.id.info_money_tv);
            view.setTag(itemHolder);
        } else {
            itemHolder = (RechargeItemHolder) view.getTag();
        }

        // This compares references, so a row is highlighted only when it holds the very object
        // picked by setSelectedPosition. If the list is replaced with equal but new objects, no
        // row is highlighted.
        if (selectedProduct == product) {
            itemHolder.parentView.setBackground(selectedBackground);
        } else {
            itemHolder.parentView.setBackground(normalBackground);
        }

        // Every branch sets both the text size and the visibility, so a recycled row never keeps
        // the other mode's look.
        if (showDetail) {
            itemHolder.nameView.setTextSize(16);
            itemHolder.moneyView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.nameView.setTextSize(14);
            itemHolder.moneyView.setVisibility(View.GONE);
        }
        itemHolder.nameView.setText(product.getProductName());
        // The price is joined to a currency suffix. For example, a price of 30 is shown as "30元".
        itemHolder.moneyView.setText(product.getProductPrice() + "元");

        return view;
    }

    class RechargeItemHolder {
        LinearLayout parentView;
        TextView nameView;
        TextView moneyView;
    }
}
