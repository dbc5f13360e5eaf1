/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): what a walking route search asks for: from where, to where.
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
