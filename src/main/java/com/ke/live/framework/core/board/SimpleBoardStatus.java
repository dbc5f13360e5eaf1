/*
 * Implements OnBoardStatusListener with an empty body for every callback, so an instance silently
 * ignores all whiteboard events. A caller subclasses it and overrides only the events it needs,
 * leaving the rest as no-ops. It holds no state and calls nothing, so the order and thread of its
 * callbacks do not matter here.
 */
package com.ke.live.framework.core.board;

import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/**
 * Serves as an adapter: an anonymous subclass that overrides one method compiles without writing
 * the other bodies.
 */
public class SimpleBoardStatus implements OnBoardStatusListener {
    @Override
    public void onBoardInit() {

    }

    @Override
    public void onBoardHistoryDataSyncCompleted() {

    }

    @Override
    public void onBoardSyncData(String data) {
    }

    @Override
    public void onBoardRectSelected() {

    }

    @Override
    public void onBoardDeleBoard(List<String> isFinish, String fileList) {

    }

    @Override
    public void onBoardAddBoard(List<String> fileId, String boardId) {

    }

    @Override
    public void onBoardDeleteFile(String fileId) {

    }

    @Override
    public void onBoardSwitchFile(String fileId) {

    }

    @Override
    public void onBoardAddImageElement(String fileId) {

    }

    @Override
    public void onBoardFileUploadStatus(String fileType, int fileSize, int currentSize, String url) {

    }

    @Override
    public void onBoardSetBackgroundImage(String url) {

    }

    @Override
    public void onBoardGotoBoard(String code, String strMessage) {

    }

    @Override
    public void onBoardAddTranscodeFile(String fileType) {

    }

    @Override
    public void onBoardGotoStep(int code, int step) {

    }

    @Override
    public void onBoardRefresh() {

    }

    /**
     * Errors are dropped here; a subclass that has to show or log whiteboard failures must
     * override this method.
     */
    @Override
    public void onBoardError(int code, String message) {

    }

    /**
     * Warnings are dropped as well unless a subclass overrides this method.
     */
    @Override
    public void onBoardWarning(int code, String message) {

    }



    @Override
    public void onBoardBackgroundH5StatusChanged(String fileId, String extraJson, int result) {

    }

    @Override
    public void onBoardFileUploadProgress(String fileId, int currentProgress, int totalProgress, int reqSeq, float inBandwidth) {

    }

    /**
     * Transcode progress is ignored by default, so code that waits for a transcode to finish must
     * override this to learn its result.
     */
    @Override
    public void onBoardFileTranscodeProgress(String fileId, String fileResUrlBase, String fileJsonUrl, TEduBoardController.TEduBoardTranscodeFileResult eStatus) {

    }


    /**
     * With this no-op, a redo button never changes state unless the subclass overrides it; the
     * same holds for onBoardUndoStatusChanged below.
     */
    @Override
    public void onBoardRedoStatusChanged(boolean enable) {

    }














    /**
     * The callbacks from here down are grouped apart from the rest, but they are equally empty;
     * placement has no effect.
     */
    @Override
    public void onTEBAddImagesFile(String fileID) {

    }

    @Override
    public void onBoardImageStatusChanged(String fileId, String extraJson, int result) {

    }

    @Override
    public void onBoardH5FileStatusChanged(String fileId, int result) {

    }

    @Override
    public void onBoardVideoStatusChanged(String fileId, int status, float currentTime, float totalTime) {

    }

    @Override
    public void onBoardUndoStatusChanged(boolean enable) {

    }
}
