/*
 * Base for handlers whose results Collector caches after their first collection; subclasses
 * override shouldCache to opt out.
 */
package com.cydetec.common.utils.collector;

/**
 * Base of collector.
 */
abstract class CollectorHandlerAdapter implements Collector.CollectorHandler {

    public boolean shouldCache() {
        return true;
    }
}
