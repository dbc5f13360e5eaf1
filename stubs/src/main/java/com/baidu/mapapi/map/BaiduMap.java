/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the map controller of a map view. It keeps the map status (centre, zoom) and the overlays
 * added (markers, lines), draws them on the view's plain panel (no tiles are rendered), tells its
 * listeners when the map has loaded, when the status changes (from the code or a drag on the view)
 * and when a marker or the empty map is clicked. The live guide also keeps the shown map in its UI
 * state store.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    /** Hears the picture of the map that snapshot took. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    /** The level a new map shows (with no centre yet). */
    static final float DEFAULT_ZOOM = 12f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private MapStatus status = new MapStatus(null, DEFAULT_ZOOM);
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private InfoWindow infoWindow;
    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Takes a picture of the map: the stand-in renders no tiles, so it is a blank picture. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback != null) {
            callback.onSnapshotReady(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /** Moves the map at once (the listeners hear of it on the main thread). */
    public void setMapStatus(final MapStatusUpdate update) {
        animateMapStatus(update, 0);
    }

    /** Moves the map over durationMs: start is told now, the new status and finish at the end. */
    public void animateMapStatus(final MapStatusUpdate update, int durationMs) {
        if (update == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(status);
                    statusChangeListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                status = update.apply(status, view.getWidth(), view.getHeight());
                redraw();
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChange(status);
                    statusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        }, Math.max(0, durationMs));
    }

    /** A drag on the view: the map follows the finger. */
    void pan(float dx, float dy, boolean first) {
        if (statusChangeListener != null && first) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
        Projection projection = getProjection();
        LatLng centre = projection.fromScreenLocation(new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy)));
        status = new MapStatus(centre, status.zoom);
        redraw();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    void panEnd() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
            redraw();
        }
    }

    /** The overlays on the map, in drawing order (z-index, then the order they were added or raised). */
    public List<Overlay> getOverlays() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        redraw();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    /** The view is shown: the map is loaded (once). */
    void onViewShown() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    /** A tap on the view at (x, y): the top marker whose icon holds the point, else the empty map. */
    void click(int x, int y) {
        Projection projection = getProjection();
        List<Overlay> order = getOverlays();
        for (int i = order.size() - 1; i >= 0; i--) {
            Overlay overlay = order.get(i);
            if (overlay instanceof Marker && overlay.visible && ((Marker) overlay).bounds(projection).contains(x, y)) {
                for (OnMarkerClickListener listener : new ArrayList<>(markerClickListeners)) {
                    listener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (Overlay overlay : getOverlays()) {
            if (overlay.visible) {
                overlay.draw(canvas, projection);
            }
        }
    }

    void redraw() {
        view.invalidate();
    }
}
