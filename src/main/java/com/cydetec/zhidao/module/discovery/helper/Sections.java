/*
 * String constants for section names: banner, channel, hot, floor, searchbar.
 */
package com.cydetec.zhidao.module.discovery.helper;

public interface Sections {
    String BANNER = "banner";
    String CHANNEL = "channel";
    String HOT = "hot";
    String FLOOR = "floor";
    String SEARCHBAR = "searchbar";
}
