/*
 * Loads the native kmsec library on init and keeps the Context in a static field; isInit turns
 * true only if loading did not throw, and sign needs that library to be loaded.
 */
package com.ke.securitylib;

import android.content.Context;

public class SecManager {

    public static boolean isInit = false;
    public static Context mcontext;


    public static void init(Context context){
        try {
            mcontext = context;
            System.loadLibrary("kmsec");
            isInit = true;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static native String sign(String args1, String args2, String args3);
}
