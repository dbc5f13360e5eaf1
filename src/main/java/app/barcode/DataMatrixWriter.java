package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * Builds a Data Matrix symbol in four steps: high-level encoding, error correction, codeword
 * placement, then adding the finder and timing borders around each data region.
 */
public final class DataMatrixWriter implements Writer {

  private static BitMatrix convertToBitMatrix(ByteMatrix matrix) {
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    BitMatrix output = new BitMatrix(width, height);
    output.clear();
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        if (matrix.get(i, j) == 1) {
          output.set(i, j);
        }
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  /**
   * Encodes {@code contents} into a Data Matrix code. Width and height are only checked to be
   * non-negative; the symbol size is chosen from the data and the size hints.
   *
   * @param contents The contents to encode in the barcode
   * @param format The barcode format to generate, must be DATA_MATRIX
   * @param width The requested width, must not be negative
   * @param height The requested height, must not be negative
   * @param hints Optional shape and size hints
   * @return The generated barcode as a bit matrix
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) {
    // An empty string is rejected before any encoding so the high-level encoder never sees zero
    // characters.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is accepted; the requested size never affects the symbol size, which comes only from
    // the data and the size hints.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
          height);
    }

    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    if (hints != null) {
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (minSize == null) {
        minSize = null;
      }
      maxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (maxSize == null) {
        maxSize = null;
      }
    }

    //1. step: Data encodation
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

    // The symbol is picked from the encoded codeword count, so it must run after the high-level
    // encoding; the shape and size hints are passed again so both steps agree.
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);

    //2. step: ECC generation
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    //3. step: Module placement in Matrix
    DefaultPlacement placement =
      new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // Fills the placement grid; placeCodewords reads it afterwards, so this call must come first.
    placement.place();

    //4. step: low-level encoding
    return placeCodewords(placement, symbolInfo);
  }

  /**
   * This takes an array holding the values of the DefaultPlacement and puts the values in the Placement Matrix
   * with the correct borders of the different token cell types.
   *
   * @param placement The DefaultPlacement holding one module per cell
   * @param symbolInfo The symbol info to determine the size and borders of the Matrix
   * @return A BitMatrix that holds the placement
   */
  private static BitMatrix placeCodewords(DefaultPlacement placement, SymbolInfo symbolInfo) {
    // These are the data-region sizes without borders, while j() and i() give the full matrix size
    // with borders.
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();

    ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    int matrixY = 0;

    for (int y = 0; y < symbolHeight; y++) {
      //Fill the top edge with alternate 0 / 1
      int matrixX;
      // A new data region starts every matrixHeight rows, so a pattern row is written before each one; the
      // output row counter then runs ahead of y.
      if (y % symbolInfo.matrixHeight == 0) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        //Fill the left edge with full 1
        if (x % symbolInfo.matrixWidth == 0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.set(matrixX, matrixY, placement.getBit(x, y));
        matrixX++;
        //Fill the right edge with alternate 0 / 1
        if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
          // Alternating on y makes the right-hand timing column change on each data row.
          matrix.set(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      //Fill the bottom edge with full 1
      if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }
    return convertToBitMatrix(matrix);
  }

}
