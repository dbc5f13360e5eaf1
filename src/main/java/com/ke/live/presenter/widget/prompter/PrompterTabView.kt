/*
 * Builds a prompter panel from an inflated layout: a ViewPager of PrompterFragment pages, a
 * MagicIndicator tab strip and a close icon. setDataSet fills two parallel lists: the DataList
 * items, and one fragment made from each item's tabData. It then notifies both the navigator
 * adapter and the pager adapter. Those adapters read counts and titles from the item list and
 * pages from the fragment list. The pager and tab strip are bound together in init, so swipes and
 * tab taps stay in step.
 */
package com.ke.live.presenter.widget.prompter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ke.live.basic.utils.UIUtils
import com.ke.live.presenter.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class PrompterTabView(
    context: Context,
    val fragmentManager: FragmentManager
) : LinearLayout(context) {
    /**
     * Tab items in display order; both adapters take their counts and titles from here, so it must
     * stay index-aligned with framents.
     */
    private val dataSetItems = mutableListOf<DataList>()
    private val framents = mutableListOf<PrompterFragment>()
    private var commonNavigator: CommonNavigator? = null

    fun getDataSet() = dataSetItems

    init {
        LayoutInflater.from(context).inflate(R.layout.view_prompter, this)
        val view_pager = findViewById<ViewPager>(R.id.prompter_view_pager)
        // FragmentPagerAdapter finds an already added fragment in fragmentManager by a tag made
        // from the pager id and position, so after setDataSet that lookup can yield the previous
        // data set's fragment.
        view_pager?.adapter = object: FragmentPagerAdapter(fragmentManager) {
            override fun getCount(): Int {
                return getDataSet().size
            }

            override fun getItem(position: Int): Fragment {
                return framents[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return getDataSet()[position].tabName
            }

            // Swaps a stale restored fragment for the current one so that new data sets are shown
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val f = super.instantiateItem(container, position) as Fragment
                val tag = f.tag
                // Identity, not equality: on a mismatch the old fragment is removed and the
                // current one added under the same tag in one transaction, so later tag lookups
                // find it.
                if (f !== getItem(position)) {
                    val ft = this@PrompterTabView.fragmentManager.beginTransaction()
                    ft.remove(f)
                    val new_f = getItem(position)
                    ft.add(container.id, new_f, tag)
                    ft.commit()
                    return new_f
                }
                return f
            }

            override fun getItemPosition(`object`: Any): Int {
                // Marking every page as gone makes notifyDataSetChanged re-instantiate all pages,
                // which is what lets instantiateItem swap in the new fragments.
                return POSITION_NONE
            }
        }

        commonNavigator = CommonNavigator(context)
        commonNavigator?.run{
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = getDataSet().size
                override fun getIndicator(context: Context): IPagerIndicator? {
                    val indicator = LinePagerIndicator(context)
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.setColors(Color.parseColor("#3072F6"))
                    indicator.roundRadius = UIUtils.getPixel(1.5F)
                    indicator.lineWidth = UIUtils.getPixel(16F)
                    indicator.lineHeight = UIUtils.getPixel(3F)
                    return indicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    colorTransitionPagerTitleView.normalColor = Color.parseColor("#222222")
                    colorTransitionPagerTitleView.selectedColor = Color.parseColor("#3072F6")
                    colorTransitionPagerTitleView.typeface = Typeface.DEFAULT_BOLD
                    colorTransitionPagerTitleView.text = getDataSet()[index].tabName
                    // Tapping a title moves the pager to that index; the pager then updates the
                    // indicator through the binding made at the end of init.
                    colorTransitionPagerTitleView.setOnClickListener {
                        val vp = this@PrompterTabView.findViewById<ViewPager>(R.id.prompter_view_pager)
                        vp.setCurrentItem(index)
                    }
                    return colorTransitionPagerTitleView
                }
            }
        }

        val tab_indicator = R.id.tab_indicator
        val m = findViewById<MagicIndicator>(tab_indicator)
        m.apply {
            navigator = commonNavigator
        }
        // Forwards pager scroll and selection events to the indicator so the underline and title
        // colors follow swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(tab_indicator), findViewById<ViewPager>(R.id.prompter_view_pager))


    }

    fun registerCloseListener(callback: () -> Unit) {
        val icon = findViewById<ImageView>(R.id.iv_close)
        icon?.setOnClickListener {
            callback.invoke()
        }
    }

    /**
     * Both lists are cleared and refilled before either adapter is notified, so counts and
     * fragments come from the same data set; an empty list gives zero tabs and pages. Example:
     * three items yield three new PrompterFragment instances at positions 0 to 2.
     */
    fun setDataSet(list: List<DataList>) {
        dataSetItems.clear()
        framents.clear()
        dataSetItems.addAll(list)
        list.forEach {
            framents.add(PrompterFragment.newInstance(it.tabData))
        }
        commonNavigator?.run {
            adapter?.notifyDataSetChanged()
        }
        val vp = findViewById<ViewPager>(R.id.prompter_view_pager)
        vp.adapter?.notifyDataSetChanged()
    }

}
