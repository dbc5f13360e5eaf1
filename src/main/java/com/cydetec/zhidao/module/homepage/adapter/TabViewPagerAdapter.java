/*
 * Keeps pager fragments under integer keys given by the caller: hashCodeList fixes the page order
 * and fragmentMap holds the fragment for each key. Both are added to and cleared together, so
 * every listed key has a fragment. Adding an existing key keeps the first fragment and its
 * position.
 */
package com.cydetec.zhidao.module.homepage.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydetec.common.utils.base.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabViewPagerAdapter extends FragmentPagerAdapter {

    // 保存添加的Fragment
    private final List<Integer> hashCodeList = new ArrayList<>();
    private final Map<Integer, Fragment> fragmentMap = new HashMap<>();

    public TabViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, Integer hashCode) {

        if (!fragmentMap.containsKey(hashCode)) {
            fragmentMap.put(hashCode, fragment);
        }
        if (!hashCodeList.contains(hashCode)) {
            hashCodeList.add(hashCode);
        }
    }

    public Fragment getFragment(Integer hashCode) {
        if (fragmentMap.containsKey(hashCode)) {
            return fragmentMap.get(hashCode);
        }
        return null;
    }

    public void clearFragment() {
        fragmentMap.clear();
        hashCodeList.clear();
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.d("dev_user", "getItem position " + position + " hashcode " + fragmentMap.get(hashCodeList.get(position)).hashCode());
        return fragmentMap.get(hashCodeList.get(position));
    }

    @Override
    public int getCount() {
        return hashCodeList.size();
    }

    @Override
    public long getItemId(int position) {
        // The page id is the fragment's hashCode, which FragmentPagerAdapter uses to tag the
        // fragments it attaches, so the id follows the fragment rather than the position.
        return fragmentMap.get(hashCodeList.get(position)).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
        // which addFragment and clearFragment do not call themselves.
        return POSITION_NONE;
    }
}
