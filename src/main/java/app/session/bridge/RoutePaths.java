/*
 * Holds string constants only: two paths come from RouterMethodUri's login constants, and the
 * ticket path is built here from its scheme prefix plus "login/method/getTgt".
 */
package app.session.bridge;

import com.cydetec.zhidao.base.router.bus.RouterMethodUri;

/**
 * Route uris of what the host app hands to this app when it runs as a plug-in.
 */
public class RoutePaths {

    public static class LoginRoutes {
        /** The host's login token. */
        public static final String tokenPath = RouterMethodUri.Login.GET_TOKEN;
        /** The host's login ticket (tgt). */
        public static final String tgtPath = RouterMethodUri.SCHEME_LINK + "login/method/getTgt";
        /** The host's agent info, as JSON. */
        public static final String agentInfoPath = RouterMethodUri.Login.GET_AGENT_INFO;
    }
}
