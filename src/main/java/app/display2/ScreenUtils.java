/*
 * Static helpers for storage state and screen geometry. They are used here to size grid columns
 * and to detect and measure the system navigation bar.
 */
package app.display2;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    public static  boolean isExternalStorageMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Columns = width px / densityDpi, at least 3, with a 2 dp gap between columns. Example: 1080
     * px at 480 dpi and density 3 gives 2, raised to 3. The padding is 6, so (1080 − 12) / 3 =
     * 356.
     */
    public static int getColumnWidth(Activity context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int columnCount = width / context.getResources().getDisplayMetrics().densityDpi;
        if (columnCount < 3) {
            columnCount = 3;
        }
        int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
        width = width - padding * (columnCount - 1);
        return width / columnCount;
    }

    /**
     * Looks up the system dimension by name and returns 0 when it is absent.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Any gap between the real display size and the app-usable size, in either dimension, counts
     * as a navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
}
