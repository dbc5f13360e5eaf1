/*
 * A trie keyed by the segments SimpleUri gives. insert walks down, creating missing nodes, and
 * stores the value at the last one; search walks down and returns that node's value. Both
 * synchronize on the tree, so registration and lookups may run on different threads.
 */
package com.cydetec.router2.table;

import com.cydetec.router2.util.SimpleUri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A route table as a tree of the uri's route segments (host, then each path segment; the scheme
 * too for http and https). A search matches the whole path and ignores the query.
 */
public class UriPathTree<T> implements RouteTable<T> {

    private final Node<T> root = new Node<>();

    private static class Node<T> {
        final Map<String, Node<T>> children = new HashMap<>();
        T value;
    }

    @Override
    public synchronized void insert(String uri, T value) {
        Node<T> node = root;
        for (String segment : segments(uri)) {
            Node<T> child = node.children.get(segment);
            if (child == null) {
                child = new Node<>();
                node.children.put(segment, child);
            }
            node = child;
        }
        // Inserting an existing uri replaces its value; an intermediate node holds null, so a
        // prefix such as skill/house alone finds nothing.
        node.value = value;
    }

    @Override
    public synchronized T search(String uri) {
        if (uri == null) {
            return null;
        }
        Node<T> node = root;
        for (String segment : segments(uri)) {
            node = node.children.get(segment);
            if (node == null) {
                return null;
            }
        }
        return node.value;
    }

    private static List<String> segments(String uri) {
        return SimpleUri.parse(uri).getRouteSegments();
    }
}
