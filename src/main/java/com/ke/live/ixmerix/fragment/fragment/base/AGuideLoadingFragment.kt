/*
 * Gives each subclass a shared loading layout, whose outer layout holds a network-state view and a
 * content container. onViewCreated inflates the subclass's fragmentLayoutId into that container at
 * full width and height. Subclasses then switch between the content, empty, error and loading
 * states through the protected helpers, which do nothing until the views have been found.
 */
package com.ke.live.ixmerix.fragment.fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ke.live.ixmerix.R
import com.ke.live.presenter.widget.loadingstate.CommonNetStateView

/**
 * 带网络状态的fragment
 */
abstract class AGuideLoadingFragment : GuideBaseFragment() {

    protected var mNetStateView: CommonNetStateView? = null

    protected var mFragmentContentView: FrameLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_loading_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mNetStateView = view.findViewById(R.id.fragment_loading_view)
        mFragmentContentView = view.findViewById(R.id.fragment_content_view)
        // Inflated with attachToRoot false so it can be added below with explicit MATCH_PARENT
        // params; the subclass layout id is read here, so it must be valid by onViewCreated.
        val contentView: View =
            LayoutInflater.from(context).inflate(fragmentLayoutId(), mFragmentContentView, false)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Throws if the loading layout has no view with the content container id.
        mFragmentContentView!!.addView(contentView, lp)
    }

    /**
     * 内容布局
     */
    abstract fun fragmentLayoutId(): Int

    protected fun setOnRetryListener(clickListener: View.OnClickListener) {
        mNetStateView?.setOnRetryClickListener(clickListener)
    }

    protected fun showNetContent() {
        mNetStateView?.showNetState(CommonNetStateView.NetState.CONTENT)
    }

    protected fun showNetEmpty() {
        mNetStateView?.showNetState(CommonNetStateView.NetState.EMPTY)
    }

    protected fun showNetError() {
        mNetStateView?.showNetState(CommonNetStateView.NetState.ERROR)
    }

    protected fun showNetLoading() {
        mNetStateView?.showNetState(CommonNetStateView.NetState.LOADING)
    }
}
