/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): a marker on the map: an icon at a point, anchored at (anchorX, anchorY) of the
 * icon and lifted by yOffset pixels; a click inside its icon reaches the map's marker listeners.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    Bitmap bitmap;
    String title;
    float anchorX;
    float anchorY;
    int yOffset;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null && icon.bitmap != null) {
            bitmap = icon.bitmap;
            changed();
        }
    }

    /** Draws the marker above every other overlay of the same z-index. */
    public void setToTop() {
        if (map != null) {
            map.toTop(this);
        }
    }

    /** The icon's place on the screen. */
    Rect bounds(Projection projection) {
        Point point = projection.toScreenLocation(position);
        int width = bitmap == null ? 1 : bitmap.getWidth();
        int height = bitmap == null ? 1 : bitmap.getHeight();
        int left = Math.round(point.x - anchorX * width);
        int top = Math.round(point.y - anchorY * height) - yOffset;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect rect = bounds(projection);
            canvas.drawBitmap(bitmap, rect.left, rect.top, null);
        }
    }
}
