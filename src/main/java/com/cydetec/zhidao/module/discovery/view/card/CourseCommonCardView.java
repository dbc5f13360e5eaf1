/*
 * Builds one course list card from two inflated layouts: a cover card holding the image, type
 * label and status badges, and a content block holding the title, brief, tags, learner count and
 * price. The constructor places both in an inner rootLayout. applyParams, or the public layout
 * methods, then orients and sizes them. bindWithKeyword fills them from a MetaInfo, clearing the
 * three tag containers first so a reused card never keeps old tags. style (set by setStyle) picks
 * the image URL and useTeacherName picks the brief text; both are read at bind time, so set them
 * before binding. A debounced click opens a detail route chosen by meta type, then calls the
 * optional dig listener.
 */
package com.cydetec.zhidao.module.discovery.view.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.url.ImageUrlManager;
import app.ui.DebouncedClickListener;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.CustomCardView;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.common.view.RoundImageView;
import com.cydetec.zhidao.common.view.imgetext.DynamicTextView;
import com.cydetec.zhidao.module.discovery.view.widget.FlexibleLayout;

import java.text.DecimalFormat;

import mb.OnDigClickListener;

import app.image2.ImageLoader2;

/**
 * <pre>
 *     desc   : 课程列表项
 * </pre>
 */

public class CourseCommonCardView extends LinearLayout {

    //封面图片类型：1 imgUrl，2 imgUrl2，3 讲师照片
    private int style = 1;
    private CustomCardView coverCard;
    private LinearLayout coverWrapper;
    private LinearLayout rootLayout;
    private LinearLayout contentContainer;
    private ImageView coverImage;
    private RoundImageView roundCoverImage;
    private TextView typeText;
    private LinearLayout statusTipsContainer;
    private MixedTextView titleText;
    private TextView briefText;
    private FlexibleLayout tabTipsContainer;
    private TextView browseCountText;
    private LinearLayout priceTipsContainer;
    private TextView originalPriceText;
    private RelativeLayout priceContainer;
    private View placeholderView;
    private LinearLayout detailContainer;
    /**
     * Called after navigation on each click that passes the debounce; it may stay null.
     */
    private OnDigClickListener digClickListener;
    /**
     * Read only inside bindWithKeyword: true shows the teacher name in briefText, false shows the
     * profile.
     */
    private boolean useTeacherName = false;
    private DynamicTextView dynamicTitleText;
    /**
     * These three are built on the first applyCompactLayout call and then reused, so later calls
     * with different params keep the first sizes.
     */
    LinearLayout.LayoutParams coverParams = null;
    LinearLayout.LayoutParams coverWrapperParams = null;
    LinearLayout.LayoutParams contentParams = null;

    public CourseCommonCardView(Context context) {
        this(context, null);
    }

