/*
 * One route table entry. The two of factories set targetObject to the Class or Method and record
 * its name; parseFromString and toString turn a cell into a comma-separated line and back, without
 * targetObject.
 */
package com.cydetec.router2.table;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * One route: its uri, its target and the target's kind (0 activity class, 1 fragment class,
 * 2 static method). The target is the class or method itself, or, for a plugin, its name
 * ("Class" or "Class#method") that the plugin's class loader resolves.
 */
public class RouteCell {

    public String key;
    public String target;
    public String plugin;
    public int type;
    public boolean flag;
    /**
     * A cell from parseFromString leaves this null, which RouteRequestHandle treats as no route.
     */
    public Object targetObject;

    public RouteCell(String key, String target, String plugin, int type) {
        this.key = key;
        this.target = target;
        this.plugin = plugin;
        this.type = type;
    }

    public static RouteCell of(String key, Class<?> cls, boolean flag, int type) {
        RouteCell cell = new RouteCell(key, cls.getName(), null, type);
        cell.flag = flag;
        cell.targetObject = cls;
        return cell;
    }

    public static RouteCell of(String key, Method method, boolean flag, int type) {
        RouteCell cell = new RouteCell(key, method.getDeclaringClass().getName() + "#" + method.getName(), null, type);
        cell.flag = flag;
        cell.targetObject = method;
        return cell;
    }

    /**
     * Reads a line "uri,target,type[,plugin]" as {@link #toString()} writes it.
     */
    public static RouteCell parseFromString(String line) {
        String[] parts = line.trim().split(",");
        // A missing or empty third field gives type 0 and a non-numeric one throws
        // NumberFormatException; a two-field line gives type 0 and a null plugin.
        int type = parts.length > 2 && !TextUtils.isEmpty(parts[2]) ? Integer.parseInt(parts[2].trim()) : 0;
        String plugin = parts.length > 3 ? parts[3].trim() : null;
        return new RouteCell(parts[0].trim(), parts.length > 1 ? parts[1].trim() : null, plugin, type);
    }

    @Override
    public String toString() {
        // With a null plugin three fields are written, so parsing the output gives back key,
        // target and type.
        return key + "," + target + "," + type + (plugin == null ? "" : "," + plugin);
    }
}
