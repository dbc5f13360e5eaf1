/*
 * Shows pager pages with a "current/total" label and passes the pager's page-change callbacks on
 * to one optional listener. init wires the views and must run before setPagerAdapter or any page
 * selection, since both use the pager and label it looks up.
 */
package com.cydetec.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetec.common.ui.R;

public class HouseImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener{
	private MyViewPager mPager;
	private CommonTextView mIndexText;
	private OnPageChangeListener mOnPageChangeListener;
	private int mPageIndex;
	private int mPageSize;

	public HouseImageBrowser(Context context) {
		super(context);
	}

	public HouseImageBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HouseImageBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@SuppressLint("SetTextI18n")
	public void setPagerAdapter(PagerAdapter adapter, int size) {
		// The size is kept even when the adapter is null or size is not positive; then the label
		// and pager stay as they were.
		mPageSize = size;
		if (adapter != null && size > 0) {
			mIndexText.setText("");
			mIndexText.setText((mPageIndex + 1) + "/" + mPageSize);
			mPager.setAdapter(adapter);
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

	@SuppressLint("SetTextI18n")
	@Override
	public void onPageSelected(int position) {
		// With 5 pages, position 7 gives index 2 and the label "3/5"; the listener gets this
		// folded index, not the raw position.
		mPageIndex = position % mPageSize;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(mPageIndex);
		}
		mIndexText.setText((mPageIndex + 1) + "/" + mPageSize);
	}
	
	/**
	 * No constructor calls this, so the pager and label are unset until it runs.
	 */
	void init(int layoutResID) {
		View view = View.inflate(getContext(), layoutResID, null);
		mPager = (MyViewPager) view.findViewById(R.id.vp_image_browser);
		mIndexText = (CommonTextView) view.findViewById(R.id.tv_image_index);
		mPager.setOnPageChangeListener(this);
		addView(view);
	}
	
	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		mOnPageChangeListener = onPageChangeListener;
	}
	
	/**
	 * The pager's current item is not moved; the label shows this value at the next
	 * setPagerAdapter call.
	 */
	void setPageIndex(int currentItem) {
		mPageIndex = currentItem;
	}
	
	int getPageIndex() {
		return mPageIndex;
	}
}
