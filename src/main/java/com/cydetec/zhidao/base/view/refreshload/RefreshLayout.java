/*
 * Hosts one content view between a pull-down header and a load-more footer, moving all three
 * together by offsetting their positions rather than scrolling them. dispatchTouchEvent handles
 * vertical moves itself: pulling down at the list top feeds moveRefreshOffset, pushing up at the
 * list bottom feeds moveLoadMore, and other events reach children normally. setState drives a
 * State machine whose changes go to the header and footer callbacks, while RefreshListener is told
 * when to refresh or load more. After release, OffsetScroller animates the header home or to the
 * refresh threshold frame by frame through the same moveRefreshOffset path. Callers end a cycle
 * with refreshComplete, loadComplete or loadEnd.
 */
package com.cydetec.zhidao.base.view.refreshload;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;

import java.security.InvalidParameterException;

import refreshkit.ScrollHelper;
import refreshkit.SampleInfoCallback;

/**
 * 包含结构：
 * addView(headerView);//刷新界面
 * addView(footerView);//加载界面
 * addView(contentView);//覆盖在标题栏和加载更多栏上的内容层
 * 带ViewPager时，布局中增加app:rl_viewpager_id="@+id/view_pager"标识，viewPager 的 Fragment 中的子控件id必须为refresh_inside_list_id来区分拦截事件和不拦截事件
 */

public class RefreshLayout extends ViewGroup implements ViewPager.OnPageChangeListener {

    public enum State {
        RESET,//还原
        PULL,//下拉
        REFRESHING,//刷新
        COMPLETE,//刷新完成
        LOAD_MORE,//加载
        LOAD_COMPLETE,//加载完成
        LOAD_END//无更多
    }

