/*
 * Binds list rows for video and audio courses; a listType bit set chosen by the caller steers what
 * each row shows and does. bindItem fills the cover, a type badge, an invalid mask, a new-item
 * mark, the title, the study progress and a price block. It then sets a tap that opens the course
 * and a long press that may unfavourite it. BitFlags.isFlag10 gates the type badge, isFlag40 hides
 * prices and adds tracking on tap, and isFlag20 enables the long press.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.user.VideoCourseListItemInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import com.cydetec.zhidao.net.HttpCode;
import app.dig.tracking.AnalyticsTracker;
import app.syvinex.BitFlags;
import app.syvinex.CourseFavouriteManager;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频课list
 *
 */
public class VideoCourseListAdapter extends BaseListAdapter<VideoCourseListItemInfo> {
    /**
     * A flag set read through BitFlags; it is fixed at construction.
     */
    private int listType;

    public VideoCourseListAdapter(Context context, int listType) {
        super(context);
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoCourseListItemInfo item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_video_course_list_item);
        bindItem(holder, item);
        return holder.getRootView();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private void bindItem(ViewHolder holder, VideoCourseListItemInfo item) {
        DecimalFormat df = new DecimalFormat("#.##");
        ImageView cover = holder.findView(R.id.vcli_cover);
        // A null or empty cover URL becomes an empty string before the MIDDLE thumbnail rule is
        // applied.
        String url = TextUtils.isEmpty(item.getCoverUrl()) ? "" : item.getCoverUrl();
        url = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, url);
        int placeholder = R.drawable.icon_placeholder;
        ImageLoader2.load(context, url, placeholder, placeholder, cover);

        TextView courseType = holder.findView(R.id.vcli_course_type);
        // The badge only appears when isFlag10 holds for listType; its text is 音频 for course type
        // 5 and 视频 for any other type.
        courseType.setVisibility(BitFlags.isFlag10(listType)? View.VISIBLE : View.GONE);
        courseType.setText(isAudioCourse(item)?"音频":"视频");

        // The mask covers rows whose progress is 3, the same test that later shows 已失效 and blocks
        // the tap.
        holder.findView(R.id.vcli_mask).setVisibility(isInvalid(item)? View.VISIBLE : View.GONE);

        ImageView shangxin = holder.findView(R.id.vcli_shangxin);
        shangxin.setVisibility(item.getLatest()==1?View.VISIBLE:View.GONE);

        TextView title = holder.findView(R.id.vcli_title);
        title.setText(item.getName());
        // The title turns grey once containsExtra reports the id; the tap handler passes the same
        // id to addExtra.
        title.setTextColor(containsExtra(item.getId())?context.getResources().getColor(R.color.grey_dddddd):context.getResources().getColor(R.color.black_222222));

        TextView studyProgress = holder.findView(R.id.vcli_play_status);
        // Invalid rows show 已失效. Audio rows show the last lesson title, or hide the text when that
        // title is empty. Video rows show a percentage, e.g. a finish rate of 40 gives 观看至40%.
        if (isInvalid(item)) {
            studyProgress.setVisibility(View.VISIBLE);
            studyProgress.setText("已失效");
        } else if (isAudioCourse(item)) {
            studyProgress.setVisibility(TextUtils.isEmpty(item.getLastLearnTitle())?View.GONE:View.VISIBLE);
            studyProgress.setText("上次学到: " + item.getLastLearnTitle());
        } else {
            studyProgress.setVisibility(View.VISIBLE);
            studyProgress.setText("观看至" + item.getFinishRate() + "%");
        }

