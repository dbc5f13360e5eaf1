/*
 * Host-app settings that CommonSdk reads; isDebug drives CommonSdk.isDebug.
 */
package com.cydetec.common.utils.init;

/**
 * What the host app tells the common utilities about itself.
 */
public interface CommonSdkDependency {

    boolean isDebug();
}
