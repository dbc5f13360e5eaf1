/*
 * Wraps one whiteboard controller from the Tencent education board SDK. It forwards drawing, page,
 * file, video and sync calls to that controller and relays the controller's callbacks to one
 * weakly held status listener. The controller field is null until init runs and again after unint.
 * Every forwarding method checks that field, so calls made outside that window do nothing and
 * getters return a fallback: null, 0, -1, false or an empty string. Events go from the controller
 * into the inner BoardCallback, which looks up the listener again for each event. Callers are
 * expected to call init with a prepared BoardParam before using the board, and unint when they are
 * done.
 */
package com.ke.live.framework.core.board;

import android.content.Context;
import android.view.View;

import com.tencent.teduboard.TEduBoardController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * 白板布局管理
 */
public class BoardManager {

    /**
     * Shared default background value. init applies it to both the board background and the global
     * background, and BoardParam.assembleInitParam writes it into the init parameters.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = -16777216;

    /**
     * Null before init and after unint; every public method below guards on it rather than
     * throwing.
     */
    private TEduBoardController mBoard;
    /**
     * Held strongly for the manager's lifetime; it is only used to construct the controller in
     * init.
     */
    private Context context;
    /**
     * Held weakly, so if the caller keeps no other reference, the listener can be garbage
     * collected and later events are then dropped without notice.
     */
    private WeakReference<OnBoardStatusListener> mBoardStatusListener;
    /**
     * Kept so that release can unregister the same callback instance that init registered with the
     * controller.
     */
    private BoardCallback mBoardCallback;

    public BoardManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null in two cases: no listener was ever set, or the referent has been collected.
     * Each callback method checks for null before forwarding.
     */
    private OnBoardStatusListener getListener() {
        return mBoardStatusListener == null ? null : mBoardStatusListener.get();
    }

    /**
     * Like the other nullable getters below, this returns the SDK's result unchanged, or null when
     * init has not run or unint has cleared the controller.
     */
    public String addBoard(String boardName) {
        return mBoard == null ? null : mBoard.addBoard(boardName);
    }

    public String addH5File(String url) {
        return mBoard == null ? null : mBoard.addH5File(url);
    }

    public void addImageElement(String url) {
        if (mBoard != null) {
            mBoard.addImageElement(url);
        }
    }

    public String addImagesFile(List<String> urls) {
        if (mBoard != null) {
            return mBoard.addImagesFile(urls);
        }
        return null;
    }

    public void addSyncData(String data) {
        if (mBoard != null) {
            mBoard.addSyncData(data);
        }
    }

    /**
     * Unlike the other string-returning methods, this returns an empty string rather than null
     * when the result argument is null or the board is not initialized. A null result is never
     * handed to the SDK.
     */
    public String addTranscodeFile(TEduBoardController.TEduBoardTranscodeFileResult result) {
        return result != null && mBoard != null ? mBoard.addTranscodeFile(result) : "";
    }

    public String addVideoFile(String url) {
        return mBoard == null ? null : mBoard.addVideoFile(url);
    }

    public void applyFileTranscode(String fileId, TEduBoardController.TEduBoardTranscodeConfig config) {
        if (mBoard != null) {
            mBoard.applyFileTranscode(fileId, config);
        }
    }

    public void clear(boolean clearAllPages) {
        if (mBoard != null) {
            mBoard.clear(clearAllPages);
        }
    }

    public void clear(boolean clearCurFiles, boolean clearGeometric) {
        if (mBoard != null) {
            mBoard.clear(clearCurFiles, clearGeometric);
        }
    }

    public void clearFileDraws(String fileId) {
        if (mBoard != null) {
            mBoard.clearFileDraws(fileId);
        }
    }

    public void deleteBoard(String boardId) {
        if (mBoard != null) {
            mBoard.deleteBoard(boardId);
        }
    }

    public void deleteFile(String fileId) {
        if (mBoard != null) {
            mBoard.deleteFile(fileId);
        }
    }

    public TEduBoardController.TEduBoardColor getBackgroundColor() {
        return mBoard == null ? null : mBoard.getBackgroundColor();
    }

    /**
     * Exposes the raw controller, which may be null, for SDK calls this class does not wrap.
     * Anything done through it bypasses the null guards and the listener wiring here.
     */
    public TEduBoardController getBoard() {
        return mBoard;
    }

