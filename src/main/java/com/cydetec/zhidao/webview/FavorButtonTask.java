/*
 * Applies a JSON payload from the page to the title bar favourite button. The payload sets the
 * button's visibility, its selected state and the name of the JavaScript function called when it
 * is tapped.
 */
package com.cydetec.zhidao.webview;

import android.view.View;

import com.cydetec.common.utils.base.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class FavorButtonTask implements Runnable {
    final JsBridge bridge;
    final String json;

    FavorButtonTask(JsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        // Any JSONException, including a missing key, is swallowed. The three keys are all read
        // before any view changes, so a bad payload leaves the button and the stored callback
        // untouched.
        try {
            LogUtil.d("webview_dev", json);
            JSONObject jsonObject = new JSONObject(json);
            boolean hidden = jsonObject.getBoolean("hidden");
            boolean isFavorite = jsonObject.getBoolean("isFavorite");
            bridge.activity.favorCallbackFunction = jsonObject.getString("functionName");


            bridge.activity.favorButton.setVisibility(hidden ? View.GONE : View.VISIBLE);

            bridge.activity.favorButton.setSelected(isFavorite);

        } catch (JSONException e) {
        }
    }
}
