/*
 * Accumulates app usage time in milliseconds from server-time readings. reset() sets the starting
 * tick, and each update(), also run by getElapsed(), adds the time since the last tick.
 */
package app.rating;

import app.share.TimeUtils2;

/**
 * 市场评论，用于记录app使用时长
 */
public class UsageTimer {

    private long totalMillis = 0;
    private long lastTick ;


    public void update(){
        long now = TimeUtils2.getServerTimeMillis(null);
        totalMillis += (now - lastTick );
        // Reads the clock again rather than reusing now, so time between the two reads is not
        // added.
        lastTick = TimeUtils2.getServerTimeMillis(null);
    }

    private static volatile UsageTimer instance;

    public static UsageTimer getInstance(){
        if(null == instance){
            synchronized (UsageTimer.class){
                if(null == instance){
                    instance = new UsageTimer();
                }
            }
        }

        return instance;
    }

    public void reset(){
        lastTick = TimeUtils2.getServerTimeMillis(null);
    }

    public long getElapsed(){
        update();
        return totalMillis;
    }

}
