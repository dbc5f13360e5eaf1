/*
 * Bounded history list: add pushes onto the head, and every add trims the tail back to the limit.
 */
package com.cydetec.common.dig.refer.page;

import java.util.LinkedList;

/**
 * A linked list that keeps at most maxSize elements: the newest are at the head, and adding beyond
 * the limit drops the oldest, at the tail.
 */
public class LimitSizeLinkedList<E> extends LinkedList<E> {
    private final int mMaxSize;

    public LimitSizeLinkedList(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        // Unlike LinkedList.add, this puts the element at the head. For example, with maxSize 2,
        // adding a, b and c leaves [c, b].
        super.addFirst(e);
        trim();
        return true;
    }

    @Override
    public void add(int index, E element) {
        // Inserts at the given index and then trims. An element inserted at the end of a full list
        // is therefore dropped at once.
        super.add(index, element);
        trim();
    }

    private void trim() {
        // Removes the oldest elements from the tail; a maxSize of 0 drops every element added.
        while (size() > mMaxSize) {
            removeLast();
        }
    }
}
