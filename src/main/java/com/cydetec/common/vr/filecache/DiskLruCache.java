package com.cydetec.common.vr.filecache;

/**
 * Disk cache of the VR files.
 */
public class DiskLruCache {
}
