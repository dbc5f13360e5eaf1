package zxing.writer;

public abstract class EanWriter extends OneDimensionalWriter {

    @Override
    public int getDefaultMargin() {
        // Nine modules of quiet zone in all, as the EAN-13 writer that UpcAWriter uses gives.
        return 9;
    }

}
