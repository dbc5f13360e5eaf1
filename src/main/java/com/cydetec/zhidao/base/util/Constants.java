/*
 * Holds the debug and release base URLs for house resource pages.
 */
package com.cydetec.zhidao.base.util;

public class Constants {

    public static final String DEBUG_HOUSE_RESOURCE_URL = "http://test1-m.house.example/";
    public static final String RELEASE_HOUSE_RESOURCE_URL = "https://m.house.example/";
}
