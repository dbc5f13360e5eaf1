/*
 * Listener with three no-argument notifications: top, bottom and completion.
 */
package scroll;

public interface ScrollCallback {
    void onTop();
    void onBottom();
    void complete();
}
