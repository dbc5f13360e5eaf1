/*
 * Opened through start with a request id in its intent. It fetches the matching feed from
 * NetWorkManager once in onCreate and prints it as one text block, reusing the layout of the other
 * record screens.
 */
package com.cydetec.zhidao.base.assitant.net.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.net.NetWorkManager;
import com.cydetec.zhidao.base.assitant.net.NetworkFeedBean;

/**
 * Debug tool: all that was recorded of one request (NetWorkManager), by its request id.
 */
public class NetworkDetailActivity extends FragmentActivity {
    private static final String EXTRA_REQUEST_ID = "requestId";

    public static void start(Activity activity, String requestId) {
        // A null activity makes start do nothing instead of opening the screen.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, NetworkDetailActivity.class).putExtra(EXTRA_REQUEST_ID, requestId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_record_list);
        NetworkFeedBean feed = NetWorkManager.getInstance().getNetworkFeedModel(getIntent().getStringExtra(EXTRA_REQUEST_ID));
        TextView content = findViewById(R.id.debug_record_content);
        // The header maps print through their toString, as braces around name=value pairs. Time is
        // labelled ms and size is labelled B.
        content.setText("URL: " + feed.getUrl() + "\n\nMethod: " + feed.getMethod() + "\nStatus: " + feed.getStatus()
                + "\nTime: " + feed.getCostTime() + " ms\nSize: " + feed.getSize() + " B\nContent-Type: " + feed.getContentType()
                + "\n\nRequest headers: " + feed.getRequestHeadersMap() + "\n\nParams: " + feed.getParams()
                + "\n\nResponse headers: " + feed.getResponseHeadersMap() + "\n\nBody:\n" + feed.getBody());
    }
}
