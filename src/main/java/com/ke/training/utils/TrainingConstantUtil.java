/*
 * Collects the string and integer constants the training module shares: storage keys and a
 * preferences name, a login token key, permission keys, two room type codes and two in-app scheme
 * URIs. Every field is a compile-time constant, so classes that use them inline the values and
 * must be recompiled after a change here.
 */
package com.ke.training.utils;

public class TrainingConstantUtil {
    public static final String KEY_WEB_TYPE = "web_type_key";
    public static final String KEY_TRAINING_TOKEN = "X-Login-Token";
    public static final String TRAINING_ACCESS_TOKEN = "training_access_token";
    public static final String TRAINING_ACCESS_TOKEN_GET_TIME = "training_access_token_get_time";
    public static final String TRAINING_SP_NAME = "training_sp";
    public static final String DATA = "data";
    public static final String KEY_ROOMCONFIG = "roomConfig";
    public static final String KEY_OPEN_URL = "openUrl";
    public static final String KEY_PERMISSION_VIDEO = "permissioin_video";
    public static final String KEY_PERMISSION_VOICE = "permissioin_voice";
    public static final String KEY_PERMISSION_LOUD_SPEAKER = "permissioin_loudspeaker";
    /**
     * The two room type codes must stay distinct; they are plain ints, so nothing stops other int
     * values from being passed where a room type is expected.
     */
    public static final int ROOM_TYPE_PRACTICING = 1;
    public static final int ROOM_TYPE_BREAKTHROUGH = 2;
    public static final String SCHEME_TRAINING_PAGE = "demo://demo.example/training/live";
    public static final String SCHEME_WEB_PAGE = "demo://demo.example/web/index";

    /**
     * Action names are Strings, so comparing them needs equals rather than ==.
     */
    public static final class ACTIONS {
        public static final String STOP_ALL = "stop_all";
        public static final String START_ONE = "start_one";
        public static final String NEXT_ONE = "next_one";
        public static final String STOP_ONE = "stop_one";
        public static final String RELOAD_ONE = "reload_one";
        public static final String RELOAD_ALL = "reload_all";
        public static final String INIT_ALL = "init_all";
    }

}
