/*
 * Sets up a WebView for a PDF and loads a small HTML page that embeds the PDF's url in an object
 * element, with a link to the file as fallback content. The url is HTML-escaped before it goes
 * into the attributes, and it is also the page's base url.
 */
package com.cydetec.zhidao.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.zhidao.R;

/**
 * WebView that shows a PDF file in a viewer page (#viewerContainer / .pdfViewer, the elements that
 * WebViewPDFActivity styles), the page's base being the PDF's own url.
 */
public class PDFWebView extends WebView {

    public PDFWebView(Context context) {
        super(context);
        init();
    }

    public PDFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PDFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    public void loadPdf(String url) {
        // A null or empty url loads nothing, and the view keeps its current page.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Escaping keeps quotes or angle brackets in the url from ending the data and href
        // attributes early; the link text is escaped for the same reason.
        String href = Html.escapeHtml(url);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body>"
                + "<div id=\"viewerContainer\"><div class=\"pdfViewer\">"
                + "<object class=\"page\" data=\"" + href + "\" type=\"application/pdf\" width=\"100%\" height=\"100%\">"
                + "<a href=\"" + href + "\">" + Html.escapeHtml(getContext().getString(R.string.web_pdf_open)) + "</a>"
                + "</object></div></div></body></html>";
        // With the PDF's url as base, relative references in the page resolve against the file's
        // location; the encoding matches the page's meta charset.
        loadDataWithBaseURL(url, page, "text/html", "utf-8", null);
    }
}
