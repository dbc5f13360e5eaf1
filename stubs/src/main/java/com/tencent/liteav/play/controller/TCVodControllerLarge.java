// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.liteav.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.util.ArrayList;
import java.util.List;

/** The bar over a player in full screen; it also lists the definitions to choose from. */
public class TCVodControllerLarge extends TCVodControllerBase {
    private ArrayList<TCVideoQulity> mQualityList = new ArrayList<>();
    private TCVideoQulity mDefaultQuality;
    private boolean mQualityShown = true;
    private TCPlayImageSpriteInfo mImageInfo;
    private List<TCPlayKeyFrameDescInfo> mKeyFrames;

    public TCVodControllerLarge(Context context) {
        super(context);
    }

    public TCVodControllerLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQualityList(ArrayList<TCVideoQulity> list) {
        mQualityList = list == null ? new ArrayList<TCVideoQulity>() : list;
    }

    public ArrayList<TCVideoQulity> getQualityList() {
        return mQualityList;
    }

    public void setDefaultQuality(TCVideoQulity quality) {
        mDefaultQuality = quality;
    }

    public TCVideoQulity getDefaultQuality() {
        return mDefaultQuality;
    }

    public void updateQualityShow(boolean show) {
        mQualityShown = show;
    }

    /** Picks a definition as the user would from the list: the player switches to it. */
    public void selectQuality(int index) {
        if (mSuperPlayer != null && index >= 0 && index < mQualityList.size()) {
            mDefaultQuality = mQualityList.get(index);
            mSuperPlayer.qualitySelect(mDefaultQuality);
        }
    }

    public void updateVttAndImages(TCPlayImageSpriteInfo info) {
        mImageInfo = info;
    }

    public void updateKeyFrameDescInfos(List<TCPlayKeyFrameDescInfo> infos) {
        mKeyFrames = infos;
    }
}
