/*
 * Headless, retained fragment that issues the runtime permission request for PermissionRequester
 * and turns the system's result into a PermissionCallback call. The permission array is kept both
 * in the fragment arguments and in a field, and setRequestPermission updates both. A request is
 * sent only once the fragment is attached, either from onActivityCreated on first attachment or
 * directly from setRequestPermission afterwards. The callback must be set before the result
 * arrives, since onRequestPermissionsResult invokes it.
 */
package com.cydetec.zhidao.base.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PermissionTryFragment extends Fragment {
    /**
     * Replaced on each setPermissionCallback, so only the most recent requester's callback
     * receives a result.
     */
    public PermissionCallback permissionCallback;
    /**
     * Set once onActivityCreated has run; lazyRequestPermission sends nothing while it is false.
     */
    private boolean isFragmentAttach = false;
    private String[] mPerssionList;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult; results
     * carrying other codes are ignored.
     */
    private int REQUSETPERMISSION = 0;
    private Activity mContext;

    /**
     * Stores the array in the arguments Bundle under permissionArray, where onActivityCreated
     * reads it back.
     */
    public static PermissionTryFragment getInstance(String[] perssionlists) {
        PermissionTryFragment fragment = new PermissionTryFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("permissionArray", perssionlists);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置此Fragement不销毁，当Activity重建时Fragment会一直存在，不会重复添加
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps this flag across activity recreation.
        boolean reattached = isFragmentAttach;
        mContext = getActivity();
        isFragmentAttach = true;
        // The array comes from the arguments set in getInstance; setRequestPermission replaces it.
        mPerssionList = getArguments().getStringArray("permissionArray");
        // Only the first attachment sends the request; after an activity recreation the retained
        // fragment does not prompt again.
        if (!reattached) {
            lazyRequestPermission();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 重新申请权限
     */
    public void setRequestPermission(String[] permissions) {
        // Writing into the arguments as well keeps onActivityCreated, which reloads the array from
        // them after a recreation, from reverting to an older list.
        getArguments().putStringArray("permissionArray", permissions);
        mPerssionList = permissions;
        lazyRequestPermission();
    }

    /**
     * 延迟申请权限，防止生命周期错乱导致权限无法申请
     */
    public void lazyRequestPermission() {
        if (isFragmentAttach) {
            requestPermission(mPerssionList);
        }
    }

    private void requestPermission(String[] permissions) {
        // A null or empty array sends nothing, so no result and no callback follow.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        requestPermissions(mPerssionList, REQUSETPERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUSETPERMISSION) {
            // Granted only if no entry equals PERMISSION_DENIED; a null grantResults keeps it
            // true, and an empty one (an interrupted request) counts as denied.
            boolean granted = grantResults == null || grantResults.length > 0;
            if (grantResults != null) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                    }
                }
            }
            // For example results of GRANTED and DENIED give permissionDenied, while two GRANTED
            // results give permissionGranted.
            if (granted) {
                permissionCallback.permissionGranted();
            } else {
                permissionCallback.permissionDenied();
            }
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

}
