/*
 * Holds the view state of the panorama that touch handling changes: a base field of view, a live
 * pinch scale, latitude and longitude with drag deltas, and the camera position and quaternion.
 * getRouteBackBeanStr reports this state as JSON. The GL callbacks only set the clear color and
 * viewport and clear each frame. The first frame after setCubeMap also checks whether all six face
 * keys resolve to bitmaps in VrImageCache and tells the listener once. A pinch sets a scale
 * through setFovScale, and onTouchUp folds that scale into the base field of view.
 */
package com.cydetec.common.vr.view.skybox;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.cydetec.common.vr.VrImageCache;
import com.cydetec.common.vr.view.NativeVRView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the panorama cube renderer of the native VR view (a renderer, not rebuilt):
 * it keeps the view state (field of view, angles, camera position and turns), loads the six cube
 * faces from the VR image cache, reports loading to the listener and clears the surface; the
 * panorama itself is drawn by the VR page.
 */
public class SkyBoxRenderer implements GLSurfaceView.Renderer {
    /**
     * Bounds in degrees of the effective field of view; setFovScale keeps the pinch scale inside
     * them.
     */
    private static final float MIN_FOV = 30f;
    private static final float MAX_FOV = 120f;

    private final Context mContext;
    private NativeVRView.VRViewListener mListener;
    /**
     * Cache keys of the cube faces in the order right, left, down, up, back, front; a null entry
     * counts as a missing face.
     */
    private final String[] mFaces = new String[6];
    private float mFov = 90f;
    /**
     * The effective field of view is mFov divided by this scale, so a value above 1 zooms in.
     */
    private float mFovScale = 1f;
    private float mLatitude;
    private float mLongitude;
    /**
     * The drag offsets are added to the base angles only when the view is written out as JSON.
     */
    private float mDeltaX;
    private float mDeltaY;
    private List<Double> mPosition;
    private double[] mQuaternion = {0, 0, 0, 1};
    /**
     * setCubeMap clears this, so the next frame checks the faces again and reports once more.
     */
    private boolean mLoaded;

    public SkyBoxRenderer(Context context) {
        mContext = context;
    }

    public void setOnViewListener(NativeVRView.VRViewListener listener) {
        mListener = listener;
    }

    public void setCubeMap(String right, String left, String down, String up, String back, String front) {
        mFaces[0] = right;
        mFaces[1] = left;
        mFaces[2] = down;
        mFaces[3] = up;
        mFaces[4] = back;
        mFaces[5] = front;
        mLoaded = false;
    }

    public void initFov(int fov) {
        // A zero or negative value keeps the current field of view, which starts at 90.
        if (fov > 0) {
            mFov = fov;
        }
    }

    public void initPosition(List<Double> position) {
        mPosition = position;
    }

    public void initQuaternion(double x, double y, double z, double w) {
        mQuaternion = new double[]{x, y, z, w};
    }

    public void initLatitude(float latitude) {
        mLatitude = latitude;
    }

    public void intiLongitude(float longitude) {
        mLongitude = longitude;
    }

    public void setDeltaX(float deltaX) {
        mDeltaX = deltaX;
    }

    public void setDeltaY(float deltaY) {
        mDeltaY = deltaY;
    }

    public void setFovScale(float scale) {
        if (scale > 0) {
            // The scale is clamped so that mFov / scale stays between MIN_FOV and MAX_FOV. With
            // mFov 90 the scale lies in [0.75, 3], so a request of 4 becomes 3, which gives 30
            // degrees. A scale of zero or below is ignored.
            mFovScale = Math.max(mFov / MAX_FOV, Math.min(mFov / MIN_FOV, scale));
        }
    }

    public void onTouchUp() {
        // The pinched field of view becomes the new base and the scale resets, so the next pinch
        // starts where this one ended; for example, 90 at scale 1.5 becomes a base of 60.
        mFov = getTrueFov();
        mFovScale = 1f;
    }

    public float getTrueFovScale() {
        return mFovScale;
    }

    public float getTrueFov() {
        return mFov / mFovScale;
    }

    /** The current view (angles and field of view) as JSON, for the VR page to continue from. */
    public String getRouteBackBeanStr() {
        Map<String, Object> view = new HashMap<>();
        view.put("longitude", mLongitude + mDeltaX);
        view.put("latitude", mLatitude + mDeltaY);
        view.put("fov", getTrueFov());
        view.put("position", mPosition);
        view.put("quaternion", mQuaternion);
        return new Gson().toJson(view);
    }

    public void destoryView() {
        mListener = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Color and depth are cleared every frame; onSurfaceCreated set the clear color to opaque
        // black.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!mLoaded) {
            // The flag is set before the check, so it runs once per setCubeMap; a missing face is
            // not checked again on later frames.
            mLoaded = true;
            // The listener is read once, so the null check and the call use the same reference
            // even if destoryView clears the field in between.
            NativeVRView.VRViewListener listener = mListener;
            boolean complete = true;
            for (String face : mFaces) {
                // A null key or a cache miss makes complete false, so onLoadFinished needs all six
                // faces to be present.
                Bitmap bitmap = face == null ? null : VrImageCache.getInstance().get(face);
                complete &= bitmap != null;
            }
            // The listener is called on the GL rendering thread, not the UI thread.
            if (listener != null) {
                if (complete) {
                    listener.onLoadFinished();
                } else {
                    listener.onLoadTextureFail();
                }
            }
        }
    }
}
