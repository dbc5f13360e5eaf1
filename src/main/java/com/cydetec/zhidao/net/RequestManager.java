/*
 * Process-wide registry of in-flight requests and their callbacks. requestMap maps a tag to either
 * a Retrofit Call or a CompositeSubscription, so cancelRequest can stop either kind. callbackMap
 * maps a group name to the HttpResponse objects still allowed to receive results, and HttpUtil
 * checks it before delivering.
 */
package com.cydetec.zhidao.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RequestManager {


    private static volatile RequestManager requestManager;
    /**
     * 存放请求的HashMap，可以根据request的TAG取消请求
     */
    private Map<String, Object> requestMap = new HashMap<>();

    /**
     * 请求的回调的容器，可以用来解绑定回调
     */
    private Map<String, List<Object>> callbackMap = new HashMap<>();


    private RequestManager() {

    }

    public static RequestManager getInstance() {
        if (requestManager == null) {
            synchronized (RequestManager.class) {
                if (requestManager == null) {
                    requestManager = new RequestManager();
                }
            }
        }
        return requestManager;
    }

    /**
     * Only the two stored types are recognized. The entry is removed even when the tag is absent,
     * which changes nothing.
     */
    public void cancelRequest(String requestTag) {
        if (hasRequest(requestTag)) {
            Object request = getRequest(requestTag);
            if (request instanceof Call) {
                Call call = (Call) getRequest(requestTag);
                if (!call.isCanceled()) {
                    call.cancel();
                }
            } else if (request instanceof CompositeSubscription) {
                CompositeSubscription subscriber = (CompositeSubscription) request;
                subscriber.unsubscribe();
            }
        }
        removeRequest(requestTag);
    }

    public Object getRequest(String key) {
        return requestMap.get(key);
    }

    public void removeRequest(String requestTag) {
        requestMap.remove(requestTag);
    }

    public boolean hasRequest(String requestTag) {
        return requestMap.containsKey(requestTag);
    }

    /**
     * Overload resolution picks this version for a Call and the Subscription version for a
     * Subscription, based on the argument's static type.
     */
    public void addRequest(String requestTag, Object request) {
        requestMap.put(requestTag, request);
    }

    public void addRequest(String requestTag, Subscription subscription) {
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
        requestMap.put(requestTag, compositeSubscription);
    }

    /**
     * The list is created on first use. Adding the same callback twice stores it twice, and
     * removeCallback(key, callback) removes only one occurrence.
     */
    public void addCallback(String key, Object callback) {
        if (!callbackMap.containsKey(key)) {
            List<Object> list = new ArrayList<>();
            callbackMap.put(key, list);
        }
        callbackMap.get(key).add(callback);
    }

    /**
     * Drops every callback under the key, so pending Activity-variant requests in that group
     * deliver nothing.
     */
    public void removeCallback(String key) {

        List<Object> list = callbackMap.get(key);
        if (list != null) {
            list.clear();
        }
        callbackMap.remove(key);
    }

    /**
     * An emptied list is removed so the map keeps no empty keys.
     */
    public void removeCallback(String key, Object callback) {
        List<Object> list = callbackMap.get(key);
        if (list != null) {
            list.remove(callback);
            if (list.isEmpty()) {
                callbackMap.remove(key);
            }
        }
    }

    /**
     * Membership uses the list's contains, so it follows the callback's equals.
     */
    public boolean hasCallback(String key, Object callback) {
        boolean has = false;
        List<Object> list = callbackMap.get(key);
        if (list != null) {
            has = list.contains(callback);
        }
        return has;
    }
}
