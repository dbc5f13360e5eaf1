/*
 * Holds fragments and their tab titles in two parallel lists for a FragmentPagerAdapter, which
 * reads the count, the fragment and the title by the same position index.
 */
package app.channel.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于{@link ViewPager}的adapter，碎片加标题
 *
 */
public class TitledFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    public TitledFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together so a fragment and its title always share an index; a position
     * out of range throws IndexOutOfBoundsException in getItem and getPageTitle.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
