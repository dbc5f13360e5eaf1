/*
 * A ViewPager that sizes its height to the currently shown page instead of filling the available
 * space. Measuring runs ViewPager's normal pass first, then finds the current page's child by
 * reading each child's adapter position through reflection, measures that child, and uses its
 * height within the parent's limits. Selecting a new page requests layout, so the height follows
 * the page change.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 使用内部View的高度作为自身的高度
 */
public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The height depends on the current page, so a page change must trigger a new
                // measure pass.
                AutoHeightViewPager.this.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * EXACTLY keeps the parent's size; otherwise the child's measured height is used, capped by
     * the limit under AT_MOST. For example, a child of 800 px under AT_MOST 600 gives 600, and
     * under UNSPECIFIED gives 800; with no child the result is 0.
     */
    private int measureChildHeight(int heightMeasureSpec, View child) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(mode==MeasureSpec.EXACTLY) {
            return height;
        } else {
            height = child!=null ? child.getMeasuredHeight() : 0;
            if(mode==MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            return height;
        }
    }

    /** ViewPager's package-private LayoutParams.position, looked up on the first measure. */
    private static Field positionField;

    /**
     * The adapter position that ViewPager keeps in its package-private LayoutParams field, or -1
     * when it cannot be read.
     */
    private static int pagePosition(LayoutParams lp) {
        try {
            if (positionField == null) {
                positionField = LayoutParams.class.getDeclaredField("position");
                positionField.setAccessible(true);
            }
            return positionField.getInt(lp);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the position cannot be read, pagePosition returns -1 for every child, so no child is
        // chosen unless the current item itself is -1.
        int currentItem = getCurrentItem();
        // Only nearby pages stay attached, in the order they were added, so the current page is
        // the non-decor child whose layout params hold the current position.
        View child = null;
        for (int i = 0; i < getChildCount() && child == null; i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (!lp.isDecor && pagePosition(lp) == currentItem) {
                child = getChildAt(i);
            }
        }
        if(child!=null) {
            // The child is measured again with the pager's own specs, so under AT_MOST or
            // UNSPECIFIED it reports its natural height rather than the height ViewPager gave it.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int height = measureChildHeight(heightMeasureSpec, child);
        // The width from super.onMeasure is kept; only the height is replaced.
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
