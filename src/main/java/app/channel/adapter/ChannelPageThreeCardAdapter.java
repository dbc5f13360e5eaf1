/*
 * Fills each row of an inflated layout that holds two card views and shows exactly one of them:
 * the book card for course type 20, the regular card otherwise. A holder saved as the view's tag
 * keeps both cards, so recycled rows skip the lookups. Taps on either card send the same analytics
 * event with the entry's title, id and course type.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseThreeBookCardView;
import com.cydetec.zhidao.module.discovery.view.card.CourseThreeCardView;

import java.util.HashMap;
import java.util.Map;

import app.dig.tracking.AnalyticsTracker;
import app.syvinex.CourseInfoMapper;
import mb.OnDigClickListener;
import app.ui3.BaseListAdapter;

public class ChannelPageThreeCardAdapter extends BaseListAdapter<ChannelPageItemInfo> {
    /**
     * Caches both cards found in the inflated row; it is stored in the root view's tag and read
     * back on reuse.
     */
    static class ThreeCardHolder {
        CourseThreeCardView cardThree;
        CourseThreeBookCardView cardThreeBook;
    }

    public ChannelPageThreeCardAdapter(Context context) {
        super(context);
        ScreenUtil2.getScreenWidth();
        ScreenUtil2.dp2px(85f);
        ScreenUtil2.dp2px(15f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreeCardHolder threeCardHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_channel_page_list, parent, false);
            threeCardHolder = new ThreeCardHolder();
            threeCardHolder.cardThree = convertView.findViewById(R.id.card_three);
            threeCardHolder.cardThreeBook = convertView.findViewById(R.id.card_three_book);
            convertView.setTag(threeCardHolder);
        } else {
            // A non-null convertView is taken to be one inflated here, since its tag is cast
            // straight to the holder.
            threeCardHolder = (ThreeCardHolder) convertView.getTag();
        }

        //bind
        final ChannelPageItemInfo item = getItem(position);
        // course type 20 is shown with the book card
        if (item.getCourseType() == 20) {
            // Visibility and params are set in both branches every time because a recycled row may
            // have shown the other card kind.
            threeCardHolder.cardThree.setVisibility(View.GONE);
            threeCardHolder.cardThreeBook.setVisibility(View.VISIBLE);
            threeCardHolder.cardThreeBook.setParams(CourseCardParams.BOOK_NEW_COVER);
            threeCardHolder.cardThreeBook.bind(CourseInfoMapper.toMetaFromChannelItem(item));
        } else {
            threeCardHolder.cardThree.setVisibility(View.VISIBLE);
            threeCardHolder.cardThree.setParams(CourseCardParams.COMMON_NEW_COVER);
            threeCardHolder.cardThreeBook.setVisibility(View.GONE);
            threeCardHolder.cardThree.bind(CourseInfoMapper.toMetaFromChannelItem(item));
        }
        // Both listeners are reset on every bind, whichever card is visible, so a reused row that
        // switches card kind still reports the current entry.
        threeCardHolder.cardThree.setOnDigClickListener(new OnDigClickListener() {
            @Override
            public void onDigClick() {
                Map<String, Object> monitorData = new HashMap<>();
                monitorData.put("zd_name", item.getTitle());
                monitorData.put("zd_id", item.getId());
                monitorData.put("zd_type", item.getCourseType());
                AnalyticsTracker.getInstance().trackEvent("20201", "AppClick", monitorData);
            }
        });
        threeCardHolder.cardThreeBook.setOnDigClickListener(new OnDigClickListener() {
            @Override
            public void onDigClick() {
                Map<String, Object> monitorData = new HashMap<>();
                monitorData.put("zd_name", item.getTitle());
                monitorData.put("zd_id", item.getId());
                monitorData.put("zd_type", item.getCourseType());
                AnalyticsTracker.getInstance().trackEvent("20201", "AppClick", monitorData);
            }
        });
        return convertView;
    }
}
