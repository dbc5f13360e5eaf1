/*
 * Wraps a whiteboard BoardManager inside the live-room controller lifecycle and exposes its
 * drawing, file, page, step and video operations, mostly guarded against a missing manager. onInit
 * creates the manager and resets the state flags. setUpInitParam stores the parameters, and init
 * later starts the board with them. onFetchRoomConfigSuccess installs mStatusImpl on the manager
 * when the room config enables the whiteboard; from then on, every board callback is forwarded to
 * listeners kept in a static map keyed by room id. onRelease and unint tear the board down, and
 * init and unint each send an analytics trace event. Three methods send HTTP requests through the
 * shared service generator: one loads room documents, one shares the whiteboard and one shares the
 * sand table.
 */
package com.ke.live.controller.board;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ke.live.basic.utils.LogUtil;
import com.ke.live.controller.AbstractController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.controller.OnCommonCallback;
import com.ke.live.board.api.BoardApi;
import com.ke.live.video.core.entity.Document;
import com.ke.live.controller.entity.ShareSandTableBody;
import com.ke.live.board.entity.WhiteBoardRequestBody;
import com.ke.live.controller.network.LiveCallbackAdapter;
import com.ke.live.controller.network.LiveServiceGenerator;
import com.ke.live.controller.network.Result;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.DigParams;
import com.ke.live.framework.core.board.BoardManager;
import com.ke.live.framework.core.board.BoardParam;
import com.ke.live.framework.core.board.OnBoardStatusListener;
import com.ke.live.framework.core.board.SimpleBoardStatus;
import com.ke.live.framework.core.statistics.LJLiveAppEventMonitorManager;
import com.ke.live.framework.core.statistics.LiveSDKTraceConfig;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;

import retrofit2.Response;

public class BoardController extends AbstractController {

    private static final String TAG = "BoardController";

    /**
     * Created fresh in every onInit call. The methods that have no null check (getBoard, release,
     * setTextColor, getBoardContentFitMode and addTranscodeFile with a non-null argument) need
     * onInit to have run first.
     */
    private BoardManager mBoardManager;

    /**
     * Becomes true only when the board reports onBoardInit through mStatusImpl, so it lags behind
     * isInited. Both onInit and unint clear it.
     */
    private boolean isInitCompleted = false;

    /**
     * Reset to false in onInit alongside the other flags.
     */
    private boolean isSharing = false;

    /**
     * Keeps init() from calling BoardManager.init a second time. It is set as soon as init starts
     * the manager, not when the board reports readiness, and onInit and unint clear it.
     */
    private boolean isInited = false;

    /**
     * Static, so the map is shared by every BoardController instance. Listeners registered under a
     * room id hear the callbacks of any controller whose getRoomId() string form matches that key.
     * All access goes through the BoardController.class lock.
     */
    private static Map<String, List<OnBoardStatusListener>> mBoardListeners = new HashMap<>();

    /**
     * Copies the list under the same class lock that the static synchronized methods hold.
     * Dispatch loops therefore iterate a snapshot, and a listener that unregisters itself during a
     * callback changes only the stored list. Returns null when the room was never registered or
     * was removed as a whole. Returns an empty copy when its listeners were removed one by one.
     */
    private List<OnBoardStatusListener> getListeners(String roomId) {
        synchronized (BoardController.class) {
            List<OnBoardStatusListener> listeners = mBoardListeners.get(roomId);
            return listeners == null ? null : new ArrayList<>(listeners);
        }
    }

    /**
     * Ignores an empty room id or a null listener. Duplicates are not checked, so a listener
     * registered twice for the same room receives each callback twice.
     */
    public static synchronized void registerBoardListener(String roomId, OnBoardStatusListener listener) {
        if (TextUtils.isEmpty(roomId) || listener == null) {
            return;
        }

        List<OnBoardStatusListener> listeners = mBoardListeners.get(roomId);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
        // The put matters only when the list was just created. For an existing list it stores the
        // same object again.
        mBoardListeners.put(roomId, listeners);
    }

