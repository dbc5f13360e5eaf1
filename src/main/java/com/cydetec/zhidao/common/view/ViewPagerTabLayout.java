package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager; the selected tab follows the pager and a tab
 * click turns to its page.
 */
public class ViewPagerTabLayout extends LinearLayout {

    public interface OnTabItemClickListener {
        void onTabItemClick(int position);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#222222");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private ViewPager mViewPager;
    private OnTabItemClickListener mListener;
    private boolean mForbidSlide;
    private PagerAdapter mObservedAdapter;
    /** The tabs follow the pager's pages as its adapter adds them (notifyDataSetChanged). */
    private final DataSetObserver mPagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mViewPager != null && mViewPager.getAdapter() == mObservedAdapter) {
                setViewPager(mViewPager);
            }
        }
    };
    private final ViewPager.OnAdapterChangeListener mAdapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            if (viewPager == mViewPager) {
                setViewPager(viewPager);
            }
        }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public ViewPagerTabLayout(Context context) {
        this(context, null);
    }

    public ViewPagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mListener = listener;
    }

    /** When set, a tab click turns the page at once instead of sliding to it. */
    public void setForbidSlide(boolean forbid) {
        mForbidSlide = forbid;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mPagesObserver);
            mObservedAdapter = null;
        }
        if (adapter == null) {
            // the tabs are made once the pager is given its adapter
            if (viewPager != null) {
                viewPager.removeOnAdapterChangeListener(mAdapterListener);
                viewPager.addOnAdapterChangeListener(mAdapterListener);
            }
            return;
        }
        adapter.registerDataSetObserver(mPagesObserver);
        mObservedAdapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTabItemClick(position);
                    }
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position, !mForbidSlide);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.removeOnPageChangeListener(mPageListener);
        viewPager.addOnPageChangeListener(mPageListener);
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }
}
