/*
 * Gson fills it from the server's JSON, with snake_case field names matching the keys. A key
 * missing from the JSON leaves its field at the default, which is 0, false or null.
 */
package com.cydetec.common.vr.net.keep;

/**
 * A message of the keep-alive server: its command code and, for CONNECT, the connection's id and
 * settings.
 */
public class CommandResult {
    private int command;
    private DataBean data;

    public int getCommand() {
        return command;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String connection_id;
        /**
         * Null whenever the JSON lacks ws_config.
         */
        private WsConfigBean ws_config;

        public String getConnection_id() {
            return connection_id;
        }

        public WsConfigBean getWs_config() {
            return ws_config;
        }
    }

    public static class WsConfigBean {
        /**
         * This and the two interval fields read 0 when the JSON leaves them out.
         */
        private int app_ws_life_cycle;
        private String cdn_file_link;
        private boolean voice_rate_enable;
        private boolean voice_volume_enable;
        private int voice_volume_interval;
        private int ping_interval;

        public int getApp_ws_life_cycle() {
            return app_ws_life_cycle;
        }

        public String getCdn_file_link() {
            return cdn_file_link;
        }

        public boolean isVoice_rate_enable() {
            return voice_rate_enable;
        }

        public boolean isVoice_volume_enable() {
            return voice_volume_enable;
        }

        public int getVoice_volume_interval() {
            return voice_volume_interval;
        }

        public int getPing_interval() {
            return ping_interval;
        }
    }
}