    private View headerView;//刷新界面
    private View footerView;//加载界面
    private View contentView;//覆盖在标题栏和加载更多栏上的内容层
    private State state = State.RESET;//默认为重置状态
    private int headerHeight;//刷新高
    private int footerHeight;//加载高
    private int currentOffsetTop;//刷新view显示时距离顶部的高度
    private int currentOffsetBottom;//内容view底部相对布局底部的偏移
    private int lastOffsetTop;//上一个刷新view显示时距离顶部的高度
    private int lastOffsetBottom;//上一个内容view底部相对布局底部的偏移
    /**
     * Each reset flag allows at most one synthetic ACTION_DOWN per gesture, sent when a drag
     * brings the header (or footer) back to zero offset; ACTION_DOWN clears them.
     */
    private boolean topResetFlag;//是否重置flag
    private boolean bottomResetFlag;//是否重置flag
    /**
     * Each cancel flag allows at most one ACTION_CANCEL to children per gesture, sent when the
     * header (or footer) first shows during a drag.
     */
    private boolean cancelledTop;//顶部滑动取消flag
    private boolean cancelledBottom;//底部滑动取消flag
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Set by LOAD_END and cleared by REFRESHING; while true, moveLoadMore no longer enters
     * LOAD_MORE or calls onLoadMore.
     */
    private boolean loadEnded = false;//默认为不是加载完成状态
    /**
     * Set only by refreshRunnable; checkRefreshAfterScroll turns it into REFRESHING on the next
     * animation frame, and ACTION_DOWN clears it.
     */
    private boolean pendingRefresh;//是否正在刷新
    private boolean allowLoadMore = false;//默认为不出发加载
    private boolean isDragged;//是否拖动
    private boolean isDragging;//是否拖动中
    /**
     * Taken from the header's first measured height; a refreshing header springs back to rest at
     * this offset, and a PULL animation crossing it starts a refresh.
     */
    private int refreshThreshold;//刷新最大高度，默认为刷新布局的高
    private int maxOffset;//最大拉动偏移值，默认为1.25倍刷新布局高
    //id为-1为初始值,refreshlayout中不指定时viewpager_id即为-1
    private final int viewPagerId;
    private ViewPager viewPager;//ViewPager
    private View innerListView;//内部列表
    /**
     * Reset to -1 on UP or CANCEL, which makes later MOVE events pass straight to children until
     * the next DOWN.
     */
    private int activePointerId;//当前动作的手指ID
    private int touchSlop;           // 滑动偏移量
    /**
     * Latest MOVE or POINTER_DOWN event, used as the template for the synthetic cancel and down
     * events.
     */
    private MotionEvent lastEvent;
    private boolean hasMeasuredHeader;
    private boolean hasMeasuredFooter;
    private OffsetScroller scroller;
    private RefreshListener refreshListener;    // RefreshListener 监听器，用于修改状态

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load-more stays off unless rl_allow_load is set; rl_viewpager_id defaults to -1, meaning
        // no ViewPager.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshLayout);
        allowLoadMore = typedArray.getBoolean(R.styleable.RefreshLayout_rl_allow_load, false);
        viewPagerId = typedArray.getResourceId(R.styleable.RefreshLayout_rl_viewpager_id, -1);
        typedArray.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default header and footer are added here, before any inflated children, and can be
        // swapped with the setters.
        scroller = new OffsetScroller();
        setRefreshHeader(new DefaultRefreshHeader(context));
        setLoadfooter(new DefaultLoadFooter(context));
    }

    /**
     * 正常顺序是手指按下，滚动，抬起。
     * 这里定义拖动的状态，抬起手指后，会回到原来的位置，这时的状态为释放刷新，急着进入重置状态
     *
     * @param s PULL,REFRESHING...
     */
    private void setState(State s) {
        // Stores the state, then notifies the header for RESET, PULL, REFRESHING and COMPLETE and
        // the footer for the three load states, each only if it implements the matching callback
        // interface; nothing is notified unless the header implements RefreshHeader.
        state = s;
        RefreshHeader header = null;
        if (headerView instanceof RefreshHeader)
            header = (RefreshHeader) headerView;
        SampleInfoCallback load = null;
        if (footerView instanceof SampleInfoCallback)
            load = (SampleInfoCallback) footerView;
        if (header == null)
            return;
        switch (state) {
            case RESET:
                header.reset();
                break;
            case PULL:
                if (header != null)
                    header.onPull();
                break;
            case REFRESHING:
                loadEnded = false;//下拉刷新后将状态置为未加载完成
                if (header != null)
                    header.onRefreshing();
                break;
            case COMPLETE:
                if (header != null)
                    header.complete();
                break;
            case LOAD_MORE:
                if (load != null)
                    load.onLoading();
                break;
            case LOAD_COMPLETE:
                if (load != null)
                    load.complete();
                break;
            case LOAD_END:
                // Blocks further load-more triggers until a refresh clears the flag.
                loadEnded = true;
                if (load != null)
                    load.onLoadEnd();
                break;
            default:
                break;
        }
    }

    /**
     * 寻找内容视图
     */
    private boolean findContentView() {
        // 查找主体视图，并检查大小是否符合规定的要求
        if (contentView == null) {
            // Takes the first child that is neither header nor footer; once found it is cached, so
            // later child changes don't replace it.
            for (int index = 0; index < this.getChildCount(); index++) {
                View child = this.getChildAt(index);
                // 当前的子view不能为headerView或者footerView
                if (!child.equals(headerView) && !child.equals(footerView)) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView != null;
    }

    /**
     * 结束刷新或加载,恢复状态
     *
     */
    private void finishLoadSpinner() {
        LogUtil.d("tag", "finishSpinnerBottom : currentTargetOffsetBottom" + currentOffsetBottom);
        // Posted so the synthetic ACTION_DOWN is dispatched after the footer has moved back, at
        // the last tracked finger position.
        post(new Runnable() {
            @Override
            public void run() {
                sendDownEvent();
            }
        });
        // Negating the bottom offset moves the footer home: -60 gives +60, which moveFooter clamps
        // to end at exactly 0; the same amount is passed to ScrollHelper.scrollBy for the content.
        int offset = -currentOffsetBottom;
        moveFooter(offset, true);
        ScrollHelper.scrollBy(contentView, offset);
    }

    /**
     * 释放操作
     */
    private void settleAfterRelease() {
        // A refreshing header above the threshold springs back to it in 250 ms, and one at or
        // below it stays put; in any other state the header returns home in 500 ms, and
        // moveRefreshOffset starts a refresh if a PULL animation crosses the threshold on the way.
        if (state == State.REFRESHING) {
            if (currentOffsetTop > refreshThreshold) {
                scroller.smoothScrollTo(refreshThreshold, 250);
            }
        } else
            scroller.smoothScrollTo(0, 500);
    }

    /**
     * 往上拉
     *
     * @param offset .
     */
    private void moveLoadMore(float offset) {
        // Rounding drops sub-pixel moves, so a 0.4 px step does nothing.
        int intOffset = Math.round(offset);
        if (intOffset == 0) {
            return;
        }
        // The first footer exposure during a drag cancels the children's handling once.
        if (!cancelledBottom && isDragging && currentOffsetBottom < 0) {
            sendCancelEvent();
            cancelledBottom = true;
        }
        // Footer moves are refused while the header is pulled or refreshing; children get a cancel
        // instead.
        if (state != State.PULL && state != State.REFRESHING) {
            // The first move from RESET or LOAD_COMPLETE enters LOAD_MORE and calls onLoadMore;
            // later moves stay in LOAD_MORE and only shift the footer, so the listener fires once
            // per load.
            if ((state == State.RESET || state == State.LOAD_COMPLETE) && !loadEnded) {
                setState(State.LOAD_MORE);//设置加载状态
                if (refreshListener != null) {//执行加载监听器
                    refreshListener.onLoadMore();
                }
            }
            moveFooter(intOffset, false);
        } else {
            sendCancelEvent();
        }
    }

    /**
     * 往下拉
     *
     * @param offset .
     */
    private void moveRefreshOffset(float offset) {
        int intOffset = Math.round(offset);
        if (intOffset == 0) {
            return;
        }
        // The first visible pull during a drag sends children ACTION_CANCEL once, so the list
        // stops reacting while the header moves.
        if (!cancelledTop && isDragging && currentOffsetTop > 0) {
            sendCancelEvent();
            cancelledTop = true;
        }
        // 计算当前的偏移量，如果头部距离顶部没有一个刷新头部的距离，将偏移量锁定为0
        final int finalOffset = Math.max(0, currentOffsetTop + intOffset);
        // 拉动长度
        float range = Math.max(0, Math.min(finalOffset - refreshThreshold, refreshThreshold * 2));

        // Resistance grows only beyond the threshold: with threshold 100, offset 150 and a +20
        // move, finalOffset is 170, range 70, percent 0.7, dragPercent 0.7-0.35²=0.5775, so the
        // move shrinks to 20*0.4225=8.45, truncated to 8. At range 200 (offset 300) dragPercent
        // reaches 1 and downward moves add nothing; upward moves are never reduced.
        float percent = range / refreshThreshold;
        // 根据个数距离拉动系数来计算拉动的阻力
        float dragPercent = (float) (percent - Math.pow(percent / 2, 2));
        if (intOffset > 0) {
            intOffset *= (1 - dragPercent);
        }
        int nextOffset = Math.max(0, currentOffsetTop + intOffset);
        // A pull while more is loading only cancels the children's handling; no offset changes.
        if (state == State.LOAD_MORE) {
            sendCancelEvent();
            return;
        }
        if (state == State.LOAD_COMPLETE || state == State.LOAD_END && currentOffsetTop == 0 && nextOffset > 0)
            setState(State.PULL);
        // From RESET, the first step that moves the header off the top enters PULL, which calls
        // the header's onPull.
        if (state == State.RESET && currentOffsetTop == 0 && nextOffset > 0)
            setState(State.PULL);
        //currentOffsetTop > 0 已发生偏移移动
        if (currentOffsetTop > 0 && nextOffset <= 0) {
            if (state == State.PULL || state == State.COMPLETE)
                setState(State.RESET);
        }
        // Starts a refresh only in PULL while not dragging, that is during the release animation,
        // on the frame that crosses the threshold from above; the animation is stopped there.
        if (state == State.PULL && !isDragging && currentOffsetTop > refreshThreshold && nextOffset <= refreshThreshold) {
            // 拖动偏移量超过一个刷新头部偏移量,将状态设置为刷新状态
            scroller.stop();
            setState(State.REFRESHING);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            // Shortens the step to land exactly on the threshold: offset 120 and step -30 give
            // next 90, so the step becomes -20 and the header stops at 100.
            intOffset += (refreshThreshold - nextOffset);
        }
        // After the move, the header receives the current and previous offsets along with the
        // state.
        setOffsetWhenHeader(intOffset);
        if (headerView instanceof RefreshHeader) {
            ((RefreshHeader) headerView).onScroll(currentOffsetTop, lastOffsetTop, refreshThreshold, isDragging, state);
        }
    }


    /**
     * 用于设置各个子view的布局位置
     *
     * @param offset
     */
    private void setOffsetWhenHeader(int offset) {
        if (offset == 0) {
            return;
        }
        // Negative steps are clamped so the top offset never goes below 0: at offset 30 a step of
        // -50 becomes -30.
        if (offset < 0) {
            if (currentOffsetTop + offset <= 0) {
                offset = -currentOffsetTop;
            }
        }
        LogUtil.d("tag", "header currentTargetOffsetTop=" + currentOffsetTop + ";offset=" + offset);
        contentView.offsetTopAndBottom(offset);
        headerView.offsetTopAndBottom(offset);
        footerView.offsetTopAndBottom(offset);
        lastOffsetTop = currentOffsetTop;
        // The top offset is re-read from the content's position, while the bottom offset moves by
        // the same step.
        currentOffsetTop = contentView.getTop();
        lastOffsetBottom = currentOffsetBottom;
        currentOffsetBottom = currentOffsetBottom + offset;
        // Once per gesture, when a drag pushes the header fully back, a synthetic down lets
        // children take over the rest of the movement.
        if (!topResetFlag && currentOffsetTop == 0 && isDragging) {
            sendDownEvent();
            topResetFlag = true;
        }
        invalidate();
    }

    /**
     * 执行完scroller需要检测是否刷新
     *
     * @param isComplete .
     */
    private void checkRefreshAfterScroll(boolean isComplete) {
        // Only refreshRunnable sets pendingRefresh; it is consumed on the first unfinished frame,
        // and settleAfterRelease then leaves the running animation alone unless the header is
        // already past the threshold.
        if (pendingRefresh && !isComplete) {
            pendingRefresh = false;
            setState(State.REFRESHING);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            settleAfterRelease();
        }
    }

    /**
     * 多手指触摸，更新正在滑动的手指
     *
     * @param e .
     */
    private void handlePointerUp(MotionEvent e) {
        // Acts only when the active finger lifts: the replacement is pointer index 1 if index 0
        // lifted, else index 0, and tracking continues from its position.
        final int pointerIndex = MotionEventCompat.getActionIndex(e);
        if (MotionEventCompat.getPointerId(e, pointerIndex) == activePointerId) {
            // 正在滑动的手指抬起了，选择其他手指
            int newPointerIndex;
            if (pointerIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }
            lastY = e.getY(newPointerIndex);
            lastX = e.getX(newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(e, newPointerIndex);

        }
    }

    /**
     * 发送取消事件，用于中断子view的事件处理
     */
    private void sendCancelEvent() {
        if (lastEvent == null) {
            return;
        }
        MotionEvent last = lastEvent;
        // The cancel copies the last event's down time and position, with its event time pushed
        // past the long-press timeout; dispatching through super delivers it to children without
        // this class's own handling.
        final MotionEvent cancelEvent = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(cancelEvent);
    }

    /**
     * 发送按下事件，让child列表重新响应事件处理
     */
    private void sendDownEvent() {
        // Nothing to send before the first move has been recorded; the new down event replaces
        // lastEvent, at the last tracked finger position.
        if (lastEvent == null) {
            return;
        }
        final MotionEvent last = lastEvent;
        final MotionEvent downEvent = lastEvent = MotionEvent.obtain(last.getDownTime(), last.getEventTime(), MotionEvent.ACTION_DOWN, lastX, lastY, last.getMetaState());
        super.dispatchTouchEvent(downEvent);
    }


    /**
     * 更新子view的位置
     *
     * @param offset .
     */
    private void moveFooter(int offset, boolean isComplete) {
        // Keeps the bottom offset within -footerHeight..0: with footerHeight 60, bottom -50 and
        // step -20, the sum -70 passes the limit, so the step becomes -10 and the footer stops
        // fully shown at -60.
        if (offset < 0) {
            if (currentOffsetBottom + offset <= -footerHeight) {
                offset = -currentOffsetBottom - footerHeight;
            }
        } else {
            if (currentOffsetBottom + offset >= 0) {
                offset = -currentOffsetBottom + 0;
            }
        }
        LogUtil.d("tag", "footer currentTargetOffsetBottom" + currentOffsetBottom + "offset=" + offset);
        // All three children shift together so the header and footer stay attached to the
        // content's edges.
        contentView.offsetTopAndBottom(offset);
        headerView.offsetTopAndBottom(offset);
        footerView.offsetTopAndBottom(offset);
        lastOffsetTop = currentOffsetTop;
        currentOffsetTop = contentView.getTop();
        lastOffsetBottom = currentOffsetBottom;
        currentOffsetBottom = currentOffsetBottom + offset;
        invalidate();
        // When a drag brings the footer back to 0, one synthetic down hands the rest of the
        // gesture to children; moves from finishLoadSpinner pass isComplete=true and skip this.
        if (currentOffsetBottom == 0 && !bottomResetFlag && isDragging && !isComplete) {
            sendDownEvent();
            bottomResetFlag = true;
        }
    }

    /**
     * 在 dispatchTouchEvent 中直接处理 touch 事件，父控件不继续往下传事件了
     *
     * @param e .
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Until a content child is found during measure or layout, touches pass through unchanged.
        if (!isEnabled() || contentView == null) {
            return super.dispatchTouchEvent(e);
        }
        final int action = e.getActionMasked();
        final int pointerIndex;
        switch (action) {
            // A new gesture resets the per-gesture flags, re-reads the offsets from the content's
            // real position, stops any running animation and the pending posted scrolls, and still
            // passes the down to children; returning true keeps the following events coming here.
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(0);
                pendingRefresh = false;
                isDragging = true;//是否拖动
                cancelledTop = false;
                cancelledBottom = false;
                bottomResetFlag = false;
                topResetFlag = false;
                isDragged = false;

                lastOffsetTop = currentOffsetTop;
                currentOffsetTop = contentView.getTop();
                lastOffsetBottom = currentOffsetBottom;
                // Negative when the content is pushed up over the footer: a content bottom of 940
                // in a 1000-high layout gives -60.
                currentOffsetBottom = contentView.getBottom() - getHeight();
                lastX = e.getX(0);
                lastY = e.getY(0);
                downX = lastX;
                downY = lastY;
                scroller.stop();
                removeCallbacks(scrollToTopRunnable);
                removeCallbacks(refreshRunnable);
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // No active pointer means the gesture ended or never started here, so the move is
                // only forwarded.
                if (activePointerId == -1) {
                    LogUtil.e("RefreshLayout", "Got ACTION_MOVE event but don't have an active pointer id.");
                    return super.dispatchTouchEvent(e);
                }
                lastEvent = e;//记录最后的事件
                pointerIndex = e.findPointerIndex(activePointerId);
                final float x = e.getX(pointerIndex);//当前触点水平坐标
                final float y = e.getY(pointerIndex);//当前触点竖直坐标
                final float dy = y - lastY;//两点竖直方向距离长度
                // Pulling down uses half of the finger movement, so a 40 px drag offers the header
                // 20 px before resistance; the other branches use the full dy.
                final float dragY = 0.5f * dy;//缩小两点竖直方向距离长度
                lastX = x;//更新当前触点水平坐标
                lastY = y;//更新当前触点竖直坐标

                //判断是否可以拖动
                if (isDragged == false && Math.abs(y - downY) > touchSlop * 6 && Math.abs(y - downY) > Math.abs(x - downX)) {
                    // Latched for the rest of the gesture; it needs vertical travel from the down
                    // point of more than six touch slops and more than the horizontal travel, and
                    // only the pull-down branch waits for it.
                    isDragged = true;
                }
                boolean toTop = (dragY > 0);//是否向下拉
                // 有内部列表时以内部列表为准
                boolean canScrollUp = !ScrollHelper.isAtTop(contentView, touchSlop);
                // When a ViewPager page list is known, its scroll position replaces the content's
                // for both edge checks.
                if (innerListView != null) {
                    canScrollUp = !ScrollHelper.isAtTop(innerListView, touchSlop);
                }
                boolean toBottom = !toTop;//是否向上推
                // True while the header is pulled down; it routes upward moves to collapse the
                // header before anything else.
                boolean canLoadMore = (currentOffsetTop > 0);//上面有了偏移
                boolean canScroll = !ScrollHelper.isAtBottom(contentView, touchSlop);
                if (innerListView != null) {
                    canScroll = !ScrollHelper.isAtBottom(innerListView, touchSlop);
                }
                // True while the footer is exposed.
                boolean isTouchLoading = (currentOffsetBottom < 0);//子view被拉伸
                // Branch order matters: pulling down at the top moves the header; pushing up while
                // the header shows collapses it; only then can the footer move, back down while
                // exposed or up at the list bottom after one touch slop of travel. Any other move
                // reaches children.
                if (isDragged && toTop && !canScrollUp) {
                    // 触点向下滑动，并且上滑已经划不动了，直接执行下拉刷新
                    moveRefreshOffset(dragY);
                    return true;
                } else if (toBottom && canLoadMore) {
                    //触点向上滑动，并且下拉刷新偏移量不为0，即正在下拉刷新，中断事件处理
                    moveRefreshOffset(dy);
                    return true;
                    //判断是否允许触发上拉加载和滑动滚动效果
                } else if (allowLoadMore && ((toTop && isTouchLoading) || (toBottom && !canScroll && (Math.abs(y - downY) > touchSlop)))) {
                    moveLoadMore(dy);
                    return true;
                }
                return super.dispatchTouchEvent(e);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // If the header is still out, release animates it to the threshold or home,
                // possibly starting a refresh on the way; an exposed footer is not moved on
                // release.
                isDragging = false;
                if (currentOffsetTop > 0) {
                    settleAfterRelease();
                }
                activePointerId = -1;
                return super.dispatchTouchEvent(e);
            // After any pointer switch, coordinates are re-read from the active pointer so the
            // next move's dy does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(e);
                pointerIndex = e.findPointerIndex(activePointerId);
                lastY = e.getY(pointerIndex);
                lastX = e.getX(pointerIndex);
                return super.dispatchTouchEvent(e);
            case MotionEvent.ACTION_POINTER_DOWN:
                // 其他手指按下，记录下来，滑动以最后按下的手指为主
                pointerIndex = e.getActionIndex();
                if (pointerIndex < 0) {
                    LogUtil.e("RefreshLayout", "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return super.dispatchTouchEvent(e);
                }
                lastY = e.getY(pointerIndex);
                lastX = e.getX(pointerIndex);
                lastEvent = e;//记录最后的事件
                activePointerId = e.getPointerId(pointerIndex);
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    /**
     * 用于获取内部View状态
     *
     * @return .
     */
    public State getNowState() {
        return state;
    }

    /**
     * xml渲染完成
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //RefreshLayout中的app:rl_viewpager_id="@+id/view_pager"标识
        //viewPagerId在未指定时默认为-1
        if (viewPagerId != -1) {
            View view = findViewById(viewPagerId);
            if (view != null && view instanceof ViewPager) {
                viewPager = (ViewPager) view;
            } else {
                throw new InvalidParameterException("BellowViewPager May Be Null or The View Type Is Incorrect");
            }
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Before each draw, looks up refresh_inside_list_id in the current page's fragment
            // view; while that view doesn't exist yet or lacks the id, the listener stays and
            // retries, and it removes itself once found. Returning true lets drawing proceed.
            viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (viewPager.getAdapter() instanceof FragmentPagerAdapter) {
                        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
                        if (adapter.getCount() != 0) {
                            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                            if (fragment.getView() == null)
                                return true;
                            innerListView = fragment.getView().findViewById(R.id.refresh_inside_list_id);
                            if (innerListView != null) {
                                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 用于计算和布局子 View 放置的位置
     *
     * @param changed .
     * @param l       .
     * @param t       .
     * @param r       .
     * @param b       .
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();//获取当前已测量的宽度
        int height = getMeasuredHeight();//获取当前已测量的高度
        if (getChildCount() == 0) {
            return;
        }
        if (contentView == null) {//寻找视图的时候已经获取了findContentView()
            findContentView();
        }
        if (contentView == null) {//没有指定主视图的话直接快速失败
            return;
        }

        final View childView = contentView;
        final int childLeft = getPaddingLeft();
        // Example: height 1000, no padding, currentOffsetTop 80 and a 100-high header give content
        // 80..1080, header -20..80 and footer 1080..1080+footerHeight; header and footer are
        // centred by their measured widths.
        final int childTop = getPaddingTop() + currentOffsetTop;
        final int childWidth = childLeft + width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height + childTop - getPaddingTop() - getPaddingBottom();
        //放置主视图
        childView.layout(childLeft, childTop, childWidth, childHeight);

        //头部元素距离顶部的距离为负(即定向方根据距离和滚动控制展示)的
        View header = headerView;
        int addUp = currentOffsetTop;
        int headerIvLeft = width / 2 - header.getMeasuredWidth() / 2;
        int headerIvTop = -headerHeight + addUp;
        int headerIvRight = width / 2 + header.getMeasuredWidth() / 2;
        int headerIvBottom = addUp;
        header.layout(headerIvLeft, headerIvTop, headerIvRight, headerIvBottom);

        View footer = footerView;
        int footerLeft = width / 2 - footer.getMeasuredWidth() / 2;
        int footerTop = childHeight;
        int footerRight = width / 2 + footer.getMeasuredWidth() / 2;
        int footerBottom = footerHeight + childHeight;
        footer.layout(footerLeft, footerTop, footerRight, footerBottom);
    }

    /**
     * 用于计算自身的宽高和 测量子控件
     *
     * @param widthMeasureSpec .
     * @param heightMeasureSpec .
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            findContentView();
        }
        if (contentView == null) {
            return;
        }
        //MeasureSpec.EXACTLY 是精确尺寸，
        //当我们将控件的 layout_width 或 layout_height 指定为具体数值时如 andrid:layout_width="50dip" ，
        //或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸
        int widthMode = MeasureSpec.EXACTLY;
        int heightMode = MeasureSpec.EXACTLY;
        //MeasureSpec.UNSPECIFIED 未指定尺寸，这种情况不多，一般都是父控件是AdapterView，
        //通过measure方法传入的模式。只要尺寸是自适应的，就不能给精确的尺寸，而是给确定了模式，不过尺寸一般给的是0，当然也不是绝对
        //MeasureSpec.AT_MOST 最大尺寸，当控件的layout_width或layout_height指定为WRAP_CONTENT时
        //控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可。
        //因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。

        //测量内容视图
        contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), widthMode), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), heightMode));
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        // Header and footer heights are captured once, so later size changes or views set through
        // the setters keep the first measured heights and threshold.
        if (!hasMeasuredHeader) {
            hasMeasuredHeader = true;//表示view已经被测量过
            headerHeight = headerView.getMeasuredHeight();//测量时的控件高度
            refreshThreshold = headerHeight;//类比refreshThreshold=1.0f，表可以拉动的最大距离
            if (maxOffset == 0)
                maxOffset = headerHeight * 5 / 4;//类比maxOffset=1.25f，最大可以拉动的距离
        }//此处已经获取了头部控件的测量长度

        measureChild(footerView, widthMeasureSpec, heightMeasureSpec);
        if (!hasMeasuredFooter) {
            hasMeasuredFooter = true;
            footerHeight = footerView.getMeasuredHeight();
        }//此处已经获取了底部控件的测量长度
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Points the edge checks at the selected page's list; a page with a view but no
        // refresh_inside_list_id throws, while a page without a view keeps the previous list.
        if (viewPager.getAdapter() instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
            Fragment fragment = adapter.getItem(position);
            if (fragment != null && fragment.getView() != null) {
                innerListView = fragment.getView().findViewById(R.id.refresh_inside_list_id);
                if (innerListView == null) {
                    throw new InvalidParameterException("RefreshLayout Inner ListView Id Must Use refresh_inside_list_id");
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 加载更多完成
     */
    public void loadComplete() {
        setState(State.LOAD_COMPLETE);
        finishLoadSpinner();//结束刷新或状态

    }

    /**
     * 加载更多完成再无可载
     */
    public void loadEnd() {
        setState(State.LOAD_END);
    }

    /**
     * 设置是否允许加载
     *
     * @param allow .
     */
    public void setAllowLoadMore(boolean allow) {
        allowLoadMore = allow;
    }

    /**
     * 设置下拉加载时的底部view
     *
     * @param loadView .
     */
    public void setLoadfooter(View loadView) {
        // Replaces the current footer; null or the same view is ignored, and a view without layout
        // params gets full width and its own height.
        if (loadView != null && loadView != footerView) {
            removeView(footerView);//删除当前底部view
            //设置布局参数
            if (loadView.getLayoutParams() == null) {
                // Full width, own height.
                loadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            footerView = loadView;
            addView(loadView);
        }
    }

    /**
     * 设置下拉刷新时的头部view
     *
     * @param header .
     */
    public void setRefreshHeader(View header) {
        // Same replacement rule as setLoadfooter, applied to the header.
        if (header != null && header != headerView) {
            removeView(headerView);
            //设置布局参数
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            headerView = header;
            addView(header);
        }
    }

    /**
     * 设置RefreshLayout的监听器
     *
     * @param listener
     */
    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 刷新完成
     */
    public void refreshComplete() {
        // COMPLETE is sent first; a header already home resets at once, otherwise after 300 ms it
        // animates home over 500 ms, and moveRefreshOffset switches to RESET on reaching 0 without
        // refreshing again when passing the threshold, since the state isn't PULL.
        setState(State.COMPLETE);
        if (currentOffsetTop == 0) {
            setState(State.RESET);
        } else {
            postDelayed(scrollToTopRunnable, 300);
        }
    }

    /**
     * 用于恢复位置
     */
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            // ACTION_DOWN removes this callback, so touching during the 300 ms delay cancels the
            // return.
            scroller.smoothScrollTo(0, 500);
        }
    };
    /**
     * 在释放之后强制刷新
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Animates the header out to the threshold in PULL; since pendingRefresh is set, the
            // first animation frame turns this into REFRESHING and calls onRefresh.
            pendingRefresh = true;
            setState(State.PULL);
            // 调整到刷新头部距离，开始置为刷新
            scroller.smoothScrollTo(refreshThreshold, 250);
        }
    };
    /**
     * 偏移滑动器
     */
    private class OffsetScroller implements Runnable {
        /**
         * Scroller values run from 0 to the total distance; lastScrollY lets each frame pass only
         * the new delta to moveRefreshOffset.
         */
        private Scroller scroller;//滑动器
        private int lastScrollY;//上一刻滑动的Y轴距离

        public OffsetScroller() {
            //Scroller是一个专门用于处理滚动效果的工具类，它会根据触发滚动的时间值合适时的计算每个对应的滚动偏移量
            //这里将当前滚动的位置看成两个维度（X和Y）(X ,Y)
            //该类的实例只是计算维度的值，并没有真正改变界面显示
            scroller = new Scroller(getContext());
        }

        /**
         * 停止滑动
         */
        private void stop() {
            removeCallbacks(this);
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);//强制结束支持
            }
            lastScrollY = 0;
        }

        //申请开始进行一次scroll
        public void smoothScrollTo(int targetY, int duration) {
            // The distance is taken from the current offset at call time: a header at 150 with
            // target 100 animates -50. stop() discards any running animation and resets
            // lastScrollY first.
            int fromY = currentOffsetTop;
            int offsetY = targetY - fromY;

            stop();

            if (offsetY == 0) {
                return;//不用移动了直接返回
            }
            //startScroll(int startX, int startY, int dx, int dy, int duration) 从 (startX,startY)起，
            //在duration毫秒内移动(dx,dy)的距离
            scroller.startScroll(0, 0, 0, offsetY, duration);
            post(this);//不断调用自身，更新相对位置
        }

        @Override
        public void run() {
            // Each unfinished frame moves the header and reposts itself; on the last frame stop()
            // clears callbacks and checkRefreshAfterScroll(true) does nothing.
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();//是否已经完成
            if (!finish) {
                int curY = scroller.getCurrY();//当前的y轴滑动距离
                int deltaY = curY - lastScrollY;//跟上一次的距离差
                lastScrollY = curY;
                // moveRefreshOffset 方法有每次往下滚的距离在显示变更,
                // 实现了Scroller只在内部计算不显示,RefreshLayout只更新位置不做滑动动作
                moveRefreshOffset(deltaY);
                post(this);//不断调用自身，更新相对位置
                // Checked after the move, so a pending forced refresh starts on the first frame.
                checkRefreshAfterScroll(false);
            } else {
                stop();
                checkRefreshAfterScroll(true);
            }
        }
    }

    //监听事件回调
    public interface RefreshListener {

        void onRefresh();

        void onLoadMore();
    }
}