    public int getBoardContentFitMode() {
        // Numeric getters fall back to 0 when there is no controller, so callers cannot tell
        // "uninitialized" from a real 0 returned by the SDK.
        return mBoard == null ? 0 : mBoard.getBoardContentFitMode();
    }

    public List<String> getBoardList() {
        return mBoard == null ? null : mBoard.getBoardList();
    }

    public String getBoardRatio() {
        return mBoard == null ? null : mBoard.getBoardRatio();
    }

    public View getBoardRenderView() {
        return mBoard == null ? null : mBoard.getBoardRenderView();
    }

    public int getBoardScale() {
        return mBoard == null ? 0 : mBoard.getBoardScale();
    }

    public TEduBoardController.TEduBoardColor getBrushColor() {
        return mBoard == null ? null : mBoard.getBrushColor();
    }

    public int getBrushThin() {
        return mBoard == null ? 0 : mBoard.getBrushThin();
    }

    public String getCurrentBoard() {
        return mBoard == null ? null : mBoard.getCurrentBoard();
    }

    public String getCurrentFile() {
        return mBoard == null ? null : mBoard.getCurrentFile();
    }

    public List<String> getFileBoardList(String fileId) {
        return mBoard == null ? null : mBoard.getFileBoardList(fileId);
    }

    public TEduBoardController.TEduBoardFileInfo getFileInfo(String fileId) {
        return mBoard == null ? null : mBoard.getFileInfo(fileId);
    }

    public List<TEduBoardController.TEduBoardFileInfo> getFileInfoList() {
        return mBoard == null ? null : mBoard.getFileInfoList();
    }

    /**
     * The method itself returns nothing; transcode progress reaches the listener through the
     * onTEBFileTranscodeProgress callback.
     */
    public void getFileTranscodeProgress(String fileId) {
        if (mBoard != null) {
            mBoard.getFileTranscodeProgress(fileId);
        }
    }

    public TEduBoardController.TEduBoardColor getGlobalBackgroundColor() {
        return mBoard == null ? null : mBoard.getGlobalBackgroundColor();
    }

    public TEduBoardController.TEduBoardLineStyle getLineStyle() {
        return mBoard == null ? null : mBoard.getLineStyle();
    }

    public int getOvalDrawMode() {
        return mBoard == null ? 0 : mBoard.getOvalDrawMode();
    }

    /**
     * Falls back to -1 instead of the 0 used by the other numeric getters.
     */
    public long getSyncTime() {
        return mBoard == null ? -1 : mBoard.getSyncTime();
    }

    public TEduBoardController.TEduBoardColor getTextColor() {
        return mBoard == null ? null : mBoard.getTextColor();
    }

    public int getTextSize() {
        return mBoard == null ? 0: mBoard.getTextSize();
    }

    public int getTextStyle() {
        return mBoard == null ? 0 :mBoard.getTextStyle();
    }

    public List<String> getThumbnailImages(String fileId) {
        return mBoard == null ? null : mBoard.getThumbnailImages(fileId);
    }

    public int getToolType() {
        return mBoard == null ? 0 : mBoard.getToolType();
    }

    public void gotoBoard(String boardId) {
        if (mBoard != null) {
            mBoard.gotoBoard(boardId);
        }
    }

    /**
     * Throws NullPointerException with a message if param is null, before touching any state. On
     * the first call, or the first call after unint, it creates the controller, registers a fresh
     * callback and applies the default background colors. On every call it then runs the
     * controller's own init with the auth parameter, room id and init parameter taken from param.
     * If a controller already exists, creation and callback registration are skipped and only the
     * controller init is repeated.
     */
    public void init(BoardParam param) {
        Objects.requireNonNull(param, "the param is null");
        if (mBoard == null) {
            // The field is assigned before the two color setters below because those go through
            // the null-guarded wrappers; with the field still null they would silently do nothing.
            mBoard = new TEduBoardController(context);
            mBoard.addCallback(mBoardCallback = new BoardCallback());
            // The current background and the global background both get the default here, before
            // the controller's init call. The init parameter assembled by BoardParam carries its
            // own global background as well.
            setBackgroundColor(new TEduBoardController.TEduBoardColor(DEFAULT_BACKGROUND_COLOR));
            setGlobalBackgroundColor(new TEduBoardController.TEduBoardColor(DEFAULT_BACKGROUND_COLOR));
        }
        // Passes authParam and initParam as they are, so BoardParam.assembleAuthParam and
        // assembleInitParam should have run first. Otherwise the SDK receives whatever those
        // fields hold, possibly null.
        mBoard.init(param.authParam, param.roomId, param.initParam);
    }

