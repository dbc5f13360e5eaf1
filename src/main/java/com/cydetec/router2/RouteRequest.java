/*
 * Holds one request's state and passes it to Router.handle for resolution. The with methods sort
 * each value into a Bundle or, for types a Bundle can't hold, a plain map. navigate, call and
 * getFragment each build a fresh handle, so one request can be resolved more than once.
 */
package com.cydetec.router2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A route request: the uri and what goes with it (parameters, flags, request code, transition).
 * Parameters that a Bundle can hold go into the bundle; others (callbacks) are kept by key for
 * routed methods.
 */
public class RouteRequest implements IRouter {

    public String mUri;
    /**
     * -1 means no request code; RouteRequestHandle uses startActivityForResult only when the code
     * is above 0.
     */
    public int mRequestCode = -1;
    public int mFlags;
    /**
     * An mEnterAnim of -1 means no transition override; an exit of -1 is later passed as 0.
     */
    public int mEnterAnim = -1;
    public int mExitAnim = -1;
    public String mPluginPackageName;
    private final Bundle mBundle = new Bundle();
    private final Map<String, Object> mObjects = new HashMap<>();

    public RouteRequest(String uri) {
        mUri = uri;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public Object getObject(String key) {
        return mObjects.containsKey(key) ? mObjects.get(key) : mBundle.get(key);
    }

    @Override
    public IRouter with(String key, Object value) {
        // Null is stored as a null String, so the key exists in the bundle; an object already in
        // the map under that key still shadows it in getObject.
        if (value == null || value instanceof String) {
            mBundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            mBundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mBundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            mBundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            mBundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            mBundle.putFloat(key, (Float) value);
        } else if (value instanceof Bundle) {
            mBundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            mBundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            mBundle.putSerializable(key, (Serializable) value);
        } else {
            // Objects such as an IRouterCallback land here and reach only routed methods, never
            // activity extras or fragment arguments.
            mObjects.put(key, value);
        }
        return this;
    }

    @Override
    public IRouter with(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter addFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    @Override
    public IRouter setFlags(int flags) {
        mFlags = flags;
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    @Override
    public IRouter anim(int enterAnim, int exitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
        return this;
    }

    @Override
    public boolean navigate(Context context) {
        return Router.handle(this).navigate(context);
    }

    @Override
    public boolean navigate(Fragment fragment) {
        return Router.handle(this).navigate(fragment);
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        return Router.handle(this).navigate(fragment);
    }

    @Override
    public Object call() {
        return Router.handle(this).call();
    }

    @Override
    public Object getFragment(Context context) {
        return Router.handle(this).getFragment(context);
    }
}
