package zxing.writer;

public abstract class EanWriter extends OneDimensionalWriter {

    @Override
    public int getDefaultMargin() {
        // The default quiet zone equals the guard pattern length, which is three modules.
        return UpcEanUtil.guardPattern.length;
    }

}
