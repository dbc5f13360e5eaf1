/*
 * Has two constants only, so a switch over it has just these cases.
 */
package com.renrevio.walletsdk.basicnetwork.cache;

/**
 * Whether a CacheManager gives back what it stored (DEFAULT) or never (NO_CACHE).
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
