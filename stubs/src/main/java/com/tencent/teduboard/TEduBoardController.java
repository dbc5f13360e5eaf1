/*
 * Stand-in for the Tencent interactive whiteboard SDK (TEduBoard), a cloud service and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.imsdk.ImCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A whiteboard joined to a room: init checks the user signature that the server issued and then
 * tells onTEBInit and onTEBHistroyDataSyncCompleted (or onTEBError). The boards and files of a room
 * are shared in process by every controller that joined it: adding, deleting and going to a board
 * or file is told to the others (the data sync of the real service). The render view is a plain
 * panel in the board's background colour; nothing is drawn on it.
 */
public class TEduBoardController {

    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha = 255;

        public TEduBoardColor(int color) {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            alpha = Color.alpha(color);
        }

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        public int toInt() {
            return Color.argb(alpha, red, green, blue);
        }
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor globalBackgroundColor;
        public TEduBoardColor brushColor;
        public float smoothLevel;
        public String ratio = "16:9";
        public boolean drawEnable = true;
    }

    public static class TEduBoardFileInfo {
        public String fileId;
        public String title;
        public int pageIndex;
        public int pageCount;
        public List<TEduBoardBoardInfo> boardInfoList = new ArrayList<>();
    }

    public static class TEduBoardBoardInfo {
        public String boardId;
        public String backgroundUrl;
    }

    public static class TEduBoardCursorIcon {
        public String cursor;
        public String url;
        public int offsetX;
        public int offsetY;
    }

    public static class TEduBoardLineStyle {
        public int lineType;
        public int startArrowType;
        public int endArrowType;
    }

    public static class TEduBoardTranscodeFileResult {
        public String title;
        public String resolution;
        public String url;
        public int pages;
    }

    public static class TEduBoardTranscodeConfig {
        public String minResolution;
        public boolean isStaticPPT;
        public String thumbnailResolution;
    }

    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);
        void onTEBWarning(int code, String msg);
        void onTEBInit();
        void onTEBHistroyDataSyncCompleted();
        void onTEBSyncData(String data);
        void onTEBUndoStatusChanged(boolean canUndo);
        void onTEBRedoStatusChanged(boolean canRedo);
        void onTEBImageStatusChanged(String boardId, String url, int status);
        void onTEBSetBackgroundImage(String url);
        void onTEBAddImageElement(String url);
        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);
        void onTEBAddBoard(List<String> boardList, String fileId);
        void onTEBDeleteBoard(List<String> boardList, String fileId);
        void onTEBGotoBoard(String boardId, String fileId);
        void onTEBGotoStep(int currentStep, int totalStep);
        void onTEBRectSelected();
        void onTEBRefresh();
        void onTEBAddTranscodeFile(String fileId);
        void onTEBAddImagesFile(String fileId);
        void onTEBDeleteFile(String fileId);
        void onTEBSwitchFile(String fileId);
        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);
        void onTEBFileUploadStatus(String path, int status, int code, String msg);
        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);
        void onTEBH5FileStatusChanged(String fileId, int status);
        void onTEBSnapshot(String fileId, int errorCode, String msg);

        /** A video file on the board changed state (playing, paused, ended) or position. */
        default void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {
        }
    }

    /** The shared state of one room's whiteboard. */
    static final class Room {
        final Map<String, TEduBoardFileInfo> files = new LinkedHashMap<>();
        final List<TEduBoardController> members = new CopyOnWriteArrayList<>();
        String currentFile = "#DEFAULT";
        String currentBoard;
        int seq;
    }

    private static final Map<Integer, Room> ROOMS = new HashMap<>();
    private static final String DEFAULT_FILE = "#DEFAULT";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final View renderView;
    private Room room;
    private String userId;
    private long syncTime = -1;
    private TEduBoardColor backgroundColor = new TEduBoardColor(Color.WHITE);
    private TEduBoardColor globalBackgroundColor = new TEduBoardColor(Color.WHITE);
    private TEduBoardColor brushColor = new TEduBoardColor(Color.RED);
    private TEduBoardColor textColor = new TEduBoardColor(Color.BLACK);
    private TEduBoardLineStyle lineStyle = new TEduBoardLineStyle();
    private String boardRatio = "16:9";
    private int brushThin = 100;
    private int textSize = 320;
    private int textStyle;
    private int toolType;
    private int boardScale = 100;
    private int fitMode;
    private int ovalDrawMode;
    private boolean drawEnable = true;
    private boolean dataSyncEnable = true;
    private boolean handwritingEnable;

    public TEduBoardController(Context context) {
        renderView = new View(context);
        renderView.setBackgroundColor(backgroundColor.toInt());
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        if (authParam == null || !ImCloud.verifyUserSig(authParam.userId, authParam.userSig)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (TEduBoardCallback c : callbacks) {
                        c.onTEBError(3, "auth failed: userSig invalid");
                    }
                }
            });
            return;
        }
        if (room != null) {
            room.members.remove(this);
        }
        userId = authParam.userId;
        if (initParam != null) {
            if (initParam.globalBackgroundColor != null) {
                setGlobalBackgroundColor(initParam.globalBackgroundColor);
            }
            if (initParam.brushColor != null) {
                brushColor = initParam.brushColor;
            }
            drawEnable = initParam.drawEnable;
            boardRatio = initParam.ratio;
        }
        synchronized (ROOMS) {
            room = ROOMS.get(roomId);
            if (room == null) {
                room = new Room();
                TEduBoardFileInfo def = new TEduBoardFileInfo();
                def.fileId = DEFAULT_FILE;
                def.title = "";
                room.files.put(DEFAULT_FILE, def);
                room.currentBoard = newBoard(def);
                ROOMS.put(roomId, room);
            }
        }
        room.members.add(this);
        syncTime = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback c : callbacks) {
                    c.onTEBInit();
                    c.onTEBHistroyDataSyncCompleted();
                }
            }
        });
    }

    public void uninit() {
        if (room != null) {
            room.members.remove(this);
            room = null;
        }
    }

    public View getBoardRenderView() {
        return renderView;
    }

    private String newBoard(TEduBoardFileInfo file) {
        TEduBoardBoardInfo info = new TEduBoardBoardInfo();
        info.boardId = file.fileId + "#" + (++room.seq);
        file.boardInfoList.add(info);
        file.pageCount = file.boardInfoList.size();
        return info.boardId;
    }

    private interface Event {
        void tell(TEduBoardCallback c);
    }

    /** Tells this controller's callbacks and those of the others in the room. */
    private void broadcast(final Event event) {
        if (room == null) {
            return;
        }
        for (final TEduBoardController member : room.members) {
            member.post(new Runnable() {
                @Override
                public void run() {
                    for (TEduBoardCallback c : member.callbacks) {
                        event.tell(c);
                    }
                }
            });
        }
    }

    private TEduBoardFileInfo file(String fileId) {
        return room == null ? null : room.files.get(fileId);
    }

    private List<String> boardIds(TEduBoardFileInfo f) {
        List<String> ids = new ArrayList<>();
        if (f != null) {
            for (TEduBoardBoardInfo b : f.boardInfoList) {
                ids.add(b.boardId);
            }
        }
        return ids;
    }

    public String addBoard(String url) {
        if (room == null || !drawEnable) {
            return null;
        }
        TEduBoardFileInfo f = file(room.currentFile);
        final String id = newBoard(f);
        if (url != null) {
            f.boardInfoList.get(f.boardInfoList.size() - 1).backgroundUrl = url;
        }
        room.currentBoard = id;
        final String fileId = f.fileId;
        final List<String> list = new ArrayList<>();
        list.add(id);
        broadcast(new Event() {
            @Override
            public void tell(TEduBoardCallback c) {
                c.onTEBAddBoard(list, fileId);
                c.onTEBGotoBoard(id, fileId);
            }
        });
        return id;
    }

    public void deleteBoard(String boardId) {
        if (room == null) {
            return;
        }
        TEduBoardFileInfo f = file(room.currentFile);
        final String id = boardId == null ? room.currentBoard : boardId;
        if (f == null || f.boardInfoList.size() <= 1) {
            return;
        }
        boolean removed = false;
        for (int i = 0; i < f.boardInfoList.size(); i++) {
            if (f.boardInfoList.get(i).boardId.equals(id)) {
                f.boardInfoList.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed) {
            return;
        }
        f.pageCount = f.boardInfoList.size();
        if (id.equals(room.currentBoard)) {
            room.currentBoard = f.boardInfoList.get(0).boardId;
        }
        final String fileId = f.fileId;
        final List<String> list = new ArrayList<>();
        list.add(id);
        broadcast(new Event() {
            @Override
            public void tell(TEduBoardCallback c) {
                c.onTEBDeleteBoard(list, fileId);
            }
        });
    }

    public void gotoBoard(String boardId) {
        gotoBoard(boardId, false);
    }

    /**
     * resetStep is ignored here, while the SDK uses it to choose whether an animated PPT page
     * opens at its first step.
     */
    public void gotoBoard(final String boardId, boolean resetStep) {
        if (room == null || boardId == null) {
            return;
        }
        for (final TEduBoardFileInfo f : room.files.values()) {
            for (int i = 0; i < f.boardInfoList.size(); i++) {
                if (f.boardInfoList.get(i).boardId.equals(boardId)) {
                    room.currentFile = f.fileId;
                    room.currentBoard = boardId;
                    f.pageIndex = i;
                    broadcast(new Event() {
                        @Override
                        public void tell(TEduBoardCallback c) {
                            c.onTEBGotoBoard(boardId, f.fileId);
                        }
                    });
                    return;
                }
            }
        }
    }

    private void step(int delta, boolean createIfNeeded) {
        if (room == null) {
            return;
        }
        TEduBoardFileInfo f = file(room.currentFile);
        List<String> ids = boardIds(f);
        int i = ids.indexOf(room.currentBoard) + delta;
        if (i >= 0 && i < ids.size()) {
            gotoBoard(ids.get(i));
        } else if (i >= ids.size() && createIfNeeded) {
            addBoard(null);
        }
    }

    public void nextBoard(boolean createIfNeeded) {
        step(1, createIfNeeded);
    }

    /**
     * resetStep is ignored and the move is one whole board back; in the SDK it chooses whether the
     * page turned to restarts its PPT animation steps.
     */
    public void prevBoard(boolean resetStep) {
        step(-1, false);
    }

    /**
     * Steps are whole boards here, as the SDK does only for pages without animation steps;
     * animation steps within a page are not kept, so onTEBGotoStep is never told.
     */
    public void nextStep() {
        step(1, false);
    }

    public void prevStep() {
        step(-1, false);
    }

    private String addFile(String title, List<String> urls) {
        if (room == null) {
            return null;
        }
        TEduBoardFileInfo f = new TEduBoardFileInfo();
        f.fileId = "file#" + (++room.seq);
        f.title = title;
        room.files.put(f.fileId, f);
        if (urls == null || urls.isEmpty()) {
            newBoard(f);
        } else {
            for (String url : urls) {
                newBoard(f);
                f.boardInfoList.get(f.boardInfoList.size() - 1).backgroundUrl = url;
            }
        }
        return f.fileId;
    }

    public String addImagesFile(List<String> urls) {
        final String id = addFile("images", urls);
        if (id != null) {
            broadcast(new Event() {
                @Override
                public void tell(TEduBoardCallback c) {
                    c.onTEBAddImagesFile(id);
                }
            });
            switchFile(id);
        }
        return id;
    }

    public String addTranscodeFile(TEduBoardTranscodeFileResult result) {
        if (result == null) {
            return null;
        }
        List<String> pages = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, result.pages); i++) {
            pages.add(result.url + "#" + i);
        }
        final String id = addFile(result.title, pages);
        if (id != null) {
            broadcast(new Event() {
                @Override
                public void tell(TEduBoardCallback c) {
                    c.onTEBAddTranscodeFile(id);
                }
            });
            switchFile(id);
        }
        return id;
    }

    public String addH5File(String url) {
        final String id = addFile(url, Collections.singletonList(url));
        if (id != null) {
            switchFile(id);
        }
        return id;
    }

    /**
     * A video file is added as an H5 file here, so no video state is kept: onTEBVideoStatusChanged
     * is never told and playVideo, pauseVideo and seekVideo do nothing, whereas the SDK plays the
     * video on the board and reports its status and progress.
     */
    public String addVideoFile(String url) {
        return addH5File(url);
    }

    public void deleteFile(final String fileId) {
        if (room == null || DEFAULT_FILE.equals(fileId) || room.files.remove(fileId) == null) {
            return;
        }
        if (fileId.equals(room.currentFile)) {
            switchFile(DEFAULT_FILE);
        }
        broadcast(new Event() {
            @Override
            public void tell(TEduBoardCallback c) {
                c.onTEBDeleteFile(fileId);
            }
        });
    }

    public void switchFile(final String fileId) {
        TEduBoardFileInfo f = file(fileId);
        if (f == null) {
            return;
        }
        room.currentFile = fileId;
        room.currentBoard = f.boardInfoList.get(Math.min(f.pageIndex, f.boardInfoList.size() - 1)).boardId;
        broadcast(new Event() {
            @Override
            public void tell(TEduBoardCallback c) {
                c.onTEBSwitchFile(fileId);
            }
        });
    }

    /**
     * stepIndex is ignored, so the page opens at no particular animation step, unlike the SDK,
     * which jumps to that step of the page.
     */
    public void switchFile(String fileId, String boardId, int stepIndex) {
        switchFile(fileId);
        if (boardId != null) {
            gotoBoard(boardId);
        }
    }

    public String getCurrentFile() {
        return room == null ? null : room.currentFile;
    }

    public String getCurrentBoard() {
        return room == null ? null : room.currentBoard;
    }

    public List<String> getBoardList() {
        List<String> ids = new ArrayList<>();
        if (room != null) {
            for (TEduBoardFileInfo f : room.files.values()) {
                ids.addAll(boardIds(f));
            }
        }
        return ids;
    }

    public List<String> getFileBoardList(String fileId) {
        return boardIds(file(fileId));
    }

    public TEduBoardFileInfo getFileInfo(String fileId) {
        return file(fileId);
    }

    public List<TEduBoardFileInfo> getFileInfoList() {
        return room == null ? new ArrayList<TEduBoardFileInfo>() : new ArrayList<>(room.files.values());
    }

    public List<String> getThumbnailImages(String fileId) {
        List<String> urls = new ArrayList<>();
        TEduBoardFileInfo f = file(fileId);
        if (f != null) {
            for (TEduBoardBoardInfo b : f.boardInfoList) {
                if (b.backgroundUrl != null) {
                    urls.add(b.backgroundUrl);
                }
            }
        }
        return urls;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void syncRemoteTime(String userId, long timestamp) {
        syncTime = timestamp;
    }

    /** Extra sync data of the host (drawing data): told to the others of the room. */
    public void addSyncData(final String data) {
        // Here the data goes straight to the other members' onTEBSyncData. In the SDK,
        // onTEBSyncData hands out the board's own outgoing data, and addSyncData applies data
        // received from others to this board.
        if (room == null || data == null) {
            return;
        }
        for (final TEduBoardController member : room.members) {
            if (member == this) {
                continue;
            }
            member.post(new Runnable() {
                @Override
                public void run() {
                    for (TEduBoardCallback c : member.callbacks) {
                        c.onTEBSyncData(data);
                    }
                }
            });
        }
    }

    public void setBackgroundColor(TEduBoardColor color) {
        if (color != null) {
            backgroundColor = color;
            renderView.setBackgroundColor(color.toInt());
        }
    }

    public TEduBoardColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setGlobalBackgroundColor(TEduBoardColor color) {
        if (color != null) {
            globalBackgroundColor = color;
            setBackgroundColor(color);
        }
    }

    public TEduBoardColor getGlobalBackgroundColor() {
        return globalBackgroundColor;
    }

    public void setBrushColor(TEduBoardColor color) { if (color != null) brushColor = color; }
    public TEduBoardColor getBrushColor() { return brushColor; }
    public void setTextColor(TEduBoardColor color) { if (color != null) textColor = color; }
    public TEduBoardColor getTextColor() { return textColor; }
    public void setLineStyle(TEduBoardLineStyle style) { if (style != null) lineStyle = style; }
    public TEduBoardLineStyle getLineStyle() { return lineStyle; }
    public void setBoardRatio(String ratio) { boardRatio = ratio; }
    public String getBoardRatio() { return boardRatio; }
    public void setBrushThin(int thin) { brushThin = thin; }
    public int getBrushThin() { return brushThin; }
    public void setTextSize(int size) { textSize = size; }
    public int getTextSize() { return textSize; }
    public void setTextStyle(int style) { textStyle = style; }
    public int getTextStyle() { return textStyle; }
    public void setToolType(int type) { toolType = type; }
    public int getToolType() { return toolType; }
    public void setBoardScale(int scale) { boardScale = scale; }
    public int getBoardScale() { return boardScale; }
    public void setBoardContentFitMode(int mode) { fitMode = mode; }
    public int getBoardContentFitMode() { return fitMode; }
    public void setOvalDrawMode(int mode) { ovalDrawMode = mode; }
    public int getOvalDrawMode() { return ovalDrawMode; }
    /**
     * Here drawEnable only makes addBoard return null, whereas in the SDK it decides whether the
     * local user may write on the board.
     */
    public void setDrawEnable(boolean enable) { drawEnable = enable; }
    public boolean isDrawEnable() { return drawEnable; }
    /**
     * The flag is only stored: broadcast and addSyncData send to the room whatever its value,
     * whereas in the SDK turning data sync off stops local changes from reaching the others.
     */
    public void setDataSyncEnable(boolean enable) { dataSyncEnable = enable; }
    public boolean isDataSyncEnable() { return dataSyncEnable; }
    public void setHandwritingEnable(boolean enable) { handwritingEnable = enable; }
    public boolean isHandwritingEnable() { return handwritingEnable; }

    // Drawing, media and upload calls of the renderer: accepted and not acted on (nothing is drawn).
    public void addImageElement(String url) {}
    /**
     * No upload or transcode runs, so onTEBFileUploadProgress, onTEBFileUploadStatus and
     * onTEBFileTranscodeProgress are never told; in the SDK this call uploads the file and reports
     * its progress and result through those callbacks.
     */
    public void applyFileTranscode(String path, TEduBoardTranscodeConfig config) {}
    public void getFileTranscodeProgress(String taskId) {}
    public void clear(boolean clearBackground) {}
    public void clear(boolean clearBackground, boolean clearSelectedOnly) {}
    public void clearFileDraws(String fileId) {}
    /**
     * No undo history is kept, so onTEBUndoStatusChanged and onTEBRedoStatusChanged are never
     * told, whereas the SDK reports each change in whether undo or redo is possible.
     */
    public void undo() {}
    public void redo() {}
    public void refresh() {}
    public void reset() {}
    public void syncAndReload() {}
    public void setAccessibleUsers(List<String> users) {}
    public void setBackgroundH5(String url) {}
    /**
     * The colour of the render view stays as it was and onTEBSetBackgroundImage is never told,
     * whereas the SDK loads the image as the board background and reports it.
     */
    public void setBackgroundImage(String url, int mode) {}
    public void setCursorIcon(int toolType, TEduBoardCursorIcon icon) {}
    public void playVideo() {}
    public void pauseVideo() {}
    public void seekVideo(float time) {}
    public void showVideoControl(boolean show) {}
    public void setSyncVideoStatusEnable(boolean enable) {}
    public void startSyncVideoStatus(int intervalMs) {}
    public void stopSyncVideoStatus() {}
}
