/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the map controller of a map view. The live guide keeps the shown map in its UI state store;
 * the members that the map screens call are added with them.
 */
package com.baidu.mapapi.map;

public class BaiduMap {
}
