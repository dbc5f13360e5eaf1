/*
 * Reads the text once in the constructor. encodeAsBitmap then renders the zxing bit matrix pixel
 * by pixel into an ARGB bitmap and paints the logo over its centre.
 */
package qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code for the text of an encode intent (extra "ENCODE_DATA") at a given size, with a
 * logo in the middle.
 */
public class QrCodeEncoder {
    private final String contents;
    private final int dimension;

    public QrCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) {
        // This is null when the intent has no such extra, and encodeAsBitmap then returns null.
        this.contents = intent.getStringExtra("ENCODE_DATA");
        this.dimension = dimension;
    }

    /**
     * The code as a bitmap, the logo (when given) a fifth of its width in the centre.
     */
    public Bitmap encodeAsBitmap(Bitmap logo) throws WriterException {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H can recover roughly 30% of the codewords, which lets the code still scan with
        // its centre covered by the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Uses a one-module quiet zone instead of the usual four, so more of the size goes to the
        // code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        // The sizes are read from the matrix, because the writer can return one larger than
        // requested when the code needs more modules.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: pixel (x, y) is stored at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // For a 500 px code the logo is 100 px, with left and top at 200, so it covers
            // 200..300 on both axes. The null source rect scales the whole logo into that square.
            int size = width / 5;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }
}
