/*
 * Wraps a single public int, set by the constructor and mutable.
 */
package app.model;

public class IndexHolder {

    public int value;

    public IndexHolder(int value) {
        this.value = value;
    }
}
