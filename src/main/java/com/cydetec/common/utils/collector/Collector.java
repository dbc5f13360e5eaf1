package com.cydetec.common.utils.collector;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Allows to collect informations of the app, device, memory, ...
 * Also allows to register custom handlers of collections.
 * All informations are returned as {@code Map<String, String>}.
 */
public final class Collector {

    static final String TAG = "Collector";

    static final String NOT_AVAILABLE = "N/A";

    @SuppressLint("StaticFieldLeak")
    private static Collector singleton = null;

    private Context mContext;
    private List<CollectorHandler> mCollectorHandlers;
    private Map<String, String> mCacheResult;

    public static Collector initWithDefault(Context context) {
        // The application context is kept, so no activity is held by the static singleton.
        Objects.requireNonNull(context, "context == null");

        // Double-checked locking; the first caller's context wins and later contexts are ignored.
        if (singleton == null) {
            synchronized (Collector.class) {
                if (singleton == null) {
                    singleton = new Builder(context.getApplicationContext()).build();
                }
            }
        }

        return singleton;
    }

    public static void setSingletonInstance(Collector collector) {
        synchronized (Collector.class) {
            // Must run before initWithDefault, which otherwise creates the instance first and
            // makes this throw.
            if (singleton != null)
                throw new IllegalStateException("Singleton instance already exists.");

            singleton = collector;
        }
    }

    /**
     * Same as {{@link #dump()}}, The method guarantees that only one
     * dump operation occurs at the same time.
     */
    private final Object asyncDump = new Object();

    /**
     * Returns the result of the collectors
     *
     * @return collection result
     */
    public synchronized Map<String, String> dump() {
        Map<String, String> result;
        // A second lock on top of the synchronized method; dumps still run one at a time.
        synchronized (asyncDump) {
            result = new LinkedHashMap<>(mCollectorHandlers.size());
            for (CollectorHandler handler : mCollectorHandlers) {
                final String handlerID = handler.ID();

                // Each handler is asked about its own ID, so a handler returning false is left out
                // of the output.
                if (!handler.canHandle(handlerID)) {
                    continue;
                }

                // Cached handlers run collect once; non-caching ones such as memory and package
                // run on every dump.
                if (mCacheResult.containsKey(handlerID)) {
                    result.put(handlerID, mCacheResult.get(handlerID));
                } else {
                    final String handlerResult = handler.collect();
                    final String translatedResult = CollectorHelper.translate(handlerID, handlerResult);
                    if (handler.shouldCache() && !mCacheResult.containsKey(handlerID)) {
                        mCacheResult.put(handlerID, translatedResult);
                    }
                    result.put(handlerID, translatedResult);
                }
            }
        }

        // Read-only view in handler order: custom handlers first, then the four built-in ones.
        return Collections.unmodifiableMap(result);
    }

    public static class Builder {

        private Context mContext;

        private Set<CollectorHandler> collectorHandlers;

        public Builder(Context context) {
            Objects.requireNonNull(context, "context == null");

            this.mContext = context;
        }

        public Builder addCollector(CollectorHandler handler) {
            if (handler == null) {
                throw new IllegalArgumentException("CollectorHandler == null.");
            }
            if (collectorHandlers == null) {
                // Linked set keeps insertion order and ignores a handler added twice.
                collectorHandlers = new LinkedHashSet<>();
            }
            collectorHandlers.add(handler);
            return this;
        }

        public Collector build() {
            List<CollectorHandler> handlers = new ArrayList<>(collectorHandlers == null ? 0 : collectorHandlers.size());
            if (collectorHandlers != null) {
                for (CollectorHandler handler : collectorHandlers) {
                    handlers.add(handler);
                }
            }

            return new Collector(mContext, handlers);
        }
    }

    private Collector(Context context, List<CollectorHandler> handlers) {
        this.mContext = context;

        int nonNullSize = handlers != null ? handlers.size() : 0;
        // Room for the four built-in handlers appended below.
        int size = nonNullSize + 4;

        List<CollectorHandler> collectorHandlers = new ArrayList<>(size);
        if (handlers != null) {
            collectorHandlers.addAll(handlers);
        }

        collectorHandlers.add(new DeviceCollector(mContext));
        collectorHandlers.add(new MemoryCollector(mContext));
        collectorHandlers.add(new BuildCollector());
        collectorHandlers.add(new PackageCollector(mContext));

        // Fixed after construction; handlers cannot be added to an existing Collector.
        mCollectorHandlers = Collections.unmodifiableList(collectorHandlers);
        mCacheResult = new HashMap<>(size);
    }

    public interface CollectorHandler {

        boolean shouldCache();

        /**
         * Called when the informations is requested.
         *
         * @return String representation of the informations.
         */
        String collect();

        /**
         * Check if the specified key can be handle of the reporter.
         *
         * @param handlerID the id of the handler to check.
         * @return Whether this reporter can handle the specified key.
         */
        boolean canHandle(String handlerID);

        /**
         * Get the handlerID of the handler.
         *
         * @return id of handler
         */
        String ID();
    }
}
