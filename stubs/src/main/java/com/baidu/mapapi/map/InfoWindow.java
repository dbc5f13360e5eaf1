/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): a pop-up window over the map (the guide only hides it; none is built here).
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