        View priceLayout = holder.findView(R.id.vcli_price_container);
        // The price block is hidden for invalid rows or when isFlag40 holds; the next check reads
        // that visibility back.
        priceLayout.setVisibility(isInvalid(item) || BitFlags.isFlag40(listType)?View.GONE:View.VISIBLE);
        if (priceLayout.getVisibility() == View.VISIBLE) {
            TextView salePrice = holder.findView(R.id.vcli_price);
            TextView salePriceType = holder.findView(R.id.vcli_vip_price_label);
            TextView originPrice = holder.findView(R.id.vcli_price_strike);
            // These views are reset to a default state on each bind, because a recycled row may
            // still carry another item's label or struck-out price.
            salePrice.setVisibility(View.VISIBLE);
            salePriceType.setVisibility(View.GONE);
            originPrice.setVisibility(View.GONE);

            if (item.isBuyOrNot()) { // 已购买
                salePrice.setText("已购买");
            } else {
                // Type 1 shows the price alone and hides it unless it is above 0. Types 2 and 3
                // show the labelled sale price (免费 at 0) plus the struck-out original, and hide
                // the sale price when it is negative. Any other type shows no price. E.g. type 2
                // with price 20 and sale 9.9 shows 内部价, 9.9 职贝 and a struck-out 20.
                double price = item.getPrice();
                double salePriceNum = item.getSalePrice();
                if (item.getPriceType() == 1) { // 职贝
                    if (price > 0) {
                        salePrice.setText(buildStyledPrice(df.format(price), " 职贝", 10));
                    } else {
                        salePrice.setVisibility(View.GONE);
                    }
                } else if (item.getPriceType() == 2) { // 内部价
                    if (salePriceNum >= 0) {
                        salePriceType.setVisibility(View.VISIBLE);
                        salePriceType.setText("内部价");
                        if (salePriceNum == 0) {
                            salePrice.setText("免费");
                        } else {
                            salePrice.setText(buildStyledPrice(df.format(salePriceNum), " 职贝", 10));
                        }
                        originPrice.setVisibility(View.VISIBLE);
                        originPrice.setText(df.format(price));
                        originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        salePrice.setVisibility(View.GONE);
                    }
                } else if (item.getPriceType() == 3) { // 限时价
                    if (salePriceNum >= 0) {
                        salePriceType.setVisibility(View.VISIBLE);
                        salePriceType.setText("限时价");
                        if (salePriceNum == 0) {
                            salePrice.setText("免费");
                        } else {
                            salePrice.setText(buildStyledPrice(df.format(salePriceNum), " 职贝", 10));
                        }
                        originPrice.setVisibility(View.VISIBLE);
                        originPrice.setText(df.format(price));
                        originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        salePrice.setVisibility(View.GONE);
                    }
                } else {
                    salePrice.setVisibility(View.GONE);
                 }
            }
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Valid rows open audio courses through the router path with courseId and other
                // courses in CourseDetailV2; invalid rows only show a toast.
                if (!isInvalid(item)) {
                    if (isAudioCourse(item)) {
                        Router.create("zdapp://zhidao/audioCourse/study")
                                .with("courseId", item.getId())
                                .navigate(context);
                    } else {
                        Intent intent = new Intent(context, CourseDetailV2.class);
                        intent.putExtra("courseId", item.getId());
                        context.startActivity(intent);
                    }
                    addExtra(item.getId());

                    if (BitFlags.isFlag40(listType)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("zd_category1", "视频课");
                        // Tracking runs after navigation, and only for lists with isFlag40 set.
                        AnalyticsTracker.getInstance().trackEvent("20261", "AppModuleClick", map);
                    }
                } else {
                    ToastUtil.showToast("课程已下架");
                }
            }
        };
        holder.getRootView().setOnClickListener(onClickListener);

        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows it; outside isFlag20
                // lists, false lets the ordinary click handling proceed.
                if (BitFlags.isFlag20(listType)) {
                    int courseId = item.getId();
                    // confirmUnfavourite gets the course id and 1. On success the list update
                    // event is posted and 已删除 is shown; errors produce no feedback here.
                    CourseFavouriteManager.getInstance().confirmUnfavourite(context, courseId, 1, new CourseFavouriteManager.FavouriteCallback() {
                        @Override
                        public void onSuccess() {
                            CourseListActivity.postUpdateEvent();
                            ToastUtil.showToast("已删除");
                        }

                        @Override
                        public void onError(HttpCode code) {
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Only the unit text is resized. For price 12.5 and typeText " 职贝", start is 4 and the span
     * covers indices 4 to 7, so the space and 职贝 render at 10dp converted to pixels while the
     * number keeps the view's size.
     */
    private SpannableString buildStyledPrice(String price, String typeText, float textSizeDp) {
        int start = price.length();
        SpannableString typeSpannable = new SpannableString(price + typeText);
        typeSpannable.setSpan(
                new AbsoluteSizeSpan(ScreenUtil2.dp2px(textSizeDp)),
                start,
                start + typeText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return typeSpannable;
    }

    private boolean isAudioCourse(VideoCourseListItemInfo item){
        // Course type 5 marks an audio course; every other value is treated as video.
        return item.getCourseType() == 5;
    }

    private boolean isInvalid(VideoCourseListItemInfo item) {
        // Progress 3 marks a course as invalid, which masks the row, hides its price and stops the
        // tap from opening it.
        if (item.getProgress() == 3) {
            return true;
        } else {
            return false;
        }
    }
}
