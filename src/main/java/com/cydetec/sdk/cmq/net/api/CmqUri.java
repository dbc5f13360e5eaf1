/*
 * Chooses by environment where the message queue lives. A serverEnv equal to ENV_ONLINE selects
 * the online HTTP base and OnlineMarsServiceProfile; any other value selects the test base and
 * DebugMarsServiceProfile. getMarsLongLinkIdentify builds the long link's sign-in payload from the
 * user's params.
 */
package com.cydetec.sdk.cmq.net.api;

import com.cydetec.sdk.ServerUrls;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsLongLinkIdentify;
import com.cydetec.sdk.mars.MarsServiceProfile;

/**
 * The message queue servers of each environment (CmqParam.serverEnv: 1 online, others test): the
 * HTTP API and the long link, and what the long link is signed in with.
 */
public final class CmqUri {
    public static final int ENV_ONLINE = 1;
    private static final String URI_ONLINE = "https://cmq.example/";
    private static final String URI_TEST = "http://test.cmq.example/";

    private CmqUri() {
    }

    public static String getUriBase(int serverEnv) {
        // Any value other than 1, such as 0 or 3, falls to the test servers; the chosen base is
        // passed through ServerUrls.of.
        return ServerUrls.of(serverEnv == ENV_ONLINE ? URI_ONLINE : URI_TEST);
    }

    public static MarsServiceProfile getMarsServiceProfile(int serverEnv) {
        return serverEnv == ENV_ONLINE ? new OnlineMarsServiceProfile() : new DebugMarsServiceProfile();
    }

    /** The sign-in of the long link: the user's params (CmqParam.toMap) packed with msgpack. */
    public static MarsLongLinkIdentify getMarsLongLinkIdentify(CmqParam param) {
        return new MarsLongLinkIdentify(true, MsgPackParseUtil.toMsgPackData(param.toMap()));
    }
}
