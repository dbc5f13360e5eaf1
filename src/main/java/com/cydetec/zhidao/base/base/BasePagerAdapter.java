/*
 * Fragment pager adapter over a list of fragments supplied by the caller, with optional tab
 * titles. The list can be swapped later through addFragmentList, which redraws the pager.
 */
package com.cydetec.zhidao.base.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BasePagerAdapter extends FragmentPagerAdapter {
    private List<?> mFragment;
    private List<String> mTitleList;

    public BasePagerAdapter(FragmentManager fm, List<?> fragmentList) {
        super(fm);
        this.mFragment = fragmentList;
    }

    public BasePagerAdapter(FragmentManager fm, List<?> fragmentList, List<String> titleList) {
        super(fm);
        this.mFragment = fragmentList;
        this.mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // Elements are typed as List<?>, so each one must be a Fragment or this cast throws
        // ClassCastException.
        return (Fragment) mFragment.get(position);
    }

    @Override
    public int getCount() {
        return mFragment == null ? 0 : mFragment.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page gets an empty title. With titles, the list needs an entry for
        // each fragment position.
        return mTitleList == null ? "" :mTitleList.get(position);
    }

    public void addFragmentList(List<?> fragmentList) {
        // This clears the list that was held before, which is the caller's own list, before
        // switching to the new one, unless the same list is passed back.
        if (mFragment != null && mFragment != fragmentList) {
            mFragment.clear();
        }
        mFragment = fragmentList;
        // Tells the pager that the page count or content changed after the swap.
        notifyDataSetChanged();
    }
}
