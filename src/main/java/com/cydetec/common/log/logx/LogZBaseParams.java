/*
 * Holds device description values (device id, model, platform, OS version, SDK version) that have
 * no setters, plus a user id that can be changed. The log export uses them to name files and
 * enrich log lines. Instances come only from Builder, since the constructor is private. build
 * copies the five builder values, and userId stays null until setUserId is called.
 */
package com.cydetec.common.log.logx;

public class LogZBaseParams {

    private String userId;
    private String deviceId;
    private String model;
    private String platform;
    private String osVersion;
    private String sdkVersion;


    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUserId() { return userId; }

    /**
     * userId is not part of Builder, so it can only be set on an already built instance.
     */
    public void setUserId(String id) { userId = id; }

    private LogZBaseParams() {

    }

    public static class Builder {

        private String deviceId;
        private String model;
        private String platform;
        private String osVersion;
        private String sdkVersion;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several independent
         * objects. Values never set remain null.
         */
        public LogZBaseParams build() {
            LogZBaseParams zBaseParams = new LogZBaseParams();
            zBaseParams.deviceId = this.deviceId;
            zBaseParams.model = this.model;
            zBaseParams.platform = this.platform;
            zBaseParams.osVersion = this.osVersion;
            zBaseParams.sdkVersion = this.sdkVersion;
            return zBaseParams;
        }
    }
}
