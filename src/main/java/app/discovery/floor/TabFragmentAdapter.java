/*
 * Feeds a ViewPager with fragments registered under integer ids. Page order is kept in itemIds and
 * the fragments in a map by id. addFragment and clear update both together, so every listed id has
 * a fragment.
 */
package app.discovery.floor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydetec.common.utils.base.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Integer> itemIds = new ArrayList<>();
    private final Map<Integer, Fragment> fragments = new HashMap<>();

    public TabFragmentAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * A repeated id keeps the first fragment and its first position, so replacing a fragment needs
     * clear and then a fresh add.
     */
    public void addFragment(Fragment fragment, Integer itemId) {
        if (!fragments.containsKey(itemId)) {
            fragments.put(itemId, fragment);
        }
        if (!itemIds.contains(itemId)) {
            itemIds.add(itemId);
        }
    }

    public void clear() {
        fragments.clear();
        itemIds.clear();
    }

    public Fragment getFragment(Integer itemId) {
        if (fragments.containsKey(itemId)) {
            return fragments.get(itemId);
        }
        return null;
    }

    @Override
    public int getCount() {
        return itemIds.size();
    }

    // every page is treated as changed so the pager rebuilds it on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.d("dev_debug", "getItem position " + position + " hashcode " + fragments.get(itemIds.get(position)).hashCode());
        return fragments.get(itemIds.get(position));
    }

    /**
     * FragmentPagerAdapter tags each page with this id. Using the fragment's hash means new
     * fragment objects added after clear get new tags instead of being matched to old ones.
     */
    @Override
    public long getItemId(int position) {
        return fragments.get(itemIds.get(position)).hashCode();
    }
}
