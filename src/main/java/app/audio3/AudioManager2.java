/*
 * Singleton that runs an AudioRecorder and an AudioPlayer through RxJava pipelines. Setup runs on
 * a new thread. A one-second interval then ticks on the main thread to report progress, and when
 * the interval completes the device is stopped. Playback and recording share one subscription
 * field. startRecording always unsubscribes the earlier subscription first, but startPlayback does
 * so only when the player is active. The stop and cancel methods unsubscribe it and set it to
 * null.
 */
package app.audio3;

import app.audio.callback.AudioProgressListener;
import app.audio.callback.DownloadListener;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AudioManager2 {

    /**
     * volatile so that a thread passing the unsynchronized check in getInstance sees a fully
     * constructed manager.
     */
    private static volatile AudioManager2 instance = null;
    AudioRecorder recorder;
    AudioPlayer player;
    /**
     * Holds the one running pipeline, either playback or recording, so any start or stop call acts
     * on whichever pipeline is current.
     */
    Subscription subscription = null;

    private AudioManager2() {
        recorder = new AudioRecorder();
        player = new AudioPlayer();
    }

    /**
     * Double-checked locking: the second check inside the lock stops two threads that both saw
     * null from each building a manager.
     */
    public static AudioManager2 getInstance() {
        if (null == instance) {
            synchronized (AudioManager2.class) {
                if (null == instance) {
                    instance = new AudioManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the ticks before releasing the player. releasePlayer clears the callback first, so the
     * old listener gets no onComplete.
     */
    private void resetPlayer() {
        if (null != subscription) {
            subscription.unsubscribe();
        }
        player.releasePlayer();
    }

    /**
     * On a new thread this sets the callback, prepares the file and starts playback, then emits
     * progress ticks. A missing or unplayable file makes playFile throw, which arrives in onError
     * on the main thread.
     */
    public void startPlayback(final String audioUrl, final DownloadListener listener) {
        if (player.isPlaying()) {
            resetPlayer();
        }
        subscription = Observable.fromCallable(new Callable<AudioPlayer>() {
            @Override
            public AudioPlayer call() throws Exception {
                player.setCallback(listener);
                player.playFile(audioUrl);
                return player;
            }
        }).flatMap(new Func1<AudioPlayer, Observable<Long>>() {
            @Override
            public Observable<Long> call(AudioPlayer audioPlayer) {
                audioPlayer.start();
                // Interval emits 0 after one second, then 1, 2 and so on. For a 5-second file,
                // take(6) yields ticks 0..5 and then completes.
                return Observable.interval(1, TimeUnit.SECONDS).take(
                        AudioManager2.this.player.getDurationSeconds() + 1);
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // Completion calls stopRecording, which also stops the player and any active
                // recorder.
                stopRecording();
            }

            @Override
            public void onError(Throwable t) {
                if (null != listener) {
                    listener.onError(t.getMessage());
                }
            }

            @Override
            public void onNext(Long aLong) {
                // Remaining seconds for the listener: with a duration of 5, tick 2 gives 3 and the
                // last tick, 5, gives 0.
                int durationLeft = player.getDurationSeconds() - aLong.intValue();
                if (null != listener) {
                    listener.onUpdate(durationLeft, player.getDurationSeconds());
                }
            }
        });
    }

    /**
     * Throws if a recorder is already active. minSeconds feeds the recorder's too-short check, and
     * maxSeconds caps both the MediaRecorder and the number of ticks.
     */
    public void startRecording(final String audioFileName, final int minSeconds, final int maxSeconds,
                               final AudioProgressListener listener) {
        if (recorder.isRecording()) {
            throw new IllegalStateException("recorder is recroding");
        }
        if (null != subscription) {
            subscription.unsubscribe();
        }
        subscription = Observable.fromCallable(new Callable<AudioRecorder>() {
            @Override
            public AudioRecorder call() throws Exception {
                recorder.setCallback(listener);
                recorder.prepareRecording(audioFileName, minSeconds, maxSeconds);
                return recorder;
            }
        }).flatMap(new Func1<AudioRecorder, Observable<Long>>() {
            @Override
            public Observable<Long> call(AudioRecorder audioRecorder) {
                audioRecorder.startRecording();
                // With maxSeconds 60 there are 61 ticks (0..60), the last at about 61 s, after
                // which onCompleted stops the recorder.
                return Observable.interval(1, TimeUnit.SECONDS).take(maxSeconds + 1);
            }
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // The recorder's stop reports the saved file or a too-short error through its
                // callback.
                AudioManager2.this.stopRecording();
            }

            @Override
            public void onError(Throwable t) {
                // A recorder that failed after prepare is released, so a new recording can start.
                if (recorder.isRecording()) {
                    recorder.setCallback(null);
                    recorder.stopRecording();
                }
                if (null != listener) {
                    listener.onError(t.getMessage());
                }
            }

            @Override
            public void onNext(Long aLong) {
                // The tick index becomes recordedSeconds, which stopRecording compares against min
                // and max.
                recorder.setRecordedSeconds(aLong.intValue());
                // Amplitude is sampled once per tick, so each value is the peak since the previous
                // second.
                listener.onProgress(recorder.getAmplitudeDb(), aLong.intValue());
            }
        });
    }

    /**
     * Also stops the player, because playback completion routes through this method too.
     */
    public void stopRecording() {
        if (null != subscription) {
            subscription.unsubscribe();
        }
        subscription = null;
        if (null != recorder && recorder.isRecording()) {
            recorder.stopRecording();
        }
        if(null != player && player.isPlaying()){
            player.stopPlayer();
        }
    }

    /**
     * Leaves any recorder running; only the subscription and the player are stopped.
     */
    public void stopPlayback(){
        if (null != subscription) {
            subscription.unsubscribe();
        }
        subscription = null;
        if(null != player && player.isPlaying()){
            player.stopPlayer();
        }
    }

    /**
     * The recorder's stop still runs its min/max check and notifies any callback that is still
     * set.
     */
    public void cancelRecording() {
        if (null != subscription) {
            subscription.unsubscribe();
        }
        subscription = null;
        if (null != recorder && recorder.isRecording()) {
            recorder.stopRecording();
        }
    }
}
