package com.ke.live.framework.core.statistics.trace;

public class LJLiveCostTimeTrace {

    public static String getInstance() { return null; }
}