    /**
     * Yields false rather than throwing when uninitialized; isDrawEnable and isHandwritingEnable
     * below follow the same rule.
     */
    public boolean isDataSyncEnable() {
        return mBoard != null && mBoard.isDataSyncEnable();
    }

    public boolean isDrawEnable() {
        return mBoard != null && mBoard.isDrawEnable();
    }

    public boolean isHandwritingEnable() {
        return mBoard != null && mBoard.isHandwritingEnable();
    }

    public void nextBoard(boolean createIfNeeded) {
        if (mBoard != null) {
            mBoard.nextBoard(createIfNeeded);
        }
    }

    public void nextStep() {
        if (mBoard != null) {
            mBoard.nextStep();
        }
    }

    public void pauseVideo() {
        if (mBoard != null) {
            mBoard.pauseVideo();
        }
    }

    public void playVideo() {
        if (mBoard != null) {
            mBoard.playVideo();
        }
    }

    /**
     * Always passes false for createIfNeeded. The overload prevBoard(boolean) further down lets
     * the caller choose.
     */
    public void prevBoard() {
        if (mBoard != null) {
            mBoard.prevBoard(false);
        }
    }

    public void prevStep() {
        if (mBoard != null) {
            mBoard.prevStep();
        }
    }

    public void redo() {
        if (mBoard != null) {
            mBoard.redo();
        }
    }

    public void refresh() {
        if (mBoard != null) {
            mBoard.refresh();
        }
    }

    /**
     * Unregisters the callback so no further SDK events reach the listener, and resets the board
     * only when resetIfNeeded is true. The controller reference itself is kept; only unint clears
     * it.
     */
    public void release(boolean resetIfNeeded) {
        if (mBoard != null) {
            mBoard.removeCallback(mBoardCallback);
            if (resetIfNeeded) {
                mBoard.reset();
            }
        }
    }

    public void reset() {
        if (mBoard != null) {
            mBoard.reset();
        }
    }

    public void seekVideo(float time) {
        if (mBoard != null) {
            mBoard.seekVideo(time);
        }
    }

    public void setAccessibleUsers(List<String> users) {
        if (mBoard != null) {
            mBoard.setAccessibleUsers(users);
        }
    }

    public void setBackgroundColor(TEduBoardController.TEduBoardColor bgColor) {
        if (mBoard != null) {
            mBoard.setBackgroundColor(bgColor);
        }
    }

    public void setBackgroundH5(String bgH5) {
        if (mBoard != null) {
            mBoard.setBackgroundH5(bgH5);
        }
    }

    public void setBackgroundImage(String bgImage, int mode) {
        if (mBoard != null) {
            mBoard.setBackgroundImage(bgImage, mode);
        }
    }

    public void setBoardContentFitMode(int fitMode) {
        if (mBoard != null) {
            mBoard.setBoardContentFitMode(fitMode);
        }
    }

    public void setBoardRatio(String ratio) {
        if (mBoard != null) {
            mBoard.setBoardRatio(ratio);
        }
    }

    public void setBoardScale(int scale) {
        if (mBoard != null) {
            mBoard.setBoardScale(scale);
        }
    }

    /**
     * Wraps the argument in a new weak reference each time, replacing any previous listener;
     * passing null stops forwarding. Because each callback reads the listener at event time, a
     * change takes effect from the next event on.
     */
    public void setBoardStatusListener(OnBoardStatusListener listener) {
        mBoardStatusListener = new WeakReference<>(listener);
    }

    public void setBrushColor(TEduBoardController.TEduBoardColor color) {
        if (mBoard != null) {
            mBoard.setBrushColor(color);
        }
    }

    public void setBrushThin(int thin) {
        if (mBoard != null) {
            mBoard.setBrushThin(thin);
        }
    }

