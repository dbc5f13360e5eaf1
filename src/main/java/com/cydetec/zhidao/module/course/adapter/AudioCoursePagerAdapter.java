/*
 * Feeds a ViewPager from a list of page views built ahead of time, each with its own title. Pages
 * must be registered through addView before the pager asks for its count. instantiateItem attaches
 * the stored view and returns that same view as the page key, so isViewFromObject can match by
 * reference. destroyItem detaches the view again.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AudioCoursePagerAdapter extends PagerAdapter {

    private final List<View> mViewList = new ArrayList<>();
    private final List<String> mTitle = new ArrayList<>();

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitle.get(position);
    }

    /**
     * Adds to both lists together so that a page and its title share an index; getPageTitle
     * depends on this.
     */
    public void addView(View view, String title) {
        mViewList.add(view);
        mTitle.add(title);
    }

}
