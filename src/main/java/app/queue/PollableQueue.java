/*
 * A queue whose poll declares no checked exception, narrowing SimpleQueue's poll.
 */
package app.queue;

/**
 * 数据结构之：队列
 **/
public interface PollableQueue<T>  extends SimpleQueue<T>{

    T poll();
}
