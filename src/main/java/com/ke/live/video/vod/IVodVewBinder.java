/*
 * Gives VODPlayerManager its controls and the play button's two drawable ids; that class checks
 * each view for null and skips any that is missing.
 */
package com.ke.live.video.vod;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public interface IVodVewBinder {

    Button getPlayButton();
    SeekBar getSeekBar();
    TextView getTextStart();
    TextView getTextDuration();
    int getDrawbleResourcePause();
    int getDrawbleResourceStart();
}