    /**
     * List.remove removes only the first matching occurrence, and the list stays in the map even
     * when it becomes empty.
     */
    public static synchronized void unregisterBoardListener(String roomId, OnBoardStatusListener listener) {
        if (TextUtils.isEmpty(roomId) || listener == null) {
            return;
        }
        List<OnBoardStatusListener> listeners = mBoardListeners.get(roomId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Drops every listener of the room at once. Later dispatches then find null and return before
     * looping.
     */
    public static synchronized void unregisterBoardListener(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        mBoardListeners.remove(roomId);
    }

    /**
     * The relay is installed only when the config and its whiteBoardInfo are non-null and
     * whiteBoardStatus is exactly 1. In every other case no board callback reaches registered
     * listeners and isInitCompleted never turns true. mBoardManager is dereferenced here, so
     * onInit must already have run.
     */
    @Override
    public void onFetchRoomConfigSuccess(RoomConfig config) {
        super.onFetchRoomConfigSuccess(config);
        if (config == null) {
            return;
        }
        if (config.whiteBoardInfo == null) {
            return;
        }
        if (config.whiteBoardStatus == 1) {
            mBoardManager.setBoardStatusListener(mStatusImpl);
        }
    }

    /**
     * Every override calls super, logs, and passes its arguments unchanged to the listeners of the
     * current room. The room key is built as getRoomId()+"", so a room id of 1234 looks up "1234".
     * Registrants must use that same string form.
     */
    private final OnBoardStatusListener mStatusImpl = new SimpleBoardStatus() {

        private static final String TAG = "SimpleBoardStatus";

        @Override
        public void onBoardInit() {
            super.onBoardInit();
            LogUtil.i(TAG, "onBoardInit()");
            // Set before the fan-out, so a listener that calls isInitCompleted() inside its own
            // onBoardInit already sees true.
            isInitCompleted = true;

            // The lookup uses a snapshot from getListeners. A null result means nobody registered
            // for this room, and the callback ends after logging.
            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardInit();
            }
        }

        @Override
        public void onBoardError(int errorCode, String message) {
            super.onBoardError(errorCode, message);
            // Errors and warnings are only logged at the matching level here. Any reaction to them
            // is left to the registered listeners.
            LogUtil.e(TAG, "[sfs] onBoardError() code: " + errorCode + ", msg: " + message);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardError(errorCode, message);
            }
        }

        @Override
        public void onBoardWarning(int warningCode, String message) {
            super.onBoardWarning(warningCode, message);
            LogUtil.w(TAG, "[sfs] onBoardWarning() code: " + warningCode + ", msg: " + message);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardWarning(warningCode, message);
            }
        }

        @Override
        public void onBoardSetBackgroundImage(String url) {
            super.onBoardSetBackgroundImage(url);
            LogUtil.i(TAG, "onBoardSetBackgroundImage()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardSetBackgroundImage(url);
            }
        }

