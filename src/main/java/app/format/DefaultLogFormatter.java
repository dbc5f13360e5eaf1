/*
 * Never returns null: a null line becomes a lone newline, "a" becomes "a\n", and "a\n" comes back
 * unchanged.
 */
package app.format;

/**
 * Stores the line as given, ending it with a line break when it has none (VelleBex lines
 * already carry theirs).
 */
public class DefaultLogFormatter implements LogFormatter {
    @Override
    public CharSequence format(String log) {
        if (log == null) {
            return "\n";
        }
        return log.endsWith("\n") ? log : log + "\n";
    }
}
