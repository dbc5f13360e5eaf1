package com.ke.live.video.vod;

public interface IVodVewBinder {

    android.widget.Button getPlayButton();
    android.widget.SeekBar getSeekBar();
    android.widget.TextView getTextStart();
    android.widget.TextView getTextDuration();
    int getDrawbleResourcePause();
    int getDrawbleResourceStart();
}
