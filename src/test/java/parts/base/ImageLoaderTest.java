/*
 * Drives ImageLoader2 with real files in a temporary folder: a 20x20 PNG filled with one colour,
 * or a path that doesn't exist. The view test checks that the placeholder is set at once. It then
 * runs the main looper until a BitmapDrawable appears and samples its centre pixel. The failure
 * test waits for the error drawable, then uses loadWithProgress's DrawableCallback. It records
 * which callback fired as a string, so one AtomicReference covers both the missing and the present
 * file.
 */
package parts.base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import app.image2.ImageLoader2;
import imageloader.ImageRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The app's image loading (ImageLoader2 -> ImageLoaderFacade -> ImageRequest -> GlideImageLoader ->
 * Glide), set going by the Application: a view shows the placeholder, then the picture; a picture
 * that can't be had shows the error image; the splash screen's callback form gets the drawable, or
 * onEmpty.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * The colour is opaque, and PNG is lossless, so the pixel read back can be compared exactly.
     */
    private static final int PICTURE_COLOR = 0xFF2E7D32;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE_COLOR);
        // TemporaryFolder.newFile throws if the name already exists, so picture() can run only
        // once per test.
        File file = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ImageView imageView(Application app) {
        ImageView view = new ImageView(app);
        // Layout params give the view a known 20x20 size, the same as the picture.
        view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        return view;
    }

    @Test
    public void viewShowsPlaceholderThenPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = imageView(app);
        Drawable placeholder = new ColorDrawable(Color.GRAY);
        Drawable error = new ColorDrawable(Color.RED);

        ImageLoader2.loadImageDrawable(app, picture().getAbsolutePath(), placeholder, error, view);
        // Checked before any looper run, so the placeholder must be applied within the load call
        // itself.
        assertSame(placeholder, view.getDrawable());

        BaseTestSupport.waitUntil("the picture", () -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The middle pixel, (10, 10) for a 20x20 bitmap, keeps the fill colour under any scaling
        // of a one-colour image.
        assertEquals(PICTURE_COLOR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void missingPictureShowsErrorImageAndCallbackGetsEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String missing = new File(folder.getRoot(), "none.png").getAbsolutePath();

        ImageView view = imageView(app);
        Drawable placeholder = new ColorDrawable(Color.GRAY);
        Drawable error = new ColorDrawable(Color.RED);
        ImageLoader2.loadImageDrawable(app, missing, placeholder, error, view);
        // Identity comparison: the view must show the very error drawable passed in.
        BaseTestSupport.waitUntil("the error image", () -> view.getDrawable() == error);

        AtomicReference<String> result = new AtomicReference<>();
        ImageRequest.DrawableCallback callback = new ImageRequest.DrawableCallback() {
            @Override
            public void onEmpty() {
                result.set("empty");
            }

            @Override
            public void onLoaded(Drawable drawable) {
                // A null drawable is recorded as "null", so it also fails the "loaded" assertion.
                result.set(drawable == null ? "null" : "loaded");
            }
        };
        ImageLoader2.loadWithProgress(app, missing, callback);
        BaseTestSupport.waitUntil("onEmpty", () -> result.get() != null);
        assertEquals("empty", result.get());

        // Cleared so that the next wait sees only the second load's callback.
        result.set(null);
        ImageLoader2.loadWithProgress(app, picture().getAbsolutePath(), callback);
        BaseTestSupport.waitUntil("onLoaded", () -> result.get() != null);
        assertEquals("loaded", result.get());
    }
}
