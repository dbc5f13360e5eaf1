/*
 * Adds no behaviour of its own: its three constructors pass their arguments straight to PhotoView,
 * so it can be made in code or inflated from a layout, with or without a default style.
 */
package com.cydetec.zhidao.book.widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * The book's picture viewer: an image that the reader pinches to zoom and drags (photoview's PhotoView).
 */
public class ZoomableImageView extends PhotoView {

    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
