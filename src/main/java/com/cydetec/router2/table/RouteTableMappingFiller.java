/*
 * Bridges the two helper interfaces: fill hands the helper an anonymous v2 RouteTable whose
 * inserts wrap each class or method in a RouteCell keyed by the same uri and store it in the given
 * table.
 */
package com.cydetec.router2.table;

import java.lang.reflect.Method;

/**
 * Fills a route table of cells from a module's generated route table helper.
 */
public class RouteTableMappingFiller {

    public static void fill(com.cydetec.router2.v2.RouteTableHelper helper, final RouteTable<RouteCell> table) {
        helper.fillMapping(new com.cydetec.router2.v2.RouteTable() {
            @Override
            public void insert(String uri, Class<?> target, boolean flag, int type) {
                table.insert(uri, RouteCell.of(uri, target, flag, type));
            }

            @Override
            public void insert(String uri, Method target, boolean flag, int type) {
                table.insert(uri, RouteCell.of(uri, target, flag, type));
            }
        });
    }
}
