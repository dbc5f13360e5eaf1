/*
 * Shows a screen of offline series activities made of one optional banner row, section heading
 * rows and activity rows. preSetDatas flattens a SeriesCourseWithBannerInfo into typed ItemData
 * entries in datas, and only rebuilds that list, without calling notifyDataSetChanged. getView
 * picks the layout and binding from each entry's type. Banner clicks go by URL prefix to the
 * router or to an in-app web view, and activity clicks open the offline course detail screen.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.SeriesCourseActivityInfo;
import com.cydetec.zhidao.bean.course.SeriesCourseBannerInfo;
import com.cydetec.zhidao.bean.course.SeriesCourseWithBannerInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.view.ShapeImageView;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.webview.WebViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SeriesCourseAdapter extends CommonAdapter<SeriesCourseAdapter.ItemData> {
    /**
     * The three row types match ItemData.type values. TYPE_COUNT of 3 keeps every type below the
     * value that getViewTypeCount reports.
     */
    private final int ITEM_TYPE_TITLE = 0;
    private final int ITEM_TYPE_DATA = 1;
    private final int ITEM_TYPE_BANNER = 2;
    private final int TYPE_COUNT = 3;

    /**
     * One listener is built in the constructor and given to every banner this adapter binds.
     */
    CommonBannerView.ItemClickListener mBannerItemClickListener;

    public SeriesCourseAdapter(Context context) {
        super(context);

        mBannerItemClickListener = new CommonBannerView.ItemClickListener() {
            @Override
            public void onClick(CommonBannerView.BannerItem itemData) {
                // A null item or an empty link does nothing.
                if (itemData != null) {
                    String url = itemData.getRouterUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Links starting with "zhidao" go through the router, and links starting with
                    // "http" (which covers "https") open in WebViewActivity under the "openUrl"
                    // extra. Any other link is ignored.
                    if (url.startsWith("zhidao")) {
                        Router.create(Uri.parse(url)).navigate(SeriesCourseAdapter.this.context);
                    } else if (url.startsWith("http")) {
                        Intent intent = new Intent(SeriesCourseAdapter.this.context, WebViewActivity.class);
                        intent.putExtra("openUrl", url);
                        SeriesCourseAdapter.this.context.startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemData itemData = getItem(position);
        ViewHolder holder;
        // The layout and the binding switch below both use the entry's stored type, since
        // getItemViewType returns the same value.
        if (itemData.getType() == ITEM_TYPE_BANNER) {
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_series_course_activity_banner);
        } else if (itemData.getType() == ITEM_TYPE_DATA) {
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_series_course_activity_item);
        } else {
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_series_course_activity_title);
        }

        switch (getItemViewType(position)) {
            case ITEM_TYPE_TITLE:
                StringBuilder sb = new StringBuilder();
                sb.append(itemData.getTitle());
                // A count of -1 means no count is shown. The 往期活动 heading with 3 activities
                // renders as "往期活动 (3)".
                if (itemData.getCount() != -1) {
                    sb.append(" (" + itemData.getCount() + ")");
                }
                TextView titleTV = holder.getConvertView().findViewById(R.id.scat_title);
                titleTV.setText(sb.toString());
                break;
            case ITEM_TYPE_DATA:
                final ShapeImageView cover = holder.getConvertView().findViewById(R.id.scai_cover);
                // Builds the large-size cover path with the offline image rule before loading it.
                String url = ZDImagePathRuleCreator.getInstance().classOffline(ImagePathType.LARGE, itemData.getActivityInfo().getCoverUrl());
                ImageUtil.load(context, url, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, cover);
                TextView titleTV1 = holder.getConvertView().findViewById(R.id.scai_title);
                titleTV1.setText(itemData.getActivityInfo().getTitle());
                String location = itemData.getActivityInfo().getCity();
                TextView locationTV = holder.getConvertView().findViewById(R.id.scai_location);
                locationTV.setText("地点: " + location);
                StringBuilder priceBuilder = new StringBuilder();
                // Both bounds 0 give "免费", equal bounds give a single price, and otherwise a
                // range. A floor of 99.5 and an upper bound of 199 render as "¥99.5-199".
                if (itemData.getActivityInfo().getPriceFloor() == 0 && itemData.getActivityInfo().getPriceUpper() == 0) {
                    priceBuilder.append("免费");
                } else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    priceBuilder.append("¥");
                    if (itemData.getActivityInfo().getPriceFloor() == itemData.getActivityInfo().getPriceUpper()) {
                        priceBuilder.append(df.format(itemData.getActivityInfo().getPriceFloor()));
                    } else {
                        priceBuilder.append(df.format(itemData.getActivityInfo().getPriceFloor()));
                        priceBuilder.append("-");
                        priceBuilder.append(df.format(itemData.getActivityInfo().getPriceUpper()));
                    }
                }
                TextView priceTV = holder.getConvertView().findViewById(R.id.scai_price);
                priceTV.setText(priceBuilder.toString());
                // Opens the detail screen by series id under the "seriesCourseId" extra, not
                // "courseId".
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OfflineCourseDetailActivity.class);
                        intent.putExtra("seriesCourseId", itemData.getActivityInfo().getId());
                        context.startActivity(intent);
                    }
                });
                break;
            case ITEM_TYPE_BANNER:
                // Banner items are rebuilt and set again on every bind of this row.
                List<SeriesCourseBannerInfo> bannerInfo = itemData.getBannerInfo();
                CommonBannerView banner = holder.getConvertView().findViewById(R.id.scab_banner);
                banner.setRatio(0.4f);
                banner.adjustImage(true);
                banner.setItemClickListener(mBannerItemClickListener);
                banner.setBanners(buildBannerItems(bannerInfo));
                break;
            default:
                break;
        }

        return holder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Turns each banner record into a CommonBannerView item: picUrl becomes the image URL and
     * linkUrl becomes the router URL read by the click listener. The list must be non-null, which
     * holds because preSetDatas adds a banner row only for a non-empty list.
     */
    private List<CommonBannerView.BannerItem> buildBannerItems(List<SeriesCourseBannerInfo> bannerInfo) {
        List<CommonBannerView.BannerItem> items = new ArrayList<>();
        for (SeriesCourseBannerInfo info : bannerInfo) {
            CommonBannerView.BannerItem item = new CommonBannerView.BannerItem();
            item.setTitle(info.getTitle());
            item.setUrl(info.getPicUrl());
            item.setRouterUrl(info.getLinkUrl());

            items.add(item);
        }

        return items;
    }

    /**
     * The input's series list must be non-null, since it is iterated before any check. The banner
     * list may be null or empty, and then no banner row is added.
     */
    public void preSetDatas(SeriesCourseWithBannerInfo data) {
        List<SeriesCourseActivityInfo> list = data.getSeriesList();
        List<SeriesCourseBannerInfo> bannerInfo = data.getBanners();
        List<SeriesCourseActivityInfo> newActivityInfo = new ArrayList<>(); //new
        List<SeriesCourseActivityInfo> normalActivityInfo = new ArrayList<>(); //历史

        // Splits activities on getIsNew() == 1 and keeps the input order inside each group.
        for (SeriesCourseActivityInfo info : list) {
            if (info.getIsNew() == 1) {
                newActivityInfo.add(info);
            } else {
                normalActivityInfo.add(info);
            }
        }

        // Cleared before rebuilding, so earlier rows never carry over. With banners, 2 new and 3
        // past activities, the list is banner, heading, 2 rows, heading, 3 rows, which is 8
        // entries.
        datas.clear();
        if (bannerInfo != null && bannerInfo.size() != 0) {
            ItemData bannerItem = new ItemData();
            bannerItem.setType(ITEM_TYPE_BANNER);
            bannerItem.setTitle("水滴入口");
            bannerItem.setBannerInfo(bannerInfo);
            datas.add(bannerItem);
        }

        if (!newActivityInfo.isEmpty()) {
            ItemData newTitleItem = new ItemData();
            newTitleItem.setType(ITEM_TYPE_TITLE);
            newTitleItem.setTitle("近期活动");
            // -1 hides the count on the recent-activities heading.
            newTitleItem.setCount(-1);
            datas.add(newTitleItem);
            for (SeriesCourseActivityInfo info : newActivityInfo) {
                ItemData itemData = new ItemData();
                itemData.setType(ITEM_TYPE_DATA);
                itemData.setActivityInfo(info);
                datas.add(itemData);
            }
        }

        if (!normalActivityInfo.isEmpty()) {
            ItemData normalTitleItem = new ItemData();
            normalTitleItem.setType(ITEM_TYPE_TITLE);
            normalTitleItem.setTitle("往期活动");
            // The past-activities heading shows how many past activities follow it.
            normalTitleItem.setCount(normalActivityInfo.size());
            datas.add(normalTitleItem);
            for (SeriesCourseActivityInfo info : normalActivityInfo) {
                ItemData itemData = new ItemData();
                itemData.setType(ITEM_TYPE_DATA);
                itemData.setActivityInfo(info);
                datas.add(itemData);
            }
        }
    }

    /**
     * A single row entry. Only the fields for its type are filled in: title and count for
     * headings, activityInfo for activity rows, and bannerInfo for the banner row.
     */
    public class ItemData {
        private int type; // 标题or数据 0:标题 1:数据 2:banner
        private String title;
        private SeriesCourseActivityInfo activityInfo;
        private List<SeriesCourseBannerInfo> bannerInfo;
        /**
         * Read only for heading rows, where -1 hides the count.
         */
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public SeriesCourseActivityInfo getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(SeriesCourseActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public List<SeriesCourseBannerInfo> getBannerInfo() {
            return bannerInfo;
        }

        public void setBannerInfo(List<SeriesCourseBannerInfo> bannerInfo) {
            this.bannerInfo = bannerInfo;
        }
    }
}
