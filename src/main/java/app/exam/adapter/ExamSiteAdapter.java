/*
 * Lists exam sites with name, address and signup count, and lets the user pick one site by tapping
 * its icon. The chosen row position lives in selectedPosition. getView reads it to draw the picked
 * icon, and the icon's click handler sets it and then redraws every row.
 */
package app.exam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class ExamSiteAdapter extends BaseListAdapter<NormalExamSiteInfo> {
    /**
     * -1 means no site is picked; getSelectedPosition returns it unchanged.
     */
    private int selectedPosition = -1;

    public ExamSiteAdapter(Context context) {
        super(context);
    }

    /**
     * A null or empty name becomes "-". A name longer than length is cut and marked, so 15
     * characters at length 12 give the first 12 plus "...".
     */
    private String truncateName(String name, int length) {
        if (TextUtils.isEmpty(name)) {
            return "-";
        }
        return name.length() > length ? name.substring(0, length) + "..." : name;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_exam_site_item);

        NormalExamSiteInfo item = getItem(position);
        TextView title = holder.findView(R.id.esi_title);
        title.setText(truncateName(item.getName(), 12));

        TextView address = holder.findView(R.id.esi_address);
        address.setText(item.getAddress());

        int signNum = item.getSignNum();
        int person = item.getPerson();

        TextView status = holder.findView(R.id.esi_sign_status);
        ImageView icon = holder.findView(R.id.esi_icon);
        // Only a site whose signups exactly equal its capacity shows as full. Its icon loses the
        // click handler, so it cannot be picked.
        if (signNum == person) {
            status.setText("报名已满");
            icon.setImageResource(R.mipmap.icon_yiman);
            icon.setOnClickListener(null);
        } else {
            if (selectedPosition == position) {
                icon.setImageResource(R.mipmap.icon_xuanzhong);
            } else {
                icon.setImageResource(R.mipmap.icon_xuanze);
            }
            status.setText(signNum + "/" + person + "人已报名");
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one position is kept, so picking a site drops the earlier pick on the
                    // redraw.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }


        return holder.getRootView();
    }
}
