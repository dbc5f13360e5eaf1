/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the bus line search (an online map service). There is no bus line data here:
 * a search is refused (false) and gives no result.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearch {
    public boolean searchBusLine(BusLineSearchOption option) {
        return false;
    }
}
