/*
 * Shows one string passed in as an argument. newInstance stores it in the Bundle under "text", and
 * onCreateView inflates the layout and keeps its root. onActivityCreated runs after onCreateView,
 * finds text_view in that root and sets the string on it.
 */
package com.ke.live.presenter.widget.prompter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ke.live.presenter.R

class TestFragment : Fragment() {
    private var rootView: View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tv = rootView!!.findViewById<TextView>(R.id.text_view)
        val text = arguments?.getString("text")
        tv.text = text
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_test, container, false)
        return rootView
    }

    companion object {

        /**
         * The text is kept in the fragment arguments rather than a field, so it is restored when
         * the fragment is re-created.
         */
        fun newInstance(text: String?): TestFragment {
            val bundle = Bundle().apply {
                putString("text", text)
            }
            val fragment = TestFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
