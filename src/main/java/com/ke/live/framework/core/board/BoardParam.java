/*
 * Holds whiteboard init inputs and builds the SDK auth and init objects that BoardManager.init
 * passes on.
 */
package com.ke.live.framework.core.board;

import com.tencent.teduboard.TEduBoardController;

/**
 * 白板初始化参数
 */

public class BoardParam {

    public TEduBoardController.TEduBoardAuthParam authParam;
    public TEduBoardController.TEduBoardInitParam initParam;
    public int roomId;
    public int sdkAppId;
    public String userId;
    public String userSig;
    public boolean hasPermission=true;

    /**
     * Creates the auth object, or updates the existing one in place, from sdkAppId, userId and
     * userSig; set those fields first.
     */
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
     * Creates the init object only if absent, keeping caller settings, but always overwrites its
     * global background with the shared default.
     */
    public void assembleInitParam() {
        if (initParam == null) {
            initParam = new TEduBoardController.TEduBoardInitParam();
        }
        //初始化黑色为背景色
        initParam.globalBackgroundColor = new TEduBoardController.TEduBoardColor(BoardManager.DEFAULT_BACKGROUND_COLOR);
    }

}
