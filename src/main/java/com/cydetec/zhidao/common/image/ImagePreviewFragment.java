/*
 * Shows one image full-screen in a dialog, with an optional button that saves it as a JPEG to
 * external storage. onActivityCreated reads the "url" and "download" arguments, starts an
 * asynchronous load through ImageUtil and wires the buttons. The load callback keeps the decoded
 * bitmap in mBitmap, and saveImage only ever writes that field. Tapping the photo or the back
 * button dismisses the dialog.
 */
package com.cydetec.zhidao.common.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends DialogFragment {
    private PhotoView mPhotoView;
    private ImageView mDownLoad;
    private ImageView mBack;

    /**
     * Set only by the load callback, so it stays null until the image has loaded; a save tapped
     * before then shows the failure toast.
     */
    private Bitmap mBitmap;
    /**
     * Stays true when the "download" argument is absent.
     */
    private boolean mEnableDownLoad = true;
    private String mImgURL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with the app theme; onStart then stretches the window to fill the screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done here rather than in onCreate because getDialog() returns the dialog only after it
        // has been created; without this the window keeps its wrap-content size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setWindowAnimations(R.style.WindowPopupAnimation);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both arguments are optional: a missing "url" leaves mImgURL null, and a missing
        // "download" keeps the default.
        if (getArguments().containsKey("url")) {
            mImgURL = getArguments().getString("url");
        }
        if (getArguments().containsKey("download")) {
            mEnableDownLoad = getArguments().getBoolean("download");
        }
        mPhotoView = getView().findViewById(R.id.photoview);
        mDownLoad = getView().findViewById(R.id.download);
        mBack = getView().findViewById(R.id.back);
        // The callback stores the bitmap for a later save and also shows it in the PhotoView.
        loadImage(mImgURL, mPhotoView, R.drawable.image_preview_holder, new ImageLoadCallback() {
            @Override
            public void onComplete(ImageView imageView, Bitmap bitmap) {
                mBitmap = bitmap;
                mPhotoView.setImageBitmap(bitmap);
            }
        });
        // Hides the save button when the caller passed download=false.
        mDownLoad.setVisibility(mEnableDownLoad ? View.VISIBLE : View.GONE);
        mDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(mBitmap);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the dismiss go through even after the host has saved
                // its instance state.
                dismissAllowingStateLoss();
            }
        });
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Writes the bitmap at JPEG quality 100 to ZD/download under external storage, creating the
     * folder if needed, then asks the media scanner to index the file. A null bitmap shows the
     * failure toast; I/O errors are only printed, and no toast is shown.
     */
    private void saveImage(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory(), "ZD/download");
                if (!dir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdirs();
                }
                // The file name is the value from TimeUtils.getSystemTime plus ".jpg", so two
                // saves that get the same value write to the same file.
                String timeStamp = String.valueOf(TimeUtils.getSystemTime(getContext()));
                String filename = timeStamp + ".jpg";
                File imgFile = new File(dir, filename);
                FileOutputStream fos = new FileOutputStream(imgFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                // The scan broadcast with the file's URI is what makes the saved image show up in
                // gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile));
                getActivity().sendBroadcast(intent);
                ToastUtils.toast("已保存至相册");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.toast("保存失败");
        }
    }

    /**
     * On success the bitmap goes to listener when one is given, or else straight into imageView;
     * on failure nothing happens and the view keeps whatever it showed.
     */
    private void loadImage(String url, final ImageView imageView, int drawable, final ImageLoadCallback listener) {
        ImageUtil.loadWithBitmapListener(imageView.getContext(), url, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (listener != null) {
                    listener.onComplete(imageView, bitmap);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Receives the target view and the decoded bitmap after a successful load.
     */
    public interface ImageLoadCallback {
        void onComplete(ImageView imageView, Bitmap bitmap);
    }
}
