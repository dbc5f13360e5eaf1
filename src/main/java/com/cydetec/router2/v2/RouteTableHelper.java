/*
 * Adds the v2 fillMapping; each helper here implements the cell-table overload by calling
 * RouteTableMappingFiller.fill.
 */
package com.cydetec.router2.v2;

/**
 * A module's generated route table (com.cydetec.router2.&lt;Module&gt;RouteTableHelper).
 */
public interface RouteTableHelper extends com.cydetec.router2.table.RouteTableHelper {

    void fillMapping(RouteTable table);
}
