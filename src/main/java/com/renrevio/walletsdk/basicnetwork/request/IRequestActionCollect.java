/*
 * Like IRequestAction but returning the Collect request types; get gives the kind without a body,
 * and options takes no url.
 */
package com.renrevio.walletsdk.basicnetwork.request;

/**
 * The requests that the log client makes, one per HTTP method.
 */
public interface IRequestActionCollect {
    BasicRequestCollect get(String url);

    BasicBodyRequestCollect post(String url);

    BasicBodyRequestCollect put(String url);

    BasicBodyRequestCollect delete(String url);

    BasicBodyRequestCollect options();
}
