/*
 * Pages through a given list of fragments, with titles taken by position from a parallel list. The
 * fragment list is untyped, so getItem casts each element to Fragment and any other element
 * throws.
 */
package widget.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带文本标签的Fragment适配器
 */
public class TextFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<?> fragments;
    private List<String> titles;

    public TextFragmentPagerAdapter(FragmentManager fm, List<?> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list gives every page an empty title; otherwise the list must have an entry
        // for each page position.
        if (titles != null) {
            return titles.get(position);
        }
        return "";
    }
}
