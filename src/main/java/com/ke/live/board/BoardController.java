/*
 * Wraps one Tencent interactive whiteboard SDK controller so the rest of the app can drive it
 * without null checks. init must run first: it creates the SDK controller once from the held
 * Context, registers an inner callback, then starts the SDK with the room and auth values from a
 * BoardParam. Before that, or if the Context was already collected, every forwarding method does
 * nothing or returns a fallback such as null, 0, -1, false or an empty string. The inner callback
 * relays SDK events to an optional OnBoardStatusListener that can be swapped at any time. release
 * and unint never clear the held SDK controller, so later calls still reach it.
 */
package com.ke.live.board;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ke.live.basic.utils.LogUtil;
import com.tencent.teduboard.TEduBoardController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * Every public method reads mBoard on each call, so the class can be built early and used before
 * init without crashing.
 */
public class BoardController {
    /**
     * Null until init succeeds; no method here sets it back to null once created.
     */
    private TEduBoardController mBoard;
    /**
     * Read on every SDK event rather than captured at registration, so setting or replacing it
     * after init still takes effect; null means events are dropped.
     */
    private OnBoardStatusListener mBoradStatusListener;
    /**
     * Kept so release can remove the exact instance that init registered with the SDK.
     */
    private BoardCallback mBoardCallback;
    /**
     * Only a weak reference is held, so this object does not keep the Context alive; if it has
     * been collected by the time init runs, no SDK controller is ever created.
     */
    private WeakReference<Context> mContext;

