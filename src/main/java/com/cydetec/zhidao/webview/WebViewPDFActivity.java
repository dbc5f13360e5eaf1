/*
 * Shows a PDF in a PDFWebView under a custom title bar, taking the title from the "WEB_TITLE"
 * extra and the address from "openUrl". onCreate makes this activity the title bar's click
 * listener, then sets a WebViewClient that injects extra CSS whenever a page finishes, and only
 * then starts the load. Back from the title bar or the hardware key walks the web history before
 * closing, while the close button leaves at once. onDestroy detaches and tears down the web view
 * before the base class runs.
 */
package com.cydetec.zhidao.webview;

import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base2.BaseActivity;
import app.tracking.EventTracker;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.webview.view.PDFWebView;
import com.cydetec.zhidao.webview.view.WebViewTitleBarStyleView;

/**
 * 展示PDF Web 的Activity
 */
@Route(value = {"zdapp://zhidao/web/pdf/index", ""},
        desc = "示例学堂-网页PDF浏览器")
public class WebViewPDFActivity extends BaseActivity implements WebViewTitleBarStyleView.TitleBarClickListener {
    WebViewTitleBarStyleView titleBar;
    String url;
    String title;

    PDFWebView pdfWebView;

    /**
     * PDF浏览器自定义CSS
     */
    private void injectPageStyle() {
        // The CSS is Base64-encoded so it can sit inside a single-quoted JavaScript literal:
        // Base64 output uses only letters, digits, '+', '/' and '=', so no quote can end the
        // string early. Any exception is printed, and the page keeps its default look.
        try {
            String style = "#viewerContainer {background: white;} .pdfViewer .page {border: 0px solid transparent;}";
            String encoded = Base64.encodeToString(style.getBytes("UTF-8"), Base64.NO_WRAP);
            pdfWebView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // Let the page Base64-decode the CSS
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishClick() {
        // The close button skips web history, unlike onBackClick.
        onBackPressed();
    }

    @Override
    public void onFavorClick() {

    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_pdf);

        pdfWebView = findViewById(R.id.webview);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(title = getIntent().getStringExtra("WEB_TITLE"));
        titleBar.setCloseBtnState(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setOnTitleBarClickListener(this);

        url = getIntent().getStringExtra("openUrl");// webView加载数据


        // The client is set before loadPdf so that onPageFinished also fires for this first load;
        // it fires again for each later page and adds the style each time.
        pdfWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                injectPageStyle();
                super.onPageFinished(view, url);
            }
        });
        pdfWebView.loadPdf(url);
    }

    @Override
    protected void onDestroy() {
        if (pdfWebView != null) {
            // The view is detached from its parent and its loading, scripts, history and children
            // are stopped or cleared before destroy() is called.
            ViewParent parent = pdfWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(pdfWebView);
            }

            pdfWebView.stopLoading();
            pdfWebView.getSettings().setJavaScriptEnabled(false);
            pdfWebView.clearHistory();
            pdfWebView.clearView();
            pdfWebView.removeAllViews();

            // A failure in destroy() is reported to the tracker and the log, so super.onDestroy()
            // still runs.
            try {
                pdfWebView.destroy();
            } catch (Throwable throwable) {
                EventTracker.getInstance().track("", "ERROR", throwable.getMessage());
                LogUtil.e(WebViewPDFActivity.class.getSimpleName(), throwable.getMessage());
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title bar's back arrow; returning true
        // keeps the base class from handling it as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackClick() {
        // Pages opened inside the view are stepped back through first; the activity closes only
        // when no history is left.
        if (pdfWebView.canGoBack()) {
            pdfWebView.goBack();
        } else {
            onBackPressed();
        }
    }
}
