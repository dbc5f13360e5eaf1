/*
 * Serves the given fragments by position; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
 * page in view reaches RESUMED.
 */
package com.ke.live.ixmerix.fragment.fragment.houseType

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The pages of a house type's components (HouseTypeTabFragment's pager): the list is the
 * fragment's own, and a change of it rebuilds every page (notifyDataSetChanged).
 */
class ComponentPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Answering POSITION_NONE for every object makes each data change re-create all pages instead
     * of keeping the ones that match.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
