/*
 * Builds the VR page screen around a single VrWebviewFragment. The intent's extras become the
 * fragment's arguments, and after recreation the fragment is found again by its tag. Both start
 * methods put the page URL under KEY_URL, and the small-window one also sets FROM_SMALL. Activity
 * results and key presses are passed to the fragment, which sees each key first and may consume
 * it.
 */
package com.cydetec.common.vr.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.client.VrBaseWebViewActivity;
import com.cydetec.router2.annotation.Route;

/**
 * The VR page screen of the VR process: a VrBaseWebViewActivity (linked to the app's process)
 * that hosts VrWebviewFragment under the tag "VrWebviewFragment". Its routes carry the page in
 * "key_url" (IMHelper.goToVr) or "htmlurlstring" (VrBase.urlToRouter).
 */
@Route(value = {"lianjialink://vr/common/webview", "zhidao://vr/common/webview"}, desc = "VR 页面")
public class VrWebviewActivity extends VrBaseWebViewActivity {
    // onCreate, onActivityResult and onKeyDown all use this tag to find the one fragment.
    private static final String FRAGMENT_TAG = "VrWebviewFragment";

    // Requires an activity, so no new-task flag is needed.
    public static void startVrWebviewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, VrWebviewActivity.class);
        intent.putExtra(VrWebviewFragment.KEY_URL, url);
        activity.startActivity(intent);
    }

    /** Reopens the page of the small window full screen. */
    public static void startVrWebviewActivityFromSmallWindow(Context context, String url) {
        // A null context starts nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VrWebviewActivity.class);
        intent.putExtra(VrWebviewFragment.KEY_URL, url);
        // The extra is the string "true", not a boolean.
        intent.putExtra(VrWebviewFragment.FROM_SMALL, "true");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and the views created
        // there.
        setTheme(R.style.CLTheme_WhiteAnimation);
        super.onCreate(savedInstanceState);
        // The base class may finish the activity during its onCreate; in that case no layout or
        // fragment is created.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.cl_webview_container);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // on first creation and two pages never overlap.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, VrWebviewFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            // The fragment receives every result that reaches the activity, with the request code
            // unchanged.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // Only a VrWebviewFragment can consume the key; when it returns false, the default
        // handling, such as finishing on back, runs.
        if (fragment instanceof VrWebviewFragment && ((VrWebviewFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
