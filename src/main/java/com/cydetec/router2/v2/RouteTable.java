/*
 * The two insert overloads let generated helpers pass a Class or a Method directly;
 * RouteTableMappingFiller turns each into a RouteCell.
 */
package com.cydetec.router2.v2;

import java.lang.reflect.Method;

/**
 * What a generated route table helper inserts into: a uri and its page class or static method,
 * with the target's kind (0 activity, 1 fragment, 2 method).
 */
public interface RouteTable {

    void insert(String uri, Class<?> target, boolean flag, int type);

    void insert(String uri, Method target, boolean flag, int type);
}
