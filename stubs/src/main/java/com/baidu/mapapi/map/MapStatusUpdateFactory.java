/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): makes the map status changes: centre and zoom, a box of points fitted into the
 * view (with padding), one level in or out.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(latLng, zoom);
            }
        };
    }

    /** Centres the box and takes the highest zoom at which it fits inside the padded view. */
    public static MapStatusUpdate newLatLngZoom(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return fit(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return fit(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, current.zoom + 1);
            }
        };
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, current.zoom - 1);
            }
        };
    }

    private static MapStatusUpdate fit(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double availWidth = Math.max(1, width - left - right);
                double availHeight = Math.max(1, height - top - bottom);
                double zoom = MAX_ZOOM;
                if (lngSpan > 0) {
                    // Latitude gets the same pixels per degree as longitude here, with no Mercator
                    // stretch, so the fitted zoom can differ from the one the SDK picks for the
                    // same box.
                    zoom = Math.min(zoom, Projection.log2(availWidth / (lngSpan * Projection.PIXELS_PER_DEGREE_AT_ZERO)));
                }
                if (latSpan > 0) {
                    zoom = Math.min(zoom, Projection.log2(availHeight / (latSpan * Projection.PIXELS_PER_DEGREE_AT_ZERO)));
                }
                return new MapStatus(bounds.getCenter(), (float) zoom);
            }
        };
    }
}
