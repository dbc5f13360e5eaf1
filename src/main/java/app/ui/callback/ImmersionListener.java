/*
 * Receives the new immersion bar properties whenever the bar configuration changes.
 */
package app.ui.callback;

public interface ImmersionListener {
    void onImmersionBarChanged(com.gyf.immersionbar.BarProperties barConfig);
}
