/*
 * Constructor accepts network type, change state, retry count, frequency and invoker values.
 */
package model;

public class Request2 {
    public Request2(String networkType, String changeState, String retryCount, int frequency, String invoker) {

    }
}
