/*
 * Each stream format's address is a separate string field; none is required.
 */
package com.ke.live.im.entity;

/**
 * The CDN pull addresses of a live stream.
 */
public class CdnMap {
    public String flv;
    public String flvH265;
    public String flvSrt;
    public String rtmp;
    public String hls;
}
