/*
 * Launches a full-screen activity that hosts one VrWebviewFragment, passing a key URL and an
 * optional cover URL as intent extras. onCreate, onActivityResult and onKeyDown all find the
 * fragment by the same "VrWebviewFragment" tag, so that string must stay identical in all three
 * places.
 */
package com.cydetec.common.vr.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.view.gyroscope.GyroscopeImageView;

public class VrWebviewPluginActivity extends FragmentActivity {
    public static final String KEY_URL = "key_url";
    public static final String COVER_URL = "cover_url";

    /**
     * Passes a null cover URL, so the COVER_URL extra is present but holds null.
     */
    public static void startVrWebviewActivity(Context context, String keyUrl) {
        startVrWebviewActivity(context, keyUrl, null);
    }

    public static void startVrWebviewActivity(Context context, String keyUrl, String coverUrl) {
        Intent intent = new Intent(context, VrWebviewPluginActivity.class);
        intent.putExtra(KEY_URL, keyUrl);
        intent.putExtra(COVER_URL, coverUrl);
        context.startActivity(intent);
    }

    /**
     * Stores the source view's on-screen rectangle as the intent's source bounds and turns off the
     * default window transition with (0, 0). For a GyroscopeImageView it also passes the view's
     * current offsets as OFFSET_X and OFFSET_Y; otherwise it starts the same intent without them.
     */
    public static void startVrWebviewActivityWithAnimator(Activity context, String keyUrl, String coverUrl, View view) {
        Intent intent = new Intent(context, VrWebviewPluginActivity.class);
        intent.putExtra(KEY_URL, keyUrl);
        intent.putExtra(COVER_URL, coverUrl);
        Rect startViewGlobalRect = new Rect();
        view.getGlobalVisibleRect(startViewGlobalRect);
        intent.setSourceBounds(startViewGlobalRect);
        if(view instanceof GyroscopeImageView) {
            GyroscopeImageView gyroscopeImageView = (GyroscopeImageView) view;
            intent.putExtra("OFFSET_X", gyroscopeImageView.getOffsetX());
            intent.putExtra("OFFSET_Y", gyroscopeImageView.getOffsetY());
            context.startActivity(intent);
            context.overridePendingTransition(0, 0);
        }else {
            context.startActivity(intent);
            context.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity, so they are passed on to the hosted fragment by tag; if
        // no fragment has that tag, the result goes nowhere.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("VrWebviewFragment");
        if(fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.CLTheme_WhiteAnimation);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_webview_container);
        Fragment vrWebviewFragment = getSupportFragmentManager().findFragmentByTag("VrWebviewFragment");
        // After a recreation such as rotation, the fragment manager restores the tagged fragment,
        // and this null check stops a second copy from being added.
        if(vrWebviewFragment == null){
            // The intent extras become the fragment's arguments, so the URLs and gyroscope offsets
            // reach the fragment.
            vrWebviewFragment = Fragment.instantiate(this, VrWebviewFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, vrWebviewFragment, "VrWebviewFragment").commit();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("VrWebviewFragment");
        if (fragment != null && fragment instanceof VrWebviewFragment) {
            VrWebviewFragment vrWebviewFragment = ((VrWebviewFragment) fragment);
            // The fragment gets the first chance at the key; if it returns false, default handling
            // runs (for example, back closes the activity).
            boolean handle = vrWebviewFragment.onKeyDown(keyCode, event);
            if (handle) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
