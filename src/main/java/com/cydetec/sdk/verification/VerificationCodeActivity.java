/*
 * Full-screen host that opens the verification page and returns its outcome as an activity result.
 * The start overloads pack the scene id, page address, endpoint, background color and optional
 * identity map into extras and launch this activity with startActivityForResult. onCreate passes
 * those extras unchanged to a VerificationCodeFragment, which sets RESULT_OK with a token or
 * RESULT_CANCELED and then finishes.
 */
package com.cydetec.sdk.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

public class VerificationCodeActivity extends FragmentActivity {

    /**
     * These keys must match the ones VerificationCodeFragment reads. A null extraParamMap is
     * stored as null and skipped there.
     */
    public static void start(Activity context, int requestCode, String url, String sceneId,
                             String endPoint, String bgColor, HashMap<String, Object> extraParamMap) {
        Bundle bundle = new Bundle();
        bundle.putString("scene_id", sceneId);
        bundle.putString("enter_url", url);
        bundle.putString("endpoint", endPoint);
        bundle.putString("bg_color", bgColor);
        bundle.putSerializable("identity", extraParamMap);
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verification_main);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = new VerificationCodeFragment();
        // Passes the launch extras through as they are, so the fragment reads the same keys.
        fragment.setArguments(getIntent().getExtras());
        // replace runs on every onCreate, so a new fragment takes over the container each time the
        // activity is created.
        manager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Deprecated
    public static void start(Activity context, int requestCode, String url, String sceneId,
                             String endPoint, String bgColor) {
        // Delegates with no identity map.
        start(context, requestCode, url, sceneId, endPoint, bgColor, null);
    }

    @Deprecated
    public static void start(Fragment context, int requestCode, String url, String sceneId,
                             String endPoint, String bgColor) {
        start(context, requestCode, url, sceneId, endPoint, bgColor, null);
    }

    /**
     * Fragment variant: the result goes back to the fragment, and context.getContext() requires
     * the fragment to be attached.
     */
    public static void start(Fragment context, int requestCode, String url, String sceneId, String endPoint, String bgColor, HashMap<String, Object> extraParamMap) {
        Bundle bundle = new Bundle();
        bundle.putString("scene_id", sceneId);
        bundle.putString("enter_url", url);
        bundle.putString("endpoint", endPoint);
        bundle.putString("bg_color", bgColor);
        bundle.putSerializable("identity", extraParamMap);
        Intent intent = new Intent(context.getContext(), VerificationCodeActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

}
