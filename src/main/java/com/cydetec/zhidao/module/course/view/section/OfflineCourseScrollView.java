/*
 * Turns a horizontal scroller into a pager whose pages are the children of its single child view.
 * onMeasure records the largest scroll position and rebuilds a map from page index to left offset,
 * using the children's measured widths. On release, dispatchTouchEvent animates scrollX to the
 * next, previous or current page, depending on whether the drag exceeded a third of the screen
 * width. fling moves at most one page and is skipped when the release already changed the page.
 * Drags that push past either end are returned unhandled so the parent can take them.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.HashMap;

public class OfflineCourseScrollView extends HorizontalScrollView {
    /**
     * First child, found once inflation finishes; onMeasure reads it, so this view must be
     * inflated from XML with a child.
     */
    private ViewGroup contentGroup;
    /**
     * Content width minus this view's width, which is the scrollX at the far right; it is used to
     * detect that a leftward drag has reached the end.
     */
    private int maxScrollX;
    float lastX;
    float curX = 0;
    float downX;

    /**
     * Maps a page index to its target scrollX and is rebuilt on every measure pass.
     */
    private HashMap<Integer, Integer> pageOffsets = new HashMap<>();
    private int currentPage = 0;
    private int pageCount = 0;
    /**
     * Cached swipe threshold, computed lazily by getSlidGap.
     */
    private int slideGap = 0;
    /**
     * Set when the release handler already moved a page, so the fling that follows does not move
     * another; it is reset on each ACTION_DOWN.
     */
    private Boolean pageChanged = Boolean.FALSE;

    public OfflineCourseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offsets accumulate the widths of the preceding children, and from page 1 onward they are
     * 10dp smaller. For example, widths of 300, 300 and 300 with 10dp = 30px give offsets 0, 270
     * and 570.
     */
    private void computePageOffsets(ViewGroup container) {
        pageCount = container.getChildCount();
        pageOffsets.put(0, 0);
        for (int i = 1; i < pageCount; i++) {
            View prevTab = container.getChildAt(i - 1);
            if (i == 1) {
                // 应该计算出第二个tab的左侧偏移，使得除了第一个tab不需要左滑，其余的tab都需要左滑
                pageOffsets.put(i, pageOffsets.get(i - 1) + prevTab.getMeasuredWidth()  - ScreenUtil2.dp2px(10f) );
            } else {
                pageOffsets.put(i, pageOffsets.get(i - 1) + prevTab.getMeasuredWidth());
            }
        }
    }

    private int getSlidGap(){
        if (slideGap != 0){
            return slideGap;
        }
        // For example, a 1080 px wide screen gives a 360 px threshold for changing pages.
        return slideGap = ScreenUtil2.getScreenWidth()/3;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curX = ev.getX();
                lastX = ev.getX();
                downX = ev.getX();
                float curY = ev.getY();
                pageChanged = Boolean.FALSE;
                break;
            case MotionEvent.ACTION_MOVE:
                curX = ev.getX();
                // Returning false without calling super drops the move at an edge: a rightward
                // drag at scrollX 0 or a leftward drag at maxScrollX is not handled here.
                if ((curX - lastX > 0) && (getScrollX() == 0)) {
                    return false;
                } else if ((curX - lastX < 0) && (getScrollX() == maxScrollX)) {
                    return false;
                }
                lastX = ev.getX();
                float curY2 = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A positive downX minus the final x means the finger moved left, which is a
                // request for the next page. For example, a drag from 800 to 300 on a 1080 screen
                // covers 500 px, which exceeds 360, so the page advances unless it is already the
                // last.
                if (downX - ev.getX() > getSlidGap() ) {
                    // This bound keeps ++currentPage within the keys of pageOffsets.
                    if(currentPage <= pageCount - 2){
                        // ObjectAnimator drives the "scrollX" property through setScrollX over 300
                        // ms.
                        ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(++currentPage)).setDuration(300).start();
                        pageChanged = Boolean.TRUE;
                    }
                } else if (downX - ev.getX() < -getSlidGap()) {
                    if(currentPage >= 1) {
                        ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(--currentPage)).setDuration(300).start();
                        pageChanged = Boolean.TRUE;
                    }
                } else {
                    // A drag shorter than the threshold in either direction snaps back to the
                    // current page's offset.
                    ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(currentPage)).setDuration(300).start();
                }

                // 第一页的时候往左滑要禁止滚动
                if (currentPage == 0 && downX - ev.getX() < -ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return false;
                }
                //最后一页等情况需要把滑动事件分给父controller, 禁止改变其scrollX
                if (currentPage == pageCount - 1 && downX - ev.getX() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return false;
                }
                break;
            default:
                break;
        }
        LogUtil.d("tag", "lastX=" + lastX + "; curX=" + curX + ";Event=" + ev.getAction() + ";scrollX=" + getScrollX() + ";downX=" + downX);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 用于处理快速滑动，防止跳动多页
     * @param velocityX
     */
    @Override
    public void fling(int velocityX){
        // The superclass fling is never called, so scrolling never coasts freely and moves at most
        // one page.
        if(pageChanged)
            return ;

        // A negative velocity scrolls toward smaller scrollX, so it goes back one page; a positive
        // velocity goes forward one page; zero does nothing.
        if( velocityX < 0){
            if(currentPage > 0) {
                ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(--currentPage)).setDuration(300).start();
            }
        }else if(velocityX > 0){
            if (currentPage < pageCount - 1) {
                ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(++currentPage)).setDuration(300).start();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentGroup = (ViewGroup) getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //  测量计算出最大可以滚动的范围，最后一页的时候的scrollX
        maxScrollX = contentGroup.getMeasuredWidth() - getMeasuredWidth();
        // Recomputing on each measure keeps the offsets in step with any change in child widths.
        computePageOffsets(contentGroup);
    }

}
