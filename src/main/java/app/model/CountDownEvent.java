/*
 * Holds one public, mutable int value given at construction.
 */
package app.model;

public class CountDownEvent {

    public int value;

    public CountDownEvent(int value) {
        this.value = value;
    }
}
