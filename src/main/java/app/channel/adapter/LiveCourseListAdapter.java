/*
 * Binds live-course rows: getView obtains a recyclable ViewHolder and bindView fills the cover,
 * new-item badge, title, a live-status line, an optional price block and the click handlers from
 * one LiveCourseListItemInfo. isEnded drives the mask, the status text, hiding the price and
 * blocking the click. The courseType given at construction gates the price block and long-press
 * removal through isFlag20 and the click analytics event through isFlag40. Status texts compare
 * item timestamps against TimeUtils2 server time.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.user.LiveCourseListItemInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.net.HttpCode;

import app.dig.tracking.AnalyticsTracker;
import app.syvinex.BitFlags;
import app.syvinex.CourseFavouriteManager;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class LiveCourseListAdapter extends BaseListAdapter<LiveCourseListItemInfo> {

    /**
     * Fixed at construction and read only through BitFlags.isFlag20 and isFlag40, so every row
     * gets the same gating.
     */
    private int courseType;

    public LiveCourseListAdapter(Context context, int courseType) {
        super(context);
        this.courseType = courseType;
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LiveCourseListItemInfo item = getItem(position);
        // convertView lets a scrolled-off row be reused, which is why bindView sets each
        // visibility and colour in both branches; otherwise the previous item's state would
        // remain.
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_live_course_list_item);
        bindView(holder, item);
        return holder.getRootView();
    }

    private void bindView(ViewHolder holder, final LiveCourseListItemInfo item) {
        // "#.##" drops trailing zeros and keeps at most two decimals: 12.50 gives "12.5" and 10.0
        // gives "10".
        DecimalFormat df = new DecimalFormat("#.##");

        ImageView imageView = holder.findView(R.id.lcli_cover);
        // A null or empty cover URL becomes "", so toListUrl never receives null.
        String url = TextUtils.isEmpty(item.getCoverUrl()) ? "" : item.getCoverUrl();

        url = ImageUrlManager.getInstance()
                .toListUrl(ImagePathType.MIDDLE, url);
        int placeHodler = R.drawable.icon_placeholder;
        ImageLoader2.loadImage(context, url, placeHodler, placeHodler, imageView);
        holder.findView(R.id.lcli_mask).setVisibility(isEnded(item) ? View.VISIBLE : View.GONE);

        ImageView shangxinImg = holder.findView(R.id.lcli_shangxin);
        shangxinImg.setVisibility(item.getLatest() == 1 ? View.VISIBLE : View.GONE);

        final TextView tv = holder.findView(R.id.lcli_title);
        tv.setText(item.getTitle());
        // Ids passed to addExtra in the click handler are what containsExtra checks here, so an
        // opened course renders its title grey on the next bind.
        if (containsExtra(item.getId())) {
            tv.setTextColor(context.getResources().getColor(R.color.grey_dddddd));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.black_222222));
        }

        TextView liveStatusTV = holder.findView(R.id.lcli_live_status);

        if (isEnded(item)) {
            liveStatusTV.setText("已失效");
        } else {
            int liveStatus = item.getLiveStatus();
            boolean hasReview = item.getReview() == 1;
            if (liveStatus == 0) {
                // A start time already passed while the status is still 0 shows a waiting message
                // instead of a countdown.
                if (item.getLiveBegin() < TimeUtils2.getServerTimeMillis(context)) {
                    liveStatusTV.setText("直播即将开始，请稍后...");
                } else {
                    long leftTime = Math.max(0, item.getLiveBegin() - TimeUtils2.getServerTimeMillis(context));
                    // For 93,784,000 ms left, formatTimeUnit yields 01 days, 02 hours and 03
                    // minutes; under 60 seconds the minute part is forced to 01 so it never reads
                    // zero.
                    liveStatusTV.setText("直播倒计时 "
                            + formatTimeUnit(leftTime, "dd")
                            + "天"
                            + formatTimeUnit(leftTime, "hh")
                            + "小时"
                            + (leftTime / 1000 < 60 ? "01" : formatTimeUnit(leftTime, "mm"))
                            + "分");
                }
            } else if (liveStatus == 1) {
                // Elapsed minutes since the actual start, clamped at 0 when server time is earlier
                // than actualBegin; 150,000 ms elapsed shows 2.
                long minute = Math.max(0, TimeUtils2.getServerTimeMillis(context) - item.getActualBegin()) / 1000 / 60;
                liveStatusTV.setText("直播已开始" + String.valueOf(minute) + "分钟");
            } else if (liveStatus == 2) {
                if (hasReview) {
                    liveStatusTV.setText("直播已结束，回放视频准备中");
                } else {
                    liveStatusTV.setText("直播已结束，无回放视频");
                }

            } else if (liveStatus == 3) {
                liveStatusTV.setText("直播已结束，回放视频已上传");
            }
        }

        View priceContainer = holder.findView(R.id.lcli_price_container);
        // Shown only for courses not ended and when courseType passes isFlag20; the inner views
        // are touched only then.
        priceContainer.setVisibility(isEnded(item) || !BitFlags.isFlag20(courseType) ? View.GONE : View.VISIBLE);
        if (priceContainer.getVisibility() == View.VISIBLE) {
            TextView priceTV = holder.findView(R.id.lcli_price);
            TextView vipPriceLabelTV = holder.findView(R.id.lcli_vip_price_label);
            TextView strikePriceTV = holder.findView(R.id.lcli_price_strike);

            // Reset to price visible, label and struck-out price hidden, because a recycled row
            // may still carry another price type's setup.
            priceTV.setVisibility(View.VISIBLE);
            vipPriceLabelTV.setVisibility(View.GONE);
            strikePriceTV.setVisibility(View.GONE);

            if (item.isBuyOrNot()) {
                priceTV.setText("已购买");
            } else {
                double price = item.getPrice();
                double salePrice = item.getSalePrice();

                if (item.getPriceType() == 1) {//课程
                    if (price > 0) {
                        priceTV.setText(buildPriceText(df.format(price), " 职贝", 10));
                    } else {
                        priceTV.setVisibility(View.GONE);
                    }
                } else if (item.getPriceType() == 2) {//会员专享
                    // Types 2 and 3 differ only in label text: a sale price of 0 reads as free, a
                    // positive one is formatted, and the original price is struck through beside
                    // it; a negative sale price hides the price.
                    if (salePrice >= 0) {
                        vipPriceLabelTV.setVisibility(View.VISIBLE);
                        vipPriceLabelTV.setText("内部价");
                        if (salePrice == 0) {
                            priceTV.setText("免费");
                        } else {
                            priceTV.setText(buildPriceText(df.format(salePrice), " 职贝", 10));
                        }

                        strikePriceTV.setVisibility(View.VISIBLE);
                        strikePriceTV.setText(df.format(price));
                        strikePriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceTV.setVisibility(View.GONE);
                    }
                } else if (item.getPriceType() == 3) {//限时折扣
                    if (salePrice >= 0) {
                        vipPriceLabelTV.setVisibility(View.VISIBLE);
                        vipPriceLabelTV.setText("限时价");
                        if (salePrice == 0) {
                            priceTV.setText("免费");
                        } else {
                            priceTV.setText(buildPriceText(df.format(salePrice), " 职贝", 10));
                        }

                        strikePriceTV.setVisibility(View.VISIBLE);
                        strikePriceTV.setText(df.format(price));
                        strikePriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceTV.setVisibility(View.GONE);
                    }
                } else {
                    priceTV.setVisibility(View.GONE);
                }
            }
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnded(item)) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", item.getId());
                    context.startActivity(intent);
                    addExtra(item.getId());

                    if (BitFlags.isFlag40(courseType)) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("zd_category1", "直播课");
                        AnalyticsTracker.getInstance().trackEvent("20261", "AppModuleClick", extra);
                    }
                } else {
                    ToastUtil.showToast("课程已下架");
                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Asks for confirmation to unfavourite this id; on success the course list is told
                // to refresh, and errors are ignored.
                if (BitFlags.isFlag20(courseType)) {
                    int id = item.getId();
                    CourseFavouriteManager.getInstance().confirmUnfavourite(context, id, 2, new CourseFavouriteManager.FavouriteCallback() {

                        @Override
                        public void onSuccess() {
                            CourseListActivity.postUpdateEvent();
                            ToastUtil.showToast("已删除");
                        }

                        @Override
                        public void onError(HttpCode errorCode) {

                        }
                    });
                    // True consumes the long press so the click does not also fire; without the
                    // flag, false leaves normal handling.
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isEnded(LiveCourseListItemInfo item) {
        return item.getProgress() == 3;
    }

    /**
     * dd gives whole days, hh hours modulo 24, mm minutes modulo 60, each as two digits; the unit
     * match ignores case and any other unit returns "".
     */
    private String formatTimeUnit(long millis, String unitDesc) {
        DecimalFormat df = new DecimalFormat("00");

        if (unitDesc.equalsIgnoreCase("dd")) {
            int totalSeconds = (int) (millis / 1000);
            long days = totalSeconds / 60 / 60 / 24;
            return df.format((int) days);
        } else if (unitDesc.equalsIgnoreCase("hh")) {
            int totalSeconds = (int) (millis / 1000);
            long hours = totalSeconds / 60 / 60 % 24;
            return df.format((int) hours);
        } else if (unitDesc.equalsIgnoreCase("mm")) {
            int totalSeconds = (int) (millis / 1000);
            long mins = totalSeconds / 60 % 60;
            return df.format((int) mins);
        } else {
            return "";
        }
    }

    /**
     * Only the suffix gets the 10dp size: for "12.5" with a three-character suffix the span covers
     * indices 4 to 7.
     */
    private SpannableString buildPriceText(String price, String desc, float size) {
        int priceCount = price.length();
        SpannableString spanStr = new SpannableString(price + desc);
        spanStr.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(size)), priceCount, priceCount + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

}
