/*
 * Hosts a custom pager and a row of page-indicator dots, both inflated from a layout, and reduces
 * every raw pager position modulo a distinct-image count given with the adapter. While attached,
 * the view listens to its own pager. On each scroll or selection it recomputes mVirtualPosition
 * and forwards the reduced position, first to the single listener from the deprecated setter and
 * then to each listener in the list. It then marks the matching dot selected. setPagerAdapter must
 * run before setPagerIndex, which otherwise throws.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydetec.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageBrowser extends RelativeLayout
    implements ViewPager.OnPageChangeListener
{
    private static final String TAG = "ImageBrowser";

    private MyViewPager mMyViewPager;

    private PagerAdapter mPagerAdapter;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private List<ViewPager.OnPageChangeListener> mOnPageChangeListeners;

    private ViewGroup mContainer;

    private int mSize;

    private PageViewPointView[] mPointViews;

    /**
     * Stays -1 until the first scroll or selection callback, so getPagerIndex returns -1 before
     * then; it is also -1 whenever size is 0.
     */
    private int mVirtualPosition = -1;

    /**
     * Never reset, so the forced selection in onPageScrolled happens once per instance, even
     * across later setPagerAdapter calls.
     */
    private boolean mIsFirst = true;

    public ImageBrowser(Context context)
    {
        super(context);
        init();
    }

    public ImageBrowser(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ImageBrowser(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // Inflation attaches the layout to this view; the two lookups below depend on ids in that
        // layout, and the pager view there must be a MyViewPager or the cast fails.
        inflate(getContext(), R.layout.common_ui_image_browser_layout, this);
        mMyViewPager = (MyViewPager) findViewById(R.id.vp_image_browser);
        mContainer = (ViewGroup) findViewById(R.id.ll_image_browser);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so a detached view receives no pager
        // callbacks and a re-attached one is registered again.
        mMyViewPager.addOnPageChangeListener(this);

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        mMyViewPager.removeOnPageChangeListener(this);
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mOnPageChangeListener = listener;
    }

    /**
     * Duplicates are kept, and a listener added twice is called twice per event; null entries are
     * allowed and skipped at dispatch.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        if (mOnPageChangeListeners == null)
        {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        if (mOnPageChangeListeners != null)
        {
            // List.remove(Object) drops only the first matching entry, so a listener added twice
            // needs two removals.
            mOnPageChangeListeners.remove(listener);
        }
    }

    public void clearOnPageChangeListeners()
    {
        if (mOnPageChangeListeners != null)
        {
            mOnPageChangeListeners.clear();
        }
    }

    public void setPagerIndex(int index)
    {
        setPagerIndex(index, false);
    }

    /**
     * index is a raw pager index, not a reduced one: with size 3, setPagerIndex(4) moves to pager
     * item 4, and getPagerIndex later reports 1 once a callback has run.
     */
    public void setPagerIndex(int index, boolean smoothScroll)
    {
        if (mPagerAdapter == null)
        {
            throw new IllegalStateException("you must call " + "setAdapter()" + " first");
        }
        mMyViewPager.setCurrentItem(index, smoothScroll);
    }

    public int getPagerIndex()
    {
        return mVirtualPosition;
    }

    /**
     * size is the count of distinct images and is the modulus for every reported position; with a
     * size of 0 every reported position is -1.
     */
    public void setPagerAdapter(PagerAdapter adapter, int size, boolean showPoints)
    {
        if (adapter == null)
        {
            throw new NullPointerException("adapter == null");
        }

        if (size < 0)
        {
            throw new IllegalArgumentException(String.format(Locale.US, "size \"%s\" must not be less than zero", size));
        }
        mPagerAdapter = adapter;
        mSize = size;
        if (showPoints)
        {
            // Old dots are cleared only on this branch; with showPoints false, dots and
            // mPointViews from an earlier call stay and keep being updated.
            mContainer.removeAllViews();
            mPointViews = new PageViewPointView[size];
            for (int i = 0; i < size; i++)
            {
                mPointViews[i] = new PageViewPointView(getContext());
                mContainer.addView(mPointViews[i]);
            }
        }

        // The adapter is handed to the pager last, so any callback it triggers already sees the
        // new mSize and dots.
        mMyViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Example: with size 3 and raw position 7, listeners get 7 % 3 = 1.
        mVirtualPosition = mSize == 0 ? -1 : position % mSize;
        if (mOnPageChangeListener != null)
        {
            mOnPageChangeListener.onPageScrolled(mVirtualPosition, positionOffset, positionOffsetPixels);
        }

        if (mOnPageChangeListeners != null)
        {
            // The count is read once, so a listener added during dispatch is first called on the
            // next event.
            int size = mOnPageChangeListeners.size();
            for (int i = 0; i < size; i++)
            {
                ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                if (listener != null)
                {
                    listener.onPageScrolled(mVirtualPosition, positionOffset, positionOffsetPixels);
                }
            }
        }

        if (mIsFirst)
        {
            // Passes the raw position because onPageSelected does its own reduction, giving
            // listeners and dots a selection before any page change occurs.
            onPageSelected(position);
            mIsFirst = false;
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        mVirtualPosition = mSize == 0 ? -1 : position % mSize;
        if (mOnPageChangeListener != null)
        {
            mOnPageChangeListener.onPageSelected(mVirtualPosition);
        }
        if (mOnPageChangeListeners != null)
        {
            int size = mOnPageChangeListeners.size();
            for (int i = 0; i < size; i++)
            {
                ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                if (listener != null)
                {
                    listener.onPageSelected(mVirtualPosition);
                }
            }
        }

        // The points exist only if setPagerAdapter was called with showPoints; the loop runs over
        // the existing points, so points from an earlier call with a smaller size are never
        // indexed past their end.
        if (mPointViews != null && mPointViews.length != 0)
        {
            for (int i = 0; i < mPointViews.length; i++)
            {
                // With three dots and mVirtualPosition 1, only dot 1 is selected; -1 leaves every
                // dot unselected.
                mPointViews[i].setSelected(i == mVirtualPosition);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (mOnPageChangeListener != null)
        {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }

        if (mOnPageChangeListeners != null)
        {
            int size = mOnPageChangeListeners.size();
            for (int i = 0; i < size; i++)
            {
                ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                if (listener != null)
                {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }
    }

    public void setPointsVisible(boolean isVisible)
    {
        // INVISIBLE keeps the dot row's space in the layout, so hiding it does not shift the
        // pager.
        mContainer.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }
}
