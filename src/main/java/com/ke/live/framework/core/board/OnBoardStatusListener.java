/*
 * Declares the callbacks a whiteboard layer uses to report its state: initialisation, history sync
 * and sync data, board and file add, delete and switch, upload and transcode progress, media
 * status, undo and redo availability, errors and warnings. An implementer gets every event through
 * this one type, and one object can follow a whole session. It declares no default methods, so
 * SimpleBoardStatus supplies empty bodies for callers who need only a few events.
 */
package com.ke.live.framework.core.board;

import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/**
 * A direct implementer must write a body for every method below; extending SimpleBoardStatus
 * avoids that.
 */
public interface OnBoardStatusListener {
    /**
     * 白板初始化完成
     */
    void onBoardInit();

    /**
     * 白板数据同步成功
     */
    void onBoardHistoryDataSyncCompleted();

    /**
     * 白板数据同步
     *
     * @param data 同步数据
     */
    void onBoardSyncData(String data);

    /**
     * 白板框选完成
     */
    void onBoardRectSelected();

    /**
     * The parameter names stand as declared; go by the caller's argument order, not the names,
     * when reading the values.
     */
    void onBoardDeleBoard(List<String> isFinish, String fileList);

    void onBoardAddBoard(List<String> fileId, String boardId);

    void onBoardDeleteFile(String fileId);


    /**
     * 切换文件完成回调
     *
     * @param fileId 文件ID
     */
    void onBoardSwitchFile(String fileId);

    void onBoardAddImageElement(String fileId);

    /**
     * Sizes arrive as int, so a file larger than Integer.MAX_VALUE bytes cannot be reported
     * accurately through this signature.
     */
    void onBoardFileUploadStatus(String fileType, int fileSize, int currentSize, String url);

    void onBoardSetBackgroundImage(String url);

    void onBoardGotoBoard(String code, String strMessage);

    void onBoardAddTranscodeFile(String fileType);


    void onBoardGotoStep(int code, int step);

    void onBoardRefresh();

    /**
     * 出错返回
     */
    void onBoardError(int code, String message);

    /**
     * 警告
     */
    void onBoardWarning(int code, String message);


        void onTEBAddImagesFile(String fileID);
        void onBoardImageStatusChanged(String fileId, String extraJson, int result);


        void onBoardH5FileStatusChanged(String fileId, int result);


        void onBoardVideoStatusChanged(String fileId, int status, float currentTime, float totalTime);


        void onBoardBackgroundH5StatusChanged(String fileId, String extraJson, int result);


        void onBoardFileUploadProgress(String fileId, int currentProgress, int totalProgress, int reqSeq, float inBandwidth);

        /**
         * eStatus uses the whiteboard SDK's own transcode result type, so every implementer
         * compiles against TEduBoardController.
         */
        void onBoardFileTranscodeProgress(String fileId, String fileResUrlBase, String fileJsonUrl, TEduBoardController.TEduBoardTranscodeFileResult eStatus);
        /**
         * 撤销操作状态回调
         *
         * @param enable 撤销开关的状态类型
         */
        void onBoardUndoStatusChanged(boolean enable);
        /**
         * 恢复操作状态回调
         *
         * @param enable 恢复开关的状态类型
         */
        void onBoardRedoStatusChanged(boolean enable);




}
