/*
 * LJGatewayAuthUtils' holder implements this; a null from either key getter means requests go
 * unsigned.
 */
package com.ke.httpserver.gateway;

/**
 * The API gateway account of the report SDK: its environment and access key.
 */
public interface LJGatewayConfigApi {
    boolean isDebug();

    String getAccessKeyId();

    String getAccessKeySecret();
}
