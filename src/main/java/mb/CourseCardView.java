/*
 * Builds and fills a course card from plain Android views and binds one MetaInfo record into it.
 * The caller first calls createRootLayout, then createTopContainer if the chosen variant needs it,
 * then one of the four init methods. Those init methods inflate a layout, keep references to its
 * child views in fields, and add a cover part and a content part to rootLayout. applyParams then
 * sizes and orients those parts, and bind fills text, labels, images and the click action. A tap
 * routes to a detail page chosen by the item's meta type and then tells the optional
 * OnDigClickListener.
 */
package mb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.CustomCardView;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.common.view.RoundImageView;
import com.cydetec.zhidao.common.view.imgetext.DynamicTextView;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.widget.FlexibleLayout;

import java.text.DecimalFormat;

/**
 * Not itself a view: the caller attaches rootLayout to its own parent, and the fields point into
 * whichever layout the last init method inflated, so every later method works on that variant's
 * views.
 */
public class CourseCardView {

    private Context context;
    public LinearLayout rootLayout;  // 根容器
    private CustomCardView cardView;
    private LinearLayout topContainer;
    private MixedTextView titleText;
    private DynamicTextView dynamicTitle;
    private TextView briefText;
    private TextView browseCountText;
    private LinearLayout statusContainer;
    private FlexibleLayout tabTipsContainer;
    private LinearLayout priceTipsContainer;
    private TextView originalPriceText;
    private RelativeLayout priceContainer;
    private View placeholderView;
    private TextView typeText;
    private ImageView coverImage;
    private RoundImageView roundCoverImage;
    private LinearLayout contentContainer;
    private LinearLayout detailContainer;
    /**
     * Read only by bind, so a change here affects the next bind and leaves images already loaded
     * alone; values other than 1, 2 or 3 leave the URL empty.
     */
    private int imageMode = 1; // 1 用 imgUrl，2 用 imgUrl2，3 用老师头像
    /**
     * Starts false and is read only in bind; when true the brief line shows the teacher name
     * instead of the profile.
     */
    private boolean showTeacherName = false; // 是否简介展示老师姓名：true 展示
    /**
     * These three are cached by applyBookLayout on its first call and reused afterwards, so they
     * keep the sizes from the first params given.
     */
    LinearLayout.LayoutParams cardLayoutParams = null;
    LinearLayout.LayoutParams topLayoutParams = null;
    LinearLayout.LayoutParams contentLayoutParams = null;
    /**
     * Optional; bind's click handler checks for null before calling it, after navigation has
     * started.
     */
    private OnDigClickListener clickListener; // 点击回调

    public CourseCardView(Context context) {
        this.context = context;
    }

