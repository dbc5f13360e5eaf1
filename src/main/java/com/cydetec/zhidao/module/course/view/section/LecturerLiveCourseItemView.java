/*
 * Card for one live course. bind stores the item, then fills the title, price area, cover,
 * live-state badge and video count from it. The cover and live-state steps read the stored field
 * rather than a parameter, so bind must set it first. Price views are looked up on each bind,
 * while the other views are cached once at construction.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.LiveStatusEnum;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import app.image2.ImageLoader2;

import app.image.url.ImageUrlManager;

public class LecturerLiveCourseItemView extends LinearLayout {
    TextView titleText;
    ImageView coverImage;
    ImageView liveIcon;
    TextView videoCountText;
    /**
     * Item from the latest bind call; null until bind runs, so the helpers that read it only work
     * inside bind.
     */
    LiveCourseBoothInfo booth;
    TextView liveHintText;

    private void initViews(Context context) {
        int padding = ScreenUtil2.dp2px(10);
        LinearLayout.inflate(context, R.layout.layout_lecturer_courses_online_item, this);
        coverImage = findViewById(R.id.image_course);
        liveIcon = findViewById(R.id.image_live);
        liveHintText = findViewById(R.id.tv_live_text_hint);
        titleText = findViewById(R.id.text_course_title);
        videoCountText = findViewById(R.id.text_course_video_count);
    }


    private void bindPrice(LiveCourseBoothInfo info) {
        View priceContainer = findViewById(R.id.price_container);
        TextView priceText = findViewById(R.id.text_price);
        View priceHint = findViewById(R.id.price_hint);
        TextView priceHintLabel = findViewById(R.id.price_hint_label);
        TextView priceHintPrice = findViewById(R.id.price_hint_price);

        // All three price views are hidden first so a reused card does not keep the previous
        // item's state; a price of zero or less leaves the whole price area hidden. A purchased
        // course shows the purchased text whatever its price type.
        priceContainer.setVisibility(GONE);
        priceHint.setVisibility(GONE);
        priceHintPrice.setVisibility(GONE);

        if (info.getPrice() > 0) {
            priceContainer.setVisibility(VISIBLE);
            if (info.isBuyOrNot()) {
                priceText.setText("已购买");
            } else {
                //普通价格
                if (info.getPriceType() == 1) {
                    priceText.setText(info.getPrice() + " 职贝");
                }
                //内部价格
                else if (info.getPriceType() == 2) {
                    // Example: price 100 and sale price 0 show free as the main text, the
                    // internal-price label, and 100 struck through; a sale price of 60 would show
                    // 60 followed by the unit.
                    priceHint.setVisibility(VISIBLE);
                    if (info.getSalePrice() == 0) {
                        priceText.setText("免费");
                    } else {
                        priceText.setText(info.getSalePrice() + "职贝");
                    }
                    priceHintLabel.setText("内部价");
                    priceHintPrice.setVisibility(VISIBLE);
                    priceHintPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    priceHintPrice.setText("" + info.getPrice());
                }
                //限时价格
                else if (info.getPriceType() == 3) {
                    // Same layout as the internal-price case, only with the limited-time label.
                    priceHint.setVisibility(VISIBLE);
                    if (info.getSalePrice() == 0) {
                        priceText.setText("免费");
                    } else {
                        priceText.setText(info.getSalePrice() + "职贝");
                    }
                    priceHintLabel.setText("限时价");
                    priceHintPrice.setVisibility(VISIBLE);
                    priceHintPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    priceHintPrice.setText("" + info.getPrice());
                }
            }
        }
    }

    /**
     * 加载封面
     */
    private void loadCover() {
        // An empty or null URL skips the loader and shows the placeholder at once; otherwise a
        // small-size thumbnail URL is built, and the same placeholder covers loading and failure.
        if (!TextUtils.isEmpty(booth.getCoverUrl())) {
            String imgUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.SMALL, booth.getCoverUrl());
            ImageLoader2.load(getContext(), imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverImage);
        } else {
            coverImage.setImageResource(R.drawable.icon_placeholder);
        }
    }

    private void bindLiveStatus() {
        // Not-started and any unrecognized status hide the badge; live and replay show it, each
        // with its own text and background color.
        if (booth.getLiveStatus() == LiveStatusEnum.before.getStatus()) {
            liveHintText.setVisibility(GONE);
        } else if (booth.getLiveStatus() == LiveStatusEnum.ing.getStatus()) {
            liveHintText.setVisibility(VISIBLE);
            liveHintText.setText(getResources().getString(R.string.live_course_hint_in_live));
            liveHintText.setBackgroundColor(getResources().getColor(R.color.blue_0f88ee_75));
        } else if (booth.getLiveStatus() == LiveStatusEnum.rePlay.getStatus()) {
            liveHintText.setVisibility(VISIBLE);
            liveHintText.setText(getResources().getString(R.string.live_course_hint_replay_live));
            liveHintText.setBackgroundColor(getResources().getColor(R.color.black_60));
        } else {
            liveHintText.setVisibility(GONE);
        }
    }


    private void bindVideoCount() {
        // The text is fixed to one video and does not read the booth.
        videoCountText.setText("共1个视频");
    }

    public void bind(LiveCourseBoothInfo info) {
        this.booth = info;
        // The live icon is always shown for these cards.
        liveIcon.setVisibility(VISIBLE);
        titleText.setText(info.getTitle());
        bindPrice(info);
        loadCover();
        bindLiveStatus();
        bindVideoCount();
    }

    public LecturerLiveCourseItemView(Context context) {
        this(context, null);
    }

    public LecturerLiveCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
