/*
 * Runs DLNA playback control on a Looper thread: callers post messages, and handleMessage turns
 * each into a call on a DlnaController for the current device. Results go back through
 * PlayerEventListener.onEvent with a numeric code. The codes are 1 or 13 for play, 2 pause, 3
 * resume, 4 stop, 5 seek, 6 position, 7 duration, 8 volume, 9 mute, 10 max volume, 11 transport
 * state and 12 set volume. play() keeps the player info so that the first position query can post
 * a one-time seek to its start position. Static helpers convert between "H:M:S" strings and
 * seconds.
 */
package com.hpplay.sdk.source.player.dlna;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.cybergarage.upnp.Device;
import com.hpplay.cybergarage.upnp.event.EventListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.protocol.MetaDataBuilder;

import java.util.HashMap;

public class DlnaControlHandler extends Handler {
    private static final String TAG = "DLNAControlHandler";
    /**
     * In seconds, from the last queryMediaDuration; 0 or less means no usable duration was found.
     */
    private int duration;
    private DlnaController controller;
    private PlayerEventListener eventListener;
    /**
     * Reset to 0 by each play; limits queryMediaDuration to three extra attempts.
     */
    private int retryCount;
    private Device device;
    private String title;
    /**
     * Set by play and cleared once the start-position seek is posted, so that seek happens at most
     * once per play.
     */
    private LelinkPlayerInfo playerInfo;
    private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    /**
     * Values for Message.what; MSG_SEEK carries the target in milliseconds in arg1, and MSG_PLAY
     * carries a LelinkPlayerInfo in obj.
     */
    public static final int MSG_REFRESH_VOLUME = 1;
    public static final int MSG_PLAY = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_RESUME = 5;
    public static final int MSG_STOP = 6;
    public static final int MSG_SEEK = 7;
    public static final int MSG_GET_POSITION = 8;
    public static final int MSG_GET_MUTE = 9;
    public static final int MSG_SET_VOLUME = 10;
    public static final int MSG_GET_TRANSPORT_STATE = 11;

    public DlnaControlHandler(Context context, Looper looper) {
        super(looper);
        // The field is always null at this point, so every handler builds its own controller from
        // the session UID.
        if (controller == null) {
            controller = new DlnaControllerImpl(Session.getInstance().getUID());
        }
    }

    /**
     * Queries run in order max volume, current volume, mute, so the listener sees events 10, 8 and
     * 9 in that order.
     */
    private void refreshVolume(Device device) {
        getMaxVolume(device);
        updateVolume(device);
        queryMute(device);
    }

    private void queryMute(Device device) {
        if (device == null) {
            Logger.error(TAG, "getMute device is null");
            return;
        }
        String mute = controller.getMute(device);
        if (null == mute) {
            Logger.debug(TAG, "get mute failed...");
        } else {
            Logger.debug(TAG, "get mute success");
        }
        if (eventListener != null) {
            // A failed query is still reported, with a null mute value.
            eventListener.onEvent(9, mute);
        }
    }

    private synchronized boolean pause(Device device) {
        if (device == null) {
            Logger.error(TAG, "pause device is null");
            return false;
        }
        boolean isSucess = controller.pause(device);
        Logger.info(TAG, "pause isSucess-->" + isSucess);
        if (eventListener != null) {
            eventListener.onEvent(2, isSucess);
        }
        return isSucess;
    }

    private synchronized boolean resume(Device device) {
        if (device == null) {
            Logger.error(TAG, "resume device is null");
            return false;
        }
        boolean isSucess = controller.resume(device);
        if (eventListener != null) {
            eventListener.onEvent(3, isSucess);
        }
        return isSucess;
    }

    private synchronized boolean stop(Device device) {
        if (device == null) {
            Logger.error(TAG, "stop device is null");
            return false;
        }
        boolean isSucess = controller.stop(device);
        if (eventListener != null) {
            eventListener.onEvent(4, isSucess);
        }
        return isSucess;
    }

