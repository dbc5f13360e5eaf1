/*
 * Shows the top level of the prompter: a row with one selectable tab per TabData, above a
 * ViewPager2 whose pages list that tab's subTabData. onCreateView reads the TabData list from the
 * arguments. onViewCreated then hides the row when there is only one tab and builds the tabs and
 * pager. Tab clicks move the pager, and the pager's page callback re-marks the selected tab, so
 * both taps and swipes keep the highlight in step.
 */
package com.ke.live.presenter.widget.prompter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ke.live.basic.utils.UIUtils
import com.ke.live.presenter.R

/**
 * 中介成长-提词组件-一级页面，fragment
 */
class PrompterFragment : Fragment() {

    private lateinit var dataSet: List<TabData>

    /**
     * Index of the selected tab. It starts at 0, so the first tab is highlighted, matching the
     * pager's first page.
     */
    var currentTypeIndex = 0

    private fun init() {
        dataSet.forEachIndexed { index, tabData ->

            val prompterTabItemView = PrompterTabItemView(context!!)
            prompterTabItemView.text = tabData.subTabName
            prompterTabItemView.isSelected = index == currentTypeIndex
            prompterTabItemView.setOnClickListener {
                // Tapping the tab that is already selected does nothing. Otherwise the pager
                // moves, and its onPageSelected callback updates the highlight.
                if (currentTypeIndex == index) return@setOnClickListener
                currentTypeIndex = index
                requireView().findViewById<ViewPager2>(R.id.prompter_item_viewpager2).setCurrentItem(index)

            }
            val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            param.marginEnd = UIUtils.getPixel(8.0f)
            requireView().findViewById<LinearLayout>(R.id.ll_prompter_container).addView(prompterTabItemView, param)
        }
        requireView().findViewById<ViewPager2>(R.id.prompter_item_viewpager2)?.apply {
            // Each page is made per position from dataSet. The child fragment manager and the view
            // lifecycle tie the pages to this fragment's view.
            adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return PromperItemFragment.newInstance(dataSet[position].subTabData)
                }

                override fun getItemCount(): Int {
                    return dataSet.size
                }

            }
        }
        requireView().findViewById<ViewPager2>(R.id.prompter_item_viewpager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                //修改标题状态
                updateTabState(position)
            }
        })
    }

    private fun updateTabState(position: Int) {
        for (index in 0 until requireView().findViewById<LinearLayout>(R.id.ll_prompter_container).childCount) {
            val view = requireView().findViewById<LinearLayout>(R.id.ll_prompter_container).getChildAt(index)
            if (view is PrompterTabItemView) {
                // The child index matches the tab index because tabs are added in dataSet order.
                // For example, position 2 highlights the third tab and clears the others.
                view.isSelected = index == position
                currentTypeIndex = position
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_prompter_first, container, false)
        // The !! throws if no list is in the arguments, which happens when the fragment was not
        // built through newInstance.
        dataSet = arguments?.getParcelableArrayList<TabData>("listparam")!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabShow()
        init()
    }


    //如果一级标题仅仅有一个，则隐藏ll_prompter_container
    fun tabShow() {
        val size = dataSet.size
        if (size == 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_prompter_container).visibility = View.GONE
        }
    }

    companion object {
        fun newInstance(list: List<TabData>): PrompterFragment {
            val bundle = Bundle()
            bundle.putParcelableArrayList("listparam", arrayListOf<TabData>().apply {
                addAll(list)
            })
            val promperItemFragment = PrompterFragment()
            promperItemFragment.arguments = bundle
            return promperItemFragment
        }
    }

}
