/*
 * Shared constants: intent and bundle keys, request codes for picking pictures and taking photos,
 * a file URI prefix, and durations in milliseconds.
 */
package com.cydetec.common.vr.util;

public class ConstantUtil {
    public static final String FILE_PREFIX = "file:///";

    public static final String KEY_FROM_OUTSIDE = "from_out_side";
    public static final String KEY_IM_MSG_DATA = "im_msg_data";
    public static final String KEY_IM_DIG_DATA = "im_dig_data";


    public static final int SELECT_PICS = 2;
    public static final int TAKE_PHOTOS = 1;


    public static final String INFO = "info";
    public static final String IM_PLUS_MENU = "im_plus_menu";
    public static final String PORT = "port";
    public static final String V_ACTIONREQUEST= "actionRequest";
    public static final String DATA = "data";
    public static final String DATE_LIST = "data_list";
    public static final String INDEX = "index";
    public static final String TYPE = "type";
    public static final String TYPE_LIST = "type_list";
    /**
     * Each duration builds on the one before, so ONE_DAY is 1000 * 60 * 60 * 24 = 86,400,000 ms.
     */
    public static final long ONE_SECOND = 1000L;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;

}
