/*
 * Supplies a dig client's upload target and its logging switch; DigApiClient passes it to
 * DigUpload.
 */
package com.cydetec.common.dig;

/**
 * Where a dig client uploads its events ({@link ServerType}: the full upload URL) and whether it
 * logs its requests.
 */
public interface DigConfig {
    @ServerType
    String getServerType();

    boolean isPrintLogCat();
}
