/*
 * A single-method interface, so a lambda can serve as the formatter.
 */
package app.format;

/**
 * Turns one log line into the text the log writer stores.
 */
public interface LogFormatter {
    CharSequence format(String log);
}
