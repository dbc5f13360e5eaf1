package com.ke.live.board.entity;

import com.ke.live.utils.GsonUtils;

public class WhiteBoardRequestBody {
    /**
     * Allowed values for operationType; 0 stops sharing and 1 starts it.
     */
    public static final int OPERATION_STOP = 0;
    public static final int OPERATION_START = 1;

    public String roomId;

    public String userId;

    /**
     * An unset field stays 0, which serializes as OPERATION_STOP.
     */
    public int operationType;

    /** What is shared: a board of the room or a page at shareBoardUrl (set by the controller's version). */
    public int whiteBoardType;

    public String shareBoardUrl;

    public String toJson() {
        return GsonUtils.toJson(this);
    }


}
