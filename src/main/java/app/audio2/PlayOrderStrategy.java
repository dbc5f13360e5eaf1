package app.audio2;

import com.cydetec.zhidao.media.bean.SongInfo;

import java.util.List;

/**
 * Chooses the neighbouring audio; implementations must cope with a null current audio or a null or
 * empty list.
 */
public interface PlayOrderStrategy {
    /**
     * 返回下一首音频
     *
     * @param currentAudio 当前音频
     * @param audios    所有音频列表
     * @param repeat    播放列表是否可继续循环
     * @return 下一首音频
     */
    SongInfo next(SongInfo currentAudio, List<SongInfo> audios, boolean repeat);


    /**
     * 返回上一首音频
     *
     * @param currentAudio 当前播放音频
     * @param audios    所有音频列表
     * @param repeat    播放列表是否可继续循环
     * @return 上一首音频
     */
    SongInfo previous(SongInfo currentAudio, List<SongInfo> audios, boolean repeat);
}
