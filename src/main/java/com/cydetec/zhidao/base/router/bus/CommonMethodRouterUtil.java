/*
 * Typed wrappers over RouterMethodUtil.call for values that other modules expose through router
 * method URIs. Each method calls one URI with no extra Bundle and accepts the result only when it
 * is a String. Any other result, including null, gives an empty string, except in getAgentInfo,
 * which parses the string as JSON into AgentInfoVo and otherwise returns null.
 */
package com.cydetec.zhidao.base.router.bus;

import com.ke.training.intellect.page.test.entity.AgentInfoVo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;

/**
 * 公用的Router方法. 由于返回类型的不同。在此分出common-method-router。
 */
public class CommonMethodRouterUtil {
    /**
     * 获取当前登录的经纪人信息
     *
     * @return AgentInfoVo 经纪人信息
     */
    public static AgentInfoVo getAgentInfo() {
        Object object = RouterMethodUtil.call(RouterMethodUri.Login.GET_AGENT_INFO);
        // instanceof is false for null, so a null or non-String result returns null here instead
        // of throwing a ClassCastException.
        if (object instanceof String) {
            return GsonFactoryUtil.getInstance().fromJson((String) object, AgentInfoVo.class);
        }
        return null;
    }

    /**
     * 获取Token
     *
     * @return String 当前的Token
     */
    public static String getToken() {
        Object object = RouterMethodUtil.call(RouterMethodUri.Login.GET_TOKEN);
        if (object instanceof String) {
            return (String) object;
        }
        // An empty string is also returned when the call does not yield a String, so callers
        // cannot tell a failed call from an empty token.
        return "";
    }

    /**
     * 获取SSID
     *
     * @return String 当前的SSID
     */
    public static String getSSID() {
        Object object = RouterMethodUtil.call(RouterMethodUri.Main.GET_SESSION);
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }


    /**
     * 获取当前App的页面id；
     * 为空约定..记住如果当前页面无页面ID，返回Ｅｍｐｔｙ
     *
     * @return String 当前页面ID
     */
    public static String getPageId() {
        // The result comes from Main.GET_ACTIVITY_PAGEID, and a non-String result is folded into
        // the same empty-string convention.
        Object object = RouterMethodUtil.call(RouterMethodUri.Main.GET_ACTIVITY_PAGEID);
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    /**
     * 获取客户端信息。
     *
     * @return String 客户端信息
     */
    public static String getClientInfo() {
        Object object = RouterMethodUtil.call(RouterMethodUri.Main.GET_CLIENT_INFO);
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

}
