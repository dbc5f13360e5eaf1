/*
 * Feeds a FragmentStatePagerAdapter with prebuilt fragments: the page count and each page come
 * from the fragments list, and each page title comes from the subTabName of the TabData at the
 * same index in tabList.
 */
package com.ke.live.presenter.widget.prompter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 中介成长-一级页面（选择类型）viewPage fragment adapter
 */
class ItemFragmentAdapter(fm: FragmentManager, private val tabList: List<TabData>, private val fragments: List<Fragment>, private val context: Context) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabList[position].subTabName
    }


}
