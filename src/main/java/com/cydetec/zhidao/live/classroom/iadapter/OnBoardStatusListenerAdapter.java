/*
 * Base class for whiteboard status listeners: it gives every whiteboard callback shown here a
 * body, so a subclass overrides only the events it needs. The error callback writes the error
 * message to the log. Every other callback shown does nothing. With no subclass override,
 * warnings, upload progress, file and board changes, undo/redo state and history-sync completion
 * are all dropped without any log.
 */
package com.cydetec.zhidao.live.classroom.iadapter;

import com.ke.live.framework.core.board.OnBoardStatusListener;
import com.cydetec.common.utils.base.LogUtil;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/**
 * Declared abstract so it cannot be used directly. A concrete subclass overrides only the events
 * it handles and inherits these default bodies for the rest.
 */
public abstract class OnBoardStatusListenerAdapter implements OnBoardStatusListener {

    /**
     * Default error handling only logs: it writes errMsg under the "hw" tag and drops errCode. A
     * subclass that must react to board errors has to override this method.
     */
    @Override
    public void onBoardError(int errCode, String errMsg) {
        LogUtil.i("hw", "onBoardError--->" + errMsg);
    }

    /**
     * Warnings are ignored by default and are not logged, unlike errors.
     */
    @Override
    public void onBoardWarning(int warningCode, String warningMsg) {

    }

    @Override
    public void onBoardInit() {

    }

    @Override
    public void onBoardFileUploadProgress(String path, int totalSize, int currentSize, int type, float progress) {

    }

    @Override
    public void onBoardFileUploadStatus(String path, int status, int ret, String errMsg) {

    }

    @Override
    public void onBoardSyncData(String hostId) {

    }

    @Override
    public void onBoardSetBackgroundImage(String url) {

    }

    @Override
    public void onBoardRefresh() {

    }

    @Override
    public void onBoardSwitchFile(String fileId) {

    }

    @Override
    public void onBoardAddTranscodeFile(String fileId) {

    }

    @Override
    public void onBoardDeleteFile(String fileId) {

    }

    @Override
    public void onBoardAddBoard(List<String> boardId, String fileId) {

    }

    @Override
    public void onBoardDeleBoard(List<String> boardId, String fileId) {

    }

    @Override
    public void onBoardGotoBoard(String fileId, String curBoardId) {

    }

    @Override
    public void onBoardImageStatusChanged(String fileId, String boardId, int status) {

    }

    @Override
    public void onBoardH5FileStatusChanged(String boardId, int status) {

    }

    @Override
    public void onBoardBackgroundH5StatusChanged(String fileId, String boardId, int status) {

    }

    @Override
    public void onBoardRectSelected() {

    }

    @Override
    public void onBoardUndoStatusChanged(boolean canUndo) {

    }

    @Override
    public void onBoardRedoStatusChanged(boolean canRedo) {

    }

    @Override
    public void onTEBAddImagesFile(String fileId) {

    }

    @Override
    public void onBoardAddImageElement(String fileId) {

    }

    /**
     * Transcoding progress arrives here with the file id, download URL, preview key and the
     * whiteboard library's result object. The default body drops all of them.
     */
    @Override
    public void onBoardFileTranscodeProgress(String fileId, String downloadUrl, String previewKey, TEduBoardController.TEduBoardTranscodeFileResult result) {

    }

    @Override
    public void onBoardGotoStep(int currentStep, int totalStep) {

    }

    @Override
    public void onBoardVideoStatusChanged(String fileId, int currentTime, float loadProgress, float duration) {

    }

    /**
     * The default body does nothing, so a subclass that must wait for history sync before acting
     * has to override this method.
     */
    @Override
    public void onBoardHistoryDataSyncCompleted() {

    }
}
