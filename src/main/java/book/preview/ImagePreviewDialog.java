/*
 * Shows one image full screen in a dialog, loaded from the url argument, and closes when either
 * the image or the back button is tapped. Views are looked up and loading starts in
 * onActivityCreated, after onCreateView has inflated the layout; the window is stretched in
 * onStart.
 */
package book.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.widget.ZoomableImageView;

import app.image2.ImageLoader2;

/**
 * 电子书图片预览对话框，支持放大缩小、点击关闭
 */
public class ImagePreviewDialog extends DialogFragment {

    private ZoomableImageView imageView;
    private ImageView backButton;
    private String imageUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must have been set or this throws; without a url key the loader receives null.
        if (getArguments().containsKey("url")) {
            imageUrl = getArguments().getString("url");
        }
        imageView = getView().findViewById(R.id.iv_show);
        backButton = getView().findViewById(R.id.back);
        ImageLoader2.loadImage(getActivity(), imageUrl,
                R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, imageView);
        backButton.setOnClickListener(v -> onBackClick(v));
        imageView.setOnClickListener(v -> onImageClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_image_preview, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so sizing it here to MATCH_PARENT both ways fills the
        // screen.
        getDialog().getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setWindowAnimations(R.style.WindowPopupAnimation);
    }

    private void onBackClick(View v) {
        // Allowing state loss lets the tap close the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }

    private void onImageClick(View v) {
        dismissAllowingStateLoss();
    }
}
