/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the map view. It draws nothing (no tiles, no overlays) and takes no gestures; once shown,
 * its map is loaded.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map;

    /**
     * The options are ignored here; the SDK's view uses them to set up its controls and gestures.
     */
    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onViewShown();
            }
        });
    }
}
