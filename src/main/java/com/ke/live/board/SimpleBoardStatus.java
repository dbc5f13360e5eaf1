/*
 * Gives a logging-only implementation of OnBoardStatusListener. Each callback writes one line, or
 * two for image status, to the Android log under the tag "SimpleBoardStatus" and keeps no state.
 * Subclasses can override only the events they care about.
 */
package com.ke.live.board;

import android.util.Log;

import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/**
 * Every method logs at error priority, so filtering the log by this tag shows the whole event
 * stream in arrival order.
 */
public class SimpleBoardStatus implements OnBoardStatusListener {

    @Override
    public void onBoardInit() {
        Log.e("SimpleBoardStatus", "onBoardInit...");
    }

    @Override
    public void onBoardAddBoard(List<String> boardIdList, String fileId) {
        // Only fileId is appended; the boardIdList contents are not logged.
        Log.e("SimpleBoardStatus", "onBoardAddBoard..."+fileId);
    }

    @Override
    public void onBoardDeleBoard(List<String> boardIdLis, String fileId) {
        Log.e("SimpleBoardStatus", "onBoardDeleBoard...");
    }

    @Override
    public void onBoardGotoBoard(String fileId,String boardId) {
        Log.e("SimpleBoardStatus", "onBoardGotoBoard..."+boardId);
    }

    @Override
    public void onBoardDeleteFile(String fileId) {
        Log.e("SimpleBoardStatus", "onBoardDeleteFile...");
    }

    @Override
    public void onBoardSwitchFile(String fileId) {
        // The message text here differs from the method name, so a search for "onBoardSwitchFile"
        // in the log will not find it.
        Log.e("SimpleBoardStatus", "onBoardHistroyonBoardSwitchFileDataSyncCompleted...");
    }

    @Override
    public void onBoardAddTranscodeFile(String fileId) {
        Log.e("SimpleBoardStatus", "onBoardAddTranscodeFile...");
    }

    @Override
    public void onBoardFileUploadProgress(String fileId, int uploadedBytes, int totalBytes, int currentFileNum, float percent) {
        Log.e("SimpleBoardStatus", "onBoardFileUploadProgress...");
    }

    @Override
    public void onBoardFileUploadStatus(String fileId, int err, int status, String name) {
        Log.e("SimpleBoardStatus", "onBoardFileUploadStatus...");
    }

    @Override
    public void onBoardFileTranscodeProgress(String fileId,String url,String name, TEduBoardController.TEduBoardTranscodeFileResult result) {
        Log.e("SimpleBoardStatus", "onBoardFileTranscodeProgress...");
    }

    @Override
    public void onBoardH5FileStatusChanged(String fileId,int status) {
        Log.e("SimpleBoardStatus", "onBoardH5FileStatusChanged...");
    }

    @Override
    public void onBoardGotoStep(int step, int totalStep) {
        // With step 2 and totalStep 5, the logged line reads "onBoardGotoStep...2..totalStep..5".
        Log.e("SimpleBoardStatus", "onBoardGotoStep..."+step+"..totalStep.."+totalStep);
    }

    @Override
    public void onBoardImageStatusChanged(String fileId,String url, int status) {
        // The url and the status go out as two separate log lines, so lines from other threads can
        // fall between them.
        Log.e("SimpleBoardStatus", "onBoardImageStatusChanged..."+url);
        Log.e("SimpleBoardStatus", "onBoardImageStatusChanged.....status.."+status);
    }

    @Override
    public void onBoardVideoStatusChanged(String url,int status, float currentTime, float duration) {
        Log.e("SimpleBoardStatus", "onBoardVideoStatusChanged...");
    }

    @Override
    public void onBoardBackgroundH5StatusChanged(String url,String name,int status) {
        Log.e("SimpleBoardStatus", "onBoardBackgroundH5StatusChanged...");
    }

    @Override
    public void onBoardSyncData(String data) {
        // The raw sync payload is concatenated whole into the message, so large payloads produce
        // long log lines.
        Log.e("SimpleBoardStatus", "onBoardSyncData..."+data);
    }

    @Override
    public void onBoardUndoStatusChanged(boolean canUndo) {
        Log.e("SimpleBoardStatus", "onBoardUndoStatusChanged...");
    }

    @Override
    public void onBoardRedoStatusChanged(boolean canRedo) {
        Log.e("SimpleBoardStatus", "onBoardRedoStatusChanged...");
    }

    @Override
    public void onBoardError(int errorCode, String errorMsg) {
        Log.e("SimpleBoardStatus", "onBoardError...");
    }

    @Override
    public void onBoardWarning(int warningCode, String warningMsg) {
        Log.e("SimpleBoardStatus", "onBoardWarning...");
    }

    @Override
    public void onBoardHistroyDataSyncCompleted() {
        Log.e("SimpleBoardStatus", "onBoardHistroyDataSyncCompleted...");
    }

    @Override
    public void onBoardSetBackgroundImage(String result) {
        Log.e("SimpleBoardStatus", "onBoardSetBackgroundImage...");
    }

    @Override
    public void onTEBAddImagesFile(String fid) {
        // The file id is appended so that the added images file can be matched with later file
        // events.
        Log.e("SimpleBoardStatus", "onTEBAddImagesFile..."+fid);
    }

    @Override
    public void onBoardAddImageElement(String url) {
        Log.e("SimpleBoardStatus", "onBoardAddImageElement...");
    }
}
