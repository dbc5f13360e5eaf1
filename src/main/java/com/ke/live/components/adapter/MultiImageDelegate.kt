/*
 * Shows each image of a list in a zoomable PhotoView and keeps its zoom and pan in step with a
 * state kept per component. After a touch-up or double tap, the holder reads the view's scale and
 * translation, turns them into an ImageState and passes it to callback with its adapter position.
 * In the other direction, it observes the nav tab's ComponentState in LiveStateStore and applies
 * any ImageSetState with this component's id and its own position, scaling first and then dragging
 * to the stored point. A change of display style applies the current state again. onBind registers
 * the listeners and both observeForever observers, and onUnbind removes them.
 */
package com.ke.live.components.adapter

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.imageloader.ImageLoaderFacade
import com.ke.live.architecture.adapter.ListDelegate
import com.ke.live.architecture.adapter.UnbindableVH
import com.ke.live.architecture.data.ObservableList
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.components.R
import com.ke.live.components.utils.FrameControlEventDataHelper
import com.ke.live.components.widget.imagePreView.imagezoomview.PhotoView
import com.ke.live.presenter.bean.ImageInfoBean
import com.ke.live.presenter.bean.state.ComponentState
import com.ke.live.presenter.bean.state.ImageSetState
import com.ke.live.presenter.bean.state.ImageState
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import kotlinx.android.extensions.LayoutContainer

/**
 * callback receives the adapter position and the ImageState built in sendImageState; mNavTab
 * selects the LiveData to observe and mComponentId filters its values.
 */