    public void setCursorIcon(int toolType, TEduBoardController.TEduBoardCursorIcon icon) {
        if (mBoard != null) {
            mBoard.setCursorIcon(toolType, icon);
        }
    }

    public void setDataSyncEnable(boolean enable) {
        if (mBoard != null) {
            mBoard.setDataSyncEnable(enable);
        }
    }

    public void setDrawEnable(boolean enable) {
        if (mBoard != null) {
            mBoard.setDrawEnable(enable);
        }
    }

    public void setGlobalBackgroundColor(TEduBoardController.TEduBoardColor bgColor) {
        if (mBoard != null) {
            mBoard.setGlobalBackgroundColor(bgColor);
        }
    }

    public void setHandwritingEnable(boolean enable) {
        if (mBoard != null) {
            mBoard.setHandwritingEnable(enable);
        }
    }

    public void setLineStyle(TEduBoardController.TEduBoardLineStyle style) {
        if (mBoard != null) {
            mBoard.setLineStyle(style);
        }
    }

    public void setOvalDrawMode(int mode) {
        if (mBoard != null) {
            mBoard.setOvalDrawMode(mode);
        }
    }

    public void setSyncVideoStatusEnable(boolean enable) {
        if (mBoard != null) {
            mBoard.setSyncVideoStatusEnable(enable);
        }
    }

    public void setTextColor(TEduBoardController.TEduBoardColor color) {
        if (mBoard != null) {
            mBoard.setTextColor(color);
        }
    }

    public void setTextSize(int fontSize) {
        if (mBoard != null) {
            mBoard.setTextSize(fontSize);
        }
    }

    public void setTextStyle(int style) {
        if (mBoard != null) {
            mBoard.setTextStyle(style);
        }
    }

    public void setToolType(int type) {
        if (mBoard != null) {
            mBoard.setToolType(type);
        }
    }

    public void showVideoControl(boolean enabled) {
        if (mBoard != null) {
            mBoard.showVideoControl(enabled);
        }
    }

    public void startSyncVideoStatus(int intervalMsec) {
        if (mBoard != null) {
            mBoard.startSyncVideoStatus(intervalMsec);
        }
    }

    public void stopSyncVideoStatus() {
        if (mBoard != null) {
            mBoard.stopSyncVideoStatus();
        }
    }

    public void switchFile(String fileId) {
        if (mBoard != null) {
            mBoard.switchFile(fileId);
        }
    }

    public void syncAndReload() {
        if (mBoard != null) {
            mBoard.syncAndReload();
        }
    }

    public void syncRemoteTime(String id, long szBuffer) {
        if (mBoard != null) {
            mBoard.syncRemoteTime(id, szBuffer);
        }
    }

    public void undo() {
        if (mBoard != null) {
            mBoard.undo();
        }
    }

    /**
     * Tears down in a fixed order. First it deletes the board the controller currently reports as
     * current, then it uninitializes the controller, and then it drops the reference. A later init
     * therefore builds a new controller and registers a new callback. Calling it with no
     * controller only leaves the field null.
     */
    public void unint() {
        if (mBoard != null) {
            // getCurrentBoard is queried on the live controller here, so this must run before
            // uninit.
            mBoard.deleteBoard(mBoard.getCurrentBoard());
            mBoard.uninit();
        }
        // Cleared even when already null, which returns the manager to its pre-init state.
        mBoard = null;
    }

    public void gotoBoard(String boardId, boolean createIfNeeded) {
        if (mBoard != null) {
            mBoard.gotoBoard(boardId, createIfNeeded);
        }
    }

    /**
     * Passes createIfNeeded through, unlike the no-argument prevBoard, which fixes it to false.
     */
    public void prevBoard(boolean createIfNeeded) {
        if (mBoard != null) {
            mBoard.prevBoard(createIfNeeded);
        }
    }

    /**
     * Overload that passes a target board id and page number to the SDK along with the file id;
     * the single-argument switchFile forwards only the file id.
     */
    public void switchFile(String fileId, String boardId, int pageNumber) {
        if (mBoard != null) {
            mBoard.switchFile(fileId, boardId, pageNumber);
        }
    }

