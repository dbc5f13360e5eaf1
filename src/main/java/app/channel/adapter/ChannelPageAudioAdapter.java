/*
 * Builds the rows of an audio channel list from course entries and draws each row according to a
 * stored row kind. setDataWithHot replaces the rows with an optional header, one horizontal group
 * for the hot entries and one card row per remaining entry, while appendData and updateItems add
 * card rows. getView reads each row's kind and reuses a recycled view only when the kind saved in
 * its tag matches; otherwise it builds and tags a fresh view. Card taps send an analytics click
 * event carrying the entry's id and title.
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
import com.cydetec.zhidao.bean.course.ChannelPageAudioItem;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.module.course.view.ChannelPageAudioHotV2;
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

public class ChannelPageAudioAdapter extends BaseListAdapter<ChannelPageAudioItem> {
    public ChannelPageAudioAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps every entry in its own kind-1 row, in list order, so each one becomes a separate card;
     * an empty list adds nothing.
     */
    private void addInfoItems(List<ChannelPageItemInfo> infos) {
        for (ChannelPageItemInfo info : infos) {
            ChannelPageAudioItem item = new ChannelPageAudioItem();
            item.setData(info);
            item.setType(1);
            items.add(item);

        }
    }

    /**
     * Packs the whole list into a single kind-2 row, which getView later maps entry by entry into
     * the horizontal hot view.
     */
    private void addGroupItem(List<ChannelPageItemInfo> infos) {
        ChannelPageAudioItem item = new ChannelPageAudioItem();
        item.setDatas(infos);
        item.setType(2);
        items.add(item);
    }

    /**
     * A kind-0 row carries only header text and no entry.
     */
    private void addTitleItem(String title) {
        ChannelPageAudioItem item = new ChannelPageAudioItem();
        item.setTitle(title);
        item.setType(0);
        items.add(item);
    }

    /**
     * Must cover the kinds 0, 1 and 2 set by the add methods, because the list view expects every
     * view type to lie between zero and this count minus one.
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
        //0为title， 1为普通cell 2为横排cell
        //1. 加载视图 2. 绑定数据
        final ChannelPageAudioItem item = getItem(position);
        int type = getItemViewType(position);
        if (type == 0) {
            // The kind stored in the tag guards the cast below: a recycled view built for another
            // kind is passed over and a new one is made instead.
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
            // The mapped list is built before the reuse check because both branches bind the same
            // columns.
            List<MetaInfo> metaInfos = new ArrayList<>();
            for (ChannelPageItemInfo itemInfo : item.getDatas()) {
                metaInfos.add(CourseInfoMapper.toMetaFromChannelItem(itemInfo));
            }
            if (convertView != null && (int) convertView.getTag(R.id.live_item_type) == type) {
                ChannelPageAudioHotV2 audio = (ChannelPageAudioHotV2) convertView;
                audio.bindColumns(metaInfos);
                return audio;
            } else {
                ChannelPageAudioHotV2 audio = new ChannelPageAudioHotV2(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = ScreenUtil2.dp2px(12f);
                audio.bindColumns(metaInfos);
                audio.setLayoutParams(lp);
                audio.setTag(R.id.live_item_type, type);
                return audio;
            }
        } else {
            // Any kind other than 0 and 2 ends up here and is drawn as a single course card.
            if (convertView != null && (int) convertView.getTag(R.id.live_item_type) == type) {
                // The card is looked up by the id given to it at creation, since the recycled view
                // is the wrapping layout, not the card itself.
                CourseCommonCardView audio = convertView.findViewById(R.id.course_common_card_view);
                audio.bind(CourseInfoMapper.toMetaFromChannelItem(item.getData()));
                // The listener is replaced on every bind so a tap reports the entry now shown, not
                // the one the recycled view first held.
                audio.setOnDigClickListener(new OnDigClickListener() {
                    @Override
                    public void onDigClick() {
                        Map<String, Object> monitorData = new HashMap<>();
                        monitorData.put("zd_id", item.getData().getId());
                        monitorData.put("zd_name", item.getData().getTitle());
                        AnalyticsTracker.getInstance().trackEvent("20227", "AppClick", monitorData);
                    }
                });
                return convertView;
            } else {
                LinearLayout layout = new LinearLayout(context);
                // -2 is WRAP_CONTENT, so the row spans the screen width and takes the card's
                // height.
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
                        AnalyticsTracker.getInstance().trackEvent("20227", "AppClick", monitorData);
                    }
                });
                commonCardView.setPadding(ScreenUtil2.dp2px(20f), 0, ScreenUtil2.dp2px(20f), 0);
                commonCardView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil2.getScreenWidth(), -2));
                // The divider is added before the card, so it sits above each card row.
                layout.addView(new DividerView(context));
                layout.addView(commonCardView);
                layout.setTag(R.id.live_item_type, type);
                return layout;
            }
        }
    }


    public void appendData(List<ChannelPageItemInfo> datas) {
        updateItems(datas, false);
    }

    /**
     * Clearing first makes a second call fully replace the rows. Example: 4 hot entries and 3
     * others give one header, one group row and three card rows, five rows in all; with null or
     * empty hot, neither header nor group is added.
     */
    public void setDataWithHot(List<ChannelPageItemInfo> hot, List<ChannelPageItemInfo> combo) {
        items.clear();
        if (hot != null && !hot.isEmpty()) {
            addTitleItem("热门音频");
            addGroupItem(hot);
        }
        if (combo != null && !combo.isEmpty()) {
            addInfoItems(combo);
        }
    }

    /**
     * The parameter hides the field, hence this.items for the backing list; with clearData false,
     * new card rows go after any header and group already present.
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
