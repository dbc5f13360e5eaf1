/*
 * An eagerly built singleton that holds one int.
 */
package stats;

/**
 * The mode the app's use statistics run in, set by the screens that hand the user over to the
 * camera or the gallery (mode 1) so that the time spent there counts as time in the app.
 */
public final class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    /**
     * Volatile, so a mode set on one thread is read correctly by others. It is 0 until setMode is
     * called.
     */
    private volatile int mMode;

    private StatsManager() {
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }
}
