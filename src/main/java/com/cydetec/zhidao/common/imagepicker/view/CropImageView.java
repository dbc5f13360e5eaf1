/*
 * A plain image view with the two framework constructors; Style holds the crop frame shapes that
 * ImagePicker stores, RECTANGLE by default.
 */
package com.cydetec.zhidao.common.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture view of the crop step; the picker's settings name the shape of its crop frame.
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
