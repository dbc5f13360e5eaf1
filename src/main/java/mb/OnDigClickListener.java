/*
 * A single callback with no arguments, so the listener learns only that a click happened, not
 * which card was clicked.
 */
package mb;

/**
 * A click on a course card, told to whoever records it (the cards' analytics events).
 */
public interface OnDigClickListener {

    void onDigClick();
}
