/*
 * Shows one course card at a time from a list, with a title-bar action that steps to the next
 * course and wraps back to the first. setMetaList resets to the first course, but only when the
 * serialized list differs from the last one, and shows a placeholder for a null or empty list. The
 * current index is shared by binding, the step action and exposure reporting. Exposure for the
 * shown course is reported on each step and whenever the window becomes visible while this floor's
 * cid matches the cached tab index.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.common2.DiscoveryCache;
import app.tracking.ModuleEventReporter;
import com.cydetec.common.ui.utils.ToastUtil;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.util.List;

import mb.OnDigClickListener;

public class DiscoverySectionCourseRandom extends FrameLayout {

    private LinearLayout container;
    private FloorTitleBar titleBar;
    private CourseCommonCardView courseCard;

    private FloorsInfo floorsInfo;

    private List<MetaInfo> metaList;

    public DiscoverySectionCourseRandom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reports only the course at currentIndex. It does nothing until a non-empty list has been
     * stored.
     */
    private void reportExposure() {
        if (metaList != null && !metaList.isEmpty()) {
            MetaInfo metaInfo = metaList.get(currentIndex);
            if (metaInfo != null) {
                ModuleEventReporter.viewExploreItemWithType(metaInfo.getMetaKey(), metaInfo.getTitle(), metaInfo.getMetaType());
            }
        }
    }

    private void initView() {
        View.inflate(getContext(), R.layout.layout_discovery_course_random, this);
        container = findViewById(R.id.random_container);
        titleBar = findViewById(R.id.title_bar);
        // A single card is created once and reused: each new list re-adds it and binds new data
        // into it.
        courseCard = new CourseCommonCardView(getContext());
        courseCard.applyParams(CourseCardParams.COMMON_COVER);
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.random_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The index of the shown course. It is reset to 0 for each new list and wraps to 0 after the
     * last one.
     */
    private int currentIndex = 0;

    String lastJson = "";

    /**
     * The click listener is replaced on every bind, so a tap always reports the course now on the
     * card.
     */
    private void bindCard(MetaInfo meta) {
        courseCard.bind(meta);
        courseCard.setOnDigClickListener(new OnDigClickListener() {
            @Override
            public void onDigClick() {
                ModuleEventReporter.clickExploreItemDetail(meta.getMetaKey(), meta.getTitle());
            }
        });
    }

    /**
     * The list is compared as Gson JSON against lastJson. Because lastJson starts empty, the first
     * call always builds, and an equal list keeps the current index and card.
     */
    public void setMetaList(List<MetaInfo> metaList) {
        if (!TextUtils.isEmpty(lastJson) && lastJson.equals(GsonUtil.getGson().toJson(metaList))) {
            return;
        }
        lastJson = GsonUtil.getGson().toJson(metaList);
        if (metaList == null || metaList.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        this.metaList = metaList;
        currentIndex = 0;
        container.removeAllViews();
        int itemWidth = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(40.0F);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLp.setMargins(ScreenUtil2.dp2px(20.0F), 0, ScreenUtil2.dp2px(20.0F), 0);
        // removeAllViews has just detached the reused card, so it can be added again without
        // already having a parent.
        container.addView(courseCard, itemLp);
        bindCard(metaList.get(currentIndex));
        setPlaceholderVisible(false);
    }

    public void setFloors(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
        titleBar.bindFloorsInfo(floorsInfo);
        // The step action is attached only if the bound title bar has a function view.
        if (titleBar.getFunctionView() != null) {
            titleBar.getFunctionView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping before any non-empty list has been set shows a toast and leaves the
                    // index unchanged.
                    if (metaList == null || metaList.isEmpty()) {
                        ToastUtil.showToast("没有新的课程了～");
                        return;
                    }
                    // Steps forward and wraps. With three courses, the index goes 0, 1, 2, then
                    // back to 0.
                    currentIndex++;
                    if (currentIndex > metaList.size() - 1) {
                        currentIndex = 0;
                    }
                    bindCard(metaList.get(currentIndex));
                    reportExposure();
                }
            });
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Exposure is reported only when floor data is set, the window is VISIBLE, and the cached
        // tab index equals this floor's cid.
        if (floorsInfo != null && visibility == VISIBLE &&
                DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportExposure();
        }
    }

    public DiscoverySectionCourseRandom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
