/*
 * Stand-in for Tencent Mars (long-link network SDK), whose servers cannot be had here. Only the members
 * the app calls. There is no long-link server: a task ends at once with a local error.
 */
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StnLogic {
    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int RESP_FAIL_HANDLE_DEFAULT = -1;
    public static final int RESP_FAIL_HANDLE_SESSION_TIMEOUT = -13;
    public static final int RESP_FAIL_HANDLE_TASK_END = -14;
    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEXT = 1;
    public static final int ECHECK_NEVER = 2;
    /** errType of a task that could not reach any server. */
    public static final int ECTLOCAL = 5;

    public interface ICallBack {
        boolean makesureAuthed();
        String[] onNewDns(String host);
        void onPush(int cmdid, byte[] data);
        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);
        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);
        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);
        void trafficData(int send, int recv);
        void reportConnectInfo(int status, int longlinkstatus);
        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);
        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);
        void requestDoSync();
        String[] requestNetCheckShortLinkHosts();
        boolean isLogoned();
        void reportTaskProfile(String taskString);

        /** An error of the long link (a type and a message); the app's callback may ignore it. */
        default void reportError(int errType, String msg) {
        }
    }

    public static class Task {
        public static final int EShort = 0x1;
        public static final int ELong = 0x2;
        public static final int EBoth = 0x3;
        private static int sNextId = 1;

        public int taskID;
        public int cmdID;
        public ArrayList<String> shortLinkHostList;
        public String cgi;
        public int channelSelect;
        public boolean sendOnly;
        public boolean needAuthed;
        public int retryCount = -1;
        public int totalTimeout;
        public Object userContext;

        public Task() {
            synchronized (Task.class) {
                taskID = sNextId++;
            }
        }

        public Task(int channelSelect, int cmdID, String cgi, ArrayList<String> shortLinkHostList) {
            this();
            this.channelSelect = channelSelect;
            this.cmdID = cmdID;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    private static ICallBack sCallBack;
    private static final Set<Integer> TASKS = new HashSet<>();

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    /**
     * Addresses, ports and client version are dropped, and no connection is ever made.
     */
    public static void setLonglinkSvrAddr(String host, int[] ports) {}
    public static void setShortlinkSvrAddr(int port) {}
    public static void setClientVersion(int version) {}
    public static void makesureLongLinkConnected() {}

    /** No server can be reached: the task is told its end at once (errType ECTLOCAL). */
    public static void startTask(Task task) {
        if (task == null) {
            return;
        }
        ICallBack cb = sCallBack;
        if (cb != null) {
            // onTaskEnd runs on the calling thread before startTask returns, with errCode -1;
            // req2Buf and buf2Resp are never called for the task.
            cb.onTaskEnd(task.taskID, task.userContext, ECTLOCAL, -1);
        }
    }

    public static boolean hasTask(int taskID) {
        // No task is ever added to TASKS, so this always returns false and stopTask has nothing to
        // remove.
        synchronized (TASKS) {
            return TASKS.contains(taskID);
        }
    }

    public static void stopTask(int taskID) {
        synchronized (TASKS) {
            TASKS.remove(taskID);
        }
    }
}
