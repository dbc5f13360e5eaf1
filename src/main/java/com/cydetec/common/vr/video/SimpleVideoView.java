/*
 * Plays a video from a file descriptor onto a TextureView through one MediaPlayer, and fits the
 * frame to the view with a transform matrix. The player is built at construction, but its output
 * Surface is attached only once the view's SurfaceTexture becomes available. setDataSource
 * prepares the player synchronously, so start can follow it directly. The view size and the video
 * size both feed resize, which reruns whenever either size changes or the scale type is set.
 * Playback completion is forwarded to this class's optional listener.
 */
package com.cydetec.common.vr.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cydetec.common.vr.video.scalable.ScalableType;
import com.cydetec.common.vr.video.scalable.ScaleManager;
import com.cydetec.common.vr.video.scalable.Size;

import java.io.FileDescriptor;
import java.io.IOException;

public class SimpleVideoView extends TextureView{

    /**
     * One player per view, created in init and never recreated, so once release has run, the other
     * playback methods must not be called.
     */
    private MediaPlayer mMediaPlayer;
    private ScalableType mScalableType = ScalableType.FIT_CENTER;
    private OnCompletionListener mOnCompletionListener;
    /**
     * Surface size in pixels, set from the SurfaceTexture callbacks; zero until the surface is
     * available.
     */
    private int mWidth, mHeight;
    /**
     * Video frame size reported by the player; zero until the first size-change callback.
     */
    private int mVideoWidth,mVideoHeight;
    /**
     * Marks an explicit pause, which isPlaying alone can't tell apart from stopped or finished:
     * pause sets it, and start, resume, stop and release clear it.
     */
    private boolean mIsPaused;

    public SimpleVideoView(Context context) {
        super(context);
        init();
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null){
                    mOnCompletionListener.onCompletion();
                }
            }
        });

        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                resize();
            }
        });

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                // The player renders nothing until it has this Surface, which may arrive after
                // setDataSource and start have already been called.
                mMediaPlayer.setSurface(new Surface(st));
                mWidth = width;
                mHeight = height;
                resize();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                mWidth = width;
                mHeight = height;
                resize();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                // Returning false leaves releasing the SurfaceTexture to the caller rather than to
                // the TextureView.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {

            }
        });
    }

    private void resize(){
        // Builds the transform from the current view size and video size for the chosen scale
        // type; called from both size callbacks and setScalableType, so it uses whichever sizes
        // have arrived so far.
        ScaleManager scaleManager = new ScaleManager(new Size(mWidth, mHeight), new Size(mVideoWidth, mVideoHeight));
        Matrix matrix = scaleManager.getScaleMatrix(mScalableType);
        setTransform(matrix);
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isPlaying(){
        return mMediaPlayer.isPlaying();
    }

    public void pause(){
        mIsPaused = true;
        mMediaPlayer.pause();
    }

    public void release(){
        mIsPaused = false;
        // reset returns the player to its idle state before release frees it.
        mMediaPlayer.reset();
        mMediaPlayer.release();
    }

    public void resume(){
        mIsPaused = false;
        mMediaPlayer.start();
    }

    public void setDataSource(FileDescriptor fd){
        try {
            mMediaPlayer.setDataSource(fd);
            // prepare blocks until the source is ready; on IOException the stack trace is printed
            // and the method returns normally, leaving the player unprepared.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    public void setScalableType(ScalableType scalableType){
        mScalableType = scalableType;
        resize();
    }

    public void start(){
        mIsPaused = false;
        mMediaPlayer.start();
    }

    public void stop(){
        mIsPaused = false;
        mMediaPlayer.stop();
    }

    public interface OnCompletionListener{
        void onCompletion();
    }
}
