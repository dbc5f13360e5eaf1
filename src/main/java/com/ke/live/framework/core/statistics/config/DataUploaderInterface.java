package com.ke.live.framework.core.statistics.config;

public class DataUploaderInterface {

    public void delayReportData(String p0) {}
    public void reportData(String p0) {}
}
