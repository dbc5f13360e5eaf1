/*
 * Reads the launch arguments, loads the verification page in a VerificationCodeView and turns its
 * callbacks into the host activity's result. A token from the page becomes RESULT_OK with the
 * token under Constant.KEY_TOKEN, and a user close becomes RESULT_CANCELED. Load start, progress,
 * success and failure only log or hide the progress bar.
 */
package com.cydetec.sdk.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class VerificationCodeFragment extends Fragment {

    private static final String SCHEME = "sampleapp";
    private VerificationCodeView mWebView;
    private String mSceneId;

    private String mEndPoint;
    private String mEnterUrl;
    private String mBgColor;
    private HashMap<String, Object> mExtraParamMap;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verification_webview, container, false);
        mWebView = view.findViewById(R.id.webView);
        mProgressBar = view.findViewById(R.id.progressBar);

        if (getArguments() != null) {
            // Missing keys default to empty strings, so the emptiness check below catches both
            // absent and blank values.
            mSceneId = getArguments().getString("scene_id", "");
            mEndPoint = getArguments().getString("endpoint", "");
            mBgColor = getArguments().getString("bg_color", "");
            mEnterUrl = getArguments().getString("enter_url", "");
            // identity is optional; the cast relies on it having been stored as a HashMap, as the
            // start methods do.
            if (getArguments().getSerializable("identity") != null) {
                mExtraParamMap = (HashMap<String, Object>) getArguments().getSerializable("identity");
            }
        }
        // If any of the four required values is empty, the activity is cancelled and finished
        // without a token.
        if (TextUtils.isEmpty(mSceneId) || TextUtils.isEmpty(mEndPoint) || TextUtils.isEmpty(mBgColor) || TextUtils.isEmpty(mEnterUrl)) {
            LogUtil.e("init param is invalid");
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
        mWebView.initWithParam(mEnterUrl, mSceneId, mEndPoint, mBgColor, mExtraParamMap, new LJVerificationViewCallback() {
            @Override
            public void loadFailed(int errorCode) {
                LogUtil.e("loadFailed:" + errorCode);
                // On failure only the spinner is hidden; the activity is not finished here.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void loadStart() {
                LogUtil.e("loadStart");
            }

            @Override
            public void loadSuccess() {
                LogUtil.e("loadSuccess");
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void userCloseAction() {
                LogUtil.e("userCloseAction");
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }

            @Override
            public void verificationCode(String code) {
                LogUtil.e("verificationCode:" + code);
                Intent intent = new Intent();
                // The caller reads the token from the result Intent under Constant.KEY_TOKEN.
                intent.putExtra(Constant.KEY_TOKEN, code);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void webViewLoadProgress(float progress) {
                LogUtil.e("webViewLoadProgress:" + progress);
            }
        });
        // Must follow initWithParam, because start loads the mUrl that it sets.
        mWebView.start();
        return view;
    }
}
