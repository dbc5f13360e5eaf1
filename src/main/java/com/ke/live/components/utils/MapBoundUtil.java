/*
 * Derives latitude/longitude rectangles (LJMapBound) for a Baidu-backed map view and for point
 * lists, intersects two rectangles, and shifts a point's latitude by a screen offset. getBound
 * projects the view's top-left and bottom-right pixels to coordinates through the map projection,
 * optionally widens the box, and returns null when the view, its inner map or its projection is
 * missing or any step throws. getScreenCenterByPoint uses that bound to turn pixels into degrees.
 * Bounds store floats, so doubles are narrowed.
 */
package com.ke.live.components.utils;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.ke.live.basemodule.tools.LLog;
import com.ke.live.components.widget.mapview.LJMapView;
import com.ke.live.presenter.bean.LJMapBound;

import java.math.BigDecimal;
import java.util.List;

public class MapBoundUtil {

    /**
     * 获取地图当前视角下的边界点信息
     */
    public static LJMapBound getBound(LJMapView mapView) {
        return getBound(mapView, 1);
    }

    /**
     * 根据坐标集合返回坐标上下左右的范围边界
     */
    public static LJMapBound getBoundFromLatLng(List<LatLng> data) {
        if (CollectionUtils.isNotEmpty(data)) {
            double latUpBound = 0;
            double latDownBound = 0;
            double lngLeftBound = 0;
            double lngRightBound = 0;
            // One pass keeps the extremes: points (39.9, 116.3) and (40.0, 116.5) give latitude
            // 39.9–40.0 and longitude 116.3–116.5.
            for (LatLng latLng : data){
                double lat = latLng.latitude;
                double lng = latLng.longitude;

                if (lat > latUpBound) {
                    latUpBound = lat;
                }
                if (lng > lngRightBound) {
                    lngRightBound = lng;
                }
                if (latDownBound == 0 || lat < latDownBound) {
                    latDownBound = lat;
                }
                if (lngLeftBound == 0 || lng < lngLeftBound) {
                    lngLeftBound = lng;
                }
            }
            LJMapBound bound = new LJMapBound();
            bound.setMinLatitude((float) latDownBound);
            bound.setMaxLatitude((float) latUpBound);
            bound.setMinLongitude((float) lngLeftBound);
            bound.setMaxLongitude((float) lngRightBound);
            return bound;
        } else {
            // Null or empty input gives null rather than an empty bound.
            return null;
        }
    }

    /**
     * 拿到两个边界范围的重合部分
     */
    public static LJMapBound getIntersectionBound(LJMapBound oldBound, LJMapBound newBound) {
        LJMapBound intersectionBound = null;
        if (!(oldBound.getMaxLatitude() < oldBound.getMinLatitude() ||
                (newBound.getMaxLatitude() < oldBound.getMinLatitude()
                        || oldBound.getMaxLongitude() < newBound.getMinLongitude()
                        || newBound.getMaxLongitude() < oldBound.getMinLongitude()))) {
            // 二者有交集时，获取二个范围的交集值再用于比较
            intersectionBound = new LJMapBound();
            // Each axis keeps the larger minimum and smaller maximum: latitudes 39–41 and 40–42
            // overlap as 40–41; isValidBound then turns a zero or negative-size result into null.
            intersectionBound.setMinLatitude(Math.max(oldBound.getMinLatitude(), newBound.getMinLatitude()));
            intersectionBound.setMaxLatitude(Math.min(oldBound.getMaxLatitude(), newBound.getMaxLatitude()));
            intersectionBound.setMinLongitude(Math.max(oldBound.getMinLongitude(), newBound.getMinLongitude()));
            intersectionBound.setMaxLongitude(Math.min(oldBound.getMaxLongitude(), newBound.getMaxLongitude()));
            if (!isValidBound(intersectionBound)) {
                intersectionBound = null;
            }
        }
        return intersectionBound;
    }

    /**
     * 获取相对地图可视范围内某点的中心点
     */
    public static LatLng getScreenCenterByPoint(LJMapView mapView, LatLng baiduLatLng, float centerY) {
        LJMapBound mapBound = MapBoundUtil.getBound(mapView, 1);
        if (mapBound == null) {
            return baiduLatLng;
        }
        // bigKey is the visible latitude span, computed exactly from the floats' decimal string
        // forms.
        BigDecimal bigKey = new BigDecimal("" + mapBound.getMaxLatitude()).subtract(new BigDecimal("" + mapBound.getMinLatitude()));
        int top = mapView.getBottom() - mapView.getTop();
        // The 6 passed to divide is ROUND_HALF_EVEN, keeping the dividend's scale. Example: height
        // 1000 px, centerY 400 and a 0.1° span give skinY 300, ratio 0.3 and dis 0.03°; a
        // zero-height view throws ArithmeticException on the next line.
        BigDecimal skinY = new BigDecimal("" + (top - centerY)).divide(new BigDecimal(2), 6).setScale(6);
        BigDecimal dis = bigKey.multiply(skinY.divide(new BigDecimal(top), 6));
        // The input latitude is truncated to 6 decimals before subtracting, then narrowed to
        // float.
        float newLatitude = new BigDecimal("" + baiduLatLng.latitude).setScale(6, BigDecimal.ROUND_DOWN).subtract(dis).floatValue();
        return new LatLng(newLatitude, baiduLatLng.longitude);
    }

    public static boolean isValidBound(LJMapBound bound) {
        if(bound == null) {
            return false;
        }
        // Strict comparisons make a zero-width or zero-height box invalid, as well as null.
        return bound.getMaxLatitude() > bound.getMinLatitude()
                && bound.getMaxLongitude() > bound.getMinLongitude();
    }

    private static boolean isValidLatOrLng(double latOrLng) {
        String tmp = latOrLng + "";
        return !tmp.contains("E");
    }

    /**
     * 获取地图当前视角下的边界点信息
     * @param expand 放大倍数
     */
    public static LJMapBound getBound(LJMapView mapView, double expand) {
        try {
            if (mapView != null && mapView.getRealMapView() != null) {
                Point leftTop = new Point(0, 0);
                // The view's own width and height, so the two points span the whole view.
                Point rightBottom = new Point(mapView.getRight() - mapView.getLeft(), mapView.getBottom() - mapView.getTop());

                Projection projection = mapView.getBaiduProjection();
                if (projection != null) {
                    LatLng from = projection.fromScreenLocation(leftTop);
                    LatLng to = projection.fromScreenLocation(rightBottom);
                    double latDiff = 0, lngDiff = 0;
                    if (expand > 1) {
                        // Each side grows by (expand − 1) half-spans: a 0.2° span with expand 2
                        // adds 0.1° on each side, giving 0.4°; expand of 1 or less keeps the
                        // visible box.
                        latDiff = (from.latitude - to.latitude) / 2;
                        lngDiff = (to.longitude - from.longitude) / 2;
                        latDiff = (expand - 1) * latDiff;
                        lngDiff = (expand - 1) * lngDiff;
                    }
                    LJMapBound bound = new LJMapBound();
                    // The top-left point supplies the maximum latitude and minimum longitude, the
                    // bottom-right the other two.
                    bound.setMinLatitude((float) (to.latitude - latDiff));
                    bound.setMaxLatitude((float) (from.latitude + latDiff));
                    bound.setMinLongitude((float) (from.longitude - lngDiff));
                    bound.setMaxLongitude((float) (to.longitude + lngDiff));
                    return bound;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including errors from the projection, is logged and yields null.
            LLog.e("MapBoundUtil", "throwable:" + e);
        }
        return null;
    }

}
