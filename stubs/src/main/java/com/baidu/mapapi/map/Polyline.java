/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): a line on the map (nothing draws it).
 */
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    Polyline() {
    }
}
