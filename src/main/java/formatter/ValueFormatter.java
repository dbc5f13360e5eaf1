/*
 * A single-method interface; the value arrives boxed and may be null.
 */
package formatter;

/** Text of a data point's label. */
public interface ValueFormatter {
    String format(Double value);
}
