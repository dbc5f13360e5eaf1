package com.ke.live.basic.utils;

public class CollectionUtil {

    public static boolean isEmpty(java.util.List<String> p0) { return false; }
}
