/*
 * The base queue contract, whose poll may throw a checked exception.
 */
package app.queue;

/**
 * 数据结构之：队列
 **/
public interface SimpleQueue<T> {

    boolean offer(T t);

    T poll() throws Exception;

    boolean isEmpty();

    void clear();
}
