/*
 * A Status with code 0 whose message stays null; its constructor is protected.
 */
package model;

public class EmptyStatus extends Status {
    protected EmptyStatus() {
        super(0);
    }
}
