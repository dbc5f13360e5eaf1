/*
 * Renders push messages in a list. Each row shows a title, the content, a time label and an action
 * label. The time label's format depends on how close the timestamp is to the server's current
 * time, and the action label opens the message's link through Router.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.chat.PushItemInfo;

import java.util.List;

import app.share.ClickUtil;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class PushMessageAdapter extends BaseListAdapter<PushItemInfo> {
    public PushMessageAdapter(Context context) {
        super(context);
    }

    /**
     * The push list's page: replaces the items when replace is set (a first page), else appends
     * them, and shows them.
     */
    public void setItems(List<PushItemInfo> data, boolean replace) {
        replaceItems(data, replace);
        // Without this the list would not redraw with the new items.
        notifyDataSetChanged();
    }

    /** The first page is in: the list shows from its top. */
    public void onFirstPageLoaded() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PushItemInfo item = getItem(position);
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_push_item);
        bindView(viewHolder,item);
        return viewHolder.getRootView();
    }

    private void bindView(ViewHolder viewHolder, final PushItemInfo item){
        TextView title = viewHolder.findView(R.id.push_title_tv);
        TextView content = viewHolder.findView(R.id.push_content_tv);
        TextView time = viewHolder.findView(R.id.push_time_tv);
        TextView actionTv = viewHolder.findView(R.id.push_action_tv);
        title.setText(item.getTitle());
        content.setText(item.getContent());
        // A ctime of 0 means there is no time to show. Setting VISIBLE in the other branch matters
        // when a row view is reused after an earlier item hid the label.
        if (item.getCtime() == 0) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            // A time on the same day as server time shows hour and minute, and one in the same
            // year shows month and day. A message from an earlier year always gets the full
            // format.
            if (TimeUtils2.isSameDay(item.getCtime(), TimeUtils2.getServerTimeMillis(context))) {
                time.setText(TimeUtils2.formatTime(item.getCtime(), TimeUtils2.hourMinuteFormat));
            } else if (TimeUtils2.isSameYear(item.getCtime(), TimeUtils2.getServerTimeMillis(context))) {
                time.setText(TimeUtils2.formatTime(item.getCtime(), TimeUtils2.monthDayTimeFormat));
            } else {
                time.setText(TimeUtils2.formatTime(item.getCtime(), TimeUtils2.chronoFormat));
            }
        }
        // The label is hidden when there is no link. The click handler still checks again.
        actionTv.setVisibility(TextUtils.isEmpty(item.getLinkUrl()) ? View.GONE : View.VISIBLE);
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that ClickUtil counts as too quick, so one double tap cannot open
                // the target twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                boolean isNavigateSuccess = true;
                if (TextUtils.isEmpty(item.getLinkUrl())) {
                    ToastUtil.showToast("跳转链接无效");
                    return;
                } else if (item.getLinkUrl().startsWith("http")) {
                        isNavigateSuccess = Router.create("zdapp://zhidao/web/index")
                        .with("openUrl", item.getLinkUrl()).navigate(context);
                } else {
                    isNavigateSuccess = Router.create(item.getLinkUrl()).navigate(context);
                }
                // When navigate returns false, the same invalid-link toast as for an empty link
                // appears.
                if(!isNavigateSuccess){
                    ToastUtil.showToast("跳转链接无效");
                }
            }
        });

    }

}
