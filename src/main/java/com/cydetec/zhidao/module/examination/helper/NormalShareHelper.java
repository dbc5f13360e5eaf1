/*
 * Computes pixel sizes for two share-card layouts, both scaled from the screen width, and keeps a
 * record of ids already seen. One lazily built instance holds the cached sizes and the id list, so
 * every caller shares them. Card width and height are cached on first use; each margin, header and
 * QR getter multiplies one of those cached values by a fixed fraction.
 */
package com.cydetec.zhidao.module.examination.helper;

import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.book.ui.reader.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class NormalShareHelper {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NormalShareHelper instance;
    /**
     * -1 means not computed yet; once a positive value is stored it is reused for the instance's
     * whole life.
     */
    private int shareViewWidth = -1;
    private int shareViewHeight = -1;
    private int shareDiailyViewWidth = -1;
    private int shareDiailyViewHeight = -1;

    private List<String> examMapList = new ArrayList<>();

    private NormalShareHelper() {

    }

    public static NormalShareHelper getInstance(){
        if (instance==null){
            synchronized (NormalShareHelper.class){
                if (instance==null){
                    instance = new NormalShareHelper();
                }
            }
        }
        return instance;
    }

    public int getShareWidth(){
        if (shareViewWidth>0){
            return shareViewWidth ;
        }
        // Scales a 375-wide design to the screen: on a 1080-pixel screen, 1080*295/375 = 849.6,
        // truncated to 849.
        shareViewWidth = (int) ((UIUtils.getScreenWidth()*295)/375f);
        return shareViewWidth;
    }

    public int getShareHeight(){
        if (shareViewHeight>0){
            return shareViewHeight ;
        }
        // Keeps a 295:460 aspect ratio, so a width of 849 gives 849*460/295 ≈ 1323.9, truncated to
        // 1323.
        shareViewHeight = (int) ((getShareWidth()*460f)/295f);
        return shareViewHeight ;
    }

    public int getContainerTopMargin(){
        return (int) (getShareHeight()*0.06391304f);
    }

    public int getContainerWidth(){
        return (int)(getShareWidth()*0.5423729f);
    }

    public int getHeaderWidth(){
        return (int)(getShareWidth()*0.24745762f);
    }

    public int getQrCodeBottomMargin(){
        return (int)(getShareHeight()*0.04347826f);
    }

    public int getQrCodeHeight(){
        return (int)(getShareHeight()*0.16086957f);
    }

    public int getQrCodeLeftMargin(){
        return (int)(getShareWidth()*0.13559322f);
    }


    //每日一练
    public int getDailyShareWidth(){
        if (shareDiailyViewWidth>0){
            return shareDiailyViewWidth ;
        }
        // The daily card is the screen width less 80dp of side space, converted to pixels; its
        // height below keeps a 295:501 ratio.
        shareDiailyViewWidth = UIUtils.getScreenWidth() - ScreenUtil.dpToPx(80);
        return shareDiailyViewWidth;
    }

    public int getDailyShareHeight(){
        if (shareDiailyViewHeight>0){
            return shareDiailyViewHeight ;
        }
        shareDiailyViewHeight = (int) (getDailyShareWidth()*501f/295f);
        return shareDiailyViewHeight ;
    }

    public int getDailyHeaderWidth(){
        return (int)(getDailyShareWidth()*0.21694915f);
    }

    public int getDailyHeaderTopMargin(){
        return (int)(getDailyShareWidth()*0.45423728f);
    }

    public int getDailyTopPartHeight(){
        return (int)(getDailyShareWidth()*0.73898304f);
    }

    public int getDailyTopPartMarginHeight(){
        return (int)(getDailyShareWidth()*0.5423729f);
    }

    public int getDailyBottomPartHeight(){
        return (int)(getDailyShareWidth()*0.31525424f);
    }

    public int getDailyBottomPartMarginHeight(){
        return (int)(getDailyShareWidth()*0.050847456f);
    }

    /**
     * Returns true and records the id the first time it is seen, false on any later call with the
     * same id; nothing removes entries, so ids stay recorded as long as the singleton lives.
     */
    public boolean isContainsBattleId(String battleId){
        if (examMapList.contains(battleId)){
            return false;
        }
        examMapList.add(battleId);
        return true;
    }
}
