/*
 * Router.registerModules casts each loaded helper class to this type before calling fillMapping.
 */
package com.cydetec.router2.table;

/**
 * Fills a route table with the routes of one module.
 */
public interface RouteTableHelper {

    void fillMapping(RouteTable<RouteCell> table);
}