    /**
     * Registered with the controller in init and removed in release. Each override fetches the
     * current listener, forwards the event with its arguments unchanged and does nothing when no
     * listener is available. Several listener methods have names that differ from the SDK events
     * they receive, so match them by the call inside each override, not by name.
     */
    private final class BoardCallback implements TEduBoardController.TEduBoardCallback {

        @Override
        public void onTEBAddBoard(List<String> boardList, String fileId) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardAddBoard(boardList, fileId);
            }
        }

        @Override
        public void onTEBAddImageElement(String url) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardAddImageElement(url);
            }
        }

        /**
         * Forwarded to a listener method that keeps the SDK's onTEB prefix, unlike the
         * onBoard-prefixed methods used elsewhere.
         */
        @Override
        public void onTEBAddImagesFile(String fileId) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onTEBAddImagesFile(fileId);
            }
        }

        @Override
        public void onTEBAddTranscodeFile(String fileId) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardAddTranscodeFile(fileId);
            }
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String boardId, String url, int status) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardBackgroundH5StatusChanged(boardId, url, status);
            }
        }

        @Override
        public void onTEBDeleteBoard(List<String> boardList, String fileId) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                // Delete-board events go to onBoardDeleBoard, spelled as it stands in the listener
                // interface.
                listener.onBoardDeleBoard(boardList, fileId);
            }
        }

        @Override
        public void onTEBDeleteFile(String fileId) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardDeleteFile(fileId);
            }
        }

        /**
         * Errors and, further below, warnings both reach the listener through onBoardError.
         */
        @Override
        public void onTEBError(int code, String msg) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardError(code, msg);
            }
        }

        @Override
        public void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardController.TEduBoardTranscodeFileResult result) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardFileTranscodeProgress(path, errorCode, errorMsg, result);
            }
        }

        @Override
        public void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardFileUploadProgress(path, currentBytes, totalBytes, uploadSpeed, percent);
            }
        }

        @Override
        public void onTEBFileUploadStatus(String path, int status, int code, String msg) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardFileUploadStatus(path, status, code, msg);
            }
        }

        @Override
        public void onTEBGotoBoard(String boardId, String fileId) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardGotoBoard(boardId, fileId);
            }
        }

        @Override
        public void onTEBGotoStep(int currentStep, int totalStep) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardGotoStep(currentStep, totalStep);
            }
        }

        @Override
        public void onTEBH5FileStatusChanged(String fileId, int status) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardH5FileStatusChanged(fileId, status);
            }
        }

        /**
         * The SDK's history-sync-completed event is forwarded to onBoardHistoryDataSyncCompleted.
         */
        @Override
        public void onTEBHistroyDataSyncCompleted() {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardHistoryDataSyncCompleted();
            }
        }

        @Override
        public void onTEBImageStatusChanged(String boardId, String url, int status) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardImageStatusChanged(boardId, url, status);
            }
        }

        @Override
        public void onTEBInit() {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardInit();
            }
        }

        @Override
        public void onTEBRectSelected() {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardRectSelected();
            }
        }

        @Override
        public void onTEBRedoStatusChanged(boolean canRedo) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardRedoStatusChanged(canRedo);
            }
        }

        @Override
        public void onTEBRefresh() {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardRefresh();
            }
        }

        @Override
        public void onTEBSetBackgroundImage(String url) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardSetBackgroundImage(url);
            }
        }

        /**
         * Snapshot results are not forwarded; the listener receives no event for them.
         */
        @Override
        public void onTEBSnapshot(String fileId, int errorCode, String strMsg) {
        }

        @Override
        public void onTEBSwitchFile(String fileId) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardSwitchFile(fileId);
            }
        }

        @Override
        public void onTEBSyncData(String data) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardSyncData(data);
            }
        }

        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardUndoStatusChanged(canUndo);
            }
        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardVideoStatusChanged(fileId, status, progress, duration);
            }
        }

        /**
         * Warnings are routed to onBoardError, the same listener method used for errors, so the
         * listener can only tell them apart by the code and message it receives.
         */
        @Override
        public void onTEBWarning(int code, String msg) {
            OnBoardStatusListener listener = getListener();
            if (listener != null) {
                listener.onBoardError(code, msg);
            }
        }
    }

}
