/*
 * Carries one public boolean flag, false until a caller assigns it.
 */
package app.model;

public class LiveAnswerEvent {

    public boolean enabled;
}
