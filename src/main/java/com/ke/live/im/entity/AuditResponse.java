/*
 * Fields are read directly. The id is a long, so numeric ids beyond the int range are kept intact.
 */
package com.ke.live.im.entity;

/**
 * The anchor's answer to an audit request (a connect-mic or a message): its id, the user and the outcome (1 passed).
 */
public class AuditResponse {
    public long id;
    public String userId;
    public int type;
    public int status;
}
