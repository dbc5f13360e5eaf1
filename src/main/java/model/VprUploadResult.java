/*
 * Holds only the code and message of the answer; no other field is kept.
 */
package model;

/**
 * The speech service's answer to a voice print upload: code 0 when the voice print is registered.
 */
public class VprUploadResult {
    public int code;
    public String message;
}
