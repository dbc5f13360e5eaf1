/*
 * Builds one pager page per category in the supplied data and titles each tab with that category's
 * first-category string. setData stores the data and appends one fragment per category, while
 * getPageTitle reads the stored data directly, so titles and pages share the same index.
 */
package com.ke.training.intellect.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ke.training.intellect.model.AreaInformationCategoryData;
import com.ke.training.intellect.model.AreaInformationData;
import com.ke.training.intellect.page.AreaItemInformationFragment;

import java.util.ArrayList;
import java.util.List;

public class AreaInformationAdapter extends FragmentPagerAdapter {

    /**
     * Holds one fragment per category, in the same order as the stored data's list; getCount and
     * getItem read only this list.
     */
    private List<AreaItemInformationFragment> mFragments = new ArrayList<>();
    private AreaInformationData informationData;

    public AreaInformationAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no data set, or a null category list, every tab gets an empty title.
        if (informationData == null || informationData.getData() == null) {
            return "";
        }
        List<AreaInformationCategoryData> list = informationData.getData();
        // Positions past the end of the category list, and categories with a blank name, also fall
        // back to an empty title.
        if (position < list.size()) {
            String title = list.get(position).getFirstCategory();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return "";
    }

    public void setData(AreaInformationData data) {
        informationData = data;
        // A null or empty category list adds no pages. Each call appends to mFragments without
        // clearing it, so pages from an earlier call stay in front.
        if (informationData != null && informationData.getData() != null && informationData.getData().size() > 0) {
            for (AreaInformationCategoryData item : informationData.getData()) {
                AreaItemInformationFragment fragment = new AreaItemInformationFragment();
                fragment.setData(item);
                mFragments.add(fragment);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond the fragment list return null.
        if (position < mFragments.size()) {
            return mFragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

}
