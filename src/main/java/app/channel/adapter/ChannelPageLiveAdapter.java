/*
 * Turns live-course data into a list of header rows, one horizontal group of hot booths and single
 * course cards, and draws each row by its stored kind. setLiveData rebuilds the rows from three
 * sections of a ChannelPageLiveItemInfo, adding each section with its header only when it has
 * entries, and appendData or updateItems add more card rows at the end. getView reuses a recycled
 * view only when the kind recorded in its tag matches the row; otherwise it creates and tags a new
 * one. Card taps send an analytics event with the entry's id and title.
 */
package app.channel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItem;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.module.course.view.ChannelPageLiveHotV2;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.card.DividerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dig.tracking.AnalyticsTracker;
import app.syvinex.CourseInfoMapper;
import mb.OnDigClickListener;
import app.ui3.BaseListAdapter;

public class ChannelPageLiveAdapter extends BaseListAdapter<ChannelPageLiveItem> {

    /**
     * Each entry becomes its own kind-1 card row, appended in order.
     */
    private void addInfoItems(List<ChannelPageItemInfo> infos) {
        for (ChannelPageItemInfo info : infos) {
            ChannelPageLiveItem item = new ChannelPageLiveItem();
            item.setData(info);
            item.setType(1);
            items.add(item);

        }
    }

    /**
     * All hot entries share one kind-2 row; getView converts them to booth infos for the
     * horizontal view.
     */
    private void addGroupItem(List<ChannelPageItemInfo> infos) {
        ChannelPageLiveItem item = new ChannelPageLiveItem();
        item.setDatas(infos);
        item.setType(2);
        items.add(item);
    }

    private void addTitleItem(String title) {
        ChannelPageLiveItem item = new ChannelPageLiveItem();
        item.setTitle(title);
        item.setType(0);
        items.add(item);
    }

