/*
 * Encodes UPC-A by rewriting the digits as EAN-13 and delegating to the library's EAN13Writer, so
 * the output is an EAN-13 symbol with a leading zero. Only BarcodeFormat.UPC_A is accepted, and
 * hints pass through unchanged.
 */
package zxing.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Map;

public final class UpcAWriter implements Writer {

    private final EAN13Writer eanWriter = new EAN13Writer();

    // Appends the check digit to 11-digit input and prefixes a leading zero for EAN-13.
    private static String toEan13Contents(String upcAContents) {
        int length = upcAContents.length();
        if (length == 11) {
            // Weights alternate 3, 1 from the left; e.g. 03600029145 gives 3 × 14 + 16 = 58, and
            // (1000 - 58) % 10 = 2 produces 036000291452.
            int sum = 0;
            for (int i = 0; i < 11; i++) {
                sum += (upcAContents.charAt(i) - '0') * ((i % 2 == 0) ? 3 : 1);
            }
            // Subtracting from 1000 keeps the operand positive, since eleven digits with these
            // weights sum to at most 207.
            upcAContents += (1000 - sum) % 10;
        } else if (length != 12) {
            throw new IllegalArgumentException("Requested contents should be 11 or 12 digits long, but got " + upcAContents.length());
        }
        return '0' + upcAContents;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Same as the five-argument form with no hints.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        return eanWriter.encode(toEan13Contents(contents), BarcodeFormat.EAN_13, width, height, hints);
    }
}
