/*
 * Builder-style route request: every setter returns the same IRouter so calls chain, and one of
 * navigate, call or getFragment ends the chain by resolving the uri.
 */
package com.cydetec.router2;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A route request being built: parameters, flags and transition, then navigate or call.
 */
public interface IRouter {

    IRouter with(String key, Object value);

    IRouter with(Bundle bundle);

    IRouter addFlags(int flags);

    IRouter setFlags(int flags);

    IRouter requestCode(int requestCode);

    IRouter anim(int enterAnim, int exitAnim);

    boolean navigate(Context context);

    boolean navigate(Fragment fragment);

    boolean navigate(android.app.Fragment fragment);

    /**
     * Returns what the routed static method returned, or null when no method route matches.
     */
    Object call();

    /** The routed fragment, with the request's parameters as its arguments; null when no route gives one. */
    Object getFragment(Context context);
}
