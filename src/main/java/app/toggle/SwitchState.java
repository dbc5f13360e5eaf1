/*
 * Keeps one process-wide on/off flag, on when first created; getInstance builds the single
 * instance lazily, repeating the null check under the class lock so racing threads share one
 * instance.
 */
package app.toggle;

public class SwitchState {
    private static volatile SwitchState instance;
    private boolean isStateEnabled;

    private SwitchState() {
        isStateEnabled = true;
    }

    public static SwitchState getInstance() {
        if (instance == null) {
            synchronized (SwitchState.class) {
                if (instance == null) {
                    instance = new SwitchState();
                }
            }
        }
        return instance;
    }

    public void disable() {
        isStateEnabled = false;
    }

    public void enable() {
        isStateEnabled = true;
    }

    public boolean isEnabled() {
        return isStateEnabled;
    }
}
