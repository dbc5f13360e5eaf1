/*
 * Renders a city list in which chosen rows show a check image and blue text, while all other rows
 * get gray text and a hidden image. The choice is matched by name through the public
 * selectedCityName field, which callers set before the list is redrawn.
 */
package app.exam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.CityInfo;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class CitySelectAdapter extends BaseListAdapter<CityInfo> {

    public CitySelectAdapter(Context context) {
        super(context);
    }
    public String selectedCityName = "";
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_daily_exercise_city_item);
        CityInfo info = this.getItem(position);
        TextView nameTv = holder.findView(R.id.tv_city);
        nameTv.setText(info.getName());
        ImageView rightIv = holder.findView(R.id.img_right);
        // With no selection, the first row counts as chosen. Otherwise every row whose name equals
        // selectedCityName is marked, so duplicate names would all show as chosen. Both branches
        // set the visibility and colour explicitly because ViewHolder.obtain may hand back a
        // reused row.
        if (TextUtils.isEmpty(selectedCityName)) {
            if (position == 0) {
                rightIv.setVisibility(View.VISIBLE);
                nameTv.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
            } else {
                rightIv.setVisibility(View.GONE);
                nameTv.setTextColor(context.getResources().getColor(R.color.black_333333));
            }
        } else {
            if (info.getName().equals(selectedCityName)) {
                rightIv.setVisibility(View.VISIBLE);
                nameTv.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
            } else {
                rightIv.setVisibility(View.GONE);
                nameTv.setTextColor(context.getResources().getColor(R.color.black_333333));
            }
        }


        return holder.getRootView();
    }
}
