/*
 * Content of the floating window. It inflates a layout, puts the VrView held by FloatViewManager
 * in its container, and shows a tip bar whose text and background follow the state the page
 * reports. A tap on the top view returns the page to full size through recoverFromSmallWindow.
 * State arrives through the VrView callback set here, either as a changeWebWindowState action URL
 * or as a failed page load.
 */
package com.cydetec.common.vr.floatview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.webview.VrJsBridgeCallBack;

/**
 * 小窗页面内容View
 */
class VrSmallWindow extends FrameLayout {

    private TextView mTipTextView;
    private View mTipBackView;
    /**
     * Values the page sends as the state query parameter; updateState maps each to a tip text and
     * background.
     */
    private static final int RTC_CONNECTING = 0; // 连接中
    private static final int RTC_SUCCESS = 1; // 连接完成
    private static final int FAILED = 2; // 加载失败

    public VrSmallWindow(Context context) {
        super(context);
        init();
    }

    /**
     * Relies on takeView having run: the held view must be set and already detached from any
     * parent, or adding it to the container fails.
     */
    private void init() {
        // 加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cl_float_webview_container2, this, false);

        mTipBackView = view.findViewById(R.id.tipBackView);
        mTipTextView = view.findViewById(R.id.tipTextView);

        VrView vrView = FloatViewManager.getInstance().getTakenView();
        vrView.setVisibility(VISIBLE);
        //添加Webview到当前view
        FrameLayout webViewContainer = view.findViewById(R.id.webViewContainer);
        webViewContainer.addView(vrView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        View topView = view.findViewById(R.id.topView);
        topView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatViewManager.getInstance().recoverFromSmallWindow();
            }
        });
        addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Only onActionUrl and onPageFinished act; the other methods are empty and
        // onShowFileChooser returns false.
        vrView.setCallBack(new VrView.VrViewCallBack() {
            @Override
            public void onProgressChanged(int newProgress) {

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            }

            @Override
            public void openFileChooser(ValueCallback uploadFile, String acceptType) {

            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }


            @Override
            public void onActionUrl(String url, VrJsBridgeCallBack callBack) {
                Uri uri = Uri.parse(url);
                // Only cydetec schemes or URIs accepted by VrBase.hasUaPrefix are handled; a URL
                // without a scheme makes getScheme return null.
                if (!uri.getScheme().startsWith("cydetec") && !VrBase.hasUaPrefix(uri)) {
                    return;
                }

                if ("/changeWebWindowState".equals(uri.getPath())) {
                    String state = uri.getQueryParameter("state");
                    try {
                        if (!TextUtils.isEmpty(state)) {
                            updateState(Integer.parseInt(state));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCallAndBack(Uri uri, String data) {

            }

            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onPageFinished(String url, boolean success) {
                // 当一个webview页面加载完之后，更新当前状态
                if (!success) {
                    // Only failure changes the tip; a successful load leaves it as the page last
                    // set it.
                    updateState(FAILED);
                }
            }

            @Override
            public void toggledFullscreen(boolean fullscreen) {

            }


        });
    }

    /**
     * Shows the tip bar for any input; an unknown state leaves its previous text and background in
     * place.
     */
    public void updateState(int state) {
        mTipBackView.setVisibility(VISIBLE);

        switch (state) {
            case RTC_CONNECTING:
                mTipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg);
                mTipTextView.setText("等待连接中");
                break;
            case RTC_SUCCESS:
                mTipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg2);
                mTipTextView.setText("VR带看中");

                break;
            case FAILED:
                mTipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg);
                mTipTextView.setText("加载失败");
                break;

        }
    }
}
