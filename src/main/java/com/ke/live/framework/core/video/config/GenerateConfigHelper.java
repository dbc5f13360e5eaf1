/*
 * Builds small JSON command strings for the SDK's experimental call, each an "api" name plus a
 * "params" object, with boolean switches encoded as 1 or 0. The methods keep no state and do not
 * depend on each other. When JSON building fails, each one returns an empty string instead of
 * throwing.
 */
package com.ke.live.framework.core.video.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成传给 SDK 实验接口的 JSON 配置。
 */
public class GenerateConfigHelper {

    /**
     * For true the result is {"api":"enableAudioAEC","params":{"enable":1}}; the AGC and ANS
     * builders below differ only in the api name.
     */
    public static String generateAEC(boolean AEC) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("api", "enableAudioAEC");
            JSONObject params = new JSONObject();
            params.put("enable", AEC?1:0);
            jsonObject.put("params", params);
            return jsonObject.toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is caught here; a failure only prints the stack
            // trace, then execution reaches the empty-string return below.
            e.printStackTrace();
        }
        return "";
    }

    public static String generateAGC(boolean AGC) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("api", "enableAudioAGC");
            JSONObject params = new JSONObject();
            params.put("enable", AGC?1:0);
            jsonObject.put("params", params);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String generateANS(boolean ANS) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("api", "enableAudioANS");
            JSONObject params = new JSONObject();
            params.put("enable", ANS?1:0);
            jsonObject.put("params", params);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The rate is passed through without checks, so 48000 gives
     * {"api":"setAudioSampleRate","params":{"sampleRate":48000}}; unlike the other builders, a
     * failure returns "" without printing anything.
     */
    public static String generateAudioSampleRate(int audioSampleRate) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("api", "setAudioSampleRate");
            JSONObject params = new JSONObject();
            params.put("sampleRate", audioSampleRate);
            jsonObject.put("params", params);
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * One flag drives both params, so mute true yields volumeEvaluation 1 and
     * muteCapturedAudioFrameAfterCallback 1 under the api muteLocalAudioAction.
     */
    public static String setMuteVolume(boolean mute) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("api", "muteLocalAudioAction");
            JSONObject params = new JSONObject();
            params.put("volumeEvaluation", mute?1:0);
            params.put("muteCapturedAudioFrameAfterCallback", mute?1:0);
            jsonObject.put("params", params);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
