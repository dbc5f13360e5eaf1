/*
 * Shows HTML table markup, passed in the launching intent's "tableHtml" extra, inside a
 * full-screen WebView with no title bar. onCreate inflates the layout and calls initViews, which
 * makes the back button finish the activity and then builds the page. The page is a fixed style
 * header that gives the table and its cells one-pixel black borders, followed by the markup in a
 * body, and it is loaded with a null base URL.
 */
package com.cydetec.zhidao.book.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.R;

import app.base2.BaseActivity;

public class BookWebViewActivity extends BaseActivity {

    private RelativeLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_webview);
        initViews();
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadTableHtml() {
        // A missing extra gives null, and string concatenation then puts the literal text "null"
        // into the body.
        String tableHtml = getIntent().getStringExtra("tableHtml");
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        String head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                " <style>\n" +
                "        table {\n" +
                "          border-collapse: collapse;\n" +
                "          width: 100%;\n" +
                "          border: 1px solid black;\n" +
                "        }\n" +
                "        td {\n" +
                "          border: 1px solid black;\n" +
                "        }\n" +
                "    </style>";

        // Images are stretched to the page width
        webView.loadDataWithBaseURL(null, (head + "<body>" + tableHtml + "</body>\n" +
                "</html>").replaceAll("<img",

                "<img width=" + "\"100%\""), "text/html; charset=UTF-8", null, null);

    }

    /**
     * Must run after setContentView, because the view lookups here and in loadTableHtml need the
     * inflated layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.rl_back);
        bindListeners();
        loadTableHtml();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }
}
