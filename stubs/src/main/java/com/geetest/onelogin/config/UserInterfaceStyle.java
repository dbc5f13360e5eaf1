// Stand-in for the Geetest OneLogin SDK's status bar styles (see OneLoginHelper).
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    UNSPECIFIED, LIGHT, DARK
}