    public BoardController(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Returns null when either the reference or the Context it points to is gone; init treats both
     * the same.
     */
    private Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    /**
     * 增加白板
     *
     * @param name
     * @return 新增白板的 ID
     */
    public @Nullable
    String addBoard(@Nullable String name) {
        // Null before init, so callers cannot tell "not initialized" from an SDK that returned no
        // ID.
        return mBoard == null ? null : mBoard.addBoard(name);
    }

    /**
     * 以 H5 文件的形式共享到白板
     *
     * @param url
     * @return 文件唯一标识
     */
    public @Nullable
    String addH5File(@NonNull String url) {
        return mBoard == null ? null : mBoard.addH5File(url);
    }


    /**
     * 以图片元素的形式插入到白板
     * @param url
     */
    public void addImageElement(@NonNull String url) {
        if (mBoard != null)
            mBoard.addImageElement(url);
    }

    /**
     * 以图片文件的形式插入到白板
     *
     * @param fileURLs
     * @return 生成的文件唯一标识
     */
    public @Nullable
    String addImagesFile(@NonNull List<String> fileURLs) {
        // Same null-before-init rule as the other add methods that return IDs.
        return mBoard != null ? mBoard.addImagesFile(fileURLs) : null;
    }

    /**
     * 处理文档同步数据
     *
     * @param data
     */
    public void addSyncData(String data) {
        if (mBoard != null)
            mBoard.addSyncData(data);
    }

    /**
     * 添加转码文件到白板
     *
     * @param result
     * @return 文件唯一标识，未初始化或结果为空时返回空串
     */
    public @NonNull
    String addTranscodeFile(@Nullable TEduBoardController.TEduBoardTranscodeFileResult result) {
        // Unlike the other adders this returns "" instead of null, both before init and when
        // result is null, so callers can test isEmpty without a null check.
        return result != null && mBoard != null ? mBoard.addTranscodeFile(result) : "";
    }

    /**
     * 添加视频到白板
     *
     * @param url
     */
    public @Nullable
    String addVideoFile(@NonNull String url) {
        return mBoard == null ? null : mBoard.addVideoFile(url);
    }

    /**
     * 发起文件转码请求
     *
     * @param path
     * @param config
     */
    public void applyFileTranscode(String path, TEduBoardController.TEduBoardTranscodeConfig config) {
        if (mBoard != null)
            mBoard.applyFileTranscode(path, config);
    }

    /**
     * 清空白板
     *
     * @param all 是否连同背景一起清空
     */
    public void clear(boolean all) {
        if (mBoard != null) {
            mBoard.clear(all);
        }
    }

    /**
     * 清空文件的涂鸦数据
     *
     * @param fileID
     */
    public void clearFileDraws(String fileID) {
        if (mBoard != null)
            mBoard.clearFileDraws(fileID);
    }

    /**
     * 删除白板
     *
     * @param id
     */
    public void deleteBoard(String id) {
        if (mBoard != null)
            mBoard.deleteBoard(id);
    }

    /**
     * 删除文件
     *
     * @param fileID
     * @see TEduBoardController#addTranscodeFile
     */
    public void deleteFile(String fileID) {
        if (mBoard != null)
            mBoard.deleteFile(fileID);
    }

    /**
     * 获取白板当前背景色
     *
     * @return 当前背景色值
     */
    public TEduBoardController.TEduBoardColor getBackgroundColor() {
        // Null before init; the SDK object is returned as the SDK gives it.
        return mBoard == null ? null : mBoard.getBackgroundColor();
    }

    /**
     * Exposes the raw SDK controller, bypassing every null guard in this class; null before init.
     */
    public TEduBoardController getBoard() {
        return mBoard;
    }

    /**
     * 获取白板内容适应模式
     *
     * @return 内容适应模式
     */
    public int getBoardContentFitMode() {
        // The 0 fallback cannot be told apart from an SDK mode whose value is 0.
        return mBoard == null ? 0 : mBoard.getBoardContentFitMode();
    }

    /**
     * 获取白板ID列表
     *
     * @return 白板ID列表
     */
    public List<String> getBoardList() {
        return mBoard == null ? null : mBoard.getBoardList();
    }

    /**
     * 获取白板宽高（比例）
     *
     * @return 宽高比例
     */
    public String getBoardRatio() {
        return mBoard == null ? null : mBoard.getBoardRatio();
    }

    /**
     * 获取白板渲染View
     *
     * @return SDK 内部的渲染View
     */
    public @Nullable
    View getBoardRenderView() {
        return mBoard == null ? null : mBoard.getBoardRenderView();
    }

    /**
     * 获取白板缩放倍率
     *
     * @return 缩放倍率*100
     */
    public int getBoardScale() {
        // Value is the zoom factor times 100, so 100 is normal size and 150 is 1.5x; 0 means not
        // initialized.
        return mBoard == null ? 0 : mBoard.getBoardScale();
    }

    public TEduBoardController.TEduBoardColor getBrushColor() {
        return mBoard == null ? null : mBoard.getBrushColor();
    }

    public int getBrushThin() {
        // 0 before init, in place of a brush width.
        if (mBoard == null)
            return 0;
        return mBoard.getBrushThin();
    }

    /**
     * 获取当前白板ID
     *
     * @return 白板ID
     */
    public String getCurrentBoard() {
        return mBoard == null ? null : mBoard.getCurrentBoard();
    }

    /**
     * 获取当前显示的文件 ID
     */
    public String getCurrentFile() {
        return mBoard == null ? null : mBoard.getCurrentFile();
    }

    public List<String> getFileBoardList(String fieldID) {
        return mBoard == null ? null : mBoard.getFileBoardList(fieldID);
    }


    /**
     * 获取文件信息
     * 对应文件的 ID 可以从 addTranscodeFile 的返回值中取得
     *
     * @param fileID
     * @return 返回文件信息
     */
    public TEduBoardController.TEduBoardFileInfo getFileInfo(String fileID) {
        return mBoard == null ? null : mBoard.getFileInfo(fileID);
    }

    /**
     * 获取文件列表
     *
     * @return 文件信息列表
     */
    public List<TEduBoardController.TEduBoardFileInfo> getFileInfoList() {
        return mBoard == null ? null : mBoard.getFileInfoList();
    }

    /**
     * 获取文档转码进度
     *
     * @param fileID
     */
    public void getFileTranscodeProgress(String fileID) {
        if (mBoard != null)
            mBoard.getFileTranscodeProgress(fileID);
    }

    /**
     * 获取整个白板当前背景色
     *
     * @return 当前背景色值
     */
    public TEduBoardController.TEduBoardColor getGlobalBackgroundColor() {
        return mBoard == null ? null : mBoard.getGlobalBackgroundColor();
    }

    public TEduBoardController.TEduBoardLineStyle getLineStyle() {
        return mBoard == null ? null : mBoard.getLineStyle();
    }

    /**
     * 获取当前的圆形&矩形画笔模式
     *
     * @return 画笔模式
     */
    public int getOvalDrawMode() {
        return mBoard == null ? 0 : mBoard.getOvalDrawMode();
    }

    /**
     * 获取白板同步时间
     *
     * @return 同步时间，未初始化时为 -1
     */
    public long getSyncTime() {
        // -1 marks "not initialized", since the SDK time is a long and has no null.
        return mBoard == null ? -1 : mBoard.getSyncTime();
    }

    public TEduBoardController.TEduBoardColor getTextColor() {
        return mBoard == null ? null : mBoard.getTextColor();
    }

    public int getTextSize() {
        if (mBoard == null)
            return 0;
        return mBoard.getTextSize();
    }

    public int getTextStyle() {
        return mBoard == null ? 0 : mBoard.getTextStyle();
    }

    /**
     * 获取文件缩略图
     *
     * @param fieldID
     */
    public List<String> getThumbnailImages(String fieldID) {
        return mBoard == null ? null : mBoard.getThumbnailImages(fieldID);
    }

    public int getToolType() {
        return mBoard == null ? 0 : mBoard.getToolType();
    }

    /**
     * 跳转指定白板
     *
     * @param boardID
     */
    public void gotoBoard(String boardID) {
        if (mBoard != null)
            mBoard.gotoBoard(boardID);
    }

    /**
     * param must be non-null or this throws NullPointerException with the given message. A second
     * call reuses the existing controller and callback but runs the SDK init again with the new
     * values.
     */
    public void init(BoardParam param) {
        Objects.requireNonNull(param, "the param is null");
        Context context = getContext();
        // Creation happens only on the first successful call; if the Context is gone, mBoard stays
        // null and the SDK init below is skipped.
        if (mBoard == null && context != null) {
            mBoard = new TEduBoardController(context);
            mBoardCallback = new BoardCallback();
            // Registered before the SDK init call below, so events raised from that call can reach
            // the listener.
            mBoard.addCallback(mBoardCallback);
        }
        // Logged at error level before the null check, so the line appears even when init is
        // skipped.
        LogUtil.e("init", "authParam=" + param.authParam + "---param.roomId" + param.roomId + "----param.initParam" + param.initParam);
        // Still null here when the Context was unavailable, in which case nothing is started.
        if (mBoard != null)
            mBoard.init(param.authParam, param.roomId, param.initParam);
    }


    /**
     * 获取当前是否使用数据同步
     *
     * @return 是否启用数据同步
     * @see TEduBoardController#setDataSyncEnable
     */
    public boolean isDataSyncEnable() {
        // false before init, the same as "disabled".
        return mBoard != null && mBoard.isDataSyncEnable();
    }

    public boolean isDrawEnable() {
        return mBoard != null && mBoard.isDrawEnable();
    }

    public boolean isHandwritingEnable() {
        return mBoard != null && mBoard.isHandwritingEnable();
    }

    /**
     * 切换到下一个白板
     *
     * @param create 是否自动创建
     */
    public void nextBoard(boolean create) {
        // With create true the SDK may add a board when none follows; false only moves.
        if (mBoard != null)
            mBoard.nextBoard(create);
    }

    /**
     * 播放下一步（ppt动画模式）
     */
    public void nextStep() {
        if (mBoard != null)
            mBoard.nextStep();
    }

    /**
     * 暂停音视频播放
     */
    public void pauseVideo() {
        if (mBoard != null) {
            mBoard.pauseVideo();
        }
    }

    /**
     * 播放音视频
     */
    public void playVideo() {
        if (mBoard != null) {
            mBoard.playVideo();
        }
    }

    /**
     * 切换到上一个白板
     */
    public void prevBoard() {
        // Always passes false, so this never creates a board; use prevBoard(boolean) to allow
        // creation.
        if (mBoard != null)
            mBoard.prevBoard(false);
    }

    /**
     * 播放上一步（ppt动画模式）
     */
    public void prevStep() {
        if (mBoard != null)
            mBoard.prevStep();
    }

    /**
     * 重做
     */
    public void redo() {
        if (mBoard != null)
            mBoard.redo();
    }

    /**
     * 刷新白板
     */
    public void refresh() {
        if (mBoard != null) {
            mBoard.refresh();
        }
    }

    /**
     * 释放资源：移除回调，clear 为 true 时同时重置白板
     */
    public void release(boolean clear) {
        // Removes the callback registered in init, so no further events reach the listener; mBoard
        // is kept, so later calls still forward to the SDK. Pass clear as true to also reset the
        // board content.
        if (mBoard != null) {
            mBoard.removeCallback(mBoardCallback);
            // Reset runs after the callback is removed, so any events it raises are not relayed.
            if (clear)
                mBoard.reset();
        }
    }

    /**
     * 重置白板
     */
    public void reset() {
        // Unlike release(true), the callback stays registered, so the listener keeps receiving
        // events.
        if (mBoard != null)
            mBoard.reset();
    }

    /**
     * 跳转到某个进度进行播放
     *
     * @param sliderTime 视频播放进度
     */
    public void seekVideo(float sliderTime) {
        if (mBoard != null)
            mBoard.seekVideo(sliderTime);
    }

    /**
     * 白板授权用户
     *
     * @param users 用户列表
     */
    public void setAccessibleUsers(List<String> users) {
        if (mBoard != null)
            mBoard.setAccessibleUsers(users);
    }

    public void setBackgroundColor(TEduBoardController.TEduBoardColor color) {
        if (mBoard != null)
            mBoard.setBackgroundColor(color);
    }

    /**
     * 设置本地白板H5背景
     *
     * @param url H5 文件地址
     */
    public void setBackgroundH5(String url) {
        if (mBoard != null)
            mBoard.setBackgroundH5(url);
    }

    /**
     * 设置本地白板背景图片
     *
     * @param url     图片路径
     * @param options 展示模式
     */
    public void setBackgroundImage(String url, int options) {
        if (mBoard != null)
            mBoard.setBackgroundImage(url, options);
    }

    /**
     * 设置白板内容适应模式
     *
     * @param mode 显示模式
     */
    public void setBoardContentFitMode(int mode) {
        if (mBoard != null)
            mBoard.setBoardContentFitMode(mode);
    }

    /**
     * 设置白板宽高（比例）
     *
     * @param ratio 比例值，如：'16:9'
     */
    public void setBoardRatio(String ratio) {
        // The ratio string is passed as-is, e.g. "16:9".
        if (mBoard != null)
            mBoard.setBoardRatio(ratio);
    }

    /***
     * 设置白板缩放倍率
     * @param scale 倍率*100
     */
    public void setBoardScale(int scale) {
        // Takes the factor times 100, e.g. 200 for double size.
        if (mBoard != null) {
            mBoard.setBoardScale(scale);
        }
    }

    /**
     * 设置监听
     *
     * @param mBoradStatusListener
     */
    public void setBoradStatusListener(OnBoardStatusListener mBoradStatusListener) {
        // Only stored; the callback reads it per event. Passing null stops forwarding without
        // unregistering from the SDK.
        this.mBoradStatusListener = mBoradStatusListener;
    }

    public void setBrushColor(TEduBoardController.TEduBoardColor color) {
        if (mBoard != null)
            mBoard.setBrushColor(color);
    }

    /**
     * 设置画笔粗细
     *
     * @param thin 粗细值
     */
    public void setBrushThin(int thin) {
        if (mBoard != null)
            mBoard.setBrushThin(thin);
    }

    /**
     * 设置指定工具的鼠标指针样式
     *
     * @param userID 工具类型
     * @param icon   指针样式
     */
    public void setCursorIcon(int userID, TEduBoardController.TEduBoardCursorIcon icon) {
        // The first int is handed to the SDK unchanged.
        if (mBoard != null)
            mBoard.setCursorIcon(userID, icon);
    }


    /**
     * 设置数据同步是否启用
     *
     * @param enable 是否启用数据同步
     */
    public void setDataSyncEnable(boolean enable) {
        // isDataSyncEnable reads back what this sets, once init has run.
        if (mBoard != null)
            mBoard.setDataSyncEnable(enable);
    }

    /**
     * 设置是否允许绘图
     *
     * @param enable 是否允许绘图
     */
    public void setDrawEnable(boolean enable) {
        if (mBoard != null)
            mBoard.setDrawEnable(enable);
    }

    public void setGlobalBackgroundColor(TEduBoardController.TEduBoardColor color) {
        if (mBoard != null)
            mBoard.setGlobalBackgroundColor(color);
    }

    /**
     * 设置手写是否启用
     *
     * @param enable 是否启用
     */
    public void setHandwritingEnable(boolean enable) {
        if (mBoard != null) {
            mBoard.setHandwritingEnable(enable);
        }
    }

    /**
     * 设置直线类型
     *
     * @param lineStyle 直线类型
     */
    public void setLineStyle(TEduBoardController.TEduBoardLineStyle lineStyle) {
        if (mBoard != null)
            mBoard.setLineStyle(lineStyle);
    }

    /**
     * 设置圆形&矩形画笔模式
     *
     * @param mode 画笔模式
     */
    public void setOvalDrawMode(int mode) {
        if (mBoard != null)
            mBoard.setOvalDrawMode(mode);
    }

    /***
     * 设置是否同步音视频播放状态
     * */
    public void setSyncVideoStatusEnable(boolean enable) {
        if (mBoard != null)
            mBoard.setSyncVideoStatusEnable(enable);
    }

    public void setTextColor(TEduBoardController.TEduBoardColor color) {
        if (mBoard != null)
            mBoard.setTextColor(color);
    }

    /**
     * 设置文本字号
     *
     * @param size 字号
     */
    public void setTextSize(int size) {
        if (mBoard != null) {
            mBoard.setTextSize(size);
        }
    }

    public void setTextStyle(int textStyle) {
        if (mBoard != null)
            mBoard.setTextStyle(textStyle);
    }

    /**
     * 设置当前工具类型
     *
     * @param type 操作工具
     */
    public void setToolType(int type) {
        if (mBoard != null)
            mBoard.setToolType(type);
    }

    /**
     * 显示音视频控制条
     *
     * @param show
     */
    public void showVideoControl(boolean show) {
        if (mBoard != null)
            mBoard.showVideoControl(show);
    }

    /***
     * 开始同步音视频播放器的播放状态
     * @param interval 同步的间隔时间
     */
    public void startSyncVideoStatus(int interval) {
        // The interval is forwarded unchanged; stopSyncVideoStatus ends the sync.
        if (mBoard != null)
            mBoard.startSyncVideoStatus(interval);
    }

    /***
     * 停止同步音视频播放状态
     * */
    public void stopSyncVideoStatus() {
        if (mBoard != null) {
            mBoard.stopSyncVideoStatus();
        }
    }

    /**
     * 白板切换文件
     *
     * @param fileID
     */
    public void switchFile(String fileID) {
        if (mBoard != null)
            mBoard.switchFile(fileID);
    }

    /**
     * 同步远程时间
     *
     * @param fileID 用户ID
     * @param time   远程时间
     */
    public void syncRemoteTime(String fileID, long time) {
        // Both values go to the SDK unchanged.
        if (mBoard != null) {
            mBoard.syncRemoteTime(fileID, time);
        }
    }

    /**
     * 撤销
     */
    public void undo() {
        if (mBoard != null)
            mBoard.undo();
    }

    /**
     * 反初始化
     */
    public void unint() {
        // Only the SDK uninit runs; the callback stays registered and mBoard is kept, so call
        // release as well to stop events.
        if (mBoard != null) {
            mBoard.uninit();
        }
    }

    /**
     * Two-flag form of clear; the one-flag version passes only the first.
     */
    public void clear(boolean allClear, boolean syncClear) {
        if (mBoard != null)
            mBoard.clear(allClear, syncClear);
    }

    /**
     * Overload that lets the SDK create the board when createAL is true.
     */
    public void gotoBoard(String id, boolean createAL) {
        if (mBoard != null)
            mBoard.gotoBoard(id, createAL);
    }

    /**
     * Same as prevBoard() but lets the caller choose whether a board is created.
     */
    public void prevBoard(boolean create) {
        if (mBoard != null)
            mBoard.prevBoard(create);
    }

    /**
     * Overload that also passes a url and the page to show.
     */
    public void switchFile(String fileID, String url, int currentPage) {
        if (mBoard != null)
            mBoard.switchFile(fileID, url, currentPage);
    }

    /**
     * Relays SDK events to mBoradStatusListener, checking it for null on each event.
     * onTEBAddImagesFile, onTEBRectSelected, onTEBRefresh and onTEBSnapshot have empty bodies, so
     * those events never reach the listener; every other event maps to the listener method of
     * matching meaning.
     */
    private final class BoardCallback implements TEduBoardController.TEduBoardCallback {

        @Override
        public void onTEBAddImagesFile(String fileID) {

        }

        @Override
        public void onTEBAddBoard(List<String> boardIDList, String newBoard) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardAddBoard(boardIDList, newBoard);
            }
        }

