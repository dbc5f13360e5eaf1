/*
 * Bundles one floor's settings (FloorsInfo) with its content lists: metas (MetaInfo), guides
 * (GuideInfo), lives (LiveCourseBoothInfo) and voices (AudioInfo). Nothing here checks the lists
 * against the floor's template; each list is null until set and is handed back by reference.
 */
package com.cydetec.zhidao.bean.discovery;

import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import java.io.Serializable;
import java.util.List;

public class FloorDataInfoV2 implements Serializable {
    private FloorsInfo floorInfo;
    private List<MetaInfo> metas;
    private List<GuideInfo> guides;
    private List<LiveCourseBoothInfo> lives;
    /**
     * AudioInfo has no fields, so these entries carry no data of their own.
     */
    private List<AudioInfo> voices;

    public FloorsInfo getFloorInfo() {
        return floorInfo;
    }

    public void setFloorInfo(FloorsInfo floorInfo) {
        this.floorInfo = floorInfo;
    }

    public List<MetaInfo> getMetas() {
        return metas;
    }

    public void setMetas(List<MetaInfo> metas) {
        this.metas = metas;
    }

    public List<GuideInfo> getGuides() {
        return guides;
    }

    public void setGuides(List<GuideInfo> guides) {
        this.guides = guides;
    }

    public List<LiveCourseBoothInfo> getLives() {
        return lives;
    }

    public void setLives(List<LiveCourseBoothInfo> lives) {
        this.lives = lives;
    }

    public List<AudioInfo> getVoices() {
        return voices;
    }

    public void setVoices(List<AudioInfo> voices) {
        this.voices = voices;
    }
}
