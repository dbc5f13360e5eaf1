/*
 * Runs recording and playback through one lazily created singleton that shares a single
 * Subscription field between them. Each start call prepares the recorder or player on a new thread
 * and starts it, then emits one tick per second on the main thread, reporting progress to the
 * caller's listener. When the ticks run out, onCompleted calls stop, which tears down whichever of
 * the recorder and player is active. The stop methods unsubscribe the timer before releasing the
 * device, so no further ticks reach a released object.
 */
package com.cydetec.zhidao.module.fight.util;

import com.cydetec.zhidao.module.fight.interfaces.OnAudioRecordStateListener;
import com.cydetec.zhidao.module.fight.interfaces.OnMediaPlayStateListener;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxAudioManager {
    private RxAudioManager(){

    }

    /**
     * Holds the current timer subscription; a new startRecord or playMedia overwrites it, and each
     * of stopPlay, stopRecord and stop unsubscribes and clears it.
     */
    Subscription ms = null;
    private static volatile RxAudioManager manager;
    /**
     * Double-checked locking on the volatile field creates the instance at most once across
     * threads.
     */
    public static RxAudioManager getInstance(){
        if(null == manager){
            synchronized (RxAudioManager.class){
                if(null == manager)
                    manager = new RxAudioManager();
            }
        }
        return manager;
    }

    MyMediaRecorder recorder = new MyMediaRecorder();
    MyMediaPlayer player = new MyMediaPlayer();
    /**
     * Throws at once if the recorder still holds an instance, and cancels any previous timer
     * before subscribing.
     */
    public void startRecord(final String fileName, final int minTime, final int maxTime,final OnAudioRecordStateListener listener){
        if(recorder.isRecording())
            throw new IllegalStateException("recorder is recroding");
        if(null != ms)
            ms.unsubscribe();
        ms = Observable.fromCallable(new Callable<MyMediaRecorder>() {
            @Override
            public MyMediaRecorder call() throws Exception {
                recorder.setOnAudioRecordStateListener(listener);
                recorder.prepare(fileName,minTime,maxTime);
                return recorder;
            }
        }).flatMap(new Func1<MyMediaRecorder, Observable<Long>>() {
            @Override
            public Observable<Long> call(MyMediaRecorder myMediaRecorder) {
                myMediaRecorder.start();
                // interval emits 0, 1, 2 and so on, starting one second after subscription, and
                // take(maxTime + 1) stops after tick maxTime. For maxTime 60, ticks 0 to 60 arrive
                // and completion comes about 61 seconds in.
                return Observable.interval(1, TimeUnit.SECONDS).take(maxTime + 1);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion goes through stop, which makes the recorder report onStop
                        // with the capped length.
                        stop();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The recorder is released here, without its own stop callbacks, so
                        // isRecording() does not stay true after a failure.
                        if(recorder.isRecording()){
                            recorder.setOnAudioRecordStateListener(null);
                            recorder.stopRecord();
                        }
                        if(null != listener){
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The tick index is stored first so stopRecord can compute the length; the
                        // listener then gets the current level in decibels and the tick.
                        recorder.updateTime(aLong.intValue());
                        if(null != listener)
                            listener.onUpdate(recorder.getRatio(),aLong.intValue());
                    }
                });
    }

    /**
     * Unsubscribing first keeps further ticks from reaching the player after it is released.
     */
    public void stopPlay(){
        if(null != ms)
            ms.unsubscribe();
        ms = null;
        if(player != null && player.isPlaying()){
            player.stopPlay();
        }
    }

    /**
     * Cancelling the timer first stops further updateTime calls; stopRecord then reports onStop or
     * onError through the recorder's listener.
     */
    public void stopRecord(){
        if(null != ms)
            ms.unsubscribe();
        ms = null;
        if(recorder != null && recorder.isRecording()){
            recorder.stopRecord();
        }
    }

    /**
     * Stops both sides. Both subscriptions call this on completion, so finishing playback also
     * stops a recording in progress.
     */
    public void stop(){
        if(null != ms)
            ms.unsubscribe();
        ms = null;
        if(recorder != null && recorder.isRecording()){
            recorder.stopRecord();
        }

        if(player != null && player.isPlaying()){
            player.stopPlay();
        }
    }

    /**
     * An existing player is torn down without callbacks through resetPlayer before the new one is
     * prepared; the previous timer is cancelled only in that case.
     */
    public void playMedia(final String file, final OnMediaPlayStateListener listener){
        if(player.isPlaying()){
          resetPlayer();
        }

        ms = Observable.fromCallable(new Callable<MyMediaPlayer>() {
            @Override
            public MyMediaPlayer call() throws Exception {
                player.setOnMediaPlayStateListener(listener);
                player.prepare(file);
                return player;
            }
        }).flatMap(new Func1<MyMediaPlayer, Observable<Long>>() {
            @Override
            public Observable<Long> call(MyMediaPlayer myMediaPlayer) {
                myMediaPlayer.start();
                // getDuration is in whole seconds, so a 5-second file gives ticks 0 to 5.
                return Observable.interval(1, TimeUnit.SECONDS).take(player.getDuration() + 1);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion calls stop, which ends the player and reports onComplete to
                        // the listener.
                        stop();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(null != listener){
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Remaining seconds count down from the duration: with 5 seconds, ticks 0
                        // to 5 report 5, 4 and so on down to 0, each with the total duration.
                        int temp = player.getDuration() - aLong.intValue();
                        if(null != listener)
                            listener.onUpdate(temp,player.getDuration());
                    }
                });
    }

    /**
     * Cancels the timer and releases the player without any listener callback, since resetPlay
     * clears the listener first.
     */
    private void resetPlayer(){
        if(null != ms)
            ms.unsubscribe();
        player.resetPlay();
    }
}
