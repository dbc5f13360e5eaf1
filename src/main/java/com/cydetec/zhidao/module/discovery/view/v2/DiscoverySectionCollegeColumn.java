/*
 * Builds a column floor: bindFloor fills the title, subtitle, "more" link and background, and
 * setMetas fills a list of item rows separated by dividers. Tapping an item opens a route chosen
 * by its meta type and reports the click. Item exposures are reported whenever the window becomes
 * visible, but only when a floor is bound and the discovery cache's current tab index equals that
 * floor's cid. setMetas skips a list whose serialized JSON equals the previous one, and shows a
 * placeholder when it gets an empty list.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.common.util.GsonUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.tracking.ModuleEventReporter;

import app.image3.BitmapHelper;

import app.image.url.ImageUrlManager;

import app.image2.ImageLoader2;

import app.dig.tracking.AnalyticsTracker;

import app.common2.DiscoveryCache;

import app.common2.LinkRouter;

/**
 * 专栏
 */
public class DiscoverySectionCollegeColumn extends FrameLayout {
    /**
     * The last non-empty list bound, which reportMetaExposure iterates over.
     */
    private List<MetaInfo> metaList;
    /**
     * Set by bindFloor and read by the title, the "more" link handler and the exposure check, so
     * bindFloor must run before those are used.
     */
    private FloorsInfo floorsInfo;
    private LinearLayout container;
    private ImageView background;

    /**
     * JSON of the list passed to the last setMetas call; empty until setMetas is first called.
     */
    String lastMetaJson = "";

