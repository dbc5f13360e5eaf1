/*
 * As a data class, two views with equal zoom and centre compare equal and copy() derives a changed
 * view; Serializable lets it travel inside an ImageSetState.
 */
package com.ke.live.presenter.bean.state

import java.io.Serializable

/**
 * The synced view of one picture: its zoom and the picture point (in parts of its width and height,
 * 0.5/0.5 the middle) that stands at the middle of the view.
 */
data class ImageState(var zoom: Float, var positionX: Float, var positionY: Float) : Serializable {
    companion object {
        /** The whole picture, not zoomed. */
        @JvmStatic
        fun initImageState() = ImageState(1f, 0.5f, 0.5f)
    }
}
