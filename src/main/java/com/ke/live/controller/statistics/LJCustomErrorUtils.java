package com.ke.live.controller.statistics;

public class LJCustomErrorUtils {

    public static void enterRoomFailedUpload(Object p0, int p1, String p2, String p3, String p4, boolean p5, String p6) {}
}
