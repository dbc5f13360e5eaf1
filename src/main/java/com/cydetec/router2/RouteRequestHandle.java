/*
 * Resolves one RouteRequest against the shared route table in RouterEnv. An Activity class is
 * started by intent, any other class is instantiated as a fragment, and a Method is invoked
 * statically with arguments matched by @Param. Every entry point looks the target up again; a miss
 * goes to mNext, and with no next handle it is logged and gives false or null.
 */
package com.cydetec.router2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.table.RouteCell;
import com.cydetec.router2.util.RouterLog;
import com.cydetec.router2.util.SimpleUri;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Resolves a request through the app's route table: starts the activity, builds the fragment or
 * invokes the static method that the uri names. What it can't resolve goes to the next handle.
 */
public class RouteRequestHandle extends AbsRequestHandle {

    private static final String TAG = "RouteRequestHandle";

    public RouteRequestHandle(RouteRequest request) {
        super(request);
    }

    /**
     * Returns the stored Class or Method, or null when the uri has no route or its cell has no
     * targetObject.
     */
    protected Object findTarget() {
        RouteCell cell = RouterEnv.instance().routeTable.search(mRequest.mUri);
        return cell == null ? null : cell.targetObject;
    }

    /** The uri's query parameters, their values decoded (a link's query is written encoded). */
    private Bundle queryParameters() {
        Bundle query = SimpleUri.parse(mRequest.mUri).getQueryAsBundle();
        Bundle parameters = new Bundle();
        for (String key : query.keySet()) {
            // Every query value becomes a String, so a target reading id=5 must parse the number
            // itself.
            parameters.putString(key, Uri.decode(query.getString(key)));
        }
        return parameters;
    }

    /**
     * The intent for an activity target: the uri as its data, the uri's query and the request's
     * parameters as extras, and the request's flags.
     */
    protected Intent generateIntent(Context context, Class<?> target) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        Bundle extras = queryParameters();
        // Request parameters are put after the query, so for a key in both, e.g. ?id=1 and
        // with("id", 2), the extra is the int 2.
        extras.putAll(mRequest.getBundle());
        intent.putExtras(extras);
        intent.setData(Uri.parse(mRequest.mUri));
        intent.addFlags(mRequest.mFlags);
        return intent;
    }

    protected Object[] getMethodParamValues(Method method) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String name = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    name = ((Param) annotation).value();
                }
            }
            Object value = name == null ? null : mRequest.getObject(name);
            if (value == null && types[i] == Bundle.class) {
                value = mRequest.getBundle();
            }
            values[i] = value;
        }
        return values;
    }

    /**
     * The receiver is null, so only static targets succeed; any failure, including an exception
     * thrown by the target, is logged and becomes null, which callers can't tell apart from a null
     * return.
     */
    protected Object invokeMethod(Method targetMethod) {
        if (targetMethod == null) {
            return null;
        }
        try {
            targetMethod.setAccessible(true);
            return targetMethod.invoke(null, getMethodParamValues(targetMethod));
        } catch (Exception e) {
            RouterLog.e(e, TAG, "invoke static method failed", mRequest.mUri);
        }
        return null;
    }

    private boolean isActivity(Object target) {
        return target instanceof Class && Activity.class.isAssignableFrom((Class<?>) target);
    }

    private void applyAnim(Context context) {
        // Needs an Activity because overridePendingTransition belongs to it; an unset exit (-1)
        // becomes 0, meaning no exit animation.
        if (mRequest.mEnterAnim != -1 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(mRequest.mEnterAnim, Math.max(mRequest.mExitAnim, 0));
        }
    }

    /**
     * Any non-activity class is built through its no-arg constructor and gets the query plus the
     * request bundle as arguments; a class of neither fragment type is returned without arguments.
     * A Method target or a failed construction falls through to the next handle.
     */
    @Override
    public Object getFragment(Context context) {
        Object target = findTarget();
        if (target instanceof Class && !isActivity(target)) {
            try {
                Object fragment = ((Class<?>) target).newInstance();
                Bundle args = queryParameters();
                args.putAll(mRequest.getBundle());
                if (fragment instanceof Fragment) {
                    ((Fragment) fragment).setArguments(args);
                } else if (fragment instanceof android.app.Fragment) {
                    ((android.app.Fragment) fragment).setArguments(args);
                }
                return fragment;
            } catch (Exception e) {
                RouterLog.e(e, TAG, "create fragment failed", mRequest.mUri);
            }
        }
        return mNext == null ? null : mNext.getFragment(context);
    }

    /**
     * An activity start needs a non-null context; a Method is invoked and counts as handled
     * whatever it returns; anything else, a fragment class included, goes to next.
     */
    @Override
    public boolean navigate(Context context) {
        Object target = findTarget();
        if (isActivity(target) && context != null) {
            Intent intent = generateIntent(context, (Class<?>) target);
            // A positive code is used only from an Activity; with a plain context the code is
            // dropped.
            if (mRequest.mRequestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, mRequest.mRequestCode);
            } else {
                // A non-Activity context such as the application context can't start an activity
                // without NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            applyAnim(context);
            return true;
        }
        if (target instanceof Method) {
            invokeMethod((Method) target);
            return true;
        }
        return next(context);
    }

    /**
     * Starting through the fragment sends any result to its own onActivityResult; a Method target
     * goes through navigate(Context) with the fragment's context.
     */
    @Override
    public boolean navigate(Fragment fragment) {
        Object target = findTarget();
        if (isActivity(target) && fragment.getContext() != null) {
            Intent intent = generateIntent(fragment.getContext(), (Class<?>) target);
            if (mRequest.mRequestCode > 0) {
                fragment.startActivityForResult(intent, mRequest.mRequestCode);
            } else {
                fragment.startActivity(intent);
            }
            applyAnim(fragment.getActivity());
            return true;
        }
        return target instanceof Method ? navigate(fragment.getContext()) : next(fragment.getContext());
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        Object target = findTarget();
        if (isActivity(target) && fragment.getActivity() != null) {
            Intent intent = generateIntent(fragment.getActivity(), (Class<?>) target);
            if (mRequest.mRequestCode > 0) {
                fragment.startActivityForResult(intent, mRequest.mRequestCode);
            } else {
                fragment.startActivity(intent);
            }
            applyAnim(fragment.getActivity());
            return true;
        }
        // Non-activity targets, and an activity target while detached, go through
        // navigate(Context) with the host activity, which may be null.
        return navigate(fragment.getActivity());
    }

    private boolean next(Context context) {
        if (mNext != null) {
            return mNext.navigate(context);
        }
        RouterLog.release_w(null, TAG, "cannot find target uri ->", mRequest.mUri);
        return false;
    }

    /**
     * Only Method targets answer call; activity and fragment routes go to the next handle or yield
     * null.
     */
    @Override
    public Object call() {
        Object target = findTarget();
        if (target instanceof Method) {
            return invokeMethod((Method) target);
        }
        if (mNext != null) {
            return mNext.call();
        }
        RouterLog.release_w(null, TAG, "cannot find target method ->", mRequest.mUri);
        return null;
    }

    @Override
    public boolean findMethodTarget() {
        if (findTarget() instanceof Method) {
            return true;
        }
        return mNext != null && mNext.findMethodTarget();
    }
}
