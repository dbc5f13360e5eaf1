/*
 * Single callback reporting a visibility change as a boolean flag.
 */
package app.ui.callback;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);

}
