/*
 * A FrameLayout that inflates a CycleViewPager and a row of dot indicators. It reads XML
 * attributes for auto-scroll, interval, indicator visibility and gravity, and looping, and swaps
 * the pager's private Scroller by reflection to change transition duration. setPagerAdapter stores
 * the adapter that the auto-scroll and looping methods read, builds one dot per page, and starts
 * auto-scroll when enabled. Auto-scroll is a self-rescheduling Handler message: each MSG_WHAT
 * calls scrollOnce and posts the next one after mInterval. A touch-down pauses it, and a touch-up
 * resumes it after 2 s; page selections update the dots and are forwarded to an optional listener.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.adapter.MyPagerViewAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * <p/>
 * 自动滚动的viewpage
 */
public class AutoScrollViewPage extends FrameLayout implements ViewPager.OnPageChangeListener{

    /**
     * Values for setDirection; scrollOnce treats any value other than LEFT as scrolling right, and
     * getDirection reports it as RIGHT.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    //each picture default displays for 4 seconds,and then will scroll to next
    public static final int DEFAULT_INTERVAL = 4000;

    /**
     * The single message code; removeMessages on it ensures at most one pending scroll.
     */
    public static final int MSG_WHAT = 0;

    /**
     * Created in init with the no-argument Handler constructor, so it runs on the looper of the
     * thread that builds the view.
     */
    private Handler mHandler;

    private CycleViewPager mPager;
    /**
     * One dot per page, created only when mSize > 1; onPageSelected indexes it by position.
     */
    private PageViewPointView[] mPoints;
    private ViewGroup mViewGroup;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Read by startAutoScroll, initFirstPage and setInfinite, so those need setPagerAdapter to
     * have run first.
     */
    private MyPagerViewAdapter mRecyleAdapter;
    /**
     * whether the viewpage automatically scroll
     */
    private boolean mIsAutoScroll = false;
    /**
     * Set when a touch paused a running auto-scroll; it gates the resume on ACTION_UP.
     */
    private boolean mIsStopByTouch = false;
    /**
     * Comes from the XML attribute and makes setPagerAdapter start scrolling on its own.
     */
    private boolean mIsNeedAutoScroll = false;
    private int mIndex;
    /**
     * Page count given to setPagerAdapter; it decides the dot count and whether swiping stays
     * enabled.
     */
    private int mSize;

    // viewpage default switch scroll speed
    private CustomDurationScroller mScroller = null;

    // the scroll direction
    private int mDirection = RIGHT;

    //if isInfinite = true,the viewpage will carousel infinitely
    private boolean mIsInfinite= true;

    // if the user touches the screen ,stop scrolling
    private boolean mIsStopScrollWhenTouch= true;

    // scroll interval
    private long mInterval;



    public AutoScrollViewPage(Context context) {
        super(context);
        init(null);
    }

