// Stand-in for the Geetest OneLogin SDK's privacy-box shake styles (see OneLoginHelper).
package com.geetest.onelogin.config;

public enum ProtocolShakeStyle {
    NONE, SHAKE_HORIZONTAL, SHAKE_VERTICAL
}
