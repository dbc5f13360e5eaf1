/*
 * Declares the udid, ssid and uuid identifiers that a configuration source supplies.
 */
package com.ke.httpserver.upload;

public interface LJQConfigApi {

    String getUdid();

    String getSsid();

    String getUuid();
}
