/*
 * Extends LJQDigNetBean with a single public field, log_context, holding the batch's shared
 * context.
 */
package com.ke.httpserver.bean;

/**
 * A batch of system log reports, with the device, app and session they come from.
 */
public class LJQSysLogDigNetBean extends LJQDigNetBean {
    public LJQSysLogContext log_context;
}
