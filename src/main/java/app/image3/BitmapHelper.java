/*
 * Decodes drawable resources into Bitmaps shrunk by a sample size, using the Context from
 * AppGlobals. getInstance creates one shared instance lazily, with double-checked locking on the
 * volatile field.
 */
package app.image3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.base2.AppGlobals;

public class BitmapHelper {

    private volatile static BitmapHelper instance;
    private Context context;

    private BitmapHelper() {
        context = AppGlobals.getContext();
    }

    public static BitmapHelper getInstance() {
        if (instance == null) {
            synchronized (BitmapHelper.class) {
                if (instance == null) {
                    instance = new BitmapHelper();
                }
            }
        }
        return instance;
    }

    public Bitmap decodeSampledBitmap(int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, so the full image is never allocated
        // just to measure it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inJustDecodeBounds = false;
        // Example: a 4000×3000 image requested at 1000×1000 gives ratios 3 (height) and 4 (width),
        // and the larger, 4, becomes inSampleSize.
        int sampleHeight = (int) Math.ceil(options.outHeight / (float) reqHeight);
        int sampleWidth = (int) Math.ceil(options.outWidth / (float) reqWidth);
        // When neither ratio exceeds 1, inSampleSize keeps its default.
        if (sampleHeight > 1 || sampleWidth > 1) {
            if (sampleHeight > sampleWidth) {
                options.inSampleSize = sampleHeight;
            } else {
                options.inSampleSize = sampleWidth;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
