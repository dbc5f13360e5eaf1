// Backend stand-in: answers LJIPConvertClient.LJTSIPConvertService (com.cydetec.common.utils.ip), the
// public-IP lookups that the app otherwise asks of outside sites, each in the shape its parser reads.
package stubs.backend.base;

import stubs.backend.ApiHandler;
import stubs.backend.Json;
import stubs.backend.Reply;
import stubs.backend.Request;
import stubs.backend.Routes;

/**
 * The address is the one the caller reached this server on (the host of its Host header): on
 * loopback, the caller's own address.
 */
public class IpLookupHandler implements ApiHandler {

    @Override
    public void register(Routes r) {
        r.get("/IPShare/info", req -> Reply.text(Json.obj("ip", ip(req)).toString()));
        r.get("/dyndns/getip", req -> Reply.text(ip(req)));
        r.get("/cityjson", req -> Reply.text("var returnCitySN = " + Json.obj("cip", ip(req), "cid", "00", "cname", "LOCAL") + ";"));
        r.get("/help/getip.php", req -> Reply.text("ipCallback({ip:\"" + ip(req) + "\"})"));
        r.get("/service/getIpInfo.php", this::ipInfo);
        r.get("/service/getIpInfo2.php", this::ipInfo);
    }

    /** {"code": 0, "data": {"ip": ...}}; an ip other than "myip" is looked up as given. */
    Object ipInfo(Request req) {
        String asked = req.param("ip", "myip");
        String ip = "myip".equals(asked) ? ip(req) : asked;
        // The country and isp are fixed for any address in this stub, whereas a public IP
        // information service answers those of the address that it looks up.
        return Json.obj("code", 0, "data", Json.obj("ip", ip, "country", "LOCAL", "isp", "loopback"));
    }

    static String ip(Request req) {
        String host = req.header("Host");
        if (host == null || host.isEmpty()) {
            return "127.0.0.1";
        }
        if (host.startsWith("[")) {
            return host.substring(1, host.indexOf(']'));
        }
        int colon = host.lastIndexOf(':');
        return colon > 0 ? host.substring(0, colon) : host;
    }
}