        @Override
        public void onTEBAddImageElement(String path) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardAddImageElement(path);
            }
        }

        @Override
        public void onTEBAddTranscodeFile(String fileID) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardAddTranscodeFile(fileID);
            }
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String url, String type, int data1) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardBackgroundH5StatusChanged(url, type, data1);
            }
        }

        @Override
        public void onTEBDeleteBoard(List<String> boardIDList, String deleteBoard) {
            // Relayed to the listener method named onBoardDeleBoard, with the remaining board list
            // and the removed ID.
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardDeleBoard(boardIDList, deleteBoard);
            }
        }

        @Override
        public void onTEBDeleteFile(String fileID) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardDeleteFile(fileID);
            }
        }

        @Override
        public void onTEBError(int code, String msg) {
            // Code and message pass through unchanged; warnings reach the same listener method, so
            // the listener cannot tell the two apart.
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardError(code, msg);
            }
        }

        @Override
        public void onTEBFileTranscodeProgress(String fileID, String type, String message, TEduBoardController.TEduBoardTranscodeFileResult result) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardFileTranscodeProgress(fileID, type, message, result);
            }
        }

        @Override
        public void onTEBFileUploadProgress(String fildID, int status, int stopUploadReason, int uploadSpeed, float percent) {
            if (mBoradStatusListener != null) {
                // All five upload values pass through unchanged, including the float percent.
                mBoradStatusListener.onBoardFileUploadProgress(fildID, status, stopUploadReason, uploadSpeed, percent);
            }
        }

        @Override
        public void onTEBFileUploadStatus(String fileID, int status, int errorCode, String errorMsg) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardFileUploadStatus(fileID, status, errorCode, errorMsg);
            }
        }

        @Override
        public void onTEBGotoBoard(String currentBoard, String currentFile) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardGotoBoard(currentBoard, currentFile);
            }
        }

        @Override
        public void onTEBGotoStep(int currentPage, int totalPage) {
            if (mBoradStatusListener != null) {
                // Both page numbers are passed as the SDK reports them.
                mBoradStatusListener.onBoardGotoStep(currentPage, totalPage);
            }
        }

        @Override
        public void onTEBH5FileStatusChanged(String path, int status) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardH5FileStatusChanged(path, status);
            }
        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            if (mBoradStatusListener != null) {
                // Relayed without arguments; the listener method keeps the SDK's spelling.
                mBoradStatusListener.onBoardHistroyDataSyncCompleted();
            }
        }

        @Override
        public void onTEBImageStatusChanged(String path, String status, int code) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardImageStatusChanged(path, status, code);
            }
        }

        @Override
        public void onTEBInit() {
            if (mBoradStatusListener != null) {
                // The listener learns of SDK initialization only through this call; init itself
                // returns nothing.
                mBoradStatusListener.onBoardInit();
            }
        }

        @Override
        public void onTEBRectSelected() {

        }

        @Override
        public void onTEBRedoStatusChanged(boolean redo) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardRedoStatusChanged(redo);
            }
        }

        @Override
        public void onTEBRefresh() {

        }

        @Override
        public void onTEBSetBackgroundImage(String path) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardSetBackgroundImage(path);
            }
        }

        @Override
        public void onTEBSnapshot(String url, int errCode, String errMsg) {

        }

        @Override
        public void onTEBSwitchFile(String path) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardSwitchFile(path);
            }
        }

        @Override
        public void onTEBSyncData(String data) {
            if (mBoradStatusListener != null) {
                // Sync data from the SDK goes out through the listener; data from other parties
                // comes back in through addSyncData.
                mBoradStatusListener.onBoardSyncData(data);
            }
        }

        @Override
        public void onTEBUndoStatusChanged(boolean undo) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardUndoStatusChanged(undo);
            }
        }

        @Override
        public void onTEBVideoStatusChanged(String path, int status, float currentTime, float videoDuration) {
            if (mBoradStatusListener != null) {
                // Path, status, position and duration pass through unchanged.
                mBoradStatusListener.onBoardVideoStatusChanged(path, status, currentTime, videoDuration);
            }
        }

        // 警告同样按错误转发给监听者
        @Override
        public void onTEBWarning(int code, String msg) {
            if (mBoradStatusListener != null) {
                mBoradStatusListener.onBoardError(code, msg);
            }
        }
    }
}
