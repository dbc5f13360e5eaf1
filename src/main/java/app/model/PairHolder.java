/*
 * Holds a mutable start and end int pair, both zero initially.
 */
package app.model;

public class PairHolder {

    public int start;

    public int end;
}
