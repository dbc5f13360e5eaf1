/*
 * A plain data holder with one public long and no logic.
 */
package com.ke.live.controller.permission;

/**
 * The ext of the REPORT_HEARTBEAT operation: the report interval in seconds.
 */
public class ReportHeartBeat {
    public long heartBeatTime;
}
