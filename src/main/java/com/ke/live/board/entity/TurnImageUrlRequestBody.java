/*
 * Holds a room id and a shared board URL, plus a nested BoardInfo with url, fid and boardID, and
 * serializes each class to JSON through GsonUtils.
 */
package com.ke.live.board.entity;

import com.ke.live.utils.GsonUtils;

public class TurnImageUrlRequestBody {
    public String roomId;

    public String shareBoardUrl;

    public String toJson() {
        return GsonUtils.toJson(this);
    }

    public static class BoardInfo {
        public String url;
        public String fid;
        public String boardID;

        public String toJson() {
            return GsonUtils.toJson(this);
        }
    }
}
