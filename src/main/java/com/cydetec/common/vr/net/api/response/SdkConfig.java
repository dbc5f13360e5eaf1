/*
 * Gson parses the config answer into this envelope, whose data holds an http section (core) and a
 * websocket section (endpoint).
 */
package com.cydetec.common.vr.net.api.response;

/**
 * The VR SDK configuration of the VR server: the http release and the keep-alive websocket.
 */
public class SdkConfig extends BaseResponse<SdkConfig.DataBean> {

    @Override
    public String toString() {
        DataBean data = getData();
        // Shows only the code and the websocket endpoint, with null when data or websocket is
        // missing, e.g. SdkConfig{code=0, websocket=null}.
        return "SdkConfig{code=" + getCode() + ", websocket="
                + (data == null || data.getWebsocket() == null ? null : data.getWebsocket().getEndpoint()) + "}";
    }

    public static class DataBean {
        private HttpBean http;
        private WebsocketBean websocket;

        public HttpBean getHttp() {
            return http;
        }

        public WebsocketBean getWebsocket() {
            return websocket;
        }

        public static class HttpBean {
            private String core;

            public String getCore() {
                return core;
            }
        }

        public static class WebsocketBean {
            private String endpoint;

            public String getEndpoint() {
                return endpoint;
            }
        }
    }
}
