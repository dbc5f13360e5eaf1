/*
 * Maps two live-module URIs to their activity classes and adapts this helper to the cell-based
 * route table through RouteTableMappingFiller.
 */
package com.cydetec.router2;

import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.taskpass.view.impl.LiveRoomActivity;

/**
 * 模块名: live
 * The live module's routes, as its screens' @Route annotations name them; registered by
 * LJRouter.initRouter (Router.registerModules("live")).
 */
public class LiveRouteTableHelper implements RouteTableHelper {

    /**
     * Both entries are activities (type 0) with flag false; the classroom uri is one segment
     * deeper, so it ends at its own tree node below the live one.
     */
    @Override
    public void fillMapping(RouteTable table) {
        // Activities
        table.insert("zhidao://zhidaovip.com/clearance/live", LiveRoomActivity.class, false, 0);
        table.insert("zhidao://zhidaovip.com/clearance/live/classroom", LiveClassroomActivity.class, false, 0);
    }

    /**
     * Called by Router.registerModules; the filler wraps each insert above into a RouteCell.
     */
    @Override
    public void fillMapping(com.cydetec.router2.table.RouteTable table) {
        com.cydetec.router2.table.RouteTableMappingFiller.fill(this, table);
    }
}
