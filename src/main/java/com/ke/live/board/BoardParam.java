/*
 * Holds the values BoardController.init needs; set sdkAppId, userId and userSig, then call the
 * assemble methods so authParam and initParam are filled before init.
 */
package com.ke.live.board;

import com.tencent.teduboard.TEduBoardController;

public class BoardParam {
    public int sdkAppId;
    public int roomId;
    public String userSig;
    public String userId;
    public TEduBoardController.TEduBoardInitParam initParam;
    public TEduBoardController.TEduBoardAuthParam authParam;


    public void assembleAuthParam() {
        if (authParam == null) {
            authParam = new TEduBoardController.TEduBoardAuthParam(sdkAppId, userId, userSig);
        } else {
            authParam.sdkAppId = sdkAppId;
            authParam.userId = userId;
            authParam.userSig = userSig;
        }

    }

    /**
     * Reuses an existing initParam, but always overwrites its brushColor and smoothLevel with the
     * defaults below.
     */
    public void assembleInitParam() {
        if (initParam == null) {
            initParam = new TEduBoardController.TEduBoardInitParam();
        }
        //默认画笔颜色
        initParam.brushColor = new TEduBoardController.TEduBoardColor(0, 255, 0, 255);
        // 平滑度设为0（不平滑）
        initParam.smoothLevel = 0f;
    }

}
