/*
 * Ties together a title bar, a scroll view and a tab layout, each found by an id given in XML
 * attributes, and widens the tab layout's side margins as it scrolls up toward the title. After
 * inflation, setupViews resolves the three views, raises the title above its siblings with a
 * white-to-transparent gradient, and on the first global layout records the title's window
 * position and a fade zone three title heights deep. Each scroll callback from an AnchorScrollView
 * reads the tab's window y and sets both horizontal margins to a fraction of marginOffset.
 * Inflation throws if any of the three ids is missing.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.scrollview.AnchorScrollView;

import java.security.InvalidParameterException;

public class CourseDetailScrollView extends RelativeLayout {

    /**
     * Ids read from XML attributes; -1 means the attribute was absent, which setupViews rejects.
     */
    private int titleId;
    private int scrollViewId;
    private int tabLayoutId;

    private View titleView;
    private View scrollView;
    private View tabLayoutView;

    /**
     * Created lazily on first use and then reused.
     */
    private GradientDrawable titleBackground;
    private boolean titleHasBg;

    /**
     * These are zero until the first layout, so updateTabMargin then gives ratio 0 for any tab
     * below the window top and never reaches the division.
     */
    private int titleTop;
    private int fadeStartY;
    private int fadeDistance;
    private int titleBottom;
    private int tabTop;

    /**
     * The largest side margin in pixels, reached when the tab reaches the title's top; its default
     * of 0 keeps the margins at zero.
     */
    private int marginOffset;
    private int titleTabGap;// 头视图与导航间距

    public CourseDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        // Attributes are read into fields and the TypedArray is recycled straight away, as the
        // platform requires.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CourseDetailScrollView);
        titleId = array.getResourceId(R.styleable.CourseDetailScrollView_cdsv_title_id, -1);
        titleHasBg = array.getBoolean(R.styleable.CourseDetailScrollView_cdsv_title_has_bg, false);
        scrollViewId = array.getResourceId(R.styleable.CourseDetailScrollView_cdsv_scrollview_id, -1);
        tabLayoutId = array.getResourceId(R.styleable.CourseDetailScrollView_cdsv_tablayout_id, -1);
        marginOffset = array.getDimensionPixelOffset(R.styleable.CourseDetailScrollView_cdsv_margin_offset, 0);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private GradientDrawable getTitleBackgroundDrawable() {
        if (titleBackground == null) {
            // The top stop is white at alpha 0x66 only when titleHasBg is set; otherwise both
            // stops are transparent and the title shows no background.
            int[] colors = new int[]{Color.argb(titleHasBg ? 0X66 : 0X00, 255, 255, 255), Color.argb(0X00, 255, 255, 255)};
            titleBackground = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colors);
        }
        return titleBackground;
    }

    private void setupViews() {
        // Each id is checked before lookup, so a missing attribute fails here during inflation
        // rather than with a null view later.
        if (titleId == -1) {
            throw new InvalidParameterException("Title Id Must Not Null");
        }
        if (scrollViewId == -1) {
            throw new InvalidParameterException("ScrollView Id Must Not Null");
        }
        if (tabLayoutId == -1) {
            throw new InvalidParameterException("TabLayout Id Must Not Null");
        }
        titleView = findViewById(titleId);
        // Bringing the title to the front draws it over the scroll content inside this
        // RelativeLayout.
        titleView.bringToFront();
        titleView.setBackground(getTitleBackgroundDrawable());

        scrollView = findViewById(scrollViewId);
        tabLayoutView = findViewById(tabLayoutId);
        // Only an AnchorScrollView reports scrolling; with any other scroll view type the tab
        // margins are never updated.
        if (scrollView instanceof AnchorScrollView) {
            ((AnchorScrollView) scrollView).setScrollListener(new AnchorScrollView.ScrollListener() {
                @Override
                public void onScrollChanged(int l, int t) {
                    updateTabMargin();
                }
            });
        }

        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] titleLocation = new int[2];
                        int[] tabLocation = new int[2];
                        titleView.getLocationInWindow(titleLocation);
                        tabLayoutView.getLocationInWindow(tabLocation);

                        titleTop = titleLocation[1];
                        // For example, titleTop 60 and a title height of 150 give fadeStartY 510
                        // and fadeDistance 450.
                        fadeStartY = titleTop + titleView.getHeight() * 3;
                        fadeDistance = Math.abs(fadeStartY - titleTop);
                        titleBottom = titleLocation[1] + titleView.getMeasuredHeight();
                        tabTop = tabLocation[1];
                        titleTabGap = tabTop - titleBottom;

                        // The listener removes itself after the first pass, so positions are
                        // captured once and are not remeasured on later layouts.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private void updateTabMargin() {
        int[] location = new int[2];
        tabLayoutView.getLocationInWindow(location);

        float ratio = 1f;
        if (location[1] > titleTop) {
            if (location[1] >= fadeStartY) {
                ratio = 0f;
            } else {
                // Inside the fade zone the ratio grows linearly; for example, a tab at y 285 gives
                // (510 - 285) / 450 = 0.5, so a marginOffset of 40 yields 20 px on each side.
                ratio = 1f * Math.abs(fadeStartY - location[1]) / fadeDistance;
            }
        }
        int margin = Math.round(ratio * marginOffset);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabLayoutView.getLayoutParams();
        params.rightMargin = margin;
        params.leftMargin = margin;
        // Setting the params again triggers a new layout so that the changed margins take effect.
        tabLayoutView.setLayoutParams(params);
    }
}
