/*
 * Binds a list of account transaction records to rows, showing each record's content text, total
 * amount and creation time. BaseListAdapter supplies the data and getItem, and each row is built
 * through ViewHolder from the transaction detail item layout.
 */
package app.account.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.account.AppAccountActionV1;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

/**
 * 账户账目动作列表的适配器
 *
 */
public class AccountActionAdapter extends BaseListAdapter<AppAccountActionV1> {

    public AccountActionAdapter(Context context) {
        super(context);
    }

    /**
     * Fills the three text views of one row straight from the record. The getters' values go to
     * setText unchanged, so any formatting of amount or time must already be in the bean.
     */
    private void bindItem(ViewHolder holder, AppAccountActionV1 item) {
        TextView titleTxt = holder.findView(R.id.tac_title_txt);
        TextView moneyTxt = holder.findView(R.id.tac_money_txt);
        TextView timeTxt = holder.findView(R.id.tac_time_txt);

        titleTxt.setText(item.getAccountActionContent());
        moneyTxt.setText(item.getAccountActionTotal());
        timeTxt.setText(item.getCtime());
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewgroup) {
        AppAccountActionV1 item = getItem(pos);
        // The recycled view is passed in so ViewHolder.obtain can handle reuse. The row is then
        // rebound in full on every call.
        ViewHolder holder = ViewHolder.obtain(context, view,
                viewgroup, R.layout.layout_account_tracdetail_item);
        bindItem(holder, item);
        return holder.getRootView();
    }

}
