/*
 * One callback with no arguments, so listeners must look up the new chapter themselves.
 */
package book.callback;

/**
 * Hears that the audio player moved to another chapter of the book.
 */
public interface BookChangeListener {
    void onBookChanged();
}
