/*
 * Keeps user identity for reports: a user ID, name, phone number and push token, plus a bounded
 * map of extra key/value pairs. When the class loads, the first SampleInfoCallback found by
 * ServiceProviders seeds the map with its non-empty userId, userName, phone and employId. The
 * getters for ID, name and phone return their cached static once it is non-empty. Otherwise they
 * ask the first callback again, then try a fixed list of map keys, and cache whatever they find. A
 * setter call made beforehand therefore overrides all of these sources.
 */
package com.ke.httpserver.collector;

import android.text.TextUtils;

import com.ke.httpserver.LJQTools;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.SampleInfoCallback;
import services.ServiceProviders;

public class LJQUserInfoCollector {

    /**
     * Cached result of getUserId; once non-empty it is returned without any further lookup, and
     * setting it to null or empty makes the next getUserId search again.
     */
    private static String userId;
    private static String userName;
    public static final int MAX_USER_ADDTION_SIZE = 20;
    public static final String KEY_CURRENT_ACTIVITY = "currentActivity";

    private static String phone;

    /**
     * Not cached like the others: getPushToken reads the callback on every call and falls back to
     * this value only when the callback's token is empty.
     */
    private static String pushToken;

    /**
     * Also used as the map's initial capacity. Entries seeded by the static block count toward the
     * 20-entry cap that putUserAdditionInfo enforces. ConcurrentHashMap rejects null keys and
     * values, so every write here first checks for empty strings.
     */
    private static Map<String, String> mUserAdditionMaps = new ConcurrentHashMap<>(MAX_USER_ADDTION_SIZE);

    static {
        // 获取APM设置的用户信息
        ArrayList<SampleInfoCallback> callbackImpl = ServiceProviders.loadAll(SampleInfoCallback.class, true);
        if (callbackImpl != null && callbackImpl.size() > 0) {
            // Only the first loaded implementation is used; any others are ignored.
            SampleInfoCallback callback = callbackImpl.get(0);
            if (callback != null) {
                if (!TextUtils.isEmpty(callback.getUserId())) {
                    mUserAdditionMaps.put("userId", callback.getUserId());
                }
                if (!TextUtils.isEmpty(callback.getUserName())) {
                    mUserAdditionMaps.put("userName", callback.getUserName());
                }

                if (!TextUtils.isEmpty(callback.getPhone())) {
                    mUserAdditionMaps.put("phone", callback.getPhone());
                }

                if (!TextUtils.isEmpty(callback.getEmployId())) {
                    mUserAdditionMaps.put("employId", callback.getEmployId());
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so entries put through it skip the length and size checks
     * of putUserAdditionInfo and are seen by the getters below.
     */
    public static Map getUserAdditionMaps() {
        return mUserAdditionMaps;
    }

    /**
     * 若APM平台设有提供获取用户ID的接口则从APM平台获取用户ID，
     * 之后从LJQUserInfoCollector获取的用户ID均从此处获取
     */
    public static String getUserId() {
        // Lookup order is the cached value, the callback's getUserId, then map keys userId, ucid,
        // cydetec_ucid and agent_id, and finally userid. For example, with no callback and a map
        // holding only agent_id "A1", the checks for userId, ucid and cydetec_ucid fail, agent_id
        // matches, and "A1" is cached and returned.
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        ArrayList<SampleInfoCallback> callbackImpl = ServiceProviders.loadAll(SampleInfoCallback.class, true);
        if (callbackImpl != null && callbackImpl.size() > 0) {
            SampleInfoCallback callback = callbackImpl.get(0);
            if (!TextUtils.isEmpty(callback.getUserId())) {
                userId = callback.getUserId();
                return userId;
            }
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("userId"))) {
            userId = mUserAdditionMaps.get("userId");
            return userId;
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("ucid"))) {
            userId = mUserAdditionMaps.get("ucid");
            return userId;
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("cydetec_ucid"))) {
            userId = mUserAdditionMaps.get("cydetec_ucid");
            return userId;
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("agent_id"))) {
            userId = mUserAdditionMaps.get("agent_id");
            return userId;
        }
        // The last key is taken without an emptiness check, so the result may be null or empty; a
        // null or empty cache makes the whole search repeat on the next call.
        userId = mUserAdditionMaps.get("userid"); //do not delete
        return userId;

    }


    /**
     * 设置用户ID
     */
    public static void setUserId(String userId) {
        LJQUserInfoCollector.userId = userId;
    }

    /**
     * 若APM平台设有提供获取用户昵称的接口则从APM平台获取用户昵称，
     * 之后从LJQUserInfoCollector获取的用户昵称均从此处获取
     */