        @Override
        public void onBoardGotoStep(int index, int total) {
            super.onBoardGotoStep(index, total);
            // The log carries the step position, so step navigation triggered by nextStep and
            // prevStep can be traced here before it is forwarded.
            LogUtil.i(TAG, "onBoardGotoStep() currentStep: " + index + ", totalStep: " + total);


            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardGotoStep(index, total);
            }
        }

        @Override
        public void onBoardSwitchFile(String fileId) {
            super.onBoardSwitchFile(fileId);
            LogUtil.i(TAG, "onBoardSwitchFile() fileId: " + fileId);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardSwitchFile(fileId);
            }
        }

        @Override
        public void onBoardFileUploadProgress(String fileId, int total, int current, int status, float uploadSpeed) {
            super.onBoardFileUploadProgress(fileId, total, current, status, uploadSpeed);
            LogUtil.i(TAG, "onBoardFileUploadProgress()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                // Progress values are forwarded as received; nothing here checks that current
                // stays within total.
                listener.onBoardFileUploadProgress(fileId, total, current, status, uploadSpeed);
            }        }

        @Override
        public void onBoardFileUploadStatus(String fileId, int code, int status, String message) {
            super.onBoardFileUploadStatus(fileId, code, status, message);
            LogUtil.i(TAG, "onBoardFileUploadStatus()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardFileUploadStatus(fileId, code, status, message);
            }
        }

        @Override
        public void onBoardFileTranscodeProgress(String fileId, String path, String zipUrl, TEduBoardController.TEduBoardTranscodeFileResult fileInfo) {
            super.onBoardFileTranscodeProgress(fileId, path, zipUrl, fileInfo);
            LogUtil.i(TAG, "onBoardFileTranscodeProgress()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardFileTranscodeProgress(fileId, path, zipUrl, fileInfo);
            }
        }

        @Override
        public void onBoardDeleteFile(String fileId) {
            super.onBoardDeleteFile(fileId);
            LogUtil.i(TAG, "onBoardDeleteFile()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardDeleteFile(fileId);
            }        }

        @Override
        public void onBoardAddImageElement(String url) {
            super.onBoardAddImageElement(url);
            LogUtil.i(TAG, "onBoardAddImageElement()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardAddImageElement(url);
            }
        }

        @Override
        public void onBoardSyncData(String data) {
            super.onBoardSyncData(data);
            // Logs the whole sync payload at info level before the listeners receive it. Large
            // payloads therefore appear in full in the log.
            LogUtil.i(TAG, "onBoardSyncData() data: " + data);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardSyncData(data);
            }
        }

        @Override
        public void onBoardUndoStatusChanged(boolean canUndo) {
            super.onBoardUndoStatusChanged(canUndo);
            LogUtil.i(TAG, "onBoardUndoStatusChanged() canUndo: " + canUndo);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardUndoStatusChanged(canUndo);
            }
        }

        @Override
        public void onBoardRedoStatusChanged(boolean canRedo) {
            super.onBoardRedoStatusChanged(canRedo);
            LogUtil.i(TAG, "onBoardRedoStatusChanged() canRedo: " + canRedo);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardRedoStatusChanged(canRedo);
            }
        }

        @Override
        public void onBoardHistoryDataSyncCompleted() {
            super.onBoardHistoryDataSyncCompleted();
            LogUtil.i(TAG, "onBoardHistoryDataSyncCompleted()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardHistoryDataSyncCompleted();
            }        }

        @Override
        public void onTEBAddImagesFile(String fileId) {
            super.onTEBAddImagesFile(fileId);
            LogUtil.i(TAG, "onTEBAddImagesFile()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onTEBAddImagesFile(fileId);
            }        }

        @Override
        public void onBoardAddTranscodeFile(String fileId) {
            super.onBoardAddTranscodeFile(fileId);
            LogUtil.i(TAG, "onBoardAddTranscodeFile()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardAddTranscodeFile(fileId);
            }        }

        @Override
        public void onBoardAddBoard(List<String> boardId, String fileId) {
            super.onBoardAddBoard(boardId, fileId);
            // Only the file id is logged, but the full list of board ids is forwarded to the
            // listeners.
            LogUtil.i(TAG, "onBoardAddBoard() fileId: " + fileId);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardAddBoard(boardId, fileId);
            }
        }

        @Override
        public void onBoardDeleBoard(List<String> boardId, String fileId) {
            super.onBoardDeleBoard(boardId, fileId);
            LogUtil.i(TAG, "onBoardDeleBoard() fileId: " + fileId);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardDeleBoard(boardId, fileId);
            }
        }

        @Override
        public void onBoardGotoBoard(String boardId, String fileId) {
            super.onBoardGotoBoard(boardId, fileId);
            LogUtil.i(TAG, "onBoardGotoBoard() fileId: " + fileId);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardGotoBoard(boardId, fileId);
            }
        }

        @Override
        public void onBoardBackgroundH5StatusChanged(String boardId, String fileId, int status) {
            super.onBoardBackgroundH5StatusChanged(boardId, fileId, status);
            LogUtil.i(TAG, "onBoardBackgroundH5StatusChanged()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardBackgroundH5StatusChanged(boardId, fileId, status);
            }
        }

        @Override
        public void onBoardH5FileStatusChanged(String fileId, int status) {
            super.onBoardH5FileStatusChanged(fileId, status);
            LogUtil.i(TAG, "onBoardH5FileStatusChanged()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardH5FileStatusChanged(fileId, status);
            }
        }

        @Override
        public void onBoardImageStatusChanged(String fileId, String boardId, int status) {
            super.onBoardImageStatusChanged(fileId, boardId, status);
            // The value logged after the "url" label is the boardId argument.
            LogUtil.i(TAG, "onBoardImageStatusChanged() url: " + boardId + ", status: " + status);

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardImageStatusChanged(fileId, boardId, status);
            }
        }

        @Override
        public void onBoardVideoStatusChanged(String fileId, int status, float progress, float total) {
            super.onBoardVideoStatusChanged(fileId, status, progress, total);
            LogUtil.i(TAG, "onBoardVideoStatusChanged()");

            List<OnBoardStatusListener> listeners = getListeners(getRoomId()+"");
            if (listeners == null) {
                return;
            }
            for (OnBoardStatusListener listener : listeners) {
                listener.onBoardVideoStatusChanged(fileId, status, progress, total);
            }
        }
    };

    /**
     * The context check runs after the super constructor, because Java requires super to be the
     * first statement. A null context therefore reaches AbstractController before requireNonNull
     * throws with its message.
     */
    public BoardController(Context context, LiveCoreParams params) {
        super(context, params);
        Objects.requireNonNull(context, "the context is null");
    }

    @Override
    public void onInit() {
        super.onInit();

        // Each onInit replaces any earlier manager reference and clears all three flags, so a
        // later init() can start the board again.
        mBoardManager = new BoardManager(mContext);
        isInitCompleted = false;
        isInited = false;
        isSharing = false;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Releasing the controller goes through unint, which clears the flags and sends the uninit
        // trace event.
        unint();
    }

    /**
     * Read by init, which does nothing while it is null, and by the unint trace event.
     */
    private BoardParam mBoardParam;

    public BoardParam getBoardParam() {
        return mBoardParam;
    }

    /**
     * Only stores the parameters. They take effect at the next init() that runs while isInited is
     * false, so calling this after a successful init changes nothing until unint or onInit has
     * run.
     */
    public void setUpInitParam(BoardParam roomConfig) {
        mBoardParam = roomConfig;
    }

    public TEduBoardController getBoard() {
        return mBoardManager.getBoard();
    }

    public void init() {
        // The permission check comes before the isInited check, so a denied parameter set never
        // marks the controller initialized. A later init with a permitted set can still succeed.
        if (mBoardParam != null && !mBoardParam.hasPermission) {
            LogUtil.e(TAG, "init white board has not Permission!");
            return;
        }

        // A null mBoardParam makes init return silently; setUpInitParam has to come first.
        if (!isInited && mBoardParam != null) {
            // The flag is raised before BoardManager.init runs. If that call throws, isInited
            // stays true and later init calls skip the manager until unint or onInit clears it.
            isInited = true;
            mBoardManager.init(mBoardParam);
            LogUtil.d(TAG, "init BoardManager");
            // 埋点
            try {
                // Builds the trace parameters from the board parameters and the global app key and
                // sends them with event type "30". The try block keeps a failure in tracing from
                // escaping init after the board has already started.
                Map<String, Object> params = new HashMap<>();
                params.put("appId", mBoardParam.sdkAppId);
                params.put("userId", mBoardParam.userId);
                params.put("roomId", mBoardParam.roomId);
                params.put("appKey", DigParams.getInstance().getAppKey());
                Log.d(TAG, params.toString());
                LJLiveAppEventMonitorManager.logWithEventType("LiveSDK",
                        "30",
                        LiveSDKTraceConfig.commonData(),
                        params);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null when no manager exists yet, so callers must check before adding the view to a
     * layout.
     */
    public View getBoardRenderView() {
        return mBoardManager == null ? null : mBoardManager.getBoardRenderView();
    }

    public void refresh() {
        if (mBoardManager != null) {
            mBoardManager.refresh();
        }
    }

    public boolean isInit() {
        // True from the moment init starts the manager, even before the board finishes loading;
        // see isInitCompleted for readiness.
        return isInited;
    }

    public boolean isInitCompleted() {
        // Depends on the status relay installed in onFetchRoomConfigSuccess; without it this stays
        // false.
        return isInitCompleted;
    }

    /**
     * There is no null check, and unlike unint it leaves isInited and isInitCompleted untouched,
     * so init() will still skip afterwards.
     */
    public void release(boolean isClearBoard) {
        mBoardManager.release(isClearBoard);
    }

    public void reset() {
        if (mBoardManager != null) {
            mBoardManager.reset();
        }
    }

    /**
     * Both flags are cleared first, even when the manager is null, so isInit() returns false after
     * any call to this method.
     */
    public void unint() {
        isInited = false;
        isInitCompleted = false;
        if (mBoardManager != null) {
            mBoardManager.unint();
            LogUtil.d(TAG, "uninit BoardManager");
            // 埋点
            try {
                // Sends the same fields as init with event type "31". If mBoardParam is null,
                // reading its fields throws inside the try and the exception is only printed; the
                // manager has already been uninitialized by then.
                Map<String, Object> params = new HashMap<>();
                params.put("appId", mBoardParam.sdkAppId);
                params.put("userId", mBoardParam.userId);
                params.put("roomId", mBoardParam.roomId);
                params.put("appKey", DigParams.getInstance().getAppKey());
                Log.d(TAG, params.toString());
                LJLiveAppEventMonitorManager.logWithEventType("LiveSDK",
                        "31",
                        LiveSDKTraceConfig.commonData(),
                        params);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Like the other object getters below, this returns null when no manager exists instead of
     * throwing.
     */
    public String getCurrentFile() {
        return mBoardManager == null ? null : mBoardManager.getCurrentFile();
    }

    public String getCurrentBoard() {
        return mBoardManager == null ? null : mBoardManager.getCurrentBoard();
    }

    public List<String> getBoardList() {
        return mBoardManager == null ? null : mBoardManager.getBoardList();
    }

    public List<String> getFileBoardList(String fileId) {
        return mBoardManager == null ? null : mBoardManager.getFileBoardList(fileId);
    }

    public TEduBoardController.TEduBoardFileInfo getFileInfo(String fileId) {
        return mBoardManager == null ? null : mBoardManager.getFileInfo(fileId);
    }

    public List<TEduBoardController.TEduBoardFileInfo> getFileInfoList() {
        return mBoardManager == null ? null : mBoardManager.getFileInfoList();
    }

    public String addBoard(String name) {
        return mBoardManager == null ? null : mBoardManager.addBoard(name);
    }

    public void deleteBoard(String boardId) {
        if (mBoardManager != null) {
            mBoardManager.deleteBoard(boardId);
        }
    }

    /**
     * Forwards the isPrepared flag; the single-argument overload leaves that choice to the
     * manager's own overload.
     */
    public void gotoBoard(String boardId, boolean isPrepared) {
        if (mBoardManager != null) {
            mBoardManager.gotoBoard(boardId, isPrepared);
        }
    }

    public void gotoBoard(String boardId) {
        if (mBoardManager != null) {
            mBoardManager.gotoBoard(boardId);
        }
    }

    public void nextBoard(boolean isPrepared) {
        if (mBoardManager != null) {
            mBoardManager.nextBoard(isPrepared);
        }
    }

    public void prevBoard(boolean isPrepared) {
        if (mBoardManager != null) {
            mBoardManager.prevBoard(isPrepared);
        }
    }

    /**
     * Shorthand that passes isPrepared as false. There is no equivalent no-argument nextBoard.
     */
    public void prevBoard() {
        if (mBoardManager != null) {
            mBoardManager.prevBoard(false);
        }
    }

    public void nextStep() {
        if (mBoardManager != null) {
            mBoardManager.nextStep();
        }
    }

    public void prevStep() {
        if (mBoardManager != null) {
            mBoardManager.prevStep();
        }
    }

    /**
     * Forwards all three arguments unchanged; the one-argument overload below lets the manager
     * pick the board and the ppt value.
     */
    public void switchFile(String fileId, String boardId, int ppt) {
        if (mBoardManager != null) {
            mBoardManager.switchFile(fileId, boardId, ppt);
        }
    }

    public void switchFile(String fileId) {
        if (mBoardManager != null) {
            mBoardManager.switchFile(fileId);
        }
    }

    public void setBackgroundImage(String imgUrl, int mode) {
        if (mBoardManager != null) {
            mBoardManager.setBackgroundImage(imgUrl, mode);
        }
    }

    public void setBackgroundH5(String url) {
        if (mBoardManager != null) {
            mBoardManager.setBackgroundH5(url);
        }
    }

    public void setBackgroundColor(TEduBoardController.TEduBoardColor color) {
        if (mBoardManager != null) {
            mBoardManager.setBackgroundColor(color);
        }
    }

    public void deleteFile(String fileId) {
        if (mBoardManager != null) {
            mBoardManager.deleteFile(fileId);
        }
    }

    public void syncAndReload() {
        if (mBoardManager != null) {
            mBoardManager.syncAndReload();
        }
    }

    public void addSyncData(String data) {
        if (mBoardManager != null) {
            mBoardManager.addSyncData(data);
        }
    }

    public void addImageElement(String url) {
        if (mBoardManager != null) {
            mBoardManager.addImageElement(url);
        }
    }

    public void clear(boolean isClearDraws) {
        if (mBoardManager != null) {
            mBoardManager.clear(isClearDraws);
        }
    }

    /**
     * Same as the single-flag clear, with a separate flag for images passed through as well.
     */
    public void clear(boolean isClearDraws, boolean isClearImage) {
        if (mBoardManager != null) {
            mBoardManager.clear(isClearDraws, isClearImage);
        }
    }

    public void clearFileDraws(String fileId) {
        if (mBoardManager != null) {
            mBoardManager.clearFileDraws(fileId);
        }
    }

    public void undo() {
        if (mBoardManager != null) {
            mBoardManager.undo();
        }
    }

    public boolean isHandwritingEnable() {
        // Reports false when no manager exists, which is also what the boolean getters below
        // return in that case.
        return mBoardManager != null && mBoardManager.isHandwritingEnable();
    }

    public void setHandwritingEnable(boolean enable) {
        if (mBoardManager != null) {
            mBoardManager.setHandwritingEnable(enable);
        }
    }

    public void redo() {
        if (mBoardManager != null) {
            mBoardManager.redo();
        }
    }

    public int getToolType() {
        // Numeric getters fall back to 0 without a manager, so 0 cannot be told apart from a real
        // value of 0.
        return mBoardManager == null ? 0 : mBoardManager.getToolType();
    }

    public void setToolType(int type) {
        if (mBoardManager != null) {
            mBoardManager.setToolType(type);
        }
    }

    public long getSyncTime() {
        // Falls back to -1 rather than the 0 used by the other numeric getters.
        return mBoardManager == null ? -1 : mBoardManager.getSyncTime();
    }

    public void syncRemoteTime(String fileId, long remoteTime) {
        if (mBoardManager != null) {
            mBoardManager.syncRemoteTime(fileId, remoteTime);
        }
    }

    public List<String> getThumbnailImages(String fileId) {
        return mBoardManager == null ? null : mBoardManager.getThumbnailImages(fileId);
    }

    public TEduBoardController.TEduBoardColor getBrushColor() {
        return mBoardManager == null ? null : mBoardManager.getBrushColor();
    }

    public void setBrushColor(TEduBoardController.TEduBoardColor color) {
        if (mBoardManager != null) {
            mBoardManager.setBrushColor(color);
        }
    }

    public TEduBoardController.TEduBoardColor getTextColor() {
        return mBoardManager == null ? null : mBoardManager.getTextColor();
    }

    public void setTextColor(TEduBoardController.TEduBoardColor color) {
        // No null check here, unlike getTextColor and the other setters.
        mBoardManager.setTextColor(color);
    }

    public int getTextSize() {
        return mBoardManager == null ? 0 : mBoardManager.getTextSize();
    }

    public void setTextSize(int textSize) {
        if (mBoardManager != null) {
            mBoardManager.setTextSize(textSize);
        }
    }

    public int getTextStyle() {
        return mBoardManager == null ? 0 : mBoardManager.getTextStyle();
    }

    public void setTextStyle(int textStyle) {
        if (mBoardManager != null) {
            mBoardManager.setTextStyle(textStyle);
        }
    }

    public int getBrushThin() {
        return mBoardManager == null ? 0 : mBoardManager.getBrushThin();
    }

    public void setBrushThin(int thin) {
        if (mBoardManager != null) {
            mBoardManager.setBrushThin(thin);
        }
    }

    public TEduBoardController.TEduBoardColor getBackgroundColor() {
        return mBoardManager == null ? null : mBoardManager.getBackgroundColor();
    }

    public boolean isDrawEnable() {
        return mBoardManager != null && mBoardManager.isDrawEnable();
    }

    public void setDrawEnable(boolean enable) {
        if (mBoardManager != null) {
            mBoardManager.setDrawEnable(enable);
        }
    }

    public int getBoardContentFitMode() {
        // No null check, unlike setBoardContentFitMode.
        return mBoardManager.getBoardContentFitMode();
    }

    public void setBoardContentFitMode(int contentMode) {
        if (mBoardManager != null) {
            mBoardManager.setBoardContentFitMode(contentMode);
        }
    }

    public void setCursorIcon(int toolType, TEduBoardController.TEduBoardCursorIcon icon) {
        if (mBoardManager != null) {
            mBoardManager.setCursorIcon(toolType, icon);
        }
    }

    public TEduBoardController.TEduBoardColor getGlobalBackgroundColor() {
        return mBoardManager == null ? null : mBoardManager.getGlobalBackgroundColor();
    }

    public void setGlobalBackgroundColor(TEduBoardController.TEduBoardColor color) {
        if (mBoardManager != null) {
            mBoardManager.setGlobalBackgroundColor(color);
        }
    }

    public boolean isDataSyncEnable() {
        return mBoardManager != null && mBoardManager.isDataSyncEnable();
    }

    public void setDataSyncEnable(boolean enable) {
        if (mBoardManager != null) {
            mBoardManager.setDataSyncEnable(enable);
        }
    }

    public int getBoardScale() {
        return mBoardManager == null ? 0 : mBoardManager.getBoardScale();
    }

    public void setBoardScale(int scale) {
        if (mBoardManager != null) {
            mBoardManager.setBoardScale(scale);
        }
    }

    public TEduBoardController.TEduBoardLineStyle getLineStyle() {
        return mBoardManager == null ? null : mBoardManager.getLineStyle();
    }

    public void setLineStyle(TEduBoardController.TEduBoardLineStyle style) {
        if (mBoardManager != null) {
            mBoardManager.setLineStyle(style);
        }
    }

    public String addTranscodeFile(TEduBoardController.TEduBoardTranscodeFileResult fileInfo) {
        // A null fileInfo returns an empty string without touching the manager. A non-null one is
        // passed to the manager with no null check on it.
        return fileInfo != null ? mBoardManager.addTranscodeFile(fileInfo) : "";
    }

    public void applyFileTranscode(String fileId, TEduBoardController.TEduBoardTranscodeConfig config) {
        if (mBoardManager != null) {
            mBoardManager.applyFileTranscode(fileId, config);
        }
    }

    public void getFileTranscodeProgress(String fileId) {
        if (mBoardManager != null) {
            mBoardManager.getFileTranscodeProgress(fileId);
        }
    }

    public String addH5File(String url) {
        // The add*File methods return the manager's result, or null when there is no manager, so a
        // null result can mean either case.
        return mBoardManager == null ? null : mBoardManager.addH5File(url);
    }

    public String addImagesFile(List<String> imageUrls) {
        return mBoardManager != null ? mBoardManager.addImagesFile(imageUrls) : null;
    }

    public String addVideoFile(String url) {
        return mBoardManager == null ? null : mBoardManager.addVideoFile(url);
    }

    public void showVideoControl(boolean show) {
        if (mBoardManager != null) {
            mBoardManager.showVideoControl(show);
        }
    }

    public String getBoardRatio() {
        return mBoardManager == null ? null : mBoardManager.getBoardRatio();
    }

    public void setBoardRatio(String ratio) {
        if (mBoardManager != null) {
            mBoardManager.setBoardRatio(ratio);
        }
    }

    public int getOvalDrawMode() {
        return mBoardManager == null ? 0 : mBoardManager.getOvalDrawMode();
    }

    public void setOvalDrawMode(int mode) {
        if (mBoardManager != null) {
            mBoardManager.setOvalDrawMode(mode);
        }
    }

    public void startSyncVideoStatus(int interval) {
        // The interval is passed through unchanged; stopSyncVideoStatus or
        // setSyncVideoStatusEnable is how the syncing is turned off again.
        if (mBoardManager != null) {
            mBoardManager.startSyncVideoStatus(interval);
        }
    }

    public void stopSyncVideoStatus() {
        if (mBoardManager != null) {
            mBoardManager.stopSyncVideoStatus();
        }
    }

    public void setSyncVideoStatusEnable(boolean enable) {
        if (mBoardManager != null) {
            mBoardManager.setSyncVideoStatusEnable(enable);
        }
    }

    public void seekVideo(float second) {
        if (mBoardManager != null) {
            mBoardManager.seekVideo(second);
        }
    }

    public void playVideo() {
        if (mBoardManager != null) {
            mBoardManager.playVideo();
        }
    }

    public void pauseVideo() {
        if (mBoardManager != null) {
            mBoardManager.pauseVideo();
        }
    }

    public void setAccessibleUsers(List<String> userIds) {
        // The list is handed over as given; an empty or null list is not treated specially here.
        if (mBoardManager != null) {
            mBoardManager.setAccessibleUsers(userIds);
        }
    }

    /**
     * The callback receives its outcome through the inherited handleRespose, which decides based
     * on dataCorrect and the parsed result. The raw response and throwable are passed only to the
     * adapter's super method.
     */
    public void loadBoardFile(final OnCommonCallback<Document> callback) {
        // Requests the room's documents with the fixed arguments 0 and 100, so any result beyond
        // what those arguments allow is not fetched.
        final HttpCall<Result<Document>> call = LiveServiceGenerator.createService(BoardApi.class)
                .getDocument(getRoomId(), 0, 100);
        call.enqueue(new LiveCallbackAdapter<Result<Document>>() {
            @Override
            public void onResponse(Result<Document> result, Response<?> response, Throwable t) {
                super.onResponse(result, response, t);
                handleRespose(dataCorrect, result, callback);
            }
        });

        // The call is registered with the base class after enqueue, so the base class holds every
        // request this controller starts.
        addCall(call);
    }

    /**
     * operationType and whiteBoardType are copied into the body as given; no values are checked
     * here. The callback result goes through the same handleRespose path as loadBoardFile.
     */
    public void onShareWhiteBoard(int operationType, int whiteBoardType,String shareBoardUrl, final OnCommonCallback callback) {
        BoardApi api = LiveServiceGenerator.createService(BoardApi.class);
        WhiteBoardRequestBody requestBody = new WhiteBoardRequestBody();

        // The room id is turned into a string by concatenation, matching the key form used for
        // listener lookup.
        requestBody.roomId = getRoomId() + "";
        requestBody.userId = getCurrentUserId() ;
        requestBody.operationType = operationType;
        requestBody.whiteBoardType = whiteBoardType;
        requestBody.shareBoardUrl = shareBoardUrl;

        // The body is encoded to JSON by hand and wrapped with the inherited CONTENT_TYPE, unlike
        // the sand-table request, which passes its body object directly.
        final HttpCall<Result> call = api.shareWhiteBoard(RequestBody.create(CONTENT_TYPE, requestBody.toJson()));
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable t) {
                super.onResponse(result, response, t);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * Fills the sand-table body, then sends it and reports through handleRespose in the same way
     * as onShareWhiteBoard.
     */
    public void onShareSandTable(int operationType, String sandTableUrl,String articulationStatusUrl, final OnCommonCallback callback) {
        BoardApi api = LiveServiceGenerator.createService(BoardApi.class);
        ShareSandTableBody body = new ShareSandTableBody();

        body.operationType = operationType;
        body.roomId = getRoomId() + "";
        body.userId = getCurrentUserId() ;
        // The sandTableUrl argument goes into publishUrl and articulationStatusUrl into
        // subscribeUrl; swapping the arguments swaps these roles.
        body.publishUrl = sandTableUrl;
        body.subscribeUrl = articulationStatusUrl;

        // The body object is handed to the API method as is, with no manual JSON encoding.
        final HttpCall<Result> call = api.shareSandTable(body);
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable t) {
                super.onResponse(result, response, t);
                handleRespose(dataCorrect, result, callback);
            }
        });
        // Registered with the base class like the other two requests, after enqueue has already
        // started it.
        addCall(call);
    }

}
