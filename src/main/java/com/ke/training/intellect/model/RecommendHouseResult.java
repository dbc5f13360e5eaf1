/*
 * Wraps the house reply; getData returns the one recommended house, or null when the reply carried
 * no data.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of getHouseInfo.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class RecommendHouseResult implements Serializable {
    public int code;
    public String message;
    public RecommendHouseData data;

    public RecommendHouseData getData() {
        return data;
    }
}
