/*
 * Turns a SeriesCourseWithBannerInfo into a flat list of typed rows: an optional banner carousel,
 * then a 近期活动 header followed by the new activities, then a 往期活动 header with a count followed by
 * the past ones. setData fills the shared items list with SeriesCourseItem wrappers.
 * getItemViewType exposes each wrapper's type, so the list recycles rows per layout, and getView
 * inflates the matching layout and binds it. Banner taps go through bannerClickListener; activity
 * taps open OfflineCourseDetailActivity.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.SeriesCourseActivityInfo;
import com.cydetec.zhidao.bean.course.SeriesCourseBannerInfo;
import com.cydetec.zhidao.bean.course.SeriesCourseWithBannerInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.ShapeImageView;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.webview.WebViewActivity;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 专栏课
 *
 */
public class SeriesCourseAdapter extends BaseListAdapter<SeriesCourseAdapter.SeriesCourseItem> {

    public SeriesCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type, so it must stay between 0 and getViewTypeCount()
        // - 1: 0 is a header, 1 an activity, 2 a banner.
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts are in use, matching the three type values that setData assigns.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesCourseItem item = getItem(position);

        ViewHolder holder;
        // Choosing the layout by the same type that getItemViewType reports means the convertView
        // the list hands back comes from a row with the same layout.
        if (item.getType() == 2) {
            holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_series_course_activity_banner);
        } else if (item.getType() == 1){
            holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_series_course_activity_item);
        } else {
            holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_series_course_activity_title);
        }

        switch (getItemViewType(position)) {
            case 2:
                List<SeriesCourseBannerInfo> banners = item.getBanners();
                CommonBannerView banner = holder.getRootView().findViewById(R.id.scab_banner);
                // Banner sizing, placeholder loading and the click listener are set on each bind,
                // before the banner list is replaced.
                banner.setRatio(0.4f);
                banner.setLoadWithPlaceholder(true);
                banner.setItemClickListener(bannerClickListener);
                banner.setBanners(buildBanners(banners));
                break;
            case 1:
                ShapeImageView cover = holder.getRootView().findViewById(R.id.scai_cover);
                // The cover URL goes through the LARGE card rule, and one placeholder serves for
                // both loading and error.
                String coverUrl = ImageUrlManager.getInstance().toCardUrl(ImagePathType.LARGE, item.getActivityInfo().getCoverUrl());
                ImageLoader2.display(context, coverUrl, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, cover);

                TextView title = holder.getRootView().findViewById(R.id.scai_title);
                title.setText(item.getActivityInfo().getTitle());

                String city = item.getActivityInfo().getCity();
                TextView location = holder.getRootView().findViewById(R.id.scai_location);
                location.setText("地点: " + city);

                StringBuilder priceString = new StringBuilder();
                // Floor and upper both 0 give 免费; equal values give one amount such as ¥12.5;
                // otherwise a range such as ¥9.9-19.9 is shown. The #.## pattern drops trailing
                // zeros, so 12.50 prints as 12.5 and 12.00 as 12.
                if (item.getActivityInfo().getPriceFloor() == 0 && item.getActivityInfo().getPriceUpper() == 0) {
                    priceString.append("免费");
                } else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    priceString.append("¥");

                    if (item.getActivityInfo().getPriceFloor() == item.getActivityInfo().getPriceUpper()) {
                        priceString.append(df.format(item.getActivityInfo().getPriceFloor()));
                    } else {
                        priceString.append(df.format(item.getActivityInfo().getPriceFloor())).append("-").append(df.format(item.getActivityInfo().getPriceUpper()));
                    }
                }
                TextView price = holder.getRootView().findViewById(R.id.scai_price);
                price.setText(priceString.toString());

                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OfflineCourseDetailActivity.class);
                        // The detail screen receives the activity id under the seriesCourseId
                        // extra.
                        intent.putExtra("seriesCourseId", item.getActivityInfo().getId());
                        context.startActivity(intent);
                    }
                });
                break;
            case 0:
                StringBuilder titleString = new StringBuilder();
                titleString.append(item.getTitle2());
                // A count of -1 marks a header without a number, as setData sets for 近期活动; 往期活动
                // gets the size of its section, e.g. 往期活动 (4).
                if (item.getCount() != -1) {
                    titleString.append(" (" + item.getCount() + ")");
                }
                TextView titleText = holder.getRootView().findViewById(R.id.scat_title);
                titleText.setText(titleString.toString());
                break;
        }
        return holder.getRootView();
    }

    /**
     * Created together with the adapter and shared by every banner row; it uses the adapter's
     * context when a banner is tapped.
     */
    CommonBannerView.ItemClickListener bannerClickListener = new CommonBannerView.ItemClickListener() {
        @Override
        public void onClick(CommonBannerView.BannerItem bannerItem) {
            if (bannerItem != null) {
                String url = bannerItem.getToUrl();
                // A banner without a link does nothing when tapped.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Links starting with zhidao go to Router as a parsed URI; links starting with
                // http, which also covers https, open in WebViewActivity; any other link is
                // ignored.
                if (url.startsWith("zhidao")) {
                    Uri uri = Uri.parse(url);
                    Router.create(uri).navigate(context);
                } else if (url.startsWith("http")) {
                    Intent intent2 = new Intent(context, WebViewActivity.class);
                    intent2.putExtra("openUrl", url);
                    context.startActivity(intent2);
                }
            }
        }
    };

    /**
     * Copies each banner's title, picture URL and link URL into a CommonBannerView.BannerItem,
     * keeping the input order.
     */
    private List<CommonBannerView.BannerItem> buildBanners(List<SeriesCourseBannerInfo> list) {
        List<CommonBannerView.BannerItem> ret = new ArrayList<>();
        for (SeriesCourseBannerInfo info : list) {
            CommonBannerView.BannerItem bannerItem = new CommonBannerView.BannerItem();
            bannerItem.setName(info.getTitle());
            bannerItem.setImageUrl(info.getPicUrl());
            bannerItem.setToUrl(info.getLinkUrl());
            ret.add(bannerItem);
        }
        return ret;
    }

    /**
     * Rebuilds items in this order: a banner row if there are banners, then the new activities
     * under their header, then the past ones under theirs. Activities with getIsNew() == 1 count
     * as new and every other value as past; a section with no activities adds no header.
     */
    public void setData(SeriesCourseWithBannerInfo info) {
        List<SeriesCourseActivityInfo> list = info.getSeriesList();
        List<SeriesCourseBannerInfo> listBanner = info.getBanners();

        List<SeriesCourseActivityInfo> listNew = new ArrayList<>();
        List<SeriesCourseActivityInfo> listPast = new ArrayList<>();

        for (SeriesCourseActivityInfo activityInfo : list) {
            if (activityInfo.getIsNew() == 1) {
                listNew.add(activityInfo);
            } else {
                listPast.add(activityInfo);
            }
        }
        // Clearing after the split and before adding means nothing from an earlier setData call
        // stays in the list.
        items.clear();
        if (listBanner != null && listBanner.size() != 0) {
            SeriesCourseItem item = new SeriesCourseItem();
            item.setType(2);
            item.setTitle("水滴入口");
            item.setBanners(listBanner);
            items.add(item);
        }

        if (!listNew.isEmpty()) {
            SeriesCourseItem item = new SeriesCourseItem();
            item.setType(0);
            item.setTitle("近期活动");
            item.setCount(-1);
            items.add(item);

            for (SeriesCourseActivityInfo activityInfo : listNew) {
                SeriesCourseItem item2 = new SeriesCourseItem();
                item2.setType(1);
                item2.setActivityInfo(activityInfo);
                items.add(item2);
            }
        }
        if (!listPast.isEmpty()) {
            SeriesCourseItem item = new SeriesCourseItem();
            item.setType(0);
            item.setTitle("往期活动");
            item.setCount(listPast.size());
            items.add(item);

            for (SeriesCourseActivityInfo activityInfo : listPast) {
                SeriesCourseItem item2 = new SeriesCourseItem();
                item2.setType(1);
                item2.setActivityInfo(activityInfo);
                items.add(item2);
            }
        }
    }

    /**
     * One list row. Which fields are filled depends on type: headers use title and count, activity
     * rows use activityInfo, and banner rows use banners.
     */
    public class SeriesCourseItem {
        private int type; // 0: 是标题 1：内容 2：banner
        private String title;
        private SeriesCourseActivityInfo activityInfo;
        private List<SeriesCourseBannerInfo> banners;
        /**
         * Shown beside a header title unless it is -1.
         */
        private int count;

        public SeriesCourseActivityInfo getActivityInfo() {
            return activityInfo;
        }

        public List<SeriesCourseBannerInfo> getBanners() {
            return banners;
        }

        public int getCount() {
            return count;
        }

        /**
         * Returns the value set by setTitle; getView uses it as the header text.
         */
        public String getTitle2() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setActivityInfo(SeriesCourseActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public void setBanners(List<SeriesCourseBannerInfo> banners) {
            this.banners = banners;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
