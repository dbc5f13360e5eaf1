/*
 * Setter-only holder for the platform string and app version; nothing here reads them back.
 */
package com.ke.training.intellect.audio.model;

import java.io.Serializable;

/**
 * The device a slice was recorded on: platform (platform&model&release) and the app version.
 */
public class DeviceInfo implements Serializable {
    private String platform;
    private String version;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
