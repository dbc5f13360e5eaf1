/*
 * Carries the body of a status report: a record id, a status code, a message and, optionally, the
 * list of uploaded log entries. Each entry is a LogInfo holding a remote path, a start and end
 * time and an info type.
 */
package com.ke.crashly.salvage.bean;

import java.util.List;

public class ReportParamsBean {
    public int status;
    public String recordId;
    public String msg;
    public List<LogInfo> logPaths;

    public ReportParamsBean(String recordId, int status, String msg) {
        this.recordId = recordId;
        this.status = status;
        this.msg = msg;
    }

    public ReportParamsBean(String recordId, int status, String msg, List<ReportParamsBean.LogInfo> list) {
        this.recordId = recordId;
        this.status = status;
        this.msg = msg;
        this.logPaths = list;
    }

    public static class LogInfo{
        String path;
        Long startTime;
        Long endTime;
        Integer infoType;
        public LogInfo(String path, Long startTime, Long endTime, Integer infoType){
            this.path = path;
            this.startTime = startTime;
            this.endTime = endTime;
            this.infoType = infoType;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o){
                return true;
            }
            if(o == null){
                return false;
            }
            // Two entries are equal only when all four fields are non-null on this side and each
            // equals the other's. An entry with any null field therefore equals nothing but
            // itself. The upload activity's contains() check relies on this to skip duplicates.
            if(o instanceof LogInfo){
                LogInfo other =(LogInfo) o;
                if(this.path!=null && this.path.equals(other.path)
                        && this.startTime!=null && this.startTime.equals(other.startTime)
                        && this.endTime!=null && this.endTime.equals(other.endTime)
                        && this.infoType!=null && this.infoType.equals(other.infoType)){
                    return true;
                }
            }
            return false;
        }
    }

}
