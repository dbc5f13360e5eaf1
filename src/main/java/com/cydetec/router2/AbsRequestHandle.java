/*
 * Each link keeps the route request and a reference to the next link in mNext. Subclasses
 * implement the lookups, the navigation from a context or either fragment type, and the call.
 */
package com.cydetec.router2;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * One link of the chain that a route request passes through; each handles it or hands it on.
 */
public abstract class AbsRequestHandle {

    protected RouteRequest mRequest;
    protected AbsRequestHandle mNext;

    public AbsRequestHandle(RouteRequest request) {
        mRequest = request;
    }

    /**
     * Returns the next link, not this, so a.setNext(b).setNext(c) builds the chain a, then b, then
     * c.
     */
    public AbsRequestHandle setNext(AbsRequestHandle next) {
        mNext = next;
        return next;
    }

    public abstract Object getFragment(Context context);

    public abstract boolean navigate(Context context);

    public abstract boolean navigate(Fragment fragment);

    public abstract boolean navigate(android.app.Fragment fragment);

    public abstract Object call();

    public abstract boolean findMethodTarget();
}
