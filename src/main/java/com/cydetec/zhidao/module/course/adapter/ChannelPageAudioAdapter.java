/*
 * Builds the rows of a course channel list, where each entry is a title row, a horizontally paged
 * strip of hot items, or one audio course row, chosen by the type stored on each
 * ChannelPageAudioItem. setAudioDatas wraps raw ChannelPageItemInfo lists into these items in the
 * inherited datas list, and getView reads each item's type to pick a layout and bind it. The hot
 * strip reports page changes back through onPageChange, and the adapter keeps that index so a
 * rebound strip reopens on the same page. Clicking an audio row opens a study or detail route
 * depending on purchase state and posts an analytics event.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.ChannelPageAudioItem;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.common.view.PageHorizontalScroll;
import com.cydetec.zhidao.module.course.view.ChannelPageAudioHot;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelPageAudioAdapter extends CommonAdapter<ChannelPageAudioItem> implements PageHorizontalScroll.OnPageChangeListener {

    /**
     * View type codes stored on each item; getItemViewType returns them unchanged, so they must
     * stay within 0 to TYPE_COUNT - 1 as the list view requires.
     */
    private final int ITEM_TYPE_TITLE = 0;
    private final int ITEM_TYPE_AUDIO = 1;
    private final int ITEM_TYPE_HOT = 2;
    private final int TYPE_COUNT = 3;

    /**
     * Last page shown in the hot strip; it is passed back into setDatas on each bind so recycling
     * the strip does not reset it, and it is reset to 0 only when a new hot list is supplied.
     */
    private int mCurHotPageIndex = 0;

    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 9.50 becomes "9.5" and 10.0
     * becomes "10".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");


    public ChannelPageAudioAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChannelPageAudioItem info = getItem(position);
        final int type = getItemViewType(position);
        ViewHolder holder = null;

        // Any type other than title or hot, including unknown values, falls through to the audio
        // row branch, which needs getData() to be non-null.
        if (type == ITEM_TYPE_TITLE) {

            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_channel_page_audio_title);
            TextView tv = holder.getView(R.id.cpai_title);
            tv.setText(info.getTitle());

        } else if (type == ITEM_TYPE_HOT) {

            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_channel_page_audio_hot);
            ChannelPageAudioHot cpih = holder.getView(R.id.cpa_hot);
            // Registered on each bind so page changes from the most recently bound strip update
            // mCurHotPageIndex.
            cpih.getPageScrollView().setPageChangeListener(this);
            cpih.setDatas(info.getDatas(), mCurHotPageIndex);

        } else {

            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_channel_page_audio_item);

            ImageView cover = holder.getView(R.id.cpai_cover);
            // Null or empty URLs are normalized to "" before the path rule is applied, so the
            // loader can fall back to the placeholder.
            String imgUrl = TextUtils.isEmpty(info.getData().getImageUrl()) ? "" : info.getData().getImageUrl();
            imgUrl = ZDImagePathRuleCreator.getInstance().classOnline(
                    ImagePathType.MIDDLE, imgUrl);
            ImageUtil.loadCenterCrop(context, imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

            View shangxin = holder.getView(R.id.cpai_shangxin);
            // Only a latest value of 1 shows the marker; any other value hides it, which also
            // clears it on a recycled row.
            shangxin.setVisibility(info.getData().getLatest() == 1 ? View.VISIBLE : View.GONE);

            MixedTextView title = holder.getView(R.id.cpai_title);
            Map<String, Integer> keywordAndIndex = new HashMap<>();
            // Only a chosen value of 1 adds the keyword-to-icon entry; otherwise an empty map is
            // passed and the title shows without an icon.
            if (info.getData().getChosen() == 1) {
                keywordAndIndex.put("JingPin", R.mipmap.icon_jingpin);
            }
            title.setText(keywordAndIndex, info.getData().getTitle());

            TextView name = holder.getView(R.id.cpai_name);
            StringBuilder sb = new StringBuilder();
            // Only the first lecturer is used; a null or empty lecturer list yields an empty name.
            LecturerBaseInfo lecturerInfo = info.getData().getLecturers() == null || info.getData().getLecturers().isEmpty() ? null
                    : info.getData().getLecturers().get(0);
            String lecturerName = lecturerInfo != null && !TextUtils.isEmpty(lecturerInfo.getName()) ? lecturerInfo.getName() : "";
            String introduction = !TextUtils.isEmpty(info.getData().getIntroduction()) ? info.getData().getIntroduction() : "";
            sb.append(lecturerName);
            // The separator is added only when both parts are present, e.g. name "N" with
            // introduction "I" gives "N | I", while a missing name gives just "I".
            if (!TextUtils.isEmpty(lecturerName) && !TextUtils.isEmpty(introduction)) {
                sb.append(" | ");
            }
            sb.append(introduction);
            name.setText(sb.toString());

            TextView nop = holder.getView(R.id.cpai_nop);
            // Courses with a price above zero show the buy count, the rest show the learn count.
            nop.setText((info.getData().getPrice() > 0 ? info.getData().getBuyCount() : info.getData().getLearnCount()) + "人加入学习");

            View priceHintLayout = holder.getView(R.id.cpai_vip_hint);
            TextView priceHint = holder.getView(R.id.cpai_vip_hint_label);
            TextView price = holder.getView(R.id.cpai_price);

            // Reset on every bind because rows are recycled; only the priceType 2 and 3 branches
            // turn it back on.
            priceHintLayout.setVisibility(View.GONE);
            StringBuilder priceSb = new StringBuilder();

            // A purchased course shows only the purchased label, without lesson count or price.
            if (info.getData().isBuyOrNot()) {
                priceSb.append("已购买");
            } else {

                // The lesson count always leads and a price part is appended only by the matching
                // priceType branch, e.g. 12 lessons with priceType 1 and price 9.5 gives "12讲 /
                // 9.5职贝", while price 0 leaves just "12讲".
                priceSb.append(info.getData().getVideoNo() + "讲");
                double originalPrceVal = info.getData().getPrice();
                double actualPrice = info.getData().getSalePrice();

                if (info.getData().getPriceType() == 1) {

                    if (originalPrceVal > 0.0) {
                        priceSb.append(" / ");
                        priceSb.append(mDecimalFormat.format(originalPrceVal) + "职贝");
                    }

                } else if (info.getData().getPriceType() == 2) {

                    // A negative sale price appends nothing and keeps the hint hidden; a sale
                    // price of 0 gives "12讲 / 免费" with the hint label shown.
                    if (actualPrice >= 0.0) {
                        priceSb.append(" / ");
                        priceHintLayout.setVisibility(View.VISIBLE);
                        priceHint.setText("内部价");
                        if (actualPrice == 0.0) {
                            priceSb.append("免费");
                        } else {
                            priceSb.append(mDecimalFormat.format(actualPrice) + "职贝");
                        }
                    }

                } else if (info.getData().getPriceType() == 3) {

                    if (actualPrice >= 0.0) {
                        priceSb.append(" / ");
                        priceHintLayout.setVisibility(View.VISIBLE);
                        priceHint.setText("限时价");
                        if (actualPrice == 0.0) {
                            priceSb.append("免费");
                        } else {
                            priceSb.append(mDecimalFormat.format(actualPrice) + "职贝");
                        }
                    }

                }
            }
            price.setText(priceSb.toString());

            // The listener captures this row's info and is replaced on each bind, so a recycled
            // row never opens the previous course.
            holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    // Purchased courses go straight to the study route with the purchase check
                    // turned off; others open the detail route.
                    if (info.getData().isBuyOrNot()) {
                        Router.create("lianjialink://zhidao/audioCourse/study")
                                .with("courseId", info.getData().getId())
                                .with("check_course_buy_state", false)
                                .navigate(context);
                    } else {
                        Router.create("lianjialink://zhidao/audioCourse/detail")
                                .with("courseId", info.getData().getId())
                                .navigate(context);
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("zd_id", info.getData().getId());
                    params.put("zd_name", info.getData().getTitle());
                    // Posted on every click after navigation is requested, carrying the course id
                    // and title.
                    DigStatisticsManager.post("20227", "AppClick", params);
                }
            });

        }


        return holder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The type comes from the item itself, as set by the build methods below.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Called by the hot strip's scroll view; it only records the index and triggers no rebind.
     */
    @Override
    public void onPageChange(int pageIndex) {
        mCurHotPageIndex = pageIndex;
    }

    private void buildItems() {
    }


    private void buildTitleItem(String title) {

        ChannelPageAudioItem item = new ChannelPageAudioItem();
        item.setTitle(title);
        item.setType(ITEM_TYPE_TITLE);
        // Each build method appends to datas, so the order of calls sets the row order.
        datas.add(item);
    }

    private void buildHotItems(List<ChannelPageItemInfo> list) {

        ChannelPageAudioItem item = new ChannelPageAudioItem();
        item.setDatas(list);
        item.setType(ITEM_TYPE_HOT);
        datas.add(item);
    }

    private void buildAudioItems(List<ChannelPageItemInfo> list) {

        for (ChannelPageItemInfo info : list) {
            ChannelPageAudioItem item = new ChannelPageAudioItem();
            item.setData(info);
            item.setType(ITEM_TYPE_AUDIO);
            datas.add(item);
        }
    }

    /**
     * Appends audio rows after the existing items without clearing; a null or empty list leaves
     * the data unchanged.
     */
    public void setAudioDatas(List<ChannelPageItemInfo> list) {
        if (list != null && !list.isEmpty()) {
            buildAudioItems(list);
        }
    }

    public void setAudioDatas(List<ChannelPageItemInfo> hotList, List<ChannelPageItemInfo> audioList) {

        // Replaces all rows: a title and the hot strip come first when the hot list has entries,
        // then one row per audio course.
        datas.clear();

        if (hotList != null && !hotList.isEmpty()) {
            mCurHotPageIndex = 0;
            buildTitleItem("热门音频");
            buildHotItems(hotList);
        }

        if (audioList != null && !audioList.isEmpty()) {
            buildAudioItems(audioList);
        }
    }
}
