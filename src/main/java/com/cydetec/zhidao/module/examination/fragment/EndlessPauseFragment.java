/*
 * Shows the pause screen for an endless session and forwards its two buttons to the host, which
 * must implement PlaybackView. The host's showPlaybackControls is called once the fragment is
 * attached. The host can push a countdown into the continue button through updateCountdown. The
 * text slot is filled from ChickenSoupHelper under the "zanting" key when the lookup returns
 * something.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.examination.helper.ChickenSoupHelper;
import app.exam.view.PlaybackView;

public class EndlessPauseFragment extends Fragment implements View.OnClickListener {

    private PlaybackView callback;

    private TextView continueButton;

    public EndlessPauseFragment() {
    }

    /**
     * Usable only after onCreateView has assigned continueButton. Passing "5" puts "(5s)" at the
     * end of the button text.
     */
    public void updateCountdown(String second) {
        continueButton.setText("继续挑战(" + second + "s)");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callback = (PlaybackView) getActivity();
        callback.showPlaybackControls();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Continue calls onPlaybackPaused and abandon calls onPlaybackSeekDone. Other ids are
        // ignored.
        if (vId == R.id.exe_continue) {
            callback.onPlaybackPaused();
        } else if (vId == R.id.exe_abandon) {
            callback.onPlaybackSeekDone();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_daily_endless_pause, null);

        // Kept in a field, unlike the abandon button, so updateCountdown can rewrite its text
        // later.
        continueButton = (TextView) rootView.findViewById(R.id.exe_continue);
        continueButton.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.exe_abandon)).setOnClickListener(this);
        TextView chickenSoup = rootView.findViewById(R.id.tv_ji_tang);
        String chickenSoupText = ChickenSoupHelper.getInstance().getText("zanting");
        // An empty or null lookup keeps the layout's default text.
        if (!TextUtils.isEmpty(chickenSoupText)) {
            chickenSoup.setText(chickenSoupText);
        }
        return rootView;
    }

}