    private synchronized void queryPosition(Device device) {
        if (device == null) {
            Logger.info(TAG, "getPositionInfo device is null");
            return;
        }

        HashMap<String, Long> positionInfo = controller.getPositionInfo(device);
        if (eventListener != null && positionInfo != null) {
            Logger.info(TAG, "Get position info and the value is " + positionInfo.size());
            try {
                // The start position is in seconds and arg1 in milliseconds, e.g. 30 becomes
                // 30000. The seek runs after this call returns, on the same looper. A missing
                // "duration" entry throws, which is logged and skips the seek.
                if (null != playerInfo && playerInfo.getStartPosition() > 0 && (Long) positionInfo.get("duration") > 0L) {
                    Message message = Message.obtain();
                    message.what = MSG_SEEK;
                    message.arg1 = playerInfo.getStartPosition() * 1000;
                    sendMessage(message);
                    Logger.info(TAG, "start seek to startPosition : " + playerInfo.getStartPosition());
                    playerInfo = null;
                }
            } catch (Exception e) {
                Logger.warn(TAG, e);
            }
            // Position info is delivered even when the start-position seek fails.
            eventListener.onEvent(6, positionInfo);
            return;
        } else if (positionInfo == null && playerInfo != null && playerInfo.getStartPosition() > 0) {
            Logger.info(TAG, "-- send seek to startPosition msg --");
            Message message = Message.obtain();
            message.what = DlnaControlHandler.MSG_SEEK;
            message.arg1 = playerInfo.getStartPosition() * 1000;
            sendMessage(message);
            playerInfo = null;
        } else {
            Logger.info(TAG, "start seek to startPosition : " + (positionInfo == null) + "  " + (eventListener == null));
        }
    }

    private synchronized void queryMediaDuration(Device device) {
        if (device == null) {
            Logger.error(TAG, "getMediaDuration device is null");
            return;
        }
        String duration = controller.getMediaDuration(device);
        // Parsed as "H:M:S" or "M:S"; an unparsable or NOT_IMPLEMENTED value gives 0, which
        // triggers the retry.
        int intLength = parseDuration(duration);
        this.duration = intLength;
        Logger.debug(TAG, "Get media duration and the value is " + intLength);
        if (TextUtils.isEmpty(duration)
                || NOT_IMPLEMENTED.equals(duration) || (intLength <= 0)) {
            // retry up to three times while no usable duration is reported
            try {
                // Blocks the handler thread for one second on each failure, including after the
                // three retries are used up.
                Thread.sleep(1000);
                Logger.error(TAG, "Get media duration failed, retry later." + "Duration:" + duration + "intLength:" + intLength);
                if (retryCount < 3) {
                    retryCount++;
                    // The recursive call sends its own event 7, so three retries produce four
                    // duration events, each carrying the last value.
                    queryMediaDuration(device);
                }
            } catch (InterruptedException e) {
                Logger.warn(TAG, e);
            }
        }
        if (eventListener != null) {
            eventListener.onEvent(7, this.duration);
        }

    }

    /**
     * Returns "" for a null device; otherwise whatever the controller returns, which is also sent
     * as event 11.
     */
    private synchronized String queryTransportState(Device device) {
        if (device == null) {
            Logger.error(TAG, "getTransportState device is null");
            return "";
        }
        String transportState = controller.getTransportState(device);
        Logger.debug(TAG, "Get transportState :" + transportState);
        if (eventListener != null) {
            eventListener.onEvent(11, transportState);
        }
        return transportState;
    }

    public int getMaxVolume(Device device) {
        // Returns -1 for a null device, and 100 when the device reports zero or less. The listener
        // receives the same value as event 10.
        int maxVolume = -1;
        if (device != null) {
            maxVolume = controller.getMaxVolume(device);
            if (maxVolume <= 0) {
                Logger.info(TAG, "get Max Volumn Value failed..");
                maxVolume = 100;
            }
        } else {
            Logger.error(TAG, "getMaxVolumn Device is null");
        }
        if (eventListener != null) {
            eventListener.onEvent(10, maxVolume);
        }
        return maxVolume;
    }