    public static String getUserName() {
        // Same pattern as getUserId with map keys name, userName, user_name and agent_mame; the
        // last step reads name again, so it returns whatever that key holds.
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        ArrayList<SampleInfoCallback> callbackImpl = ServiceProviders.loadAll(SampleInfoCallback.class, true);
        if (callbackImpl != null && callbackImpl.size() > 0) {
            SampleInfoCallback callback = callbackImpl.get(0);
            if (!TextUtils.isEmpty(callback.getUserName())) {
                userName = callback.getUserName();
                return userName;
            }
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("name"))) {
            userName = mUserAdditionMaps.get("name");
            return userName;
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("userName"))) {
            userName = mUserAdditionMaps.get("userName");
            return userName;
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("user_name"))) {
            userName = mUserAdditionMaps.get("user_name");
            return userName;
        }
        if (!TextUtils.isEmpty(mUserAdditionMaps.get("agent_mame"))) {
            userName = mUserAdditionMaps.get("agent_mame");
            return userName;
        }
        userName = mUserAdditionMaps.get("name"); //do not delete
        return userName;
    }

    /**
     * 若APM平台设有提供获取用户手机号的接口则从APM平台获取用户手机号，
     * 之后从LJQUserInfoCollector获取的用户手机号均从此处获取
     */

    public static String getPhone() {

        // Same pattern again for the phone number, trying login_phonenumber, userMobile,
        // userPhone, user_phone and agent_mobile before taking phone unchecked.
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }
        ArrayList<SampleInfoCallback> callbackImpl = ServiceProviders.loadAll(SampleInfoCallback.class, true);
        if (callbackImpl != null && callbackImpl.size() > 0) {
            SampleInfoCallback callback = callbackImpl.get(0);
            if (!TextUtils.isEmpty(callback.getPhone())) {
                phone = callback.getPhone();
                return phone;
            }
        }

        String phoneNumber;

        phoneNumber = mUserAdditionMaps.get("login_phonenumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone = phoneNumber;
            return phone;
        }

        phoneNumber = mUserAdditionMaps.get("userMobile");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone = phoneNumber;
            return phone;
        }

        phoneNumber = mUserAdditionMaps.get("userPhone");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone = phoneNumber;
            return phone;
        }

        phoneNumber = mUserAdditionMaps.get("user_phone");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone = phoneNumber;
            return phone;
        }

        phoneNumber = mUserAdditionMaps.get("agent_mobile");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone = phoneNumber;
            return phone;
        }

        phoneNumber = mUserAdditionMaps.get("phone"); //do not delete
        phone = phoneNumber;

        return phone;
    }

    /**
     * 设置用户手机号
     */

    public static void setPhone(String phone) {
        LJQUserInfoCollector.phone = phone;
    }

    /**
     * 设置用户名
     */
    public static void setUserName(String userName) {
        LJQUserInfoCollector.userName = userName;
    }


    /**
     * 若APM平台设有提供获取token的接口则从APM平台获取token，
     * 之后从LJQUserInfoCollector获取的token均从此处获取
     */
    public static String getPushToken() {
        // A non-empty callback token overwrites any value stored by setPushToken, so the setter
        // only matters when no callback supplies a token.
        ArrayList<SampleInfoCallback> callbackImpl = ServiceProviders.loadAll(SampleInfoCallback.class, true);
        if (callbackImpl != null && callbackImpl.size() > 0) {
            SampleInfoCallback callback = callbackImpl.get(0);
            if (!TextUtils.isEmpty(callback.getPushToken())) {
                pushToken = callback.getPushToken();
                return pushToken;
            }
        }
        return pushToken;
    }

    /**
     * 设置pushToken
     */
    public static void setPushToken(String pushToken) {
        LJQUserInfoCollector.pushToken = pushToken;
    }

    /**
     * 返回用户自定义附加参数
     *
     * @param key 添加附加参数时使用的key
     */
    public static String getUserAdditionInfo(String key) {
        // Returns null for a null or empty key without touching the map.
        if (TextUtils.isEmpty(key) || mUserAdditionMaps == null)
            return null;
        return mUserAdditionMaps.get(key);
    }

    /**
     * 用户自定义addition数据添加，最多20条
     *
     * @param key   键
     * @param value 值
     */
    public static boolean putUserAdditionInfo(String key, String value) {

        // Rejects null or empty keys and values before ConcurrentHashMap.put, which would throw on
        // null.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return false;

        if (key.length() > 100) {
            LJQTools.w("putUserAdditionInfo key.length is %d,over %d,put failed!", key.length(), 100);
            return false;
        }

        if (value.length() > (1024)) {
            LJQTools.w("putUserAdditionInfo value.length is %d,over %d,put failed!", value.length(), 1024);
            return false;
        }
        // The size test runs before the put and ignores whether the key already exists, so with 20
        // entries even replacing an existing key's value returns false.
        if (mUserAdditionMaps.size() == MAX_USER_ADDTION_SIZE) {
            LJQTools.w("putUserAdditionInfo hashmap size over %d,put failed!", MAX_USER_ADDTION_SIZE);
            return false;
        }

        mUserAdditionMaps.put(key, value);

        return true;

    }
}
