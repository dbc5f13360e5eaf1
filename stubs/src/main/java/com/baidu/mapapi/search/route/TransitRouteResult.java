/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the answer of a route search of another kind than walking (the guide only
 * searches walking routes: none is made here).
 */
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
