/*
 * Adds nothing to the AppCompat check box; the two constructors let it be built in code or
 * inflated from a layout.
 */
package com.cydetec.zhidao.common.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The check box on a picture of the grid.
 */
public class SuperCheckBox extends AppCompatCheckBox {

    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
