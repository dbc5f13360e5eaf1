/*
 * A HorizontalScrollView that snaps between the children of its content as pages. onMeasure
 * records the largest scroll position and each page's left offset from the children's measured
 * widths. On release, dispatchTouchEvent moves one page when the drag exceeds a third of the
 * screen width and otherwise snaps back, and fling moves one page in the direction of the velocity
 * unless a release has already started a move. Page changes animate scrollX over 300 ms and report
 * the new page to the ScrollPageListener when the animation ends, and at either end some events
 * return false instead of reaching the base class.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

/**
 * 按页面滑动的横滑View
 */
public class DiscoveryScrollView extends HorizontalScrollView {
    /**
     * Null until setScrollPageListener is called; every callback site checks it before use.
     */
    private ScrollPageListener pageListener = null;

    /**
     * downX is the touch-down X that the release compares against to measure the whole drag, lastX
     * is the X of the previous handled event used to tell drag direction, and currentX is the
     * latest move X.
     */
    float lastX;
    float currentX = 0;
    float downX;
    /**
     * Maps a page index to its scrollX: page 0 is 0 and page i is the sum of the widths of
     * children 0 to i-1; children 300, 300 and 250 wide give 0, 300 and 600.
     */
    private HashMap<Integer, Integer> pageOffsets = new HashMap<>();
    /**
     * Changed before each animation starts, so during the 300 ms it already names the target page
     * while scrollX is still moving.
     */
    private int currentPage = 0;
    private int pageCount = 0;
    /**
     * Drag threshold cached on first use by getSlidGap.
     */
    private int slideGap = 0;

    /**
     * Content width minus this view's width; for example, 1500 inside 1080 gives 420.
     */
    private int maxScrollX;
    private ViewGroup contentGroup;
    /**
     * Set when a release starts a page change and cleared on touch down; the base class handles
     * the up event afterwards in super.dispatchTouchEvent and may call fling, which checks this
     * flag so one gesture moves at most one page.
     */
    private Boolean isScrolling = false;


    public DiscoveryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on every measure pass, so offsets follow the current child widths; existing keys are
     * overwritten in place.
     */
    private void computeOffsets(ViewGroup contentGroup) {
        pageCount = contentGroup.getChildCount();
        pageOffsets.put(0, 0);
        for (int i = 1; i < pageCount; i++) {

            View child = contentGroup.getChildAt(i - 1);
            if (i == 1) {
                pageOffsets.put(i, pageOffsets.get(i - 1) + child.getMeasuredWidth());
            } else {
                pageOffsets.put(i, pageOffsets.get(i - 1) + child.getMeasuredWidth());
            }
        }
    }

    /**
     * A screen 1080 pixels wide gives a gap of 360.
     */
    private int getSlidGap() {
        if (slideGap == 0) {
            slideGap = ScreenUtil2.getScreenWidth() / 3;
        }
        return slideGap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // downX minus the up X is positive when the finger moved left, toward the next
                // page; with a gap of 360, a down at 900 and an up at 400 give 500, so the view
                // moves to the next page.
                if (downX - ev.getX() > getSlidGap()) {
                    // The pageCount - 2 bound keeps currentPage++ at or below the last index,
                    // pageCount - 1.
                    if (currentPage <= pageCount - 2) {
                        //右滑到下一页
                        currentPage++;
                        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(currentPage)).setDuration(300);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (pageListener != null) {
                                    pageListener.onPageScrolled(currentPage);
                                }
                                super.onAnimationEnd(animation);
                            }
                        });
                        animator.start();
                        isScrolling = true;
                    }
                } else if (downX - ev.getX() < -getSlidGap()) {
                    if (currentPage >= 1) {
                        //左滑到上一页
                        currentPage--;
                        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(currentPage)).setDuration(300);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (pageListener != null) {
                                    pageListener.onPageScrolled(currentPage);
                                }
                                super.onAnimationEnd(animation);
                            }
                        });
                        animator.start();
                        isScrolling = true;
                    }
                } else {
                    //回退
                    ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", pageOffsets.get(currentPage)).setDuration(300);
                    // A drag within the gap animates back to the current page's offset, with no
                    // listener call because the page is unchanged.
                    animator.start();
                }
                //页面左右滑动到头， 交给父容器处理
                if (currentPage == 0 && downX - ev.getX() < -ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return false;
                }
                // The same applies on the last page for leftward drags beyond the touch slop.
                if (currentPage == pageCount - 1 && (downX - ev.getX() > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    return false;
                }


                break;
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets all three X markers and clears isScrolling.
                lastX = ev.getX();
                currentX = lastX;
                downX = lastX;
                float downY = ev.getY();
                isScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                // Finger moving right while scrollX is 0, at the left edge: the event returns
                // false and lastX keeps its old value.
                if (currentX - lastX > 0 && getScrollX() == 0) {
                    //划到头了，交给父布局处理
                    return false;
                }
                // The same applies at the right edge, using maxScrollX from the last measure pass.
                if (currentX - lastX < 0 && getScrollX() == maxScrollX) {
                    //划到头了，交给父布局处理
                    return false;
                }
                lastX = ev.getX();
                float lastY = ev.getY();
                break;
            default:
                break;
        }
        LogUtil.d("tag", "lastX=" + lastX + "; curX=" + currentX + ";Event=" + ev.getAction() + ";scrollX=" + getScrollX() + ";downX=" + downX);
        // Between down and up, the base class still scrolls the content freely; the snap to a page
        // happens only on release.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        if (isScrolling) {
            return;
        }
        if (velocityX < 0) {//向左滑
            if (currentPage <= 0) {
                return;
            }
            --currentPage;
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", this.pageOffsets.get(this.currentPage)).setDuration(300L);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (DiscoveryScrollView.this.pageListener != null) {
                        DiscoveryScrollView.this.pageListener.onPageScrolled(DiscoveryScrollView.this.currentPage);
                    }
                    super.onAnimationEnd(animation);
                }
            });

            animator.start();
            return;
        }
        if (velocityX > 0) {//向右滑
            if (currentPage < pageCount - 1) {
                ++currentPage;
                ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", this.pageOffsets.get(this.currentPage)).setDuration(300L);

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (DiscoveryScrollView.this.pageListener != null) {
                            DiscoveryScrollView.this.pageListener.onPageScrolled(DiscoveryScrollView.this.currentPage);
                        }
                        super.onAnimationEnd(animation);
                    }

                });
                animator.start();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is taken as the row of pages; onMeasure reads it on every pass.
        contentGroup = (ViewGroup) getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxScrollX = contentGroup.getMeasuredWidth() - getMeasuredWidth();

        // Offsets use the children's measured widths, which are current only after super.onMeasure
        // has run.
        computeOffsets(contentGroup);
    }

    public void setScrollPageListener(ScrollPageListener listener) {
        pageListener = listener;
    }

    public interface ScrollPageListener {
        /**
         * Receives the new page index after a page-change animation ends.
         */
        void onPageScrolled(int page);
    }
}
