/*
 * Encodes a non-empty string as a QR code with the ZXing Encoder and scales its module grid into a
 * BitMatrix at least as large as the requested size. The five-argument encode checks its inputs,
 * reads the error correction and margin hints, with defaults of level L and 4 modules, and passes
 * the encoded code to renderMatrix. renderMatrix enlarges each module by one whole-number factor
 * and centers the result. The four-argument encode calls the same path with null hints.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Map;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.QRCode;
import com.google.zxing.qrcode.encoder.Encoder;

public final class QrCodeWriter implements Writer {
    /**
     * The output is never smaller than the code plus its quiet zone on each side. Example: a 21x21
     * matrix with margin 4 gives qrWidth 29, and a requested width and height of 100 give multiple
     * 100/29 = 3 and leftPadding (100 - 63) / 2 = 18.
     */
    private static BitMatrix renderMatrix(QRCode qrCode, int width, int height, int margin) {
        ByteMatrix byteMatrix = qrCode.getMatrix();
        if(byteMatrix != null) {
            int inputWidth = byteMatrix.getWidth();
            int inputHeight = byteMatrix.getHeight();
            int quietZone = margin * 2;
            int qrWidth = inputWidth + quietZone;
            int qrHeight = inputHeight + quietZone;
            int max = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // Taking the smaller of the two integer ratios keeps modules square. The quiet zone is
            // never drawn; it only enters the padding as blank space.
            int multiple = Math.min(max / qrWidth, outputHeight / qrHeight);
            int leftPadding = (max - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            BitMatrix output = new BitMatrix(max, outputHeight);
            int inputY = 0;

            // The input row advances by one while the output row advances by multiple, so each
            // module row fills a band of multiple pixel rows.
            for(int outputY = topPadding; inputY < inputHeight; outputY += multiple) {
                int inputX = 0;

                int outputX;
                for(outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
                    // Only cells equal to 1 set pixels; any other cell value leaves its square
                    // unset.
                    if(byteMatrix.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        } else {
            // Thrown when the QRCode holds no matrix.
            throw new IllegalStateException();
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if(contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if(format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if(width >= 0 && height >= 0) {
            ErrorCorrectionLevel ecl = ErrorCorrectionLevel.L;
            int margin = 4;
            if(hints != null) {
                // The hint values are cast directly, so a value of the wrong type throws
                // ClassCastException.
                ErrorCorrectionLevel eclHint = (ErrorCorrectionLevel)hints.get(EncodeHintType.ERROR_CORRECTION);
                if(eclHint != null) {
                    ecl = eclHint;
                }

                Integer marginHint = (Integer)hints.get(EncodeHintType.MARGIN);
                if(marginHint != null) {
                    margin = marginHint;
                }
            }

            // The whole hints map, which may be null, also goes to Encoder.encode.
            QRCode code = Encoder.encode(contents, ecl, hints);
            return renderMatrix(code, width, height, margin);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
    }
}
