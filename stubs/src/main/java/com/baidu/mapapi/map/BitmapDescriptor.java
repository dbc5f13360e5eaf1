/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): an icon for a marker.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Lets go of the picture; markers already made with it keep theirs. */
    public void recycle() {
        bitmap = null;
    }
}
