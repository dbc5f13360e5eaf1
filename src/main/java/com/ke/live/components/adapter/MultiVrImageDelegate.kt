/*
 * Shows a list of VR image previews: each row loads its cover image, and tapping the row reports
 * the row's position through the callback.
 */
package com.ke.live.components.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.ke.live.architecture.adapter.ListDelegate
import com.ke.live.architecture.adapter.UnbindableVH
import com.ke.live.architecture.data.ObservableList
import com.ke.live.components.R
import com.ke.live.presenter.bean.VrImageInfoBean

import kotlinx.android.extensions.LayoutContainer

import app.imageloader.ImageLoaderFacade

class MultiVrImageDelegate(
    list: ObservableList<VrImageInfoBean>,
    val mComponentId: String,
    val callback: (Int, Boolean) -> Unit
) : ListDelegate<VrImageInfoBean>(list) {

    companion object {
        const val TAG = "MultiVrImageDelegate"
    }


    override fun getLayoutRes(viewType: Int) = R.layout.item_vr_image_preview

    override fun onCreateVH(parent: ViewGroup, viewType: Int): UnbindableVH<VrImageInfoBean> = ViewHolder(parent, viewType)

    private inner class ViewHolder(parent: ViewGroup, viewType: Int) : UnbindableVH<VrImageInfoBean>(parent, viewType),
        LayoutContainer {

        override val containerView: View
            get() = itemView


        // The cover URL is loaded into the preview image through the image loader in mode 2. The
        // click listener on the root frame is set again on every bind.
        override fun onBind(data: VrImageInfoBean) {
            ImageLoaderFacade.newRequest(getContext())
                .load(data.getCoverUrl())
                .mode(2)
                .into(containerView.findViewById<ImageView>(R.id.iv_vr_preview))
            // Reads adapterPosition at click time, so the reported index follows the row's current
            // place in the list; the second argument is always true.
            containerView.findViewById<FrameLayout>(R.id.flt_root).setOnClickListener {
                callback.invoke(adapterPosition, true)
            }
        }

    }
}
