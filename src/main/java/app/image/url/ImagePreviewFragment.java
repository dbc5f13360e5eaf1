/*
 * Shows a single image full screen in a zoomable PhotoView inside a DialogFragment, with a back
 * button and an optional download button. onActivityCreated reads the "url" and "download"
 * arguments, looks up the views inflated by onCreateView, and starts an asynchronous bitmap load.
 * The load callback keeps the bitmap in a field and displays it. The download button later saves
 * that stored bitmap as a JPEG under DCIM and asks the media scanner to index it. Tapping the
 * image or the back button dismisses the dialog.
 */
package app.image.url;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;

import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;

import imageloader.ImageRequest;
import app.image2.ImageLoader2;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends DialogFragment {
    private PhotoView photoView;
    private ImageView backButton;

    private ImageView downloadButton;
    private String url;
    /**
     * Null until the load callback runs, so pressing download before the image arrives shows the
     * failure toast instead of saving.
     */
    private Bitmap bitmap;

    public interface ImageLoadCallback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Delegates to ImageLoader2.loadBitmap; when a callback is given it decides what to do with
     * the bitmap, otherwise the bitmap is set on the view directly.
     */
    private void loadImage(String url, ImageView imageView, int defaultRes, ImageLoadCallback callback) {
        ImageLoader2.loadBitmap(imageView.getContext(), url, new ImageRequest.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (callback != null) {
                    callback.onImageLoaded(imageView, bitmap);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Defaults to true, so the download button is shown unless the "download" argument is false.
     */
    private boolean isDownloadEnable = true;

    public ImagePreviewFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here; without a "url" key, url stays null and is still
        // passed to the loader.
        if (getArguments().containsKey("url")) {
            url = getArguments().getString("url");
        }

        if (getArguments().containsKey("download")) {
            isDownloadEnable = getArguments().getBoolean("download");
        }

        // Views are looked up only now because getView() returns the layout inflated in
        // onCreateView.
        photoView = getView().findViewById(R.id.photoview);
        downloadButton = getView().findViewById(R.id.download);
        backButton = getView().findViewById(R.id.back);
        loadImage(url, photoView, R.drawable.image_preview_holder, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
                // Stored so that saveImage can later write exactly the bitmap that was shown.
                ImagePreviewFragment.this.bitmap = bitmap;
                photoView.setImageBitmap(bitmap);
            }
        });
        downloadButton.setVisibility(isDownloadEnable ? View.VISIBLE : View.GONE);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(bitmap);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dialog close even if the host's state has
                // already been saved.
                ImagePreviewFragment.this.dismissAllowingStateLoss();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void saveImage(Bitmap bitmap) {
        File appDir;
        if (bitmap != null) {
            try {
                // Files go to DCIM/ZD/download; mkdirs also creates missing parent folders.
                appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ZD/download");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The file name is the server-time milliseconds plus ".jpg".
                String fileName = TimeUtils2.getServerTimeMillis(getContext()) + ".jpg";
                File file = new File(appDir, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                // Writes at JPEG quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                getActivity().sendBroadcast(intent);
                ToastUtil.showToast("已保存至相册");
            } catch (Exception e) {
                LogUtil.w(ImagePreviewFragment.class.getSimpleName(), e.getMessage(), e);
            }
        } else {
            ToastUtil.showToast("保存失败");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A title-less style with the app theme, so the dialog has no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_preview, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only after super.onStart, so it is resized to fill the screen
        // here and given its popup animation.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setWindowAnimations(R.style.WindowPopupAnimation);

    }
}