    /**
     * 应用参数，并根据配置进行布局
     *
     * @param params
     */
    public void applyParams(CourseCardParams params) {
        // A null params leaves the card with whatever sizes the inflated layouts already give it.
        if (params == null) {
            return;
        }
        // 设置图片模式
        setImageMode(params.getImgType());
        // Layout way 1 stacks cover over content, 3 and 4 use the cached book sizes, and any other
        // value, 2 included, gives a horizontal card sized by setCardSize and setContentWidth.
        if (params.getLayoutWay() == 1) {  // 垂直
            applyVerticalLayout(params.getLeftViewWidth(),params.getRightViewWidthWeight());
        } else if (params.getLayoutWay() == 3 || params.getLayoutWay() == 4) { // 3、4 书籍布局
            // The layout way is passed on as lineCount, so 4 picks the taller book cover.
            applyBookLayout(params, params.getLayoutWay());
        } else {
            setCardSize(params.getLeftViewWidth(), params.getViewHeight());
            setContentWidth(params.getRightViewWidthWeight(), params.getViewHeight());
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * 应用垂直布局
     *
     * @param cardImageParam
     */
    public void applyVerticalLayout(int cardImageParam,int cardImageHeight) {
        // Needs rootLayout, cardView, contentContainer, briefText, tabTipsContainer,
        // placeholderView and detailContainer, which every init method sets.
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The first argument is in dp and becomes the cover height, for example 120 gives
        // dp2px(120) pixels across the full width.
        cardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(cardImageParam)));
        // Unlike the cover, cardImageHeight goes in unconverted, as a pixel height.
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardImageHeight));
        briefText.setVisibility(View.GONE);// 隐藏简介
        tabTipsContainer.setVisibility(View.GONE);// 隐藏标签
        // Hiding the brief and the tags alone would leave the placeholder taking space in the
        // shortened content column.
        placeholderView.setVisibility(View.GONE);// 占位布局也隐藏，防止挤压布局
        // The detail row is fixed at 20dp tall with a 2dp gap above it in this layout.
        LinearLayout.LayoutParams detailpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(20.0F));
        detailpParams.topMargin = ScreenUtil2.dp2px(2.0F);
        detailContainer.setLayoutParams(detailpParams);
    }

    /**
     * 应用书籍布局
     *
     * @param params
     * @param lineCount
     */
    private void applyBookLayout(CourseCardParams params, int lineCount) {
        //设置书籍封面尺寸
       if(cardLayoutParams==null){
           // Built only while the cache is null, so later calls reuse the first width and height
           // even if params differ.
           int cardWidth = ScreenUtil2.dp2px(params.getLeftViewWidth());   // 书籍封面宽度
           int cardHeight = ScreenUtil2.dp2px(66.0F);
           // Layout way 4 gets an 80dp cover, while 3 keeps the 66dp default.
           if (lineCount == 4) {
               cardHeight = ScreenUtil2.dp2px(80.0F);
           }
           cardLayoutParams = new LinearLayout.LayoutParams(cardWidth, cardHeight);
           cardLayoutParams.gravity = Gravity.CENTER_VERTICAL;
       }
        cardView.setLayoutParams(cardLayoutParams);
        //设置顶部封面布局
        if(topLayoutParams==null){
            // Also uses topContainer, so createTopContainer must have run before a book layout is
            // applied.
            topLayoutParams = new LinearLayout.LayoutParams(ScreenUtil2.dp2px(params.getLeftViewWidth()), ScreenUtil2.dp2px(params.getViewHeight()));
            topLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        }
        topContainer.setLayoutParams(topLayoutParams);
        // 设置内容布局尺寸
        if(contentLayoutParams==null){
            // Zero width plus a weight lets the content fill the space left of the cover; the view
            // height serves as both the dp height and the weight, so a height of 90 gives
            // dp2px(90) pixels tall with weight 90.
            contentLayoutParams = new LinearLayout.LayoutParams(0, ScreenUtil2.dp2px(params.getViewHeight()), params.getViewHeight());
            contentLayoutParams.leftMargin = ScreenUtil2.dp2px(10.0F);
        }
        contentContainer.setLayoutParams(contentLayoutParams);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 设置图片模式
     *
     * @param imageMode 1=imgUrl，2=imgUrl2，3=老师头像
     */
    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * 设置卡片尺寸
     *
     * @param width
     * @param height
     */
    public void setCardSize(int width, int height) {
        // Six dp are taken off the height, so a height of 90 gives a cover dp2px(84) pixels tall,
        // centred vertically in the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil2.dp2px(width), ScreenUtil2.dp2px(height - 6));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * 设置点击回调
     *
     * @param clickListener
     */
    public void setOnDigClickListener(OnDigClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置内容区域宽度和权重
     *
     * @param width
     * @param weight
     */
    public void setContentWidth(int width, int weight) {
        // The width argument becomes the layout weight with zero base width, and the weight
        // argument becomes the height in dp, so setContentWidth(1, 90) makes a row dp2px(90)
        // pixels tall that takes all free width, 8dp from the cover.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ScreenUtil2.dp2px(weight), width);
        layoutParams.leftMargin = ScreenUtil2.dp2px(8.0F);
        contentContainer.setLayoutParams(layoutParams);
    }

    /**
     * 创建颜色标签
     *
     * @return
     */
    private TextView createHotLabel(String string) {
        // Solid blue label with white text, used by bind for the hot ranking tag.
        return createLabel(string, context.getDrawable(R.drawable.rect_0984f9_solid_corner_2), context.getResources().getColor(R.color.white));
    }

    /**
     * 创建标签
     */
    private TextView createLabel(String string, Drawable drawable, int color) {
        // Inflated with no parent, so the caller's container supplies layout params when the tab
        // is added.
        TextView tab = (TextView) View.inflate(context, R.layout.widget_course_label_common, null);
        tab.setHeight(ScreenUtil2.dp2px(16.0F));
        // A null drawable, empty text or zero color each leave the inflated layout's own value in
        // place.
        if (null != drawable) {
            tab.setBackground(drawable);
        }
        if (!TextUtils.isEmpty(string)) {
            tab.setText(string);
        }
        if (color != 0) {
            tab.setTextColor(color);
        }
        return tab;
    }

    /**
     * Grey label for ordinary course tags; bind adds these after the hot label.
     */
    private TextView createGrayLabel(String string) {
        return createLabel(string, context.getDrawable(R.drawable.rect_f2f2f2_solid_corner_2), context.getResources().getColor(R.color.color_FF999999));
    }

    /**
     * 创建蓝色折扣标签
     *
     * @param string
     * @return
     */
    private TextView createBlueOutlineLabel(String string) {
        // Outlined blue label, used by bind for the internal price type.
        return createDiscountLabel(string, context.getDrawable(R.drawable.rect_0084f2_hollow_corner_2), context.getResources().getColor(R.color.blue_0084f2));
    }

    /**
     * 创建折扣标签
     *
     * @return
     */
    private TextView createDiscountLabel(String string, Drawable drawable, int color) {
        // Unlike createLabel this sets its own wrap-content params, centred, and forces one line
        // so the price tip cannot wrap.
        TextView discount = (TextView) View.inflate(context, R.layout.widget_course_discount_common, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        discount.setSingleLine();
        discount.setLayoutParams(layoutParams);
        if (null != drawable) {
            discount.setBackground(drawable);
        }
        if (!TextUtils.isEmpty(string)) {
            discount.setText(string);
        }
        if (color != 0) {
            discount.setTextColor(color);
        }
        return discount;
    }

    /**
     * 创建橙色折扣标签
     *
     * @param string
     * @return
     */
    private TextView createOrangeOutlineLabel(String string) {
        // Outlined orange label, used for both limited-time price and limited-time enjoy.
        return createDiscountLabel(string, context.getDrawable(R.drawable.rect_e3602f_hollow_corner_2), context.getResources().getColor(R.color.orange_e3602f));
    }

    /**
     * Shown in the status area for new items that are not live courses.
     */
    private ImageView createNewTipIcon() {
        ImageView tipsImage = new ImageView(context);
        tipsImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsImage.setImageResource(R.mipmap.icon_course_new_tips);
        return tipsImage;
    }

    private TextView createEndedStatus() {
        // These four status views map the live course status codes 2, 1, 3 and 0; only the living
        // one carries a leading icon.
        return createStatusView("已结束", context.getDrawable(R.drawable.rect_4d5056_solid_corner_5), null);
    }

    private TextView createLivingStatus() {
        return createStatusView("直播中", context.getDrawable(R.drawable.rect_20ce45_solid_corner_5), context.getDrawable(R.mipmap.icon_course_status_living));
    }

    private TextView createReplayStatus() {
        return createStatusView("可回放", context.getDrawable(R.drawable.rect_20ce45_solid_corner_5), null);
    }

    private TextView createPreviewStatus() {
        return createStatusView("预告", context.getDrawable(R.drawable.rect_ff614c_solid_corner_5), null);
    }

    /**
     * 创建标签展示
     *
     * @param string
     * @param background
     * @param leftDrawable
     * @return
     */
    private TextView createStatusView(String string, Drawable background, Drawable leftDrawable) {
        // Same pattern as createLabel but 21dp tall, and a left drawable gets 3dp padding beside
        // the text.
        TextView status = (TextView) View.inflate(context, R.layout.widget_course_status_common, null);
        status.setHeight(ScreenUtil2.dp2px(21.0F));
        if (null != background) {
            status.setBackground(background);
        }
        if (!TextUtils.isEmpty(string)) {
            status.setText(string);
        }
        if (null != leftDrawable) {
            status.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            status.setCompoundDrawablePadding(ScreenUtil2.dp2px(3.0F));
        }
        return status;
    }

    /**
     * 格式化职贝
     *
     * @param price
     * @return
     */
    private String formatPrice(double price, boolean add) {
        // Zero becomes the fixed text "0.0", which bind compares against to hide the price block.
        if (price == 0.0) {
            return "0.0";
        }
        // Other values use Java's double to string, so 9.9 gives "9.9" and 10 gives "10.0", with
        // the unit suffix only when add is true.
        if (add) {
            return price + "职贝";
        }
        return price + "";
    }

    /**
     * Below 10000 the count prints as is; from there it is shown in units of ten thousand with one
     * decimal, and a ".0" is stripped.
     */
    private String formatCount(int inCount) {
        if (inCount < 10000) {
            return String.valueOf(inCount);
        }
        DecimalFormat df = new DecimalFormat("#.0");
        // For example 12345 gives 1.2345, formatted as "1.2" and returned as "1.2万"; 20000 gives
        // "2.0", which becomes "2万".
        String outCount = df.format(inCount / 10000.0);
        outCount = outCount.replace(".0", "");
        return outCount + "万";
    }

    /**
     * 创建置顶容器
     */
    public void createTopContainer() {
        // Holds the cover and the bottom strip for the three-category and image variants; those
        // init methods add to it, so it must exist before they run.
        topContainer = new LinearLayout(context);
        topContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        topContainer.setOrientation(LinearLayout.VERTICAL);
    }

    public void bind(final MetaInfo info, String highlightKey) {
        // A null item leaves the previous content showing.
        if (info == null) {
            return;
        }
        // The card can be bound again, so dynamic labels from the last item are removed before new
        // ones are added.
        statusContainer.removeAllViews(); // 清理
        tabTipsContainer.removeAllViews(); // 清理
        priceTipsContainer.removeAllViews(); // 清理
        String imageUrl = "";
        // An empty URL for the chosen mode leaves imageUrl as the empty string, which still goes
        // through the thumbnail conversion and loader with the placeholder image.
        if (imageMode == 1) {
            if (!TextUtils.isEmpty(info.getImgUrl())) {
                imageUrl = info.getImgUrl();
            }
        } else if (imageMode == 2) {
            if (!TextUtils.isEmpty(info.getImgUrl2())) {
                imageUrl = info.getImgUrl2();
            }

        } else if (imageMode == 3) {
            if (!TextUtils.isEmpty(info.getTeacherPhoto())) {
                imageUrl = info.getTeacherPhoto();
            }
        }
        String mThumbnailUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, imageUrl);
        // Only one of the two cover views is set, by whichever init method ran, so this loads into
        // that one.
        if (coverImage != null) {
            ImageLoader2.loadImage(context, mThumbnailUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverImage);
        }
        if (roundCoverImage != null) {
            ImageLoader2.loadRoundImage(context, mThumbnailUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, roundCoverImage);
        }
        // Only codes 1, 2, 5 and 20 get a type word; any other code clears the text so a reused
        // card shows nothing stale.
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
        // The new-item icon is for non-live items only, because live items show a status badge in
        // the same container instead.
        if (info.getMetaType() != 2 && info.getLatest() == 1) {
            statusContainer.addView(createNewTipIcon());
        }
        // 只有直播课程有 0预告 1直播中 2已结束 3回放
        if (info.getMetaType() == 2) {
            // A live status outside 0 to 3 adds no badge.
            if (info.getStatus() == 0) {
                statusContainer.addView(createPreviewStatus());
            } else if (info.getStatus() == 1) {
                statusContainer.addView(createLivingStatus());
            } else if (info.getStatus() == 2) {
                statusContainer.addView(createEndedStatus());
            } else if (info.getStatus() == 3) {
                statusContainer.addView(createReplayStatus());
            }
        }
        // Common and floor-book cards use titleText, while three-category and image cards use
        // dynamicTitle, so only one of these two blocks runs.
        if (null != titleText) {
            String highlightTitle = info.getTitle();
            // A null title becomes empty so highlightKeyword can build a SpannableString from it.
            if (TextUtils.isEmpty(highlightTitle)) {
                highlightTitle = "";
            }
            SpannableString highlightContent = highlightKeyword(highlightKey, highlightTitle);
            titleText.setText(highlightContent);
            if (info.getChosen() == 1) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.mipmap.icon_jingxuan), null, null, null);
                titleText.setCompoundDrawablePadding(ScreenUtil2.dp2px(5.0F));
            } else {
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                titleText.setCompoundDrawablePadding(ScreenUtil2.dp2px(0.0F));
            }
        }
        if(null != dynamicTitle) {
            Drawable drawable = info.getChosen() == 1 ? context.getDrawable(R.mipmap.icon_jingxuan) : null;
            // A chosen item's title gets a leading space before it goes to the dynamic title
            // together with the chosen icon.
            String title = info.getChosen() == 1 ? " " + info.getTitle() : info.getTitle();
            dynamicTitle.setHighlightText(drawable, title, highlightKey, context.getResources().getColor(R.color.blue_0f88ee));
        }
        if (showTeacherName) {
            briefText.setText(!TextUtils.isEmpty(info.getTeacherName()) ? info.getTeacherName() : "");
        } else {
            briefText.setText(!TextUtils.isEmpty(info.getProfile()) ? info.getProfile() : "");
        }
        // A nonzero hot rank N shows "热门TOP" followed by N, and it sits before the course tags.
        if (info.getHotTop() != 0) {
            tabTipsContainer.addView(createHotLabel("热门TOP" + info.getHotTop()));
        }
        if (null != info.getCourseTagsList()) {
            for (String s : info.getCourseTagsList()) {
                if (!TextUtils.isEmpty(s)) {
                    tabTipsContainer.addView(createGrayLabel(s));
                    // The check counts every child, the hot label included, so there are at most
                    // three labels: with a hot label only two grey tags fit. Empty tags are
                    // skipped and do not count.
                    if (tabTipsContainer.getChildCount() == 3) {
                        break;
                    }
                }
            }
        }
        browseCountText.setText(formatCount(info.getLearnNum()) + "人");
        // A normal price of zero hides the whole price block, whatever the price type below.
        if (formatPrice(info.getNormalPrice(), false).equals("0.0")) {
            priceContainer.setVisibility(View.GONE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
        }
        // Limited-time enjoy takes priority over the price type and always shows the normal price.
        if (info.isLimitEnjoy()) {
            originalPriceText.setText(formatPrice(info.getNormalPrice(), false));
            priceTipsContainer.addView(createOrangeOutlineLabel("限时畅享"));
        } else {
            // Types 2 and 3 show the sale price with a tip label, and type 1 shows the normal
            // price alone.
            if (info.getPriceType() == 1) {
                // 原价
                originalPriceText.setText(formatPrice(info.getNormalPrice(), false));
            } else if (info.getPriceType() == 2) {
                // 内部价
                originalPriceText.setText(formatPrice(info.getSalePrice(), false));
                priceTipsContainer.addView(createBlueOutlineLabel("内部价"));
            } else if (info.getPriceType() == 3) {
                // 限时
                originalPriceText.setText(formatPrice(info.getSalePrice(), false));
                priceTipsContainer.addView(createOrangeOutlineLabel("限时"));
            }
        }

        // A new listener is set on each bind and captures this item, so a tap always opens the
        // most recent item; DebouncedClickListener is relied on to pass only valid clicks to
        // onValidClick.
        rootLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Navigation runs before the callback, and the callback still fires when the meta
                // type has no route.
                navigateToDetail(info);
                if (clickListener != null) {
                    clickListener.onDigClick();
                }
            }
        });
    }

    /**
     * 根据类型跳转到对应的详情页面
     *
     * @param info
     */
    private void navigateToDetail(MetaInfo info) {
        int metaType = info.getMetaType();
        int metaKey = info.getMetaKey();

        // Each type opens its route with metaKey under the key that page expects; types 3 and 4
        // share the offline course page but pass the key as courseId and seriesCourseId
        // respectively.
        if (metaType == 1) {// 视频
            Router.create("zdapp://zhidao/course/detail")
                    .with("courseId", metaKey)
                    .navigate(context);
        } else if (metaType == 2) { // 直播
            Router.create("zdapp://zhidao/liveCourse/detail")
                    .with("courseId", metaKey)
                    .navigate(context);
        } else if (metaType == 3) {
            Router.create("zdapp://zhidao/offlineCourse/detail")
                    .with("courseId", metaKey)
                    .navigate(context);
        } else if (metaType == 4) { // 系列
            Router.create("zdapp://zhidao/offlineCourse/detail")
                    .with("seriesCourseId", metaKey)
                    .navigate(context);
        } else if (metaType == 5) { // 音频
            // A bought or limited-time enjoy audio course skips the detail page and opens the
            // study page, with the buy-state check turned off.
            if (info.isBuyOrNot() || info.isLimitEnjoy()) {
                Router.create("zdapp://zhidao/audioCourse/study")
                        .with("courseId", metaKey)
                        .with("check_course_buy_state", false)
                        .navigate(context);

            } else {
                Router.create("zdapp://zhidao/audioCourse/detail")
                        .with("courseId", metaKey)
                        .navigate(context);
            }
        } else if (metaType == 20) { // 电子书
            // Any type not listed here, for example 6, leads to no navigation.
            Router.create("zdapp://zhidao/page/book/detail")
                    .with("bookId", metaKey)
                    .navigate(context);

        }
    }

    /**
     * 搜素时高亮标题
     *
     * @param key
     * @param content
     * @return
     */
    public SpannableString highlightKeyword(String key, String content) {
        SpannableString spannableCancelString = new SpannableString(content);
        // An empty key returns the content with no spans.
        if (!TextUtils.isEmpty(key)) {
            String str = spannableCancelString.toString();
            int start = 0;
            int len = key.length();
            do {
                // Each search starts after the previous match, so matches never overlap: key "ab"
                // in "abxab" colours 0 to 2, then 3 to 5, and the loop stops when start reaches
                // the length 5.
                start = str.indexOf(key, start);
                if (start != -1) {
                    // A fresh span is made per match because a span object added twice to the same
                    // text is placed only once.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_0f88ee));
                    start += len;
                    spannableCancelString.setSpan(colorSpan, start - len, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } while (start != -1 && start < str.length());
        }
        return spannableCancelString;
    }

    /**
     * 初始化三级分类卡片
     */
    public void initThreeCategoryCard(){
        // The three-category variant puts the cover and a bottom strip holding the browse count
        // into topContainer, and a content part using the dynamic title.
        cardView = (CustomCardView) View.inflate(context, R.layout.widget_course_book_new_container, null);
        roundCoverImage = cardView.findViewById(R.id.book_course_item_cover);
        typeText = cardView.findViewById(R.id.course_item_type);
        statusContainer = cardView.findViewById(R.id.course_status_tips_container);

        View cardBottom = View.inflate(context,R.layout.widget_course_three_category_card_bottom,null);
        browseCountText = cardBottom.findViewById(R.id.course_item_browse_count);

        // topContainer must already be built by createTopContainer, and rootLayout by
        // createRootLayout, before this runs.
        topContainer.addView(cardView);
        topContainer.addView(cardBottom);

        // 设置内容区域
        contentContainer = (LinearLayout) View.inflate(context, R.layout.widget_course_three_category_card_content_container, null);
        dynamicTitle = contentContainer.findViewById(R.id.course_item_title);
        briefText = contentContainer.findViewById(R.id.course_item_brief);
        tabTipsContainer = contentContainer.findViewById(R.id.course_tab_tips_container);
        priceTipsContainer = contentContainer.findViewById(R.id.course_price_tips_container);
        originalPriceText = contentContainer.findViewById(R.id.course_item_original_price);
        priceContainer = contentContainer.findViewById(R.id.course_item_price_container);
        placeholderView = contentContainer.findViewById(R.id.placeholder_view_container);
        detailContainer = contentContainer.findViewById(R.id.course_detail_container); // 详情容器

        // The brief is shown here, whereas initImageCard hides it.
        briefText.setVisibility(View.VISIBLE);
        statusContainer.removeAllViews(); // 清理
        tabTipsContainer.removeAllViews(); // 清理
        priceTipsContainer.removeAllViews(); // 清理

        rootLayout.addView(topContainer);
        rootLayout.addView(contentContainer);
    }

    /**
     * 初始化普通卡片容器
     */
    public void initCommonCard(){
        // The common card adds the cover straight to rootLayout without topContainer, and reads
        // the browse count from the content part.
        cardView = (CustomCardView) View.inflate(context, R.layout.widget_course_book_container, null);
        roundCoverImage = cardView.findViewById(R.id.book_course_item_cover);
        typeText = cardView.findViewById(R.id.course_item_type);
        statusContainer = cardView.findViewById(R.id.course_status_tips_container);

        // 设置内容区域
        contentContainer = (LinearLayout) View.inflate(context, R.layout.widget_course_common_card_content_container, null);
        titleText = contentContainer.findViewById(R.id.course_item_title);
        briefText = contentContainer.findViewById(R.id.course_item_brief);
        tabTipsContainer = contentContainer.findViewById(R.id.course_tab_tips_container);
        browseCountText = contentContainer.findViewById(R.id.course_item_browse_count);
        priceTipsContainer = contentContainer.findViewById(R.id.course_price_tips_container);
        originalPriceText = contentContainer.findViewById(R.id.course_item_original_price);
        priceContainer = contentContainer.findViewById(R.id.course_item_price_container);
        placeholderView = contentContainer.findViewById(R.id.placeholder_view_container);
        detailContainer = contentContainer.findViewById(R.id.course_detail_container); // 详情容器

        statusContainer.removeAllViews(); // 清理
        tabTipsContainer.removeAllViews(); // 清理
        priceTipsContainer.removeAllViews(); // 清理
        briefText.setVisibility(View.VISIBLE);
        rootLayout.addView(cardView);
        rootLayout.addView(contentContainer);
    }

    /**
     * 初始化楼层电子书卡片
     */
    public void initFloorBookCard(){
        // Same wiring as initCommonCard; only the cover layout differs.
        cardView = (CustomCardView) View.inflate(context, R.layout.widget_course_floor_book_container, null);
        roundCoverImage = cardView.findViewById(R.id.book_course_item_cover);
        typeText = cardView.findViewById(R.id.course_item_type);
        statusContainer = cardView.findViewById(R.id.course_status_tips_container);

        // 设置内容区域
        contentContainer = (LinearLayout) View.inflate(context, R.layout.widget_course_common_card_content_container, null);
        titleText = contentContainer.findViewById(R.id.course_item_title);
        briefText = contentContainer.findViewById(R.id.course_item_brief);
        tabTipsContainer = contentContainer.findViewById(R.id.course_tab_tips_container);
        browseCountText = contentContainer.findViewById(R.id.course_item_browse_count);
        priceTipsContainer = contentContainer.findViewById(R.id.course_price_tips_container);
        originalPriceText = contentContainer.findViewById(R.id.course_item_original_price);
        priceContainer = contentContainer.findViewById(R.id.course_item_price_container);
        placeholderView = contentContainer.findViewById(R.id.placeholder_view_container);
        detailContainer = contentContainer.findViewById(R.id.course_detail_container); // 详情容器

        statusContainer.removeAllViews(); // 清理
        tabTipsContainer.removeAllViews(); // 清理
        priceTipsContainer.removeAllViews(); // 清理
        briefText.setVisibility(View.VISIBLE);
        rootLayout.addView(cardView);
        rootLayout.addView(contentContainer);
    }

    /**
     * 创建图片卡片，类似三级分类
     */
    public void initImageCard(){
        // Uses the plain coverImage instead of the round one, so bind loads a non-rounded image
        // for this variant.
        cardView = (CustomCardView) View.inflate(context, R.layout.widget_course_common_card_image_container, null);
        coverImage = cardView.findViewById(R.id.course_item_cover);
        typeText = cardView.findViewById(R.id.course_item_type);
        statusContainer = cardView.findViewById(R.id.course_status_tips_container);

        View cardBottom = View.inflate(context,R.layout.widget_course_three_category_card_bottom,null);
        browseCountText = cardBottom.findViewById(R.id.course_item_browse_count);

        topContainer.addView(cardView);
        topContainer.addView(cardBottom);

        contentContainer = (LinearLayout) View.inflate(context, R.layout.widget_course_three_category_card_content_container, null);
        dynamicTitle = contentContainer.findViewById(R.id.course_item_title);
        briefText = contentContainer.findViewById(R.id.course_item_brief);
        tabTipsContainer = contentContainer.findViewById(R.id.course_tab_tips_container);
        priceTipsContainer = contentContainer.findViewById(R.id.course_price_tips_container);
        originalPriceText = contentContainer.findViewById(R.id.course_item_original_price);
        priceContainer = contentContainer.findViewById(R.id.course_item_price_container);
        placeholderView = contentContainer.findViewById(R.id.placeholder_view_container);
        detailContainer = contentContainer.findViewById(R.id.course_detail_container); // 详情容器
        // Hidden here, and applyVerticalLayout also hides it, so only the other variants show a
        // brief.
        briefText.setVisibility(View.GONE);
        statusContainer.removeAllViews(); // 清理
        tabTipsContainer.removeAllViews(); // 清理
        priceTipsContainer.removeAllViews(); // 清理
        rootLayout.addView(topContainer);
        rootLayout.addView(contentContainer);
    }


    /**
     * 创建根容器
     */
    public void createRootLayout() {
        // Must run before any init method, since they add their parts to this layout; its
        // orientation is set later by applyParams.
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
