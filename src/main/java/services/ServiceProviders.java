/*
 * Finds service implementations through java.util.ServiceLoader and can keep the loaded instances
 * in a static map. The map key is the service's class loader class name joined to the service
 * name. findProvider picks one implementation by its class name, and loadAll returns every
 * implementation. Both methods are synchronized on the class, so the map is read and filled under
 * one lock. With useCache true, a fresh load replaces the list stored under that key.
 */
package services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;

public final class ServiceProviders {
    private static HashMap<String, ArrayList> providerCache = new HashMap();

    public static synchronized <S> S findProvider(Class<S> service, String adaptedProvider, boolean useCache) {
        Object adaptedObject = null;
        // check in cache
        if (useCache) {
            String cacheKey = service.getClassLoader().getClass().getName() + service.getName();
            ArrayList adapters = providerCache.get(cacheKey);
            // On a cache hit, the first stored instance whose class name equals adaptedProvider is
            // returned. A cached list with no match falls through to a new load.
            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    Object adapter = adapters.get(i);
                    if (adapter.getClass().getName().equals(adaptedProvider)) {
                        return (S) adapter;
                    }
                }
            }
        }
        Iterator<S> registeredAdapters = ServiceLoader.load(service).iterator();
        ArrayList adapters = null;
        while (registeredAdapters.hasNext()) {
            Object next = registeredAdapters.next();
            if (useCache) {
                if (adapters == null) {
                    adapters = new ArrayList();
                    String cacheKey = service.getClassLoader().getClass().getName() + service.getName();
                    providerCache.put(cacheKey, adapters);
                }
                adapters.add(next);
            }
            // The loop does not stop at a match, so when several entries share the name the last
            // one wins; with no match the method returns null.
            if (next.getClass().getName().equals(adaptedProvider)) {
                adaptedObject = next;
            }
        }
        return (S) adaptedObject;
    }

    public static synchronized <S> ArrayList<S> loadAll(Class<S> service, boolean useCache) {
        if (useCache) {
            String cacheKey = service.getClassLoader().getClass().getName() + service.getName();
            ArrayList adapters = providerCache.get(cacheKey);
            if (adapters != null && adapters.size() > 0) {
                // Returns the cached list itself, so a caller who modifies it also modifies the
                // cache.
                return adapters;
            }
        }
        Iterator<S> registeredAdapters = ServiceLoader.load(service).iterator();
        ArrayList adapters = null;
        while (registeredAdapters.hasNext()) {
            if (adapters == null) {
                adapters = new ArrayList();
                if (useCache) {
                    String cacheKey = service.getClassLoader().getClass().getName() + service.getName();
                    providerCache.put(cacheKey, adapters);
                }
            }
            S next = registeredAdapters.next();
            adapters.add(next);
        }
        // Returns null rather than an empty list when ServiceLoader finds no implementation;
        // nothing is cached in that case, so the next call loads again.
        return adapters;
    }
}
