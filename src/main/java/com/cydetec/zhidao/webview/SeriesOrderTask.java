/*
 * Turns a JSON order request from the page into a CourseProductInfo and opens the confirm-order
 * screen for request code 101. It also stores the page's functionName on the activity, so that
 * onActivityResult can call that JavaScript function when the order screen returns.
 */
package com.cydetec.zhidao.webview;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.order.CourseProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SeriesOrderTask implements Runnable {
    final JsBridge bridge;
    final String json;

    SeriesOrderTask(JsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {

        // Every key is read with a strict getter, so one missing or mistyped key throws and is
        // swallowed. In that case callbackFunction stays unchanged and no screen opens. For
        // example, a price sent as the string '9.9' still parses with getDouble, but 'abc' does
        // not.
        try {

            LogUtil.d("webview_dev", json);
            JSONObject jsonObject = new JSONObject(json);
            int id = jsonObject.getInt("id");
            String code = jsonObject.getString("code");
            String title = jsonObject.getString("title");
            String coverUrl = jsonObject.getString("coverUrl");
            double price = jsonObject.getDouble("price");
            int type = jsonObject.getInt("type");
            double astoreDiscountPrice = jsonObject.getDouble("astoreDiscountPrice");
            boolean astoreEmployee = jsonObject.getBoolean("astoreEmployee");
            String callback = jsonObject.getString("functionName");


            // Set before the screen opens so the callback name is in place when the result
            // arrives.
            bridge.activity.callbackFunction = callback;
            CourseProductInfo productInfo = new CourseProductInfo();
            productInfo.setId(id);
            productInfo.setCode(code);
            productInfo.setTitle(title);
            productInfo.setCoverUrl(coverUrl);
            productInfo.setPrice(price);
            productInfo.setType(type);
            productInfo.setAstoreDiscountPrice(astoreDiscountPrice);
            productInfo.setAstoreEmployee(astoreEmployee);

            bridge.activity.openSeriesOrder(productInfo);

        } catch (JSONException e) {
        }
    }
}
