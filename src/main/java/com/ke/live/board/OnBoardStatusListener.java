/*
 * Defines the callbacks a whiteboard host receives when board state changes. The events cover
 * boards being added, deleted or switched, file upload and transcode progress, H5, image, video
 * and background status, sync data, undo and redo availability, errors and warnings. The transcode
 * callback carries a TEduBoardController transcode result.
 */
package com.ke.live.board;

import com.tencent.teduboard.TEduBoardController;

import java.util.List;

public interface OnBoardStatusListener {
    void onBoardInit();

    void onBoardAddBoard(List<String> boardIdList, String fileId);

    void onBoardDeleBoard(List<String> boardIdLis, String fileId);

    void onBoardGotoBoard(String fileId,String boardId);

    void onBoardDeleteFile(String fileId);

    void onBoardSwitchFile(String fileId);

    void onBoardAddTranscodeFile(String fileId);

    void onBoardFileUploadProgress(String fileId, int uploadedBytes, int totalBytes, int currentFileNum,
                                    float percent);

    /**
     * Implementers are bound to these parameters by position only, so an implementation may use
     * other names for them.
     */
    void onBoardFileUploadStatus(String fileId, int err,int transcodeProgress, String url);

    void onBoardFileTranscodeProgress(String fileId,String url,
                                      String name,
                                      TEduBoardController.TEduBoardTranscodeFileResult result);

    void onBoardH5FileStatusChanged(String fileId,int status);

    /**
     * SimpleBoardStatus reads these two values as step and totalStep.
     */
    void onBoardGotoStep(int op, int filedId);

    void onBoardImageStatusChanged(String fileId,String url,int status);

    void onBoardVideoStatusChanged(String url,int status, float currentTime, float duration);

    void onBoardBackgroundH5StatusChanged(String url,String name,int status);

    void onBoardSyncData(String data);

    void onBoardUndoStatusChanged(boolean canUndo);

    void onBoardRedoStatusChanged(boolean canRedo);

    void onBoardError(int errorCode, String errorMsg);

    void onBoardWarning(int warningCode, String warningMsg);

    void onBoardHistroyDataSyncCompleted();

    void onBoardSetBackgroundImage(String result);

    void onTEBAddImagesFile(String fid);

    void onBoardAddImageElement(String url);
}
