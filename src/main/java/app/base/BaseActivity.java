/*
 * Base screen that, in onCreate, saves the REFER_NAME extra of its launching intent, pushes itself
 * onto ActivityStack and works out a page id; onDestroy takes it off the stack again. onNewIntent
 * reads the referrer again, so it follows the latest intent. requestPermissionsWithCallback keeps
 * one PermissionCallback and asks for permissions with request code 100.
 * onRequestPermissionsResult answers only that code, and calls onGranted only when the count of
 * granted results equals the count of requested permissions.
 */
package app.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import app.base2.ActivityStack;
import app.permission.PermissionCallback;

public abstract class BaseActivity extends FragmentActivity {

    private String pageId;
    private String referrerName;
    /**
     * Only the latest callback is kept, so a second request made before the first result comes
     * back takes over the first one's answer.
     */
    PermissionCallback permissionCallback;

    private void initPageId() {
        // The page id comes from the analytics annotation when it is non-empty, else from the
        // class name; an unannotated class HomeActivity gets "HomeActivity".
        String pageId = AnalyticsUtils.getPageIdAnnotation(getClass());
        if (TextUtils.isEmpty(pageId)) {
            pageId = getClass().getSimpleName();
        }
        setPageId(pageId);
        this.pageId = pageId;

        LogUtil.d("BaseActivity:initPageId", pageId);
    }

    private void handleReferName(Intent intent) {
        // getStringExtra gives null when the extra is missing, so a new intent without REFER_NAME
        // clears the earlier referrer.
        referrerName = intent.getStringExtra("REFER_NAME");
    }

    /** Where the screen was opened from, as its intent's REFER_NAME names it ("push" for a push). */
    public String getReferrerName() {
        return referrerName;
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleReferName(getIntent());
        // Pairs with ActivityStack.remove in onDestroy, so the stack holds each screen only while
        // it exists.
        ActivityStack.push(this);
        initPageId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    private void setPageId(String pageId) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleReferName(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 为 requestPermissionsWithCallback 使用的请求码
        if (requestCode == 100) {
            // Counts granted entries; with two permissions and results [GRANTED, DENIED], sum is
            // 1, not 2, so onDenied is called.
            int index = 0;
            int sum = 0;
            while (index < grantResults.length) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    sum += 1;
                }
                index++;
            }

            if (sum == permissions.length) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onDenied();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Applies the stored page id again when the screen comes back from the stopped state.
        setPageId(pageId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
