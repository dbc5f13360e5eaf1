/*
 * Shows one list of SubTabData entries. newInstance copies the list into the arguments bundle, and
 * once the view exists, init reads it back and binds it to the RecyclerView through
 * PrompterListAdapter. init runs from onViewCreated because it calls requireView(), which needs
 * the created view.
 */
package com.ke.live.presenter.widget.prompter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.presenter.R

/**
 * 中介成长-提词组件-二级页面Fragment
 */
class PromperItemFragment : Fragment() {

    private lateinit var subTabData: List<SubTabData>

    private fun init() {
        // If the arguments are missing, the list is empty, so the RecyclerView shows no rows.
        subTabData = arguments?.getParcelableArrayList<SubTabData>("listparam") ?: arrayListOf()
        val linearLayoutManager = LinearLayoutManager(GlobalCoreParameter.hostActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        val adapter = PrompterListAdapter(subTabData)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    companion object {
        fun newInstance(list: List<SubTabData>): PromperItemFragment {
            val bundle = Bundle()
            // A new ArrayList is built because putParcelableArrayList takes an ArrayList, and the
            // incoming List may be of another type.
            bundle.putParcelableArrayList("listparam", arrayListOf<SubTabData>().apply {
                addAll(list)
            })
            val promperItemFragment = PromperItemFragment()
            promperItemFragment.arguments = bundle
            return promperItemFragment
        }
    }

}
