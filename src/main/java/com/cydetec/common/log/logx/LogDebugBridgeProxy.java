/*
 * Turns a debug command bean into a JSON object and writes it through a socket wrapper that a
 * subclass supplies. The constructor fetches the wrapper once from the abstract getSocketWraper.
 * Because a superclass constructor runs before subclass field initialisers, that method must not
 * depend on the subclass's own fields. sendDebugCmd writes a "type" key plus an optional "value"
 * array.
 */
package com.cydetec.common.log.logx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogDebugBridgeProxy {

    private SocketWraper mSocket;

    public LogDebugBridgeProxy() {
        mSocket = getSocketWraper();
    }

    abstract SocketWraper getSocketWraper();

    abstract boolean onMockCmd(LogZDebugBean zDebugBean);

    abstract boolean onLogsReceive(JSONObject jsonObject);

    /**
     * Returns null on every path. With a null bean or no socket nothing is written, and a
     * JSONException while building is printed and swallowed.
     */
    public String sendDebugCmd(LogZDebugBean zDebugBean) {
        if (zDebugBean == null) {
            return null;
        }
        if (mSocket == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", zDebugBean.type);
            // The "value" key is left out when values is null or empty; two values "a" and "b"
            // give {"type":…,"value":["a","b"]}.
            if (zDebugBean.values != null && zDebugBean.values.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < zDebugBean.values.length; i++) {
                    array.put(zDebugBean.values[i]);
                }
                jsonObject.put("value", array);
            }
            mSocket.writeData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    interface SocketWraper {

        boolean connect();

        void onDataReceive(String data);

        int writeData(String data);

        boolean close();
    }

}
