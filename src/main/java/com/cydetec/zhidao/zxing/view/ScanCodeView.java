/*
 * Owns a SurfaceView for the preview and a Camera that is open only while scanning is started and
 * the surface exists. startPreview needs both, so it is tried from synchLifeStart, onResume and
 * surfaceCreated, and whichever comes last opens the camera. Every preview frame, and every
 * picture passed to toParse, goes through one shared zxing reader; the first text found is posted
 * to the main thread for both callbacks, and later finds are ignored. Pausing or losing the
 * surface releases the camera, and onDestroy also clears the started flag so that no later event
 * reopens it.
 */
package com.cydetec.zhidao.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * The scanner of the scan screens: the camera preview, whose frames are decoded with zxing until a
 * code is found, and the decoding of a picture the user chose. The text of the code goes to the
 * callback, once.
 */
public class ScanCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScanCodeView";

    /** Told the text of the code that was found. */
    public interface ScanCallback {
        void onScanResult(String dataString);
    }

    /** Told the text of the code that was found. */
    public interface ResultCallback {
        void onResult(String result);
    }

    private final SurfaceView mSurfaceView;
    /**
     * Shared by preview frames and pictures; decode resets it after every attempt so that no state
     * carries over.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Results are posted here, so the callbacks always run on the main thread, whichever thread
     * decoded.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ScanCallback mScanCallback;
    private ResultCallback mResultCallback;
    private Camera mCamera;
    /**
     * True from surfaceCreated to surfaceDestroyed; the camera only opens while it is set.
     */
    private boolean mSurfaceReady;
    /**
     * True from synchLifeStart until onDestroy; onResume and surfaceCreated open the camera only
     * while it is set.
     */
    private boolean mStarted;
    /**
     * Set by the first result and never reset, so a view reports at most one code, whether from
     * the camera or a picture.
     */
    private boolean mDelivered;

    public ScanCodeView(Context context) {
        this(context, null);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The view listens to its own surface so that the camera is opened and released with it.
        mSurfaceView.getHolder().addCallback(this);
    }

    public void setCallback(ScanCallback callback) {
        mScanCallback = callback;
    }

    /**
     * Both callbacks may be set, and both receive the same text.
     */
    public void setCallback(ResultCallback callback) {
        mResultCallback = callback;
    }

    /** Starts scanning now, and follows the owner's lifecycle: paused with it, released when it ends. */
    public void synchLifeStart(LifecycleOwner owner) {
        // A new observer is sent the events that bring it up to the owner's current state; they
        // arrive before mStarted is set, so they do nothing, and the startPreview below opens the
        // camera.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    onResume();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    onPause();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy();
                }
            }
        });
        mStarted = true;
        // If the surface does not exist yet, this returns at once and surfaceCreated opens the
        // camera later.
        startPreview();
    }

    public void onResume() {
        if (mStarted) {
            startPreview();
        }
    }

    public void onPause() {
        releaseCamera();
    }

    public void onDestroy() {
        // Clearing mStarted keeps a later surfaceCreated or ON_RESUME from reopening the camera.
        mStarted = false;
        releaseCamera();
    }

    /** Decodes the code in the picture at path. */
    public void toParse(Context context, String path) {
        // The context is not needed for decoding.
        toParse(path);
    }

    /** Decodes the code in the picture at path. */
    public void toParse(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A path that cannot be read gives a null bitmap and nothing is delivered; a picture
        // without a code is also silent.
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel of the whole picture; e.g. 1000x800 needs 800,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        String text = decode(new RGBLuminanceSource(width, height, pixels));
        if (text != null) {
            deliver(text);
        }
    }

    private String decode(LuminanceSource source) {
        try {
            // Returns the code's text, or null when the reader finds no code.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void deliver(final String text) {
        // The first text wins; later results are dropped here, and later frames are already
        // skipped in onPreviewFrame.
        if (mDelivered) {
            return;
        }
        mDelivered = true;
        // Posting keeps the callbacks off the decoding thread and runs both of them, one after the
        // other, on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mScanCallback != null) {
                    mScanCallback.onScanResult(text);
                }
                if (mResultCallback != null) {
                    mResultCallback.onResult(text);
                }
            }
        });
    }

    private void startPreview() {
        // The camera is already open, or there is no surface to show the preview on.
        if (mCamera != null || !mSurfaceReady) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            // The display and the frame callback are set before startPreview, so frames reach
            // onPreviewFrame from the start.
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "camera not available", e);
            // A camera that opened but then failed is released, so that the next resume can try
            // again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The frame callback is removed first so that no frame arrives after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Once a code has been delivered, later frames skip decoding.
        if (mDelivered || data == null) {
            return;
        }
        // The preview size is read for every frame to know how the bytes are laid out.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Takes the first width×height bytes as luminance, the Y plane of the preview format; e.g.
        // 640×480 uses the first 307,200 bytes. The crop is the whole frame, and it is not
        // mirrored.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false));
        if (text != null) {
            deliver(text);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera here when scanning was started before the surface existed.
        mSurfaceReady = true;
        if (mStarted) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera must not outlive its preview surface, so it is released here; surfaceCreated
        // reopens it.
        mSurfaceReady = false;
        releaseCamera();
    }
}