    public DiscoverySectionCollegeColumn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionCollegeColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 渲染
     */
    private View createMetaItem(final MetaInfo meta) {
        View itemView = inflate(getContext(), R.layout.layout_discovery_college_item, null);
        // An empty title is shown as "-".
        String title = TextUtils.isEmpty(meta.getTitle())
                ? "-" : meta.getTitle();
        ((TextView) itemView.findViewById(R.id.dci_title)).setText(title);
        ((TextView) itemView.findViewById(R.id.dci_learn)).setText(formatLearnNum(meta.getLearnNum()) + "人");
        // Each row opens its own meta; the click listener is debounced.
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                openMeta(meta);
            }
        });
        return itemView;
    }

    /**
     * 分割线
     */
    private View createDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.grey_f1f1f1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil2.dp2px(1.0F));
        // The 12 dp margins keep the 1 dp divider line inset from both edges.
        params.leftMargin = ScreenUtil2.dp2px(12.0F);
        params.rightMargin = ScreenUtil2.dp2px(12.0F);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 上报曝光
     */
    private void reportMetaExposure() {
        if (metaList == null || metaList.isEmpty()) {
            return;
        }

        for (MetaInfo info : metaList) {
            ModuleEventReporter.viewExploreItemWithType(info.getMetaKey(), info.getTitle(), info.getMetaType());
        }
    }

    /**
     * 格式化学习人数
     */
    private String formatLearnNum(int learnNumber) {
        // Counts below 10000 are shown as they are; larger counts are shown in units of 10000
        // followed by "万". For example, 12345 becomes "1.2万", and 100000 formats as "10.0" and,
        // once ".0" is removed, becomes "10万".
        if (learnNumber < 10000) {
            return String.valueOf(learnNumber);
        }

        DecimalFormat format = new DecimalFormat("#.0");
        return format.format(learnNumber / 10000d).replace(".0", "") + "万";
    }

    /**
     * 列表点击事件
     */
    private void openMeta(MetaInfo meta) {
        // Types 1 to 5 each open a route with the meta key as the id; types 3 and 4 share a route
        // but pass the id under different keys. Any other type opens nothing, but the click is
        // still reported.
        int type = meta.getMetaType();
        int id = meta.getMetaKey();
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
        } else if (type == 4) {
            Router.create("zdapp://zhidao/offlineCourse/detail")
                    .with("seriesCourseId", id)
                    .navigate(getContext());
        } else if (type == 5) {
            // An audio course the user has bought or may enjoy for a limited time opens straight
            // to the study page, with the purchase check switched off; otherwise it opens the
            // detail page.
            if (meta.isBuyOrNot() || meta.isLimitEnjoy()) {
                Router.create("zdapp://zhidao/audioCourse/study")
                        .with("courseId", id).with("check_course_buy_state", false)
                        .navigate(getContext());
            } else {
                Router.create("zdapp://zhidao/audioCourse/detail")
                        .with("courseId", id)
                        .navigate(getContext());
            }
        }
        ModuleEventReporter.clickExploreItemDetail(id, meta.getTitle());
    }

    /**
     * 初始化
     */
    private void initView() {
        // The layout is inflated into this view, so container, background and the placeholder can
        // be found only after this call.
        inflate(getContext(), R.layout.layout_discovery_college, this);
        container = findViewById(R.id.college_container);
        background = findViewById(R.id.college_bg);
        setPlaceholderVisible(false);
    }

    /**
     * 占位
     */
    private void setPlaceholderVisible(Boolean visible) {
        findViewById(R.id.college_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 加载背景图
     */
    private void loadBackground(String backImg) {
        if (background == null) {
            return;
        }

        // With no image URL, a local resource sized to the view is decoded only while the
        // ImageView has no drawable yet. This path returns early before the view has a size, and
        // the call from onDraw retries it.
        if (TextUtils.isEmpty(backImg)) {
            if (background.getDrawable() == null) {
                int width = background.getWidth();
                int height = background.getHeight();
                if (width == 0 || height == 0) {
                    return;
                }
                Bitmap bitmap = BitmapHelper.getInstance().decodeSampledBitmap(R.drawable.bg_micro_course_titlebar, width, height);
                background.setImageBitmap(bitmap);
            }
        } else {
            String url = ImageUrlManager.getInstance().toOriginalUrl(null, backImg);
            ImageLoader2.display(getContext(), url, null, null, background);
        }
    }

    /**
     * 跳到更多页面
     */
    private void bindMoreLink() {
        View more = findViewById(R.id.college_more);

        // An empty link hides the "more" button; the click handler is attached either way.
        more.setVisibility(TextUtils.isEmpty(floorsInfo.getLinkUrl()) ? GONE : VISIBLE);
        more.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                LinkRouter.getInstance().openLink(getContext(), floorsInfo.getLinkUrl());
                Map<String, Object> params = new HashMap<>();
                params.put("zd_name", floorsInfo.getName());
                // The click sends the floor name as the only tracking property.
                AnalyticsTracker.getInstance().track("20176", "AppClick", params);
            }
        });

    }

    /**
     * 绑定标题
     */
    private void bindTitle() {
        TextView title = findViewById(R.id.college_title);
        TextView subTitle = findViewById(R.id.college_sub_title);
        title.setText(TextUtils.isEmpty(floorsInfo.getName()) ? "" : floorsInfo.getName());
        subTitle.setText(!TextUtils.isEmpty(floorsInfo.getSubTitle()) ? floorsInfo.getSubTitle() : "");
    }

    /**
     * 绑定数据
     */
    public void setMetas(List<MetaInfo> metas) {
        //防重复数据
        if (!TextUtils.isEmpty(lastMetaJson)) {
            // An identical list, compared by its JSON, returns without rebuilding the rows.
            if (lastMetaJson.equals(GsonUtil.getGson().toJson(metas))) {
                return;
            }
        }
        // The JSON is stored before the empty check, so a repeated empty list also returns early.
        // An empty list shows the placeholder and leaves the existing rows as they were.
        lastMetaJson = GsonUtil.getGson().toJson(metas);

        if (metas == null || metas.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        this.metaList = metas;
        //绑定
        container.removeAllViews();
        for (int i = 0; i < metas.size(); i++) {
            View v = createMetaItem(metas.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(v, params);
            if (i < metas.size() - 1) {
                container.addView(createDivider());
            }
        }
        setPlaceholderVisible(false);
    }


    public void bindFloor(FloorsInfo floors) {
        floorsInfo = floors;
        bindTitle();
        bindMoreLink();
        // The background is loaded after the title and link are bound, using the floor's own image
        // URL.
        loadBackground(floors.getBackImg());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This runs on every draw, but after the ImageView has a drawable the empty-URL path does
        // nothing.
        loadBackground("");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Exposures are reported again each time the window becomes visible, with no
        // de-duplication here.
        if (floorsInfo != null && visibility == VISIBLE
                && DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportMetaExposure();
        }
    }
}