class MultiImageDelegate(
    list: ObservableList<ImageInfoBean>,
    val mNavTab: String,
    val mComponentId: String,
    val callback: (Int, ImageState) -> Unit
) : ListDelegate<ImageInfoBean>(list) {
    /**
     * Shared by all holders, and each holder adds its own observer to liveDisplayStyleLV.
     */
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    override fun getLayoutRes(viewType: Int): Int = R.layout.item_image_preview

    override fun onCreateVH(parent: ViewGroup, viewType: Int): UnbindableVH<ImageInfoBean> =
        ViewHolder(parent, viewType)

    inner class ViewHolder(parent: ViewGroup, viewType: Int) :
        UnbindableVH<ImageInfoBean>(parent, viewType), LayoutContainer {
        override val containerView: View
            get() = itemView

        // Last state applied or sent for this holder; null means there is nothing to apply, so
        // syncImageState returns at once.
        private var currImageState: ImageState? = null
        private val liveStateStore by StoreCreateLazy(LiveStateStore::class.java)
        // Applies only a state for this component and this holder's position that differs from
        // currImageState. For example, an ImageSetState with index 2 updates only the holder at
        // position 2.
        private val imageStateObserver = Observer<ComponentState?> {
            val data = if(it?.componentId == mComponentId &&
                it.component is ImageSetState) it.component as ImageSetState else null
            if (data != null && data.index == currentPosition && data.state != currImageState) {
                currImageState = data.state
                syncImageState()
            }
        }

        // Any non-null display style applies currImageState again; null values are ignored.
        private val displayStyleObserver = Observer<String>{
            if(it != null){
                syncImageState()
            }
        }

        // Observers added with observeForever stay registered until removed, so without these
        // calls an unbound holder would keep reacting to state meant for another item.
        override fun onUnbind() {
            super.onUnbind()
            containerView.findViewById<PhotoView>(R.id.iv_preview).setTouchUpListener(null)
            containerView.findViewById<PhotoView>(R.id.iv_preview).setDoubleTouchListener(null)
            liveStateStore.getComponentState(mNavTab)?.removeObserver(imageStateObserver)
            uiConfigStore.liveDisplayStyleLV.removeObserver(displayStyleObserver)
        }

        override fun onBind(data: ImageInfoBean) {
            ImageLoaderFacade.newRequest(containerView.findViewById<PhotoView>(R.id.iv_preview).context)
                .setTag(data.img)
                .setErrorId(R.drawable.ic_place_holder)
                .setPlaceholderId(R.drawable.ic_place_holder)
                .intoView(containerView.findViewById<PhotoView>(R.id.iv_preview))

            containerView.findViewById<PhotoView>(R.id.iv_preview).setTouchUpListener {
                sendImageState()
            }
            containerView.findViewById<PhotoView>(R.id.iv_preview).setDoubleTouchListener {
                sendImageState()
            }

            currImageState = null
            // A recycled view keeps the zoom and pan of its previous item: it starts unzoomed, and
            // a state stored for this position comes again through observeForever below.
            containerView.findViewById<PhotoView>(R.id.iv_preview).setScale(1f)
            // A second pass after 300 ms, because syncImageState applies only the scale and skips
            // the drag while the view's width or height is 0.
            containerView.findViewById<PhotoView>(R.id.iv_preview).postDelayed({
                syncImageState()
            },300)

            liveStateStore.getComponentState(mNavTab)?.observeForever(imageStateObserver)

            uiConfigStore.liveDisplayStyleLV.observeForever(displayStyleObserver)
        }


        // The work is posted to the view's queue, so it runs after the current touch handling. A
        // scale below 1 sends initImageState; otherwise the translation is sent as a pivot
        // percentage together with the scale.
        private fun sendImageState() {
            containerView.findViewById<PhotoView>(R.id.iv_preview).post {
                val pointF = PointF(
                    containerView.findViewById<PhotoView>(R.id.iv_preview).attacher.transX,
                    containerView.findViewById<PhotoView>(R.id.iv_preview).attacher.transY
                )
                LLog.d(TAG, "sendImageState pointX:${pointF.x} pointY:${pointF.y}")
                if (containerView.findViewById<PhotoView>(R.id.iv_preview).width == 0 || containerView.findViewById<PhotoView>(
                        R.id.iv_preview
                    ).height == 0
                ) {
                    return@post
                }
                if (containerView.findViewById<PhotoView>(R.id.iv_preview).scale < 1) {
                    currImageState = ImageState.initImageState()
                } else {
                    // Dividing by width, height and scale makes the position independent of the
                    // view's size.
                    val pointPercent = FrameControlEventDataHelper.convertTransToImagePivotPercent(
                        containerView.findViewById<PhotoView>(R.id.iv_preview).width,
                        containerView.findViewById<PhotoView>(R.id.iv_preview).height,
                        pointF,
                        containerView.findViewById<PhotoView>(R.id.iv_preview).scale
                    )
                    val zoom = if (containerView.findViewById<PhotoView>(R.id.iv_preview).scale < 1) {
                        1f
                    } else {
                        containerView.findViewById<PhotoView>(R.id.iv_preview).scale
                    }
                    currImageState = ImageState(
                        zoom,
                        pointPercent.x,
                        pointPercent.y
                    )
                }
                // currImageState is set in both branches above, so the non-null assertion holds
                // here.
                callback(adapterPosition, currImageState!!)
            }
        }

        // The zoom is kept at 1 or above, so a stored zoom of 0.5 gives setScale(1f) and 2 gives
        // setScale(2f). The scale is set before the size check, so it applies even before layout,
        // and the pan is applied only once the view has a size.
        private fun syncImageState() {
            containerView.findViewById<PhotoView>(R.id.iv_preview).post {
                if (currImageState == null) {
                    return@post
                }
                containerView.findViewById<PhotoView>(R.id.iv_preview).setScale(
                    if(currImageState!!.zoom < 1) 1f else currImageState!!.zoom
                )
                if (containerView.findViewById<PhotoView>(R.id.iv_preview).width == 0 || containerView.findViewById<PhotoView>(
                        R.id.iv_preview
                    ).height == 0
                ) {
                    return@post
                }
                val pointF = FrameControlEventDataHelper.convertImagePivotPercentToTrans(
                    containerView.findViewById<PhotoView>(R.id.iv_preview).width,
                    containerView.findViewById<PhotoView>(R.id.iv_preview).height,
                    currImageState!!.positionX,
                    currImageState!!.positionY,
                    currImageState!!.zoom
                )
                // manualDrag takes an offset, so the target translation minus the current one
                // moves the image to the stored point, whatever its pan was.
                containerView.findViewById<PhotoView>(R.id.iv_preview).attacher?.manualDrag(
                    pointF.x - containerView.findViewById<PhotoView>(R.id.iv_preview).attacher.transX,
                    pointF.y - containerView.findViewById<PhotoView>(R.id.iv_preview).attacher.transY
                )
            }
        }

    }

    companion object{
        /**
         * Tag used for the LLog output in sendImageState.
         */
        const val TAG = "MultiImageDelegate"
    }
}
