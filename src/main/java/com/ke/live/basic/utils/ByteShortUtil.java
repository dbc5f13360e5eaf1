package com.ke.live.basic.utils;

public class ByteShortUtil {

    public static double byteArray2ShortArray(byte[] p0) { return 0d; }
}
