/*
 * get returns a request without a body, and the other methods return ones with a body; options
 * takes no url.
 */
package com.renrevio.walletsdk.basicnetwork.request;

/**
 * The requests that a network client makes, one per HTTP method.
 */
public interface IRequestAction {
    BasicRequest get(String url);

    BasicBodyRequest post(String url);

    BasicBodyRequest put(String url);

    BasicBodyRequest delete(String url);

    BasicBodyRequest options();
}