    /**
     * Three kinds exist (0 header, 1 card, 2 group), and every stored type must stay below this
     * count for the list view's recycling to work.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //0为title， 1为普通cell 2为横排各个cell
        //1. 加载视图 2. 绑定数据
        final ChannelPageLiveItem item = getItem(position);
        int type = getItemViewType(position);
        if (type == 0) {
            // Checking the tagged kind first means the cast to TextView only meets views this
            // branch built.
            if (convertView != null && (int) convertView.getTag(R.id.live_item_type) == type) {
                TextView textView = (TextView) convertView;
                textView.setText(item.getTitle());
                return textView;
            } else {
                TextView textView = new TextView(context);
                textView.setPadding(ScreenUtil2.dp2px(20f), ScreenUtil2.dp2px(16f), 0, ScreenUtil2.dp2px(12f));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(item.getTitle());
                textView.setTextColor(context.getResources().getColor(R.color.black_222222));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTag(R.id.live_item_type, type);
                return textView;
            }
        } else if (type == 2) {
            // Reuse again depends on the tagged kind, so the cast below only meets views created
            // by the else branch.
            if (convertView != null && (int) convertView.getTag(R.id.live_item_type) == type) {
                // A reused hot row is rebound to this item's booths before it is returned.
                List<LiveCourseBoothInfo> infos = new ArrayList<>();
                for (ChannelPageItemInfo itemInfo : item.getDatas()) {
                    infos.add(CourseInfoMapper.toBoothInfo(itemInfo));
                }
                ((ChannelPageLiveHotV2) convertView).setBooths(infos);
                return convertView;
            } else {
                // Booth infos are built for the newly created view.
                List<LiveCourseBoothInfo> infos = new ArrayList<>();
                for (ChannelPageItemInfo itemInfo : item.getDatas()) {
                    infos.add(CourseInfoMapper.toBoothInfo(itemInfo));
                }
                ChannelPageLiveHotV2 audio = new ChannelPageLiveHotV2(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 12dp top margin separates the group from the header that setLiveData always
                // places above it.
                lp.topMargin = ScreenUtil2.dp2px(12f);
                audio.setBooths(infos);
                audio.setLayoutParams(lp);
                audio.setTag(R.id.live_item_type, type);
                return audio;
            }
        } else {
            // Every other kind, including 1, is drawn as one course card inside a vertical
            // wrapper.
            if (convertView != null && (int) convertView.getTag(R.id.live_item_type) == type) {
                CourseCommonCardView audio = convertView.findViewById(R.id.course_common_card_view);
                audio.bind(CourseInfoMapper.toMetaFromChannelItem(item.getData()));
                // Setting a new listener on each bind makes the tap report the entry this row now
                // shows rather than the one it was first built for.
                audio.setOnDigClickListener(new OnDigClickListener() {
                    @Override
                    public void onDigClick() {
                        Map<String, Object> monitorData = new HashMap<>();
                        monitorData.put("zd_id", item.getData().getId());
                        monitorData.put("zd_name", item.getData().getTitle());
                        AnalyticsTracker.getInstance().trackEvent("20257", "AppClick", monitorData);
                    }
                });
                return convertView;
            } else {
                LinearLayout layout = new LinearLayout(context);
                // -2 is WRAP_CONTENT; the wrapper is as wide as the screen and as tall as its
                // children.
                layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil2.getScreenWidth(), -2));
                layout.setOrientation(LinearLayout.VERTICAL);

                CourseCommonCardView commonCardView = new CourseCommonCardView(context);
                commonCardView.setId(R.id.course_common_card_view);
                commonCardView.applyParams(CourseCardParams.COMMON_COVER);
                commonCardView.bind(CourseInfoMapper.toMetaFromChannelItem(item.getData()));
                commonCardView.setOnDigClickListener(new OnDigClickListener() {
                    @Override
                    public void onDigClick() {
                        Map<String, Object> monitorData = new HashMap<>();
                        monitorData.put("zd_id", item.getData().getId());
                        monitorData.put("zd_name", item.getData().getTitle());
                        AnalyticsTracker.getInstance().trackEvent("20257", "AppClick", monitorData);
                    }
                });
                commonCardView.setPadding(ScreenUtil2.dp2px(20f), 0, ScreenUtil2.dp2px(20f), 0);
                commonCardView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil2.getScreenWidth(), -2));
                // Here the card is added before the divider, so the divider sits below each card.
                layout.addView(commonCardView);
                layout.addView(new DividerView(context));
                layout.setTag(R.id.live_item_type, type);
                return layout;
            }
        }
    }

    public ChannelPageLiveAdapter(Context context) {
        super(context);
    }


    /**
     * liveItemInfo is read without a null check, so it must not be null. Rows are cleared, then
     * sections are added in a fixed order: hot, future, history. Example: no hot entries, 2 future
     * and 3 history entries give header, 2 cards, header, 3 cards, seven rows.
     */
    public void setLiveData(ChannelPageLiveItemInfo liveItemInfo) {
        items.clear();
        if (liveItemInfo.getHot() != null && !liveItemInfo.getHot().isEmpty()) {
            addTitleItem("热门直播");
            addGroupItem(liveItemInfo.getHot());
        }
        if (liveItemInfo.getFuture() != null && !liveItemInfo.getFuture().isEmpty()) {
            addTitleItem("近期直播");
            addInfoItems(liveItemInfo.getFuture());
        }

        // History is nested one level deeper, so both it and its page list are checked before the
        // header is added; an empty page list adds no header.
        if (liveItemInfo.getHistory() != null && liveItemInfo.getHistory().getPageList() != null && !liveItemInfo.getHistory().getPageList().isEmpty()) {
            addTitleItem("往期直播");
            addInfoItems(liveItemInfo.getHistory().getPageList());
        }
    }

    /**
     * Adds card rows after whatever is already there, without clearing, so headers and the hot
     * group stay in place.
     */
    public void appendData(List<ChannelPageItemInfo> datas) {
        updateItems(datas, false);
    }

    /**
     * The parameter hides the field, so this.items is the backing list; null or empty input
     * changes nothing beyond the optional clear.
     */
    public void updateItems(List<ChannelPageItemInfo> items, boolean clearData) {
        if (clearData) {
            this.items.clear();
        }
        if (items != null && !items.isEmpty()) {
            addInfoItems(items);
        }
    }
}
