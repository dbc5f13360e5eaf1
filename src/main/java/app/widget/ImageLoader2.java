package app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import app.base2.AppGlobals;
import com.cydetec.zhidao.R;

public class ImageLoader2 {
    /**
     * The app-wide context is captured once at construction and used by every later load.
     */
    private Context getContext;
    private static ImageLoader2 ImageLoader;

    private ImageLoader2() {
        getContext = AppGlobals.getContext();
    }

    /**
     * Synchronized, so threads making the first call together still create only one instance.
     */
    public static synchronized ImageLoader2 getInstance() {
        if (ImageLoader == null) {
            ImageLoader = new ImageLoader2();
        }
        return ImageLoader;
    }

    public void loadLocalImage(String path, ImageView view) {
        ColorDrawable colorDrawable = new ColorDrawable(getContext.getResources().getColor(R.color.grey_fafafa));
        app.image2.ImageLoader2.loadImageDrawable(getContext, "file://" + path, colorDrawable, colorDrawable, view);
    }

    public void loadImage(String url, ImageView view) {
        ColorDrawable colorDrawable = new ColorDrawable(getContext.getResources().getColor(R.color.grey_fafafa));
        app.image2.ImageLoader2.loadImageDrawable(getContext, url, colorDrawable, colorDrawable, view);
    }
}