    public AutoScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AutoScrollViewPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        // Inflation must come first, because the findViewById calls below need the children; the
        // handler and scroller are created last because setViewPagerScroller writes into mPager.
        inflate(getContext(), R.layout.common_ui_scroll_page, this);
        mInterval = DEFAULT_INTERVAL;
        mPager = (CycleViewPager) findViewById(R.id.vp_image_browser);
        mViewGroup = (ViewGroup) findViewById(R.id.ll_image_browser);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPage);
            mIsNeedAutoScroll = typedArray.getBoolean(R.styleable.AutoScrollViewPage_common_isauto_scroll, false);
            mInterval = typedArray.getInt(R.styleable.AutoScrollViewPage_common_scroll_interval, DEFAULT_INTERVAL);

            // 0 hides the dots (GONE), 1 shows them (the default), and other values leave the
            // layout's own visibility.
            int indicatorVisibility= typedArray.getInt(R.styleable.AutoScrollViewPage_common_indicator_visibility, 1);
            switch (indicatorVisibility) {
                case 0:
                    mViewGroup.setVisibility(View.GONE);
                    break;
                case 1:
                    mViewGroup.setVisibility(View.VISIBLE);
                    break;

            }
            // The attribute index maps through getIndicatorPosition; for example, 3 gives
            // Right_Bottom.
            int indicatorPosition= typedArray.getInt(R.styleable.AutoScrollViewPage_common_indicator_gravity,0);
            FrameLayout.LayoutParams layoutParams=   ((FrameLayout.LayoutParams)mViewGroup.getLayoutParams());
            layoutParams.gravity=getIndicatorPosition(indicatorPosition).getGravityStyle();

            mIsInfinite= typedArray.getBoolean(R.styleable.AutoScrollViewPage_common_isInfinite,true);

            // TypedArray must be recycled once all attributes are read.
            typedArray.recycle();
        }

        mHandler = new ScrollHandler(this);
        setViewPagerScroller();
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * The index is stored even for a single page so setPagerAdapter can mark the matching dot
     * later; the pager only moves when there is more than one page.
     */
    public void setPagerIndex(int index) {
        mIndex = index;
        if (mSize > 1) {
            mPager.setCurrentItem(mIndex);
        }
    }

    public int getPagerIndex() {
        return mIndex;
    }

    /**
     * size is the caller's page count for dots, separate from adapter.getCount(). A null adapter
     * or a size of 0 leaves the views untouched but still stores the adapter. With size 3 and
     * mIndex 0, three dots are built with the first one selected.
     */
    public void setPagerAdapter(MyPagerViewAdapter pagerAdapter, int size) {
        mSize = size;
        if (pagerAdapter != null && mSize > 0) {
            mViewGroup.removeAllViews();

            if (mSize > 1) {
                mPoints = new PageViewPointView[mSize];
                for (int i = 0; i < mSize; i++) {
                    mPoints[i] = new PageViewPointView(getContext());
                    if (i == mIndex) {
                        mPoints[i].setSelected(true);
                    } else {
                        mPoints[i].setSelected(false);
                    }
                    mViewGroup.addView(mPoints[i]);
                }

            }

            mPager.setAdapter(pagerAdapter);
            // The pager reports to this view, which forwards to mOnPageChangeListener, so outside
            // listeners register through setOnPageChangeListener.
            mPager.setOnPageChangeListener(this);
            if (mSize > 1) {
                mPager.setCurrentItem(mIndex);
            } else {
                // A single page gets no dots, no looping and no swiping.
                pagerAdapter.setLoop(false);
                mPager.setCanScroll(false);
            }
        }
        this.mRecyleAdapter= pagerAdapter;

        // Auto-start happens only when the XML enabled it and there is more than one page.
        if (mIsNeedAutoScroll&&mSize>1&&mRecyleAdapter!=null){
            startAutoScroll();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Runs only when mPoints exists; the position is used directly as the dot index, the
        // matching dot is selected and all others are cleared.
        if (mSize > 1) {
            mIndex = position;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(mIndex);
            }
            for (int i = 0; i < mSize; i++) {
                if (i == mIndex) {
                    mPoints[i].setSelected(true);
                } else {
                    mPoints[i].setSelected(false);
                }
            }
        }
    }

    /**
     * set viewPagePoint visible
     *
     * @param visible true or false
     */
    public void setPointsVisible(boolean visible) {
        if (visible) {
            mViewGroup.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the row's space, unlike the GONE that the attribute uses.
            mViewGroup.setVisibility(INVISIBLE);
        }
    }

    public void setPointsVisible(int visibility) {
        mViewGroup.setVisibility(visibility);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        //remove all the handler then make it dealay send one view pager scroll event
        mHandler.removeMessages(MSG_WHAT);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT, delayTimeInMills);
    }


    public void scrollOnce() {
        PagerAdapter adapter = mPager.getAdapter();
        int currentItem = mPager.getCurrentItem();
        // No adapter, or at most one page, means nothing to scroll.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        if (mDirection == LEFT) {
            // on the first page of a non-infinite pager it can't scroll to left
            if (currentItem==0&&!mIsInfinite){
                return;
            }
            mPager.setPrivItem();
        } else {
            // on the last page of a non-infinite pager it can't scroll to right
            if (currentItem==adapter.getCount()-1&&!mIsInfinite){
                return;
            }
            mPager.setNextItem();
        }
    }

    /**
     * create the custom duration scroller with the ViewPager's interpolator
     */
    private void setViewPagerScroller() {
        try {
            // Reads ViewPager's private mScroller and static sInterpolator so only the duration
            // changes, not the easing. Any failure is printed and leaves mScroller null, which
            // makes setScrollDurationFactor a no-op.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            mScroller = new CustomDurationScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(mPager, mScroller);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get the scroll direction
     *
     * @return LEFT OR RIGHT
     */
    public int getDirection() {
        return (mDirection == LEFT ? LEFT : RIGHT);
    }

    /**
     * set  scroll direction
     *
     * @param direction LEFT OR RIGHT
     */
    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public boolean isInfinite() {
        return mIsInfinite;
    }

    /**
     * init the viewpage first show page
     */
    public void initFirstPage(){
        // Infinite mode starts at a multiple of the real count, for example item 200 for 4 real
        // pages, far from item 0. Otherwise looping is turned off and the pager starts at page 0.
        if (mIsInfinite&&mRecyleAdapter.getRealCount()>1){
            mPager.setCurrentItem(mRecyleAdapter.getRealCount()*50);
        }else{
            setInfinite(false);
            mPager.setCurrentItem(0);
        }
    }

    /**
     * start auto Scroll immediately
     */
    public void startAutoScroll() {
        // Only more than one real page starts the timer; a delay of 0 makes the first scroll run
        // at once.
        if (mRecyleAdapter.getRealCount() > 1) {
            mIsAutoScroll = true;
            sendScrollMessage(0);
        }
    }

    /**
     * delay some times to start auto scroll
     *
     * @param delayTimeInMills delay milliseconds
     */
    public void startAutoScroll(int delayTimeInMills) {
        if (mRecyleAdapter.getRealCount() > 1) {
            mIsAutoScroll = true;
            sendScrollMessage( delayTimeInMills);
        }
    }

    /**
     * stop the auto scroll
     */
    public void stopAutoScroll() {
        // Clearing the flag means the next touch-down is not treated as a pause.
        mIsAutoScroll = false;
        mHandler.removeMessages(MSG_WHAT);
    }

    /**
     * set the view page pages scroll Speed
     *
     * @param scrollFactor set the scroll speed
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    /**
     * set the view page is infinite scroll
     *
     * @param isInfiniteLoop whether the pages loop infinitely
     */
    public void setInfinite(boolean isInfiniteLoop) {
        // Both the flag and the adapter's loop mode change, so an adapter must already be set.
        this.mIsInfinite = isInfiniteLoop;
        mRecyleAdapter.setLoop(mIsInfinite);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        // A touch-down while running sets mIsStopByTouch and cancels the pending message; the
        // matching touch-up resumes after 2000 ms. The event still reaches the children through
        // super.
        if (mIsStopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && mIsAutoScroll) {
                mIsStopByTouch = true;
                stopAutoScroll();
            } else if (action == MotionEvent.ACTION_UP && mIsStopByTouch) {
                startAutoScroll(2000);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 自定义滚动时间(只能在上次滚动结束才能生效，滚动过程中设置无效)
     */
    class CustomDurationScroller extends Scroller {

        /**
         * A factor of 2 doubles every scroll duration, so a 250 ms page change takes 500 ms.
         */
        private double scrollFactor = 2;

        public CustomDurationScroller(Context context) {
            super(context);
        }

        public CustomDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates, so 2.5 × 101 ms becomes 252 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }

    /**
     * Static, with a weak reference, so pending delayed messages do not keep the view alive. If
     * the view has been collected, the message is ignored and the chain ends.
     */
    private static class ScrollHandler extends Handler {

        private WeakReference<AutoScrollViewPage> mMyScrollPageViewRef;

        public ScrollHandler(AutoScrollViewPage myScrollPageView) {
            mMyScrollPageViewRef = new WeakReference<AutoScrollViewPage>(myScrollPageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            AutoScrollViewPage myScrollPageView = mMyScrollPageViewRef.get();
            if (what == MSG_WHAT && myScrollPageView != null) {
                myScrollPageView.scrollOnce();
                // Reschedules after every scroll attempt, even when scrollOnce returned early at
                // an edge.
                myScrollPageView.sendScrollMessage(myScrollPageView.mInterval);
            }
        }
    }



    /**
     * Pairs a display name with the int written into FrameLayout.LayoutParams.gravity for the dot
     * row; toString returns the name.
     */
    public enum IndicatorPosition{
        Center("Center", 0x00000011),
        Center_Bottom("Center_Bottom", 0x00000051),
        Right_Bottom("Right_Bottom", 0x00000055),
        Left_Bottom("Left_Bottom", 0x00000053),
        Center_Top("Center_Top", 0x00000031),
        Right_Top("Right_Top", 0x00000035),
        Left_Top("Left_Top", 0x00000033);

        private final String name;
        private final int style;

        private IndicatorPosition(String name, int style) {
            this.name = name;
            this.style = style;
        }

        public String toString() {
            return this.name;
        }

        public int getGravityStyle() {
            return this.style;
        }

    }

    /**
     * Maps the XML gravity index to a position; unknown values fall back to Center_Bottom, the
     * same as 0.
     */
    public IndicatorPosition getIndicatorPosition(int indicatorPosition){
        switch (indicatorPosition){
            case 0:
                return IndicatorPosition.Center_Bottom;
            case 1:
                return IndicatorPosition.Center;
            case 2:
                return IndicatorPosition.Center_Top;
            case 3:
                return IndicatorPosition.Right_Bottom;
            case 4:
                return IndicatorPosition.Right_Top;
            case 5:
                return IndicatorPosition.Left_Bottom;
            case 6:
                return IndicatorPosition.Left_Top;
        }
        return IndicatorPosition.Center_Bottom;
    }

}
