/*
 * Source-retained annotation whose String constants name the three coordinate systems a map type
 * may use.
 */
package com.ke.httpserver.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The coordinate system of a location's map type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LJQMapCoordinatesType {
    String WGS84 = "wgs84";
    String GCJ02 = "gcj02";
    String BD09 = "bd09";
}
