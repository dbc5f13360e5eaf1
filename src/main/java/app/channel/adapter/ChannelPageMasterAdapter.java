/*
 * Shows each course entry as one card in a vertical wrapper with a divider below it, mapping the
 * entry for display and sending an analytics event when the card is tapped. All rows share a
 * single layout, so any recycled view can be reused, and only the card's margins and bound data
 * change with position.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.card.DividerView;

import java.util.HashMap;
import java.util.Map;

import app.dig.tracking.AnalyticsTracker;
import app.syvinex.CourseInfoMapper;
import mb.OnDigClickListener;
import app.ui3.BaseListAdapter;

public class ChannelPageMasterAdapter extends BaseListAdapter<ChannelPageItemInfo> {

    public ChannelPageMasterAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the tap listener each time, so a reused card reports the entry at this position.
     */
    private void bindCard(CourseCommonCardView view, int position) {
        final ChannelPageItemInfo item = getItem(position);
        view.bind(CourseInfoMapper.toMetaFromChannelItem(item));
        view.setOnDigClickListener(new OnDigClickListener() {
            @Override
            public void onDigClick() {
                Map<String, Object> monitorData = new HashMap<>();
                monitorData.put("zd_id", item.getId());
                monitorData.put("zd_name", item.getTitle());
                AnalyticsTracker.getInstance().trackEvent("20267", "AppClick", monitorData);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            CourseCommonCardView card = new CourseCommonCardView(context);
            card.setId(R.id.course_common_card_view);
            card.applyParams(CourseCardParams.MASTER_COVER);
            // Width is the screen minus 20dp per side, matching the side margins; if 20dp is 60px,
            // a 1080px screen gives 1080 − 2×60 = 960px.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(20f) * 2, -2);
            // Only the first row gets a 9dp top margin.
            llp.setMargins(ScreenUtil2.dp2px(20f), position == 0 ? ScreenUtil2.dp2px(9f) : 0, ScreenUtil2.dp2px(20f), 0);
            layout.addView(card, llp);
            layout.addView(new DividerView(context));
            bindCard(card, position);

            return layout;
        } else {
            CourseCommonCardView card = convertView.findViewById(R.id.course_common_card_view);
            // Layout params are set again on reuse because the recycled view may come from a
            // different position, so its top margin may not fit this one.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(20f) * 2, -2);
            llp.setMargins(ScreenUtil2.dp2px(20f), position == 0 ? ScreenUtil2.dp2px(9f) : 0, ScreenUtil2.dp2px(20f), 0);
            card.setLayoutParams(llp);
            bindCard(card, position);
            return convertView;
        }
    }
}
