/*
 * Gives the picker's screens one permission check, which is true only when the permission is
 * already granted; the caller decides whether to request it.
 */
package com.cydetec.zhidao.common.imagepicker.ui;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * The base of the picker's screens.
 */
public class ImageBaseActivity extends AppCompatActivity {

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
