/*
 * Builds each task's Mars property bundle once, in the constructor, from the TaskProperty
 * annotation on the runtime class. Subclasses then only implement req2buf, buf2resp and onTaskEnd.
 */
package com.cydetec.sdk.mars;

import android.os.Bundle;

/**
 * A Mars task wrapper whose properties (the bundle that IMarsService.send reads: host, cgi_path,
 * short_support, long_support, cmd_id) come from its class's TaskProperty annotation.
 */
public abstract class AbstractTaskWrapper implements MarsTaskWrapper {
    private final Bundle properties = new Bundle();

    public AbstractTaskWrapper() {
        // getClass gives the concrete subclass, and TaskProperty is @Inherited, so an annotated
        // parent class also supplies the values; with no annotation at all the bundle stays empty.
        TaskProperty property = getClass().getAnnotation(TaskProperty.class);
        if (property != null) {
            properties.putString("host", property.host());
            properties.putString("cgi_path", property.path());
            properties.putBoolean("short_support", property.shortChannel());
            properties.putBoolean("long_support", property.longChannel());
            properties.putInt("cmd_id", property.cmdId());
        }
    }

    @Override
    public Bundle getProperties() {
        return properties;
    }
}
