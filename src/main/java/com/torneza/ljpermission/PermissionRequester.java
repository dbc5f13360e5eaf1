/*
 * A one-shot builder. with or request creates it for an activity, permissions and addPermission
 * collect names, callback or setResultListener sets the listener, and begin, start or request runs
 * it. Permissions already granted are reported as granted without asking. The rest go to the
 * system through a RequestFragment added to the activity; that fragment merges the system's answer
 * with the granted ones, tells the listener and removes itself. The static helpers check a
 * permission and open the app's settings page, for a result when there is an activity.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and tells which were granted and which denied, and opens the app's
 * settings page for permissions that the user denied for good.
 */
public final class PermissionRequester {
    /**
     * Every request uses this one tag, so fragments added by overlapping requests share it.
     */
    private static final String FRAGMENT_TAG = "lj_permission_requester";
    /**
     * Used for the request itself, and as the request code when openAppSettings opens the settings
     * page.
     */
    private static final int REQUEST_CODE = 0x4A50;

    /** The result of a request: the granted and the denied permissions. */
    public interface PermissionListener {
        void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions);
    }

    /**
     * These listener interfaces add nothing to PermissionListener; any of them can be passed to
     * callback or setResultListener.
     */
    public interface PermissionResultListener extends PermissionListener {
    }

    public interface OnPermissionResultListener extends PermissionListener {
    }

    /** The result callback under the name the training pages use. */
    public interface PermissionCallback extends PermissionListener {
    }

    private final Activity mActivity;
    /**
     * Keeps insertion order and duplicates, so a name added twice is checked and reported twice.
     */
    private final List<String> mPermissions = new ArrayList<>();
    /**
     * The last listener set wins. If none is set, the result is dropped.
     */
    private PermissionListener mListener;

    private PermissionRequester(Activity activity) {
        mActivity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public static PermissionRequester request(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permissions(String... permissions) {
        if (permissions != null) {
            mPermissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    public PermissionRequester addPermission(String permission) {
        if (permission != null) {
            mPermissions.add(permission);
        }
        return this;
    }

    public PermissionRequester callback(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public PermissionRequester setResultListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        begin();
    }

    /** The training pages' name for begin. */
    public void request() {
        begin();
    }

    /** Asks for the permissions not granted yet; the listener is told once the user answered. */
    public void begin() {
        // Every permission is checked here, so each of the listener's two lists keeps the order of
        // mPermissions.
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (isGranted(mActivity, permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // Nothing is asked when nothing is missing, when the activity is not a FragmentActivity,
        // or when the system is older than Android 6.0. The missing permissions are then reported
        // as denied at once, and the listener runs before begin returns.
        if (missing.isEmpty() || !(mActivity instanceof FragmentActivity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (mListener != null) {
                mListener.onPermissionResult(granted, missing);
            }
            return;
        }
        FragmentManager manager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.mGranted = granted;
        fragment.mAsked = missing.toArray(new String[0]);
        fragment.mListener = mListener;
        // commitNowAllowingStateLoss attaches the fragment immediately. requestPermissions below
        // needs it attached, which a plain commit would not yet have done.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        // Only the missing permissions are asked; the ones already granted wait in mGranted.
        fragment.requestPermissions(fragment.mAsked, REQUEST_CODE);
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        /**
         * begin sets these before the fragment is added. A fragment that the system creates again
         * keeps these defaults and has no listener.
         */
        List<String> mGranted = new ArrayList<>();
        String[] mAsked = new String[0];
        PermissionListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Starts from the permissions granted before asking, then adds the system's answer in
            // its own order.
            List<String> granted = new ArrayList<>(mGranted);
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission without a result entry counts as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            // The system gives an empty answer when the request was interrupted, and that counts
            // as denying everything asked.
            if (permissions.length == 0) {
                denied.addAll(Arrays.asList(mAsked));
            }
            if (mListener != null) {
                mListener.onPermissionResult(granted, denied);
            }
            // Removal allows state loss, so it does not throw after the activity has saved its
            // state.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public static boolean isGranted(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Denied and the system no longer asks (the user chose "don't ask again"). */
    public static boolean isAlwaysDenied(Activity activity, String permission) {
        // Also true for a permission never asked before, because the system shows no rationale for
        // it yet.
        return activity != null && !isGranted(activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Whether to offer the settings page: the permission is denied for good. */
    public static boolean shouldShowSettingsDialog(Context context, String permission) {
        // Always false when the context is not an activity.
        return context instanceof Activity && isAlwaysDenied((Activity) context, permission);
    }

    public static void openAppSetting(Activity activity, int requestCode) {
        openSettingsForResult(activity, requestCode);
    }

    /**
     * From an activity, the page opens for a result under requestCode. From any other context it
     * opens in a new task, because starting an activity outside an activity needs
     * FLAG_ACTIVITY_NEW_TASK, and requestCode goes unused. A null context opens nothing.
     */
    public static void openSettings(Context context, int requestCode) {
        if (context instanceof Activity) {
            openSettingsForResult((Activity) context, requestCode);
        } else if (context != null) {
            Intent intent = settingsIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the app's settings page from any context (the training pages' call). */
    public static void openAppSettings(Context context) {
        openSettings(context, REQUEST_CODE);
    }

    /**
     * A null activity opens nothing.
     */
    public static void openSettingsForResult(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(settingsIntent(activity), requestCode);
        }
    }

    private static Intent settingsIntent(Context context) {
        // The URI is "package:" followed by the app's package name, so the settings open this
        // app's details page.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
