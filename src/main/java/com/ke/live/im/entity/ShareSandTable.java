/*
 * Holds the sharing user's id and the publish and subscribe URLs as strings.
 */
package com.ke.live.im.entity;

/**
 * The anchor shares a sand table (a model to look at): where to see it.
 */
public class ShareSandTable {
    public String userId;
    public String publishUrl;
    public String subscribeUrl;
}
