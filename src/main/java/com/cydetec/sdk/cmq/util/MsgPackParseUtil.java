/*
 * Reads and writes MessagePack maps with msgpack-core. Every reader starts with a map header and
 * walks key/value pairs, and it must consume each value it does not want so the stream stays
 * aligned for the next key. One reader fills an object's declared fields by name through
 * reflection. Each method closes its unpacker or packer in a finally block, and errors turn into a
 * default result instead of propagating.
 */
package com.cydetec.sdk.cmq.util;

import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.utils.io.CloseableUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class MsgPackParseUtil {
    private final static String TAG = "MsgPackParseUtil";

    /**
     * Returns 0 for null input, when no "latest_seq" key exists, or on a read error. Only the
     * first matching key is used.
     */
    public static long parseIMMsgSyncData(byte[] msgPack) {
        long latestSeq = 0;
        if (msgPack == null) {
            return latestSeq;
        }
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(msgPack);
        try {
            //获取获取map的长度
            int mapHeaders = unpacker.unpackMapHeader();
            for (int i = 0; i < mapHeaders; i++) {
                String key = unpacker.unpackString();
                if (TextUtils.equals(key, "latest_seq")) {
                    latestSeq = unpacker.unpackLong();
                    break;
                } else {
                    // Skips the unwanted value so the next unpackString lands on a key.
                    unpacker.unpackValue();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "parseIMMsgSyncData error: ", e);
        } finally {
            CloseableUtil.closeSilently(unpacker);
        }
        return latestSeq;
    }

    /**
     * Mutates obj in place and returns it. It returns null on an I/O or access error, although
     * fields set before the error keep their new values. Only int, boolean, String, long and
     * double fields declared directly on obj's class are filled.
     */
    public static <T> T parseMsgPack(byte[] data, T obj) {
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
        try {
            //获取获取map的长度
            int mapHeaders = unpacker.unpackMapHeader();
            Class<?> clz = obj.getClass();
            for (int i = 0; i < mapHeaders; i++) {
                String filedName = unpacker.unpackString();
                // getDeclaredField throws for an unknown key, so such a key is treated as absent
                // and its value skipped. Inherited fields are not found.
                Field field;
                try {
                    field = clz.getDeclaredField(filedName);
                } catch (NoSuchFieldException e) {
                    field = null;
                }
                if (field == null) {
                    unpacker.unpackValue();
                    continue;
                }
                // This is needed to write private fields.
                field.setAccessible(true);
                String typeName = field.getType().getName();
                // Comparing with == works because Class.getName returns interned constant strings
                // for these types. Values for fields of other types are skipped.
                if (typeName == int.class.getName()) {
                    int value = unpacker.unpackInt();
                    field.set(obj, value);
                } else if (typeName == boolean.class.getName()) {
                    boolean value = unpacker.unpackBoolean();
                    field.set(obj, value);
                } else if (typeName == String.class.getName()) {
                    String value = unpacker.unpackString();
                    field.set(obj, value);
                } else if (typeName == long.class.getName()) {
                    long value = unpacker.unpackLong();
                    field.set(obj, value);
                } else if (typeName == double.class.getName()) {
                    double value = unpacker.unpackDouble();
                    field.set(obj, value);
                } else {
                    unpacker.unpackValue();
                }
            }
        } catch (IOException | IllegalAccessException e) {
            return null;
        } finally {
            CloseableUtil.closeSilently(unpacker);
        }
        return obj;
    }

    /**
     * 解析通用的CMQ返回体中的请求id
     */
    public static String parseXRequestId(byte[] msgPack) {
        if (msgPack == null) {
            return null;
        }
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(msgPack);
        try {
            //获取获取map的长度
            int mapHeaders = unpacker.unpackMapHeader();
            for (int i = 0; i < mapHeaders; i++) {
                String key = unpacker.unpackString();
                if (TextUtils.equals(key, "x-Request-Id")) {
                    // Returning here still runs the finally block, so the unpacker is closed.
                    return unpacker.unpackString();
                } else {
                    unpacker.unpackValue();
                }
            }
            return null;
        } catch (IOException e) {
            Log.e(TAG, "parseXRequestId error: ", e);
        } finally {
            CloseableUtil.closeSilently(unpacker);
        }
        return null;
    }

    /**
     * 将Map<String,String>格式的数据转换为msgpack编码的数据
     */
    public static byte[] toMsgPackData(Map<String, String> params) {
        // Null and empty maps both give null, not an encoded empty map.
        if (params == null || params.isEmpty()) {
            return null;
        }
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        byte[] msgPackData = null;
        try {
            Set<String> keys = params.keySet();
            // The header count is the key set's size, and the pairs are written in the map's
            // iteration order.
            packer.packMapHeader(keys.size());
            for (String key : keys) {
                packer.packString(key);
                packer.packString(params.get(key));
            }
            msgPackData = packer.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getMarsLongLinkIdentify", e);
        } finally {
            CloseableUtil.closeSilently(packer);
        }
        return msgPackData;
    }
}
