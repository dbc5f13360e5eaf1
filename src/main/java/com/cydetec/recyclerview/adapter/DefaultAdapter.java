package com.cydetec.recyclerview.adapter;

/**
 * The adapter that the screens create: an {@link OrdinaryAdapter} as it is.
 */
public class DefaultAdapter extends OrdinaryAdapter {
}
