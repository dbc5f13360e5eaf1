/*
 * A queue that also returns an int for a given index through getItem.
 */
package app.queue;

public interface IndexedQueue<T> extends SimpleQueue<T> {

    int getItem(int index);
}
