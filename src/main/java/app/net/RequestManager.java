/*
 * Tracks requests in flight and objects grouped by tag, both in maps keyed by string, behind one
 * lazily built instance. putCall and addSubscription register a request under a URL, and
 * cancelRequest stops it as a Retrofit Call or an Rx CompositeSubscription before dropping the
 * entry. The tag methods keep a list per tag and remove the tag once its list empties.
 */
package app.net;

import com.cydetec.common.utils.base.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RequestManager {
    private static volatile RequestManager instance;

    // 请求的实例，可能是Call或CompositeSubscription，用来取消请求。
    private Map<String, Object> calls;
    private Map<String, List<Object>> tagListeners;

    private RequestManager() {
        calls = new HashMap<>();
        tagListeners = new HashMap<>();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void addTaggedObject(String tag, Object object) {
        // Creates the list on first use; the same object can be added twice and is then stored
        // twice.
        if (!tagListeners.containsKey(tag)) {
            List<Object> objectList = new ArrayList<>();
            tagListeners.put(tag, objectList);
        }
        tagListeners.get(tag).add(object);
    }

    public void removeTagged(String tag, Object object) {
        List<Object> objects = tagListeners.get(tag);
        if (objects != null) {
            try {
                objects.remove(object);
                // An emptied list is dropped so the tag disappears; remove takes out only the
                // first match of a duplicated object.
                if (objects.isEmpty()) {
                    tagListeners.remove(tag);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtil.w(RequestManager.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    public void removeAllTagged(String tag) {
        List<Object> objects = tagListeners.get(tag);
        if (objects != null) {
            objects.clear();
        }
        tagListeners.remove(tag);
    }

    public boolean containsTagged(String tag, Object object) {
        List<Object> objects = tagListeners.get(tag);
        return objects != null && objects.contains(object);
    }

    public void putCall(String url, Object obj) {
        calls.put(url, obj);
    }

    public void addSubscription(String url, Subscription subscription) {
        // Each call wraps the subscription in a new CompositeSubscription and replaces any entry
        // under the URL, so an earlier request stored there can no longer be reached by
        // cancelRequest.
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
        calls.put(url, subscriptions);
    }

    public boolean hasRequest(String url) {
        return calls.containsKey(url);
    }

    public Object getRequest(String url) {
        return calls.get(url);
    }

    public void cancelRequest(String url) {
        if (hasRequest(url)) {
            Object request = getRequest(url);
            // A Call already cancelled is skipped; objects of other types are only removed from
            // the map.
            if (request instanceof Call) {
                Call call = (Call) getRequest(url);
                if (!call.isCanceled()) {
                    call.cancel();
                }
            } else if (request instanceof CompositeSubscription) {
                CompositeSubscription subscription = (CompositeSubscription) request;
                subscription.unsubscribe();
            }
        }
        // Runs for unknown URLs too, where it changes nothing.
        removeRequest(url);
    }

    public void removeRequest(String url) {
        calls.remove(url);
    }
}
