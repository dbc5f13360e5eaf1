/*
 * Builds pooled android.os.Message objects with a what code and an optional single value kept in
 * the data Bundle under "value", and reads that value back as a String or a boolean.
 */
package com.cydetec.common.vr.util;

import android.os.Bundle;
import android.os.Message;

public class MessageUtils {

    /**
     * Only String, Boolean and Integer values are stored; null or any other type leaves the Bundle
     * empty.
     */
    public static<T> Message fillMsg(int what,T value){
        Message msg =Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();

        if (value instanceof  String){

            bundle.putString("value", (String)value);
        }else if(value instanceof Boolean){

            bundle.putBoolean("value",(Boolean)value);

        }else if(value instanceof Integer){

            bundle.putInt("value",(Integer)value);

        }
        msg.setData(bundle);
        return msg;
    }

    public static String getMsgVal(Message m){
        if(m != null){
            Bundle bundle =m.getData();

            if(bundle != null){
                // Returns "" when the key is absent, and also when the stored value is not a
                // String.
                return bundle.getString("value","");
            }
        }
        return "";
    }

    public static boolean getMsgValBoolean(Message m){
        if(m != null){
            Bundle bundle =m.getData();

            if(bundle != null){
                // Returns false when the key is absent.
                return bundle.getBoolean("value");
            }
        }
        return false;
    }

    /**
     * No Bundle is attached, so the getters return their defaults for this message.
     */
    public static  Message fillMsg(int what ){
        Message msg =Message.obtain();
        msg.what = what;
      return msg;
    }
}
