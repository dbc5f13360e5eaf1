/*
 * Reads the whole response body into memory, first decodes only the bounds, picks a power-of-two
 * sample size from them, and then decodes the bytes again with that sample size.
 */
package com.cydetec.common.vr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Decodes a picture answer into a bitmap no larger than needed for the given size.
 */
public final class TextureHelper {
    private TextureHelper() {
    }

    public static Bitmap produceBitMapByResponse(Response response, int reqWidth, int reqHeight) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // bytes() consumes the body, so the response cannot be read again afterwards.
        byte[] bytes = body.bytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        // A zero or negative requested size keeps sample 1, which decodes at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while both halved sides stay at or above the request; for 4000x3000 at
            // 1000x700, sample 2 gives 2000x1500, 4 gives 1000x750, and 8 would give 500 wide, so
            // the sample is 4.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