    public CourseCommonCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCommonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // rootLayout is the single child this class adds to itself; every layout method changes
        // its orientation and its two children rather than this view.
        rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rootLayout);
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the layouts' own root LayoutParams are not kept; the
        // layout methods assign params later.
        coverCard = (CustomCardView) LinearLayout.inflate(getContext(),
                R.layout.widget_course_common_card_image_container, null);
        coverImage = coverCard.findViewById(R.id.course_item_cover);
        typeText = coverCard.findViewById(R.id.course_item_type);
        statusTipsContainer = coverCard.findViewById(R.id.course_status_tips_container);

        contentContainer = (LinearLayout) LinearLayout.inflate(getContext(),
                R.layout.widget_course_common_card_content_container, null);
        titleText = contentContainer.findViewById(R.id.course_item_title);
        briefText = contentContainer.findViewById(R.id.course_item_brief);
        tabTipsContainer = contentContainer.findViewById(R.id.course_tab_tips_container);
        browseCountText = contentContainer.findViewById(R.id.course_item_browse_count);
        priceTipsContainer = contentContainer.findViewById(R.id.course_price_tips_container);
        originalPriceText = contentContainer.findViewById(R.id.course_item_original_price);
        priceContainer = contentContainer.findViewById(R.id.course_item_price_container);
        placeholderView = contentContainer.findViewById(R.id.placeholder_view_container);
        detailContainer = contentContainer.findViewById(R.id.course_detail_container);
        // Clears any children the layouts declare, so these containers only ever hold views that
        // bind adds.
        statusTipsContainer.removeAllViews();
        tabTipsContainer.removeAllViews();
        priceTipsContainer.removeAllViews();
        rootLayout.addView(coverCard);
        rootLayout.addView(contentContainer);
    }

    /**
     * Solid gray label, used for the course's own tag strings.
     */
    private TextView createGrayTag(String content) {
        return createLabel(content, getContext().getDrawable(R.drawable.rect_f2f2f2_solid_corner_2),
                getResources().getColor(R.color.color_FF999999));
    }


    /**
     * Outlined blue tag for the price row, used for the internal-price type.
     */
    private TextView createBlueOutlineTag(String content) {
        return createDiscountTag(content, getContext().getDrawable(R.drawable.rect_0084f2_hollow_corner_2),
                getResources().getColor(R.color.blue_0084f2));
    }


    /**
     * Outlined orange tag for the price row, used for limited-time offers.
     */
    private TextView createOrangeOutlineTag(String content) {
        return createDiscountTag(content, getContext().getDrawable(R.drawable.rect_e3602f_hollow_corner_2),
                getResources().getColor(R.color.orange_e3602f));
    }

    private ImageView createNewTipIcon() {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.mipmap.icon_course_new_tips);
        return imageView;
    }

    /**
     * Null background, empty content or a color of 0 each leave the inflated layout's default, so
     * callers can set only what they need.
     */
    private TextView createDiscountTag(String content, Drawable background, int textColor) {
        TextView tagView = (TextView) LinearLayout.inflate(getContext(), R.layout.widget_course_discount_common, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tagView.setSingleLine();
        tagView.setLayoutParams(params);
        if (background != null) tagView.setBackground(background);
        if (!TextUtils.isEmpty(content)) tagView.setText(content);
        if (textColor != 0) tagView.setTextColor(textColor);
        return tagView;
    }

    /**
     * White text on solid blue, used for the hot-rank tag.
     */
    private TextView createBlueTag(String content) {
        return createLabel(content, getContext().getDrawable(R.drawable.rect_0984f9_solid_corner_2),
                getResources().getColor(R.color.white));
    }

    private TextView createLabel(String content, Drawable background, int textColor) {
        TextView tagView = (TextView) LinearLayout.inflate(getContext(), R.layout.widget_course_label_common, null);
        // Fixed 16dp height; the same defaults rule as createDiscountTag applies to the other
        // arguments.
        tagView.setHeight(ScreenUtil2.dp2px(16));
        if (background != null) {
            tagView.setBackground(background);
        }
        if (!TextUtils.isEmpty(content)) {
            tagView.setText(content);
        }
        if (textColor != 0) {
            tagView.setTextColor(textColor);
        }
        return tagView;
    }

    private TextView createEndedStatus() {
        // Badges in this group are only added for live courses (meta type 2), one per status
        // value.
        return createStatusView("已结束", getContext().getDrawable(R.drawable.rect_4d5056_solid_corner_5), null);
    }

    private TextView createLivingStatus() {
        return createStatusView("直播中", getContext().getDrawable(R.drawable.rect_20ce45_solid_corner_5),
                getContext().getDrawable(R.mipmap.icon_course_status_living));
    }

    private TextView createReplayStatus() {
        return createStatusView("可回放", getContext().getDrawable(R.drawable.rect_20ce45_solid_corner_5), null);
    }

    private TextView createPreviewStatus() {
        return createStatusView("预告", getContext().getDrawable(R.drawable.rect_ff614c_solid_corner_5), null);
    }

    /**
     * 构建一个状态指示视图
     */
    private TextView createStatusView(String content, Drawable background, Drawable startIcon) {
        TextView statusView = (TextView) LinearLayout.inflate(getContext(), R.layout.widget_course_status_common, null);
        // Fixed 21dp height; the start icon and its 3dp gap are set only when an icon is given,
        // which only the living badge does.
        statusView.setHeight(ScreenUtil2.dp2px(21));
        if (background != null) {
            statusView.setBackground(background);
        }
        if (!TextUtils.isEmpty(content)) {
            statusView.setText(content);
        }
        if (startIcon != null) {
            statusView.setCompoundDrawablesWithIntrinsicBounds(startIcon, null, null, null);
            statusView.setCompoundDrawablePadding(ScreenUtil2.dp2px(3));
        }
        return statusView;
    }

    /**
     * 关键词高亮
     *
     * @return 高亮样式SpannableString
     */
    public SpannableString highlightKeyword(String keyword, String content) {
        // Spans each non-overlapping match from left to right: for keyword "aa" in "aaaa", matches
        // at 0 and 2 are colored; in "aaa" only 0–2 is, because the next search starts at 2. An
        // empty keyword skips the loop, which also avoids an endless match on "".
        SpannableString spannableString = new SpannableString(content);
        if (!TextUtils.isEmpty(keyword)) {
            String tempTxt = spannableString.toString();
            int increment = 0;
            int len = keyword.length();
            int index = 0;
            do {
                index = tempTxt.indexOf(keyword, increment);
                if (index != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_0f88ee)),
                            index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    increment = index + len;
                }
            } while (index != -1 && increment < tempTxt.length());
        }
        return spannableString;
    }

    /**
     * Zero returns "0.0", which bindWithKeyword compares against to hide the price row. Other
     * values use double-to-string concatenation: 9.9 gives "9.9" and 10 gives "10.0". Every call
     * in this class passes canview as false, so the unit suffix is not added here.
     */
    private String formatPrice(double price, boolean canview) {
        if (price == 0) {
            return "0.0";
        }
        if (canview) {
            return price + "职贝";
        } else {
            return price + "";
        }
    }

    /**
     * 根据不同的参数来设置不同的布局
     */
    public CourseCommonCardView applyParams(CourseCardParams params) {
        // Null params leave the current layout alone. The style is stored before any layout is
        // chosen. layoutWay 1 stacks the views vertically; 3 and 4 use the cached compact layout;
        // any other value, including 2, sizes the cover explicitly and gives the content a
        // weighted share of a horizontal row.
        if (params != null) {
            setStyle(params.getImgType());
            if (params.getLayoutWay() == 1) {
                // In this mode leftViewWidth acts as the cover height in dp and
                // rightViewWidthWeight as the content height passed straight through.
                applyVerticalLayout(params.getLeftViewWidth(), params.getRightViewWidthWeight());
            } else if (params.getLayoutWay() == 3
                    || params.getLayoutWay() == 4) {
                applyCompactLayout(params, params.getLayoutWay());
            } else {
                applyCoverSize(params.getLeftViewWidth(), params.getViewHeight());
                applyContentLayout(params.getRightViewWidthWeight(), params.getViewHeight());
                rootLayout.setOrientation(HORIZONTAL);
            }
        }

        return this;
    }


    public CourseCommonCardView setStyle(int style) {
        this.style = style;
        return this;
    }

    /**
     * The route depends on the meta type. Types 3 and 4 share the offline route but pass the id
     * under different keys. Type 5 goes straight to the study page, with the buy check turned off,
     * when the item is bought or in a limited-time offer; otherwise it goes to the detail page.
     * Any other type does nothing.
     */
    private void navigateToDetail(MetaInfo info) {
        int type = info.getMetaType();
        int id = info.getMetaKey();
        if (type == 1) {
            Router.create("zdapp://zhidao/course/detail")
                    .with("courseId", id)
                    .navigate(getContext());
        } else if (type == 2) {
            Router.create("zdapp://zhidao/liveCourse/detail")
                    .with("courseId", id)
                    .navigate(getContext());
        } else if (type == 3) {
            Router.create("zdapp://zhidao/offlineCourse/detail")
                    .with("courseId", id)
                    .navigate(getContext());
        }
        //系列课
        else if (type == 4) {
            Router.create("zdapp://zhidao/offlineCourse/detail")
                    .with("seriesCourseId", id)
                    .navigate(getContext());
        } else if (type == 5) {
            if (info.isBuyOrNot() || info.isLimitEnjoy()) {
                Router.create("zdapp://zhidao/audioCourse/study")
                        .with("courseId", id).with("check_course_buy_state", false)
                        .navigate(getContext());
            } else {
                Router.create("zdapp://zhidao/audioCourse/detail")
                        .with("courseId", id)
                        .navigate(getContext());
            }
        } else if (type == 20) {
            Router.create("zdapp://zhidao/page/book/detail")
                    .with("bookId", id)
                    .navigate(getContext());
        }
    }

    public void bind(MetaInfo metaInfo) {
        // An empty keyword means highlightKeyword adds no colored spans.
        bindWithKeyword(metaInfo, "");
    }

    /**
     * 绑定数据
     */
    public void bindWithKeyword(MetaInfo metaInfo, String keyword) {
        final MetaInfo info;
        // A null item returns before anything is cleared, so the card keeps its previous content.
        if (metaInfo == null) return;
        info = metaInfo;
        statusTipsContainer.removeAllViews();
        tabTipsContainer.removeAllViews();
        priceTipsContainer.removeAllViews();

        // Stays empty when the style is not 1–3 or the chosen URL is empty; the empty value still
        // goes to the thumbnail manager and loader, which are given icon_placeholder for the
        // placeholder and error images.
        String imgUrl = "";
        if (style == 1) {
            if (!TextUtils.isEmpty(info.getImgUrl())) {
                imgUrl = info.getImgUrl();
            }
        } else if (style == 2) {
            if (!TextUtils.isEmpty(info.getImgUrl2())) {
                imgUrl = info.getImgUrl2();
            }
        } else if (style == 3) {
            if (!TextUtils.isEmpty(info.getTeacherPhoto())) {
                imgUrl = info.getTeacherPhoto();
            }
        }

        final String path = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, imgUrl);
        if (coverImage != null) {
            ImageLoader2.load(getContext(), path, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverImage);
        }
        if (roundCoverImage != null) {
            ImageLoader2.load(getContext(), path, R.drawable.icon_placeholder, R.drawable.icon_placeholder, roundCoverImage);
        }

        // Types without a label here clear typeText, so a reused card shows no earlier label.
        if (info.getMetaType() == 1) {
            typeText.setText("视频");
        } else if (info.getMetaType() == 2) {
            typeText.setText("直播");
        } else if (info.getMetaType() == 5) {
            typeText.setText("音频");
        } else if (info.getMetaType() == 20) {
            typeText.setText("电子书");
        } else {
            typeText.setText("");
        }
        // The "new" icon is shown only for non-live items with latest == 1; live items get a
        // status badge instead.
        if (info.getMetaType() != 2 && info.getLatest() == 1) {
            statusTipsContainer.addView(createNewTipIcon());
        }
        if (info.getMetaType() == 2) {
            // Status 0 preview, 1 living, 2 ended, 3 replay; any other status adds no badge.
            if (info.getStatus() == 0) {
                statusTipsContainer.addView(createPreviewStatus());
            } else if (info.getStatus() == 1) {
                statusTipsContainer.addView(createLivingStatus());
            } else if (info.getStatus() == 2) {
                statusTipsContainer.addView(createEndedStatus());
            } else if (info.getStatus() == 3) {
                statusTipsContainer.addView(createReplayStatus());
            }
        }

        if (titleText != null) {
            // A missing title becomes "" before highlighting, so highlightKeyword always gets a
            // non-null string.
            SpannableString content = highlightKeyword(keyword, TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
            titleText.setText(content);
            // The chosen icon is set or cleared on every bind, so a reused card does not keep an
            // icon from an earlier item.
            if (info.getChosen() == 1) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(
                        R.mipmap.icon_jingxuan), null, null, null);
                titleText.setCompoundDrawablePadding(ScreenUtil2.dp2px(5));
            } else {
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                titleText.setCompoundDrawablePadding(ScreenUtil2.dp2px(0));
            }
        }
        if (dynamicTitleText != null) {
            boolean chosen = info.getChosen() == 1;
            Drawable drawable = chosen ? getContext().getDrawable(R.mipmap.icon_jingxuan) : null;
            String title = chosen ? " " + info.getTitle() : info.getTitle();
            dynamicTitleText.setContent(drawable, title, keyword, getResources().getColor(R.color.blue_0f88ee));
        }
        if (useTeacherName) {
            // Empty or missing values become "", which replaces any text from an earlier bind.
            briefText.setText(!TextUtils.isEmpty(info.getTeacherName()) ? info.getTeacherName() : "");
        } else {
            briefText.setText(!TextUtils.isEmpty(info.getProfile()) ? info.getProfile() : "");
        }
        // Any non-zero rank adds a blue tag first, e.g. hotTop 3 gives "热门TOP3".
        if (info.getHotTop() != 0) {
            tabTipsContainer.addView(createBlueTag("热门TOP" + info.getHotTop()));
        }

        if (info.getCourseTagsList() != null) {
            for (String tag : info.getCourseTagsList()) {
                if (!TextUtils.isEmpty(tag)) {
                    tabTipsContainer.addView(createGrayTag(tag));
                    // The limit counts every child, the hot tag included, so at most three tags
                    // show: with a hot tag only two course tags fit. Empty tag strings are skipped
                    // and do not count.
                    if (tabTipsContainer.getChildCount() == 3) {
                        break;
                    }
                }
            }
        }
        // Uses formatLearnNum, so 12345 shows as "1.2万人".
        browseCountText.setText(formatLearnNum(info.getLearnNum()) + "人");

        // The row is hidden only when the normal price is exactly zero, which formatPrice reports
        // as "0.0"; the sale price plays no part in this check.
        if (formatPrice(info.getNormalPrice(), false).equals("0.0")) {
            priceContainer.setVisibility(GONE);
        } else {
            priceContainer.setVisibility(VISIBLE);
        }

        // The limited-time flag takes precedence over priceType. It shows the normal price with
        // the "限时畅享" tag. Otherwise priceType 1 shows the normal price, while 2 and 3 show the
        // sale price with an internal-price or limited-time tag.
        if (info.isLimitEnjoy()) {
            originalPriceText.setText(formatPrice(info.getNormalPrice(), false));
            priceTipsContainer.addView(createOrangeOutlineTag("限时畅享"));
        } else {
            if (info.getPriceType() == 1) {
                originalPriceText.setText(formatPrice(info.getNormalPrice(), false));
            } else if (info.getPriceType() == 2) {
                originalPriceText.setText(formatPrice(info.getSalePrice(), false));
                priceTipsContainer.addView(createBlueOutlineTag("内部价"));
            } else if (info.getPriceType() == 3) {
                originalPriceText.setText(formatPrice(info.getSalePrice(), false));
                priceTipsContainer.addView(createOrangeOutlineTag("限时"));
            }
        }

        // A new listener replaces the old one on each bind and captures this call's info, so a
        // click always opens the item bound last.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                navigateToDetail(info);
                if (digClickListener != null) {
                    digClickListener.onDigClick();
                }
            }
        });
    }

    /**
     * 更新上下排列
     *
     * @param imgHeight     上面封面高度
     * @param contentHeight 下面内容区域高度
     */
    public void applyVerticalLayout(int imgHeight, int contentHeight) {
        // Cover spans the full width with a height in dp, while contentHeight is used as given,
        // without dp conversion. The brief, the tags and the placeholder are hidden, and nothing
        // in this class makes them visible again, so switching back to a horizontal layout leaves
        // them hidden.
        rootLayout.setOrientation(VERTICAL);
        coverCard.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(imgHeight)));
        contentContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        briefText.setVisibility(View.GONE);
        tabTipsContainer.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(20));
        layoutParams.topMargin = ScreenUtil2.dp2px(2);
        // The detail row is fixed at 20dp tall with a 2dp top margin in this mode.
        detailContainer.setLayoutParams(layoutParams);
    }

    //左右布局的时候用
    private void applyCompactLayout(CourseCardParams params, int layoutWay) {
        // The cover is leftViewWidth dp wide and 66dp tall, or 80dp tall for layoutWay 4, centered
        // vertically. Because the params are cached, the height is fixed by whichever layoutWay
        // comes first.
        if (coverParams == null) {
            int width = ScreenUtil2.dp2px(params.getLeftViewWidth());
            int height = ScreenUtil2.dp2px(66);
            if (params.getLayoutWay() == 4) {
                height = ScreenUtil2.dp2px(80);
            }
            coverParams = new LayoutParams(width, height);
            coverParams.gravity = Gravity.CENTER_VERTICAL;
        }
        coverCard.setLayoutParams(coverParams);
        if (coverWrapperParams == null) {
            int width = ScreenUtil2.dp2px(params.getLeftViewWidth());
            int height = ScreenUtil2.dp2px(params.getViewHeight());
            coverWrapperParams = new LayoutParams(width, height);
            coverWrapperParams.gravity = Gravity.CENTER_VERTICAL;
        }
        // coverWrapper is never assigned in this class, so this call is skipped while it is unset.
        if (coverWrapper != null) {
            coverWrapper.setLayoutParams(coverWrapperParams);
        }
        // Zero width with a weight, so the content fills the row's remaining width, with a 10dp
        // gap after the cover.
        if (contentParams == null) {
            int height = ScreenUtil2.dp2px(params.getViewHeight());
            int weight = params.getViewHeight();
            contentParams = new LayoutParams(0, height, weight);
            contentParams.leftMargin = ScreenUtil2.dp2px(10);
        }
        contentContainer.setLayoutParams(contentParams);
        rootLayout.setOrientation(HORIZONTAL);
    }

    /**
     * 设置不同高度布局的封面大小
     *
     * @return 当前对象
     */
    public CourseCommonCardView applyCoverSize(int imgWidth,
                                               int imgHeight) {
        // Six dp are taken off the given height, e.g. 90 gives an 84dp cover, centered vertically
        // in the horizontal row.
        LayoutParams imageLayoutParams = new LayoutParams(
                ScreenUtil2.dp2px(imgWidth),
                ScreenUtil2.dp2px(imgHeight - 6));
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        coverCard.setLayoutParams(imageLayoutParams);
        return this;
    }

    /**
     * 设置不同高度布局的右侧详细信息布局
     *
     * @return 当前对象
     */
    public CourseCommonCardView applyContentLayout(int widthWeight, int height) {

        // Zero width with a weight, so the content shares the row's leftover width; its height is
        // given in dp and it has an 8dp gap from the cover.
        LayoutParams layoutParams = new LayoutParams(0,
                ScreenUtil2.dp2px(height), widthWeight);
        layoutParams.leftMargin = ScreenUtil2.dp2px(8);
        contentContainer.setLayoutParams(layoutParams);
        return this;
    }

    public CourseCommonCardView setUseTeacherName(boolean useTeacherName) {
        this.useTeacherName = useTeacherName;
        return this;
    }

    /**
     * Counts below 10000 are shown as plain digits. Larger counts are shown in units of ten
     * thousand with one decimal, and ".0" is dropped: 12345 becomes "1.2" then "1.2万", and 20000
     * becomes "2.0" then "2万".
     */
    private String formatLearnNum(int learnNum) {
        String result = "";
        if (learnNum < 10000) {
            result = String.valueOf(learnNum);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            result = decimalFormat.format(learnNum / 10000.0);
            result = result.replace(".0", "");
            result += "万";
        }
        return result;
    }

    public void setOnDigClickListener(OnDigClickListener onDigClickListener) {
        this.digClickListener = onDigClickListener;
    }

}
