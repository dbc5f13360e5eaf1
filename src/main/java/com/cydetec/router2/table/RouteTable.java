/*
 * Generic lookup contract keyed by uri; UriPathTree implements it and RouterEnv holds one of
 * RouteCell.
 */
package com.cydetec.router2.table;

/**
 * Route URIs mapped to their targets.
 */
public interface RouteTable<T> {

    void insert(String uri, T value);

    /**
     * @return the target of the uri (its query ignored), or null
     */
    T search(String uri);
}
