/*
 * A callback that receives one string result.
 */
package app.widget;

public interface StringCallback2 {
    void onResult(String result);
}
