package parts.base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GlideDiagTest {
    @Test
    public void diag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        File file = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            System.out.println("DIAG compress " + bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("DIAG size " + file.length() + " decode " + android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath()));
        final Object[] res = new Object[1];
        Glide.with(app).load(file.getAbsolutePath()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                res[0] = e;
                if (e != null) { for (Throwable t : e.getRootCauses()) { System.out.println("DIAG cause " + t); t.printStackTrace(System.out);} }
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                res[0] = resource;
                return false;
            }
        }).submit(20, 20);
        BaseTestSupport.waitUntil("glide", () -> res[0] != null);
        System.out.println("DIAG result " + res[0]);
    }
}
