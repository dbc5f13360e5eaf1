/*
 * The envelope of a socket reply: version, sequence number, command and a generically typed body.
 * BodyDefaulet describes common error-body fields for Gson.
 */
package com.cydetec.sdk.cmq.websocketChannel;

import com.google.gson.annotations.SerializedName;

public class WsBaseResponse<T> {

    public class BodyDefaulet {
        public int errno;
        public String error;
        @SerializedName("X-Request-Id")
        public String xRequestId;
    }

    public int ver;
    public int seq;
    public int cmd;
    public T body;
}