    public boolean updateVolume(Device device) {
        if (device == null) {
            Logger.error(TAG, "updateVoice device is null");
            return false;
        }
        int currentVoice = controller.getVolume(device);
        Logger.info(TAG, "currentVoice-->" + currentVoice);
        if (eventListener != null) {
            // Sent before the check, so a failed read reaches the listener as -1.
            eventListener.onEvent(8, currentVoice);
        }
        if (currentVoice == -1) {
            Logger.debug(TAG, "get current voice failed");
            return false;
        } else {
            Logger.debug(TAG, "get current voice success");
            return true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_TRANSPORT_STATE:
                queryTransportState(device);
                break;
            case MSG_STOP:
                stop(device);
                break;
            case MSG_SEEK:
                seek(device, msg.arg1);
                break;
            case MSG_PAUSE:
                pause(device);
                break;
            case MSG_RESUME:
                resume(device);
                break;
            case MSG_GET_POSITION:
                Logger.info(TAG, "---- start get positionn ---");
                queryPosition(device);
                break;
            case MSG_PLAY:
                play(device, (LelinkPlayerInfo) msg.obj);
                break;
            case MSG_REFRESH_VOLUME:
                refreshVolume(device);
                break;
            case MSG_SET_VOLUME:
                try {
                    // msg.obj may be an Integer or a numeric String; a null or non-numeric value
                    // is logged and no volume is set.
                    int mux = Integer.valueOf(msg.obj.toString());
                    setVolume(device, mux);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setEventListener(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean checkDevice(Device device) {
        if (controller != null) {
            return controller.checkDevice(device);
        }
        return false;
    }

    private synchronized void setVolume(Device device, int moveStep) {
        if (device == null) {
            Logger.error(TAG, "setVoice device is null");
            return;
        }
        boolean isSuccess = controller.setVolume(device, moveStep);
        if (eventListener != null) {
            // Event 12 carries -1 on failure, otherwise the requested value.
            eventListener.onEvent(12, !isSuccess ? -1 : moveStep);
        }
    }

    private synchronized void fastForwardOrBack(Device device, String position, boolean isGoing) {
        Logger.info(TAG, "fastGoOrBack");
        int seekPosition;
        if (isGoing) {
            seekPosition = (int) (parseDuration(position) + 10);
            seekPosition = seekPosition > this.duration ? this.duration : seekPosition;
        } else {
            seekPosition = (int) (parseDuration(position) - 10);
            seekPosition = seekPosition < 0 ? 0 : seekPosition;
        }

    }

    /**
     * The millisecond target is turned into a time string by HapplayUtils.millisToFormat before it
     * goes to the controller.
     */
    private synchronized void seek(Device device, long seekPosition) {
        if (device == null) {
            Logger.error(TAG, "seek device is null");
            return;
        }

        String time = HapplayUtils.millisToFormat(seekPosition);
        Logger.debug("seek", "seek target p " + time);
        boolean isSuccese = controller.seek(device, time);
        if (isSuccese) {
            Logger.debug(TAG, "seek success");
        } else {
            Logger.debug(TAG, "seek failed..");
        }
        if (eventListener != null) {
            eventListener.onEvent(5, isSuccese);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private synchronized boolean play(Device device, LelinkPlayerInfo info) {
        // Stored before the null checks, so even a failed play replaces any pending start position
        // and resets the retries.
        playerInfo = info;
        retryCount = 0;
        if (device == null) {
            Logger.error(TAG, "play device is null");
            return false;
        }
        if (info == null) {
            return false;
        }
        boolean isSuccess;
        String metaData = "0";
        String url;
        // a url holding '&' is left out of the metadata
        if (info.getUrl().contains("&")) {
            url = "";
            if (info.getUrl().endsWith("&")) {
                info.setUrl(info.getUrl().substring(0, info.getUrl().length() - 1));
            }
        } else {
            url = info.getUrl();
        }

        // Type 102 builds video metadata, 103 image and 101 audio; any other type sends the
        // literal "0" as metadata.
        if (info.getType() == 102) {
            metaData = new MetaDataBuilder().setPushUri(Session.getInstance().getPushUri()).setTitle(title).setId("1")
                    .setParentId("0").setDescription("多屏互动投屏视频").setUpnpClass("object.item.videoItem").setProtocolInfo("\"http-get:*:video/quicktime:*\" ")
                    .setUrl(url).buildVideo()
                    .toMetaData(false);

        } else if (info.getType() == 103) {
            metaData = new MetaDataBuilder().setPushUri(Session.getInstance().getPushUri()).setTitle(title).setUrl(url).buildImage().toMetaData(false);
        } else if (info.getType() == 101) {
            metaData = new MetaDataBuilder().setPushUri(Session.getInstance().getPushUri()).setDescription("多屏互动投屏音乐")
                    .setTitle(title).setUrl(url)
                    .buildAudio()
                    .toMetaData(false);
        }
        Logger.info(TAG, "metaData---> " + metaData);
        isSuccess = controller.play(device, info.getUrl(), metaData);
        if (isSuccess) {
            Logger.info(TAG, "play success");
        } else {
            Logger.info(TAG, "play failed");
        }
        if (eventListener != null) {
            // Images report the result as event 13; every other type uses event 1.
            if (info.getType() != 103) {
                eventListener.onEvent(1, isSuccess);
            } else if (info.getType() == 103) {
                eventListener.onEvent(13, isSuccess);
            }
        }
        return isSuccess;
    }

    public void release() {
        if (controller != null) {
            controller.release();
        }
    }

    public void setStartPosition(int position) {
        // Has no effect once the start-position seek has been posted or before any play, because
        // playerInfo is then null.
        if (playerInfo != null) {
            playerInfo.setStartPosition(position);
        }
    }

    public void addEventListener(EventListener listener) {
        if (controller != null) {
            controller.addEventListener(listener);
        }
    }

    public void removeEventListener(EventListener listener) {
        if (controller != null) {
            controller.removeEventListener(listener);
        }
    }

    /**
     * Converts "01:02:03" to 3723 and "02:30" to 150; any other part count gives 0. A bad part
     * keeps the sum so far, e.g. "01:xx:03" gives 3600 and "00:00:05.000" gives 0.
     */
    public static int parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        int length = 0;
        String array[] = duration.split(":");
        try {
            if (array.length == 3) {
                length += Integer.parseInt(array[0]) * 60 * 60;
                length += Integer.parseInt(array[1]) * 60;
                length += Integer.parseInt(array[2]);
            } else if (array.length == 2) {
                length += Integer.parseInt(array[0]) * 60;
                length += Integer.parseInt(array[1]);
            }
        } catch (NumberFormatException e) {
            Logger.warn(TAG, e);
        }
        return length;
    }

    /**
     * Works in whole seconds: 3725 gives minute 62, then hour 1, minute 2, second 5, so
     * "01:02:05". Zero or negative input gives "00:00:00", and more than 99 hours is capped at
     * "99:59:59".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        Logger.info(TAG, "secToTime");
        int second = time;
        if (second <= 0)
            return "00:00:00";
        else {
            minute = second / 60;
            if (minute < 60) {
                second = second % 60;
                timeStr = "00:" + unitFormat(minute) + ":"
                        + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = second - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Values 0–9 are zero-padded, 10–60 are printed as they are, and any other value becomes "00".
     */
    public static String unitFormat(int i) {
        Logger.info(TAG, "unitFormat");
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else if (i >= 10 && i <= 60)
            retStr = "" + i;
        else
            retStr = "00";
        return retStr;
    }

}
