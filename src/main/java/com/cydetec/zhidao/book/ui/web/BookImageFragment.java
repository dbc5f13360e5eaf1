/*
 * Shows one image, loaded from the "url" argument, in a full-screen dialog, with a placeholder
 * drawable while loading and on error. The window is sized to fill its parent in onStart, and
 * tapping either the back view or the image dismisses the dialog.
 */
package com.cydetec.zhidao.book.ui.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.book.widget.ZoomableImageView;

public class BookImageFragment extends DialogFragment {
    private ZoomableImageView ivShow;
    private ImageView mBack;
    private String mImgURL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area so the content uses the whole window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because the dialog and its window exist by then; the
        // match-parent layout replaces the dialog's default wrap-content size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setWindowAnimations(R.style.WindowPopupAnimation);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_image_preview, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments().containsKey("url")) {
            mImgURL = getArguments().getString("url");
        }
        ivShow = getView().findViewById(R.id.iv_show);
        ImageUtil.load(getActivity(), mImgURL,
                R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, ivShow);
        mBack = getView().findViewById(R.id.back);
        // dismissAllowingStateLoss avoids an exception if the activity state has already been
        // saved when the user taps.
        mBack.setOnClickListener(view -> dismissAllowingStateLoss());
        ivShow.setOnClickListener(view -> dismissAllowingStateLoss());
    }
}
