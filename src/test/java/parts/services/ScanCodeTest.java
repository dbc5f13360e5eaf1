/*
 * Builds a PNG of a QR code for a known text, opens ScanCodeActivity and taps its right button,
 * then answers the album request with that picture. The decoded text must appear in a toast, and
 * the activity must finish. qrPicture writes the picture the picker result points to.
 */
package parts.services;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.zhidao.zxing.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR code (ScanCodeActivity): a picture picked from the album ("相册" opens the image
 * picker) is decoded with zxing, its text is shown and opened, and the scanner closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    @Test
    public void aCodeInAPickedPictureIsReadAndTheScannerCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so setup runs with the camera permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String text = "zhidao://zhidaovip.com/push/list?from=ScanCodeTest";
        File picture = qrPicture(app, text);

        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // The right button opens the album for a result; the started intent must name
        // ImageGridActivity.
        activity.onRightClick(null);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), album.getComponent().getClassName());

        ImageItem item = new ImageItem();
        item.path = picture.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Request code 1004 and the key extra_result_items carry the picked items back, here one
        // item whose path is the PNG.
        shadowOf(activity).receiveResult(album, 1004, new Intent().putExtra("extra_result_items", items));

        // The activity finishes only after it has decoded and handled the picture, so finishing is
        // what await watches for.
        ServicesTestSupport.await("the scan result", activity::isFinishing);
        // The toast must show exactly the text that was encoded.
        assertTrue(text, ShadowToast.showedToast(text));
        assertTrue(activity.isFinishing());
    }

    /** A PNG of the QR code of the text, as a photo of one would be in the album. */
    private static File qrPicture(Application app, String text) throws Exception {
        // A 300 by 300 module matrix for the text.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become opaque black and the rest opaque white, as a printed code
                // looks.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(app.getCacheDir(), "scan-code-test.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules survive exactly; the quality value of 100 has no
            // effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
