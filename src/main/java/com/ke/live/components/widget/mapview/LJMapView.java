/*
 * Wraps a Baidu MapView and its BaiduMap, created with the compass, scale bar, zoom buttons and
 * the overlook and rotate gestures turned off, and exposes camera moves, overlay drawing,
 * lifecycle forwarding and listener adapters that turn SDK types into Coordinate, LJMapPoi and
 * LJMapStatus. Markers drawn by showMarkersWithoutClear are tracked in three maps: two keyed by
 * LJMarker id and one keyed by mark id. clear() empties those maps together with the map's
 * overlays. Markers drawn by showAroundResblock are kept in a separate list with their own clear
 * method. zoomNearbyPointsToCenter sets two flags that the next status-change-start callback reads
 * to rewrite the reported reason. mBaiduMapView is null after onDestroy, so methods that use it
 * must only be called before then.
 */
package com.ke.live.components.widget.mapview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.ke.live.components.R;
import com.ke.live.components.utils.CollectionUtils;
import com.ke.live.components.utils.DensityUtil;
import com.ke.live.components.utils.MapBoundUtil;
import com.ke.live.components.utils.MapConstants;
import com.ke.live.basic.utils.UIUtils;
import com.ke.live.components.widget.mapview.listener.OnLJLocationListener;
import com.ke.live.components.widget.mapview.listener.OnLJMapClickListener;
import com.ke.live.components.widget.mapview.listener.OnLJMapLoadedCallback;
import com.ke.live.components.widget.mapview.listener.OnLJMapStatusChangeListener;
import com.ke.live.components.widget.mapview.listener.OnLJMarkerClickListener;
import com.ke.live.presenter.bean.Coordinate;
import com.ke.live.presenter.bean.LJMapBound;
import com.ke.live.presenter.bean.LJMapPoi;
import com.ke.live.presenter.bean.LJMapStatus;
import com.ke.live.presenter.bean.LJMarker;
import com.ke.live.presenter.bean.resp.IMarkerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LJMapView {

    /**
     * Duration in milliseconds used by the animateMapStatus overloads that take no explicit
     * duration.
     */
    private static final int DEFAULT_ANIMATION_DURATIONS = 200;

    private MapView mBaiduMapView;
    private BaiduMap mBaiduMap;
    private Context mContext;

    /**
     * Single overlay owned by drawCommutePoi; clear() nulls it so the next drawCommutePoi call
     * adds a fresh marker.
     */
    private Marker commuteMarker;
    /**
     * Set by zoomNearbyPointsToCenter and consumed by the next onMapStatusChangeStart(mapStatus,
     * i), which resets it to false after one use.
     */
    private boolean isClickFromPoi = false;
    /**
     * Chooses the reason reported for the flagged start event: REASON_GESTURE when true,
     * REASON_DEVELOPER_ANIMATION when false.
     */
    private boolean isSelfUpdatePoi = false;

    /**
     * Instance registered by the last setOnMarkerClickListener call, kept so it can be removed
     * before the next registration.
     */
    private BaiduMap.OnMarkerClickListener mBaiduMarkerClickListener;
    /**
     * Looks up mLJMarkerClickListener on each click, so replacing the LJ listener needs no new SDK
     * registration. The title carries the LJMarker id set in showMarkersWithoutClear and
     * showAroundResblock.
     */
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (mLJMarkerClickListener != null) {
                mLJMarkerClickListener.onMarkerClick(marker, marker.getZIndex(), marker.getTitle());
            }
            return false;
        }
    };

    /**
     * Stored by animateMapStatus(Coordinate, float, boolean) before it starts the animation.
     */
    boolean isSelfUpdateMapStatus = false;

    /**
     * LJMarker id to the SDK Marker drawn for it; backs containMarker, getSelectedMarker and
     * removeMarker.
     */
    private HashMap<String, Marker> mMarkersMap;
    private HashMap<String, LJMarker> mLjMarkersMap = new HashMap<>();
    /**
     * Keyed by IMarkerInfo.getMarkId() rather than the LJMarker id, so it is read through
     * getShowingMarkerInfo with a mark id.
     */
    private HashMap<String, IMarkerInfo> mShowingPoiInfoMap = new HashMap<>();
    /**
     * Markers from showAroundResblock; clear() does not empty this list, while clearAroundResblock
     * removes and empties it.
     */
    private List<Marker> mAroundResblock;
    private boolean mIsShowed = false;
    private int lastRadius = 0;

    /**
     * Only the overlay from the latest drawPoi call is held here, so removeShowingLandMark reaches
     * just that one.
     */
    private Overlay mShowingLandMark = null;
    private OnLJMarkerClickListener mLJMarkerClickListener;
    /**
     * Starts false in the constructor; when true, showMarkersWithoutClear derives z-index, anchor
     * and offset from the marker type.
     */
    private boolean newMapFeature;
    private BDLocationListener bdLocationListener;
    /**
     * Stored by setOnReceiverLocationListener.
     */
    private OnLJLocationListener mLocationListener;

    /**
     * The context is kept because drawStar builds its ImageView with it.
     */
    public LJMapView(Context context) {
        BaiduMapOptions mapOptions = new BaiduMapOptions()
                .compassEnabled(false)
                .scaleControlEnabled(false)
                .zoomControlsEnabled(false)
                .overlookingGesturesEnabled(false)
                .rotateGesturesEnabled(false);
        mBaiduMapView = new MapView(context, mapOptions);
        mBaiduMap = mBaiduMapView.getMap();
        mMarkersMap = new HashMap<>();
        mAroundResblock = new ArrayList<>();
        mContext = context;
        newMapFeature = false;
    }

    /**
     * Reduces the points to two corners of their bounding box from MapBoundUtil: (max lat, min
     * lng) then (min lat, max lng). For example, (30,120) and (31,121) give [(31,120), (30,121)].
     * Returns null for a null or empty list.
     */
    private List<LatLng> getBoundLatLng(List<LatLng> latLngs) {
        if (CollectionUtils.isEmpty(latLngs)) {
            return null;
        }
        List<LatLng> boundList = new ArrayList<>();
        LJMapBound lJMapBound = MapBoundUtil.getBoundFromLatLng(latLngs);
        LatLng latLng1 = new LatLng(lJMapBound.getMaxLatitude(), lJMapBound.getMinLongitude());
        LatLng latLng2 = new LatLng(lJMapBound.getMinLatitude(), lJMapBound.getMaxLongitude());
        boundList.add(latLng1);
        boundList.add(latLng2);
        return boundList;
    }

    /**
     * Accepts a point only when it is non-null and its latitude is neither 0 nor Double.MIN_VALUE;
     * longitude is not checked, so (0, 116.4) is rejected and (39.9, 0) is accepted.
     */
    private boolean isValidLatLng(LatLng latLng) {
        if (latLng != null && latLng.latitude != 0 && latLng.latitude != Double.MIN_VALUE) {
            return true;
        }
        return false;
    }

    /**
     * Same latitude rule as isValidLatLng, applied to an SDK location fix.
     */
    private boolean isValidLocation(BDLocation bdLocation) {
        if (bdLocation != null && bdLocation.getLatitude() != 0 && bdLocation.getLatitude() != Double.MIN_VALUE) {
            return true;
        }
        return false;
    }


    /**
     * Stores the flag, then animates with the 200 ms default.
     */
    public void animateMapStatus(Coordinate coordinate, float zoomLevel, boolean isSelfUpdateMapStatus) {
        Log.d("animateMapStatus", "zoomLevel" + zoomLevel + " isSelfUpdateMapStatus" + isSelfUpdateMapStatus );

        this.isSelfUpdateMapStatus = isSelfUpdateMapStatus;
        animateMapStatus(coordinate, zoomLevel, DEFAULT_ANIMATION_DURATIONS);
    }

    /**
     * A null coordinate is ignored and nothing animates.
     */
    public void animateMapStatus(Coordinate coordinate, float zoomLevel, int durationInMilliSecond) {
        if (coordinate != null) {
            animateMapStatus(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()), zoomLevel, durationInMilliSecond);
        }
    }

    public void animateMapStatus(LatLng latLng, float zoomLevel) {
        animateMapStatus(latLng, zoomLevel, DEFAULT_ANIMATION_DURATIONS);
    }

    /**
     * postDelayed with 0 delay queues the move on the view's message queue instead of running it
     * inside the caller's current frame of work.
     */
    public void animateMapStatus(final LatLng latLng, final float zoomLevel, final int durationInMilliSecond) {
        mBaiduMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                mBaiduMap.animateMapStatus(mapStatusUpdate, durationInMilliSecond);
            }
        }, 0);

    }



    /**
     * Resets every tracked reference after the SDK clears its overlays, so lookups such as
     * getSelectedMarker cannot return markers that are gone from the map.
     */
    public void clear() {
        mBaiduMap.clear();
        commuteMarker = null;
        mShowingLandMark = null;
        mMarkersMap.clear();
        mLjMarkersMap.clear();
        mShowingPoiInfoMap.clear();
    }

    /**
     * Each marker is removed from the map before the list is emptied, so the list never keeps
     * handles to overlays that are already removed.
     */
    public void clearAroundResblock() {
        if (CollectionUtils.isNotEmpty(mAroundResblock)) {
            for (Marker marker : mAroundResblock) {
                marker.remove();
            }
        }
        mAroundResblock.clear();
    }

    public boolean containMarker(String mMarkerId) {
        return this.mMarkersMap != null && this.mMarkersMap.containsKey(mMarkerId);
    }

    /**
     * Converts each screen pixel to a LatLng through the current projection, in input order; a
     * null list throws NullPointerException.
     */
    public List<LatLng> convertPointToLatLng(List<Point> points) {
        List<LatLng> list = new ArrayList<>();
        for (Point point : points) {
            list.add(mBaiduMap.getProjection().fromScreenLocation(point));
        }
        return list;
    }

    /**
     * A visible commute marker is only raised to the top, which keeps a second one from being
     * drawn. A hidden or null one leads to a new overlay that replaces the reference.
     */
    public void drawCommutePoi(LatLng latLng) {
        if (commuteMarker != null && commuteMarker.isVisible()) {
            commuteMarker.setToTop();
            return;
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(UIUtils.getContext().getResources(), R.drawable.ic_commute_poi));
        MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
        commuteMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        commuteMarker.setToTop();
    }

    /**
     * Each call inflates the layout again and adds a new overlay.
     */
    public void drawPoi(LatLng latLng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.view_map_poi, null));
        MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmap);
        mShowingLandMark = mBaiduMap.addOverlay(overlayOptions);
    }

    /**
     * Builds a 16 dp square icon from the star drawable. The resulting overlay is not tracked, so
     * only clear() removes it.
     */
    public void drawStar(LatLng latLng) {
        ImageView image = new ImageView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(16), DensityUtil.dip2px(16));
        image.setLayoutParams(layoutParams);
        image.setImageResource(R.drawable.map_star);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(getBitmapDescriptor(image));
        mBaiduMap.addOverlay(markerOptions);
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public final Projection getBaiduProjection() {
        return mBaiduMapView.getMap().getProjection();
    }

    public BitmapDescriptor getBitmapDescriptor(View view) {
        return BitmapDescriptorFactory.fromView(view);
    }

    public final int getBottom() {
        return mBaiduMapView.getBottom();
    }

    /**
     * Falls back to (0, 0) when the map status has no target.
     */
    public Coordinate getCurrentCenter() {
        LatLng latLng = mBaiduMap.getMapStatus().target;
        if (latLng != null) {
            return new Coordinate(latLng.latitude, latLng.longitude);
        }
        return new Coordinate(0, 0);
    }

    /**
     * Returns 0 when the map or its status is missing.
     */
    public float getCurrentMapLevel() {
        if (mBaiduMap == null || mBaiduMap.getMapStatus() == null) {
            return 0;
        }
        return mBaiduMap.getMapStatus().zoom;
    }

    public final int getLeft() {
        return mBaiduMapView.getLeft();
    }

    /**
     * Returns null when no location data has been set on the map.
     */
    public Coordinate getMyLocation() {
        if (mBaiduMap.getLocationData() != null) {
            return new Coordinate(mBaiduMap.getLocationData().latitude, mBaiduMap.getLocationData().longitude);
        }
        return null;
    }

    public MapView getRealMapView() {
        return mBaiduMapView;
    }

    public final int getRight() {
        return mBaiduMapView.getRight();
    }

    /**
     * Returns null for an unknown id or when nothing is tracked.
     */
    public Marker getSelectedMarker(String mMarkerId) {
        if (this.mMarkersMap != null && this.mMarkersMap.size() > 0 && this.mMarkersMap.containsKey(mMarkerId)) {
            return this.mMarkersMap.get(mMarkerId);
        }
        return null;
    }

    public LJMarker getShowingLjMarker(String mark) {
        if (mark == null) {
            return null;
        }
        return mLjMarkersMap.get(mark);
    }

    public IMarkerInfo getShowingMarkerInfo(String mark) {
        if (mark == null) {
            return null;
        }
        return mShowingPoiInfoMap.get(mark);
    }

    public final int getTop() {
        return mBaiduMapView.getTop();
    }

    public void hideInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Delegates polygon containment to SpatialRelationUtil; the polygon vertices are
     * paintAreaPoints in order.
     */
    public boolean isInPaintArea(List<LatLng> paintAreaPoints, LatLng point) {
        return SpatialRelationUtil.isPolygonContainsPoint(paintAreaPoints, point);
    }

    /**
     * Becomes true after onDestroy, which nulls mBaiduMapView.
     */
    public boolean isMapDestroy() {
        return mBaiduMap == null || mBaiduMapView == null;
    }

    /**
     * Location display is switched off before the view is destroyed. mBaiduMap is not set to null
     * here, but isMapDestroy returns true after this call because the map view is released.
     */
    public void onDestroy() {
        mBaiduMap.setMyLocationEnabled(false);
        if (mBaiduMapView != null) {
            mBaiduMapView.onDestroy();
            mBaiduMapView = null;
        }
    }

    public void onPause() {
        mBaiduMapView.onPause();
    }

    public void onResume() {
        mBaiduMapView.onResume();
    }

    /**
     * Removes the overlay and its mMarkersMap entry; an unknown id does nothing.
     */
    public void removeMarker(String mMarkerId) {
        Overlay overlay = getSelectedMarker(mMarkerId);
        if (overlay != null) {
            overlay.remove();
            mMarkersMap.remove(mMarkerId);
        }

    }

    public void removeShowingLandMark() {
        if (mShowingLandMark != null) {
            mShowingLandMark.remove();
        }

    }

    /**
     * No search starts when the search object is null or when the city or uid is null or empty.
     */
    public void searchBusLine(BusLineSearch mBuslineSearch, String city, String uid) {
        if (mBuslineSearch == null || TextUtils.isEmpty(city) || TextUtils.isEmpty(uid)) {
            return;
        }
        mBuslineSearch.searchBusLine((new BusLineSearchOption()).city(city).uid(uid));
    }

    public void setIsShowed(boolean isShowed) {
        mIsShowed = isShowed;
    }

    /**
     * Replaces any map click listener set earlier. Plain clicks become a Coordinate, and POI
     * clicks become an LJMapPoi carrying uid, name and position.
     */
    public void setOnLJMapClickListener(final OnLJMapClickListener onLJMapClickListener) {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng latLng) {
                if (onLJMapClickListener != null) {
                    onLJMapClickListener.onMapClick(new Coordinate(latLng.latitude, latLng.longitude));
                }
            }

            public void onMapPoiClick(MapPoi mapPoi) {
                LJMapPoi lJMapPoi = new LJMapPoi();
                lJMapPoi.setUid(mapPoi.getUid());
                lJMapPoi.setName(mapPoi.getName());
                lJMapPoi.setCoordinate(new Coordinate(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude));
                if (onLJMapClickListener != null) {
                    onLJMapClickListener.onMapPoiClick(lJMapPoi);
                }
            }
        });
    }

    /**
     * Wraps the callback so a null callback is tolerated when the map finishes loading.
     */
    public final void setOnMapLoadedCallback(final OnLJMapLoadedCallback callback) {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    /**
     * Each SDK MapStatus is wrapped in a new LJMapStatus before it is forwarded.
     */
    public final void setOnMapStatusChangeListener(final OnLJMapStatusChangeListener listener) {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChange(MapStatus mapStatus) {
                if (listener != null) {
                    listener.onMapStatusChange(new LJMapStatus(mapStatus));
                }
            }

            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Finish events are not forwarded when the status is null or its zoom is exactly
                // 12.0f.
                if (listener != null && mapStatus != null && mapStatus.zoom != 12.0f) {
                    listener.onMapStatusChangeFinish(new LJMapStatus(mapStatus));
                }
            }

            public void onMapStatusChangeStart(MapStatus mapStatus) {
                if (listener != null) {
                    listener.onMapStatusChangeStart(new LJMapStatus(mapStatus));
                }
            }

            // After zoomNearbyPointsToCenter, the first start event reports the flag-chosen reason
            // instead of i, and isClickFromPoi is reset so later events pass i through unchanged.
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                if (listener != null) {
                    if (isClickFromPoi) {
                        if (isSelfUpdatePoi) {
                            listener.onMapStatusChangeStart(new LJMapStatus(mapStatus), BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
                        } else {
                            listener.onMapStatusChangeStart(new LJMapStatus(mapStatus), BaiduMap.OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                        }
                        isClickFromPoi = false;
                    } else {
                        listener.onMapStatusChangeStart(new LJMapStatus(mapStatus), i);
                    }
                }
            }
        });
    }

    /**
     * The LJ listener is stored first, so clicks use it at once. The previously saved SDK instance
     * is removed before the same markerClickListener is registered again.
     */
    public final void setOnMarkerClickListener(final OnLJMarkerClickListener listener) {

        mLJMarkerClickListener = listener;
        if (mBaiduMarkerClickListener != null) {
            mBaiduMap.removeMarkerClickListener(mBaiduMarkerClickListener);
        }
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        mBaiduMarkerClickListener = markerClickListener;

    }

    /**
     * Only stores the listener.
     */
    public void setOnReceiverLocationListener(final OnLJLocationListener listener) {
        mLocationListener = listener;

    }

    /**
     * Previous around markers are removed first. Drawn markers get z-indexes 0, 1, 2 in order, and
     * skipped entries do not use up an index. Each marker is raised to the top and linked back to
     * its LJMarker.
     */
    public void showAroundResblock(List<LJMarker> ljMarkers) {
        clearAroundResblock();

        if (CollectionUtils.isNotEmpty(ljMarkers)) {
            int drawZIndex = 0;
            for (LJMarker ljMarker : ljMarkers) {
                BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(ljMarker.getView());
                if (ljMarker.getView() != null && bitmapDescriptor != null) {
                    MarkerOptions overlayOptions = new MarkerOptions()
                            .icon(bitmapDescriptor)
                            .position(ljMarker.getBaiduPos())
                            .zIndex(drawZIndex)
                            .animateType(MarkerOptions.MarkerAnimateType.grow)
                            .title(ljMarker.getId());
                    drawZIndex = drawZIndex + 1;
                    Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                    marker.setToTop();

                    ljMarker.setBaiduMarker(marker);
                    mAroundResblock.add(marker);
                }
                // The descriptor is recycled after addOverlay has used it.
                if (bitmapDescriptor != null) {
                    bitmapDescriptor.recycle();
                }
            }
        }
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Defaults to clearing every tracked marker and overlay before drawing.
     */
    public void showMarkers(List<LJMarker> markers) {
        showMarkers(markers, true);
    }

    public void showMarkers(List<LJMarker> markers, boolean withClear) {
        if (withClear) {
            clear();
        }
        if (CollectionUtils.isNotEmpty(markers)) {
            showMarkersWithoutClear(markers);
        }
    }

    /**
     * By default the z-index is the 1-based list position, counted even for skipped entries, so
     * the third marker gets 3. With newMapFeature, type 1 gets z-index 2, anchorY 1 and yOffset
     * 16; type 2 gets z-index 1; any other type gets 0. Type 4 gets anchorY 1 with no offset, and
     * a selected marker of another type gets anchorY 1 and yOffset 16.
     */
    public void showMarkersWithoutClear(List<LJMarker> markers) {
        if (CollectionUtils.isNotEmpty(markers)) {
            int index = 0;
            for (LJMarker marker : markers) {
                float anchorY = marker.anchorY;
                index++;
                int yOffset = 0;
                int zIndex = index;
                if (newMapFeature && marker.getMarkerInfo() != null) {

                    int markerType = MapConstants.INSTANCE.getMarkerType(marker.getMarkerInfo().getMarkImageType());

                    boolean isHighLight = markerType == 1;
                    boolean reachableMode = markerType == 2;
                    zIndex = isHighLight ? 2 : (reachableMode ? 1 : 0);

                    if (markerType == 4) {
                        anchorY = 1.0f;
                    } else if (marker.isSelected() || isHighLight) {
                        anchorY = 1.0f;
                        yOffset = 16;
                    }

                }
                BitmapDescriptor descriptor = getBitmapDescriptor(marker.getView());

                if (marker.getView() != null && descriptor != null) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .icon(descriptor)
                            .position(marker.getBaiduPos())
                            .anchor(0.5f, anchorY )
                            .zIndex(zIndex)
                            .yOffset(yOffset)
                            .animateType(MarkerOptions.MarkerAnimateType.grow)
                            .title(marker.getId());

                    // A repeated id overwrites the earlier map entries, while the earlier overlay
                    // stays drawn.
                    Marker Amarker = (Marker) mBaiduMap.addOverlay(markerOptions);

                    mMarkersMap.put(marker.getId(), Amarker);
                    IMarkerInfo markerInfo = marker.getMarkerInfo();
                    if (markerInfo != null) {
                        mShowingPoiInfoMap.put(markerInfo.getMarkId(), markerInfo);
                    }
                    mLjMarkersMap.put(marker.getId(), marker);
                }
                // Recycled once the marker has been added, as in showAroundResblock.
                if (descriptor != null) {
                    descriptor.recycle();
                }
            }
        }
    }

    /**
     * Station locations become the span to fit. Passed in order, the margins give 80 dp left, 60
     * dp right, 80 dp top and 60 dp bottom to zoomToSpanWithPaddingList.
     */
    public void subwayLineZoom(BusLineResult busLineResult) {
        if (busLineResult == null || busLineResult.getStations() == null) {
            return;
        }
        List<LatLng> polyLineLists = new ArrayList<>();

        for (BusLineResult.BusStation station : busLineResult.getStations()) {
            polyLineLists.add(station.getLocation());
        }

        int marginHeight = DensityUtil.dip2px(60);
        int marginWidth = DensityUtil.dip2px(80);
        zoomToSpanWithPaddingList(polyLineLists, marginWidth, marginHeight, marginWidth, marginHeight);
    }

    public void zoomIn() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    /**
     * Points failing isValidLatLng are left out of the bounds. The flags are set before
     * setMapStatus so the start callback they feed sees them.
     */
    public void zoomNearbyPointsToCenter(List<LatLng> latLngs, int padding, int paddingLeft, int paddingRight, int paddingTop, boolean isSelfUpdate) {
        if (latLngs == null || latLngs.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            if (isValidLatLng(latLng)) {
                builder.include(latLng);
            }
        }
        this.isSelfUpdatePoi = isSelfUpdate;
        isClickFromPoi = true;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(builder.build(), padding, paddingLeft, paddingRight, paddingTop));

    }

    public void zoomOut() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    /**
     * An empty list leaves the camera unchanged, and a null list throws NullPointerException.
     */
    public void zoomToSpanWithPaddingList(List<LatLng> pointLatLngs, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if (mBaiduMap == null) {
            return;
        }
        if (pointLatLngs.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : pointLatLngs) {
                builder.include(latLng);
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), paddingLeft, paddingRight, paddingTop, paddingBottom));
        }
    }
}
