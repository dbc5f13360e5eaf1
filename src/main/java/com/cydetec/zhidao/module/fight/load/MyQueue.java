/*
 * Wraps a fixed-capacity ArrayBlockingQueue. Producers block in putTask while it is full, and
 * consumers block in takeTask while it is empty. Interruption is caught and printed instead of
 * being passed on.
 */
package com.cydetec.zhidao.module.fight.load;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MyQueue<T> {

    private static final int INIT_QUEUE_CAPACITY = 20;

    /**
     * Holds the size given at construction, 20 by default. The queue itself enforces the limit,
     * and nothing in this class reads this field.
     */
    private int capacity = INIT_QUEUE_CAPACITY;

    private BlockingQueue<T> queue;

    public MyQueue(){
        queue = new ArrayBlockingQueue<T>(INIT_QUEUE_CAPACITY);
    }

    public MyQueue(int capacity){
        queue = new ArrayBlockingQueue<T>(capacity);

        this.capacity = capacity;
    }


    public void putTask(T t){
        try {
            // Blocks while the queue is full. If the thread is interrupted, the item is not added.
            queue.put(t);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    public T takeTask()  {

        try {
            // Blocks until an item is available. If the thread is interrupted, the method returns
            // null instead of an item.
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


    public int getSize(){
        return queue.size();
    }
}
