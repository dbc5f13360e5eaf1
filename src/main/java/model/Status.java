/*
 * Holder of a public integer code and message; the one-argument constructor leaves message null.
 */
package model;

public class Status {
    public int code;
    public String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Status(int code) {
        this.code = code;
    }
}
