/*
 * Card for one recommended online course, built from the same item layout as the live course card
 * but without touching its live icon or status badge. bind stores the item in a field, sets the
 * title from the course name, then fills the price area, cover and video count; the cover and
 * count steps read that field, so it must be set first.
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
import com.cydetec.zhidao.bean.course.LecturerHotRecommendCourseInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import app.image2.ImageLoader2;

import app.image.url.ImageUrlManager;

public class LecturerOnlineCourseView extends LinearLayout {
    TextView titleText;
    ImageView coverImage;
    TextView videoCountText;
    /**
     * Item from the latest bind; null until then.
     */
    LecturerHotRecommendCourseInfo info;

    private void initViews(Context context) {
        int padding = ScreenUtil2.dp2px(10);
        LinearLayout.inflate(context, R.layout.layout_lecturer_courses_online_item, this);
        coverImage = findViewById(R.id.image_course);
        titleText = findViewById(R.id.text_course_title);
        videoCountText = findViewById(R.id.text_course_video_count);
    }


    private void bindPrice(LecturerHotRecommendCourseInfo courseInfo) {
        View priceContainer = findViewById(R.id.price_container);
        TextView priceText = findViewById(R.id.text_price);
        View priceHint = findViewById(R.id.price_hint);
        TextView priceHintLabel = findViewById(R.id.price_hint_label);
        TextView priceHintPrice = findViewById(R.id.price_hint_price);

        // Hides all price views up front so reused cards start clean; nothing is shown for a price
        // of zero or less, and a purchased course shows only the purchased text.
        priceContainer.setVisibility(GONE);
        priceHint.setVisibility(GONE);
        priceHintPrice.setVisibility(GONE);

        if (courseInfo.getPrice() > 0) {
            priceContainer.setVisibility(VISIBLE);
            if (courseInfo.isBuyOrNot()) {
                priceText.setText("已购买");
            } else {
                //普通价格
                if (courseInfo.getPriceType() == 1) {
                    priceText.setText(courseInfo.getPrice() + " 职贝");
                }
                //内部价格
                else if (courseInfo.getPriceType() == 2) {
                    // Example: price 80 and sale price 0 show free, the internal-price label and
                    // 80 struck through.
                    priceHint.setVisibility(VISIBLE);
                    if (courseInfo.getSalePrice() == 0) {
                        priceText.setText("免费");
                    } else {
                        priceText.setText(courseInfo.getSalePrice() + "职贝");
                    }
                    priceHintLabel.setText("内部价");
                    priceHintPrice.setVisibility(VISIBLE);
                    priceHintPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    priceHintPrice.setText("" + courseInfo.getPrice());
                }
                //限时价格
                else if (courseInfo.getPriceType() == 3) {
                    // Example: price 50 and sale price 30 show 30 followed by the unit, the
                    // limited-time label and 50 struck through.
                    priceHint.setVisibility(VISIBLE);
                    if (courseInfo.getSalePrice() == 0) {
                        priceText.setText("免费");
                    } else {
                        priceText.setText(courseInfo.getSalePrice() + "职贝");
                    }
                    priceHintLabel.setText("限时价");
                    priceHintPrice.setVisibility(VISIBLE);
                    priceHintPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    priceHintPrice.setText("" + courseInfo.getPrice());
                }
            }
        }
    }

    /**
     * 加载封面
     */
    private void loadCover() {
        // An empty or null URL shows the placeholder without a load; otherwise a middle-size
        // thumbnail is requested with load mode 2, with the placeholder shown during loading and
        // on failure.
        if (!TextUtils.isEmpty(info.getCourseCoverUrl())) {
            String imgUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, info.getCourseCoverUrl());
            ImageLoader2.loadWithMode(getContext(), imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverImage, 2);
        } else {
            coverImage.setImageResource(R.drawable.icon_placeholder);
        }
    }

    private void bindVideoCount() {
        // A count of -1 clears the text, so a reused card does not keep an old count; a count of
        // 12 gives the text for twelve videos.
        if (-1 != info.getVideoNum()) {
            videoCountText.setText("共" + info.getVideoNum() + "个视频");
        } else {
            videoCountText.setText("");
        }
    }

    public void bind(LecturerHotRecommendCourseInfo info) {
        // Every bind replaces the stored item and refreshes all the fields it covers.
        this.info = info;
        titleText.setText(info.getCourseName());
        bindPrice(info);
        loadCover();
        bindVideoCount();
    }

    public LecturerOnlineCourseView(Context context) {
        this(context, null);
    }

    public LecturerOnlineCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
