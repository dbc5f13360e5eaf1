/*
 * Builds TRTC voice-volume statistics events and hands them to a process-wide singleton for
 * posting. init creates that singleton with double-checked locking on a volatile field, and
 * postTrtcVoiceVolume dereferences it, so init must run first. A volume event bundles the user
 * volumes, the total volume and the device's voice-call stream volume, which is read through
 * AudioManager. constructUploadData and convertToJsonArray wrap one event, stamped with the
 * current time, in a one-element JSON array.
 */
package com.cydetec.common.vr.trtc.dig;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.vr.rtc.net.RtcIMParam;
import com.cydetec.common.vr.trtc.UserVoiceVolumeBean;
import com.cydetec.common.vr.trtc.dig.bean.TRTcCommonEventBean;
import com.cydetec.common.vr.trtc.dig.bean.TRTcVolumeEventData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RtcDigStatisticsManager {

    private static final String EVENT_TYPE = "TRTC";
    private static final String TAG = "RtcDigManager";

    /**
     * Volatile so that the unlocked null check in init sees a fully constructed instance published
     * by another thread.
     */
    private static volatile RtcDigStatisticsManager sInstance;
    private static RtcIMParam mRtcIMParam;

    private RtcDigStatisticsManager(Context appContext) {
    }
    public static void init(Context appContext) {
        // Only the first call creates the instance. Later calls keep it, even when they pass a
        // different context.
        if (sInstance == null) {
            synchronized (RtcDigStatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new RtcDigStatisticsManager(appContext);
                }
            }
        }
    }

    /**
     * Wraps a single event, tagged "TRTC" and stamped with the current time in milliseconds, in a
     * list and serializes it. The result is a JSON array holding one object.
     */
    private static String constructUploadData(int businessId, int eventId, Object data) {
        List<TRTcCommonEventBean> list = Collections.singletonList(
                new TRTcCommonEventBean(EVENT_TYPE, businessId, eventId, data, System.currentTimeMillis())
        );
        return convertToJsonArray(list);
    }

    /**
     * Returns null for a null or empty list. Each entry is serialized with Gson and reparsed as a
     * JsonObject. An entry that fails is logged and skipped, so the array can hold fewer items
     * than the list.
     */
    private static String convertToJsonArray(List<TRTcCommonEventBean> dataList) {
        if (CollectionUtil.isEmpty(dataList)) {
            return null;
        }
        JsonArray result = new JsonArray();
        Gson gson = new Gson();
        for (TRTcCommonEventBean entry : dataList) {
            try {
                String data = gson.toJson(entry);
                JsonObject object = new JsonParser().parse(data).getAsJsonObject();
                result.add(object);
            } catch (Throwable e) {
                Log.w(TAG, "convertToJsonArray e:" + e.toString());
            }
        }
        return result.toString();
    }

    /**
     * Returns the current volume index of the voice-call stream, or 0 when the audio service is
     * unavailable.
     */
    private static int getSystemVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }
        return 0;
    }

    private void postData(int busiId, int eventId, Object data, boolean sendImmediately) {
    }

    /**
     * Same as the full overload with sendImmediately set to true.
     */
    public static void postTrtcVoiceVolume(Context context, int businessId, UserVoiceVolumeBean statis, int scanCode, String roomCode, boolean selfVol) {
        postTrtcVoiceVolume(context, businessId, statis, scanCode, roomCode, selfVol, true);
    }

    public static void setRtcIMParam(RtcIMParam rtcIMParam) {
        mRtcIMParam = rtcIMParam;
    }

    public static void postTrtcVoiceVolume(Context context, int businessId, UserVoiceVolumeBean statis, int scanCode, String roomCode, boolean selfVol,
                                           boolean sendImmediately) {
        // Stays null when the bean has no user volumes. Otherwise the volumes go into a new
        // ArrayList, so later changes to statis.userVolumes do not alter the event.
        ArrayList volume = null;
        if (CollectionUtil.isNotEmpty(statis.userVolumes)) {
            volume = new ArrayList<>(statis.userVolumes);
        }
        TRTcVolumeEventData data = new TRTcVolumeEventData(scanCode, roomCode, volume,
                statis.totalVolume, getSystemVolume(context), selfVol);
        // Requires init to have run first; otherwise sInstance is null and this throws
        // NullPointerException.
        sInstance.postData(businessId, EventId.EVENT_ID_VOLUME, data, sendImmediately);
    }

    public interface EventId {
        int EVENT_ID_VOLUME = 1;
    }
}
