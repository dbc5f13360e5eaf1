/*
 * A single-method interface, so a lambda can implement it.
 */
package formatter;

/** Text of an axis label from its value as text; "" hides the label. */
public interface LabelFormatter {
    String format(String value);
}
