/*
 * Pairs a CdnMap with an flv string; both fields are public and settable.
 */
package com.ke.live.im.entity;

/**
 * Tells the audience to switch to another CDN stream.
 */
public class SwitchVideoCdnMap {
    public CdnMap cdnMap;
    public String flv;
}
