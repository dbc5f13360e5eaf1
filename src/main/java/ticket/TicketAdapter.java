/*
 * Binds one coupon row in getView from CommonAdapter's list; setData only hands the list on to
 * setDatas.
 */
package ticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.order.DisCouponInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

import java.util.List;

import app.share.TimeFormatter;

/**
 * The coupons that an order used (order detail): one row each, its name and the amount it took off.
 */
public class TicketAdapter extends CommonAdapter<DisCouponInfo> {

    public TicketAdapter(Context context) {
        super(context);
    }

    public void setData(List<DisCouponInfo> tickets) {
        setDatas(tickets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisCouponInfo ticket = getItem(position);
        // ViewHolder.get receives convertView and the row layout, and the row returned is the
        // holder's getConvertView.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_order_detail_ticket);
        TextView name = holder.getView(R.id.tv_ticket_name);
        TextView value = holder.getView(R.id.tv_ticket_value);
        name.setText(ticket.getName());
        // A null value shows empty text, so a reused row keeps no old amount. Otherwise the value
        // is converted to double, formatted by TimeFormatter.formatAmount and shown after a minus
        // and currency sign.
        value.setText(ticket.getValue() == null ? "" : "-￥ " + TimeFormatter.formatAmount(ticket.getValue().doubleValue()));
        return holder.getConvertView();
    }
}
