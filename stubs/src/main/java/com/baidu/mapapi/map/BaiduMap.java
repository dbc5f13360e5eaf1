/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the map controller of a map view. The live guide keeps the shown map in its UI state store;
 * the members that the map screens call are added with them.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BaiduMap {

    /** Hears the picture of the map that snapshot took. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** Takes a picture of the map: the stand-in renders no tiles, so it is a blank picture. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback != null) {
            callback.onSnapshotReady(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
    }
}
