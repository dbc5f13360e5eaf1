/*
 * Estimates download speed by fetching an address once, asynchronously with OkHttp, and timing it.
 * The result is stored in KB/s in a static field that getDownSpeed reads. The field keeps the last
 * measured value, or 0 after a failed request.
 */
package com.cydetec.common.vr.util;

import com.cydetec.common.vr.log.VrLog;

import java.io.IOException;
import java.text.NumberFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetQualityUtils {

    private static OkHttpClient mClient = new OkHttpClient();
    /**
     * One builder is shared by every call; each call replaces its URL before building the request.
     */
    private static Request.Builder mBuilder = new Request.Builder();
    private static double mDownLoadSpeed;

    public static double getDownSpeed() {
        return mDownLoadSpeed;
    }

    /**
     * Returns at once; the speed is updated later on OkHttp's callback thread, so reading
     * getDownSpeed right after this gives the previous value.
     */
    public static void netCheck(final String address) {
        if (address == null) return;
        final Request request = mBuilder.url(address).build();
        final long startTime = System.currentTimeMillis();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mDownLoadSpeed = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int length = response.body().bytes().length;
                long endTime = System.currentTimeMillis();
                // Time runs from just before enqueue until the body is fully read: 51200 bytes in
                // 500 ms is 50 KB / 0.5 s = 100.0 KB/s.
                mDownLoadSpeed = ((double) length / 1024D) / ((double) (endTime - startTime) / 1000D);
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(2);
                // Rounds to two decimals through a locale number format. Where the text has
                // grouping or a comma decimal, such as "1,234.5", parseDouble fails and the
                // unrounded value stays.
                try {
                    String result = format.format(mDownLoadSpeed);
                    mDownLoadSpeed = Double.parseDouble(result);//KB/s
                } catch (NumberFormatException e) {
                    VrLog.log("NumberFormatException: " + e.getLocalizedMessage());
                }
            }
        });
    }
}
