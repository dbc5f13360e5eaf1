/*
 * Wraps the area information reply in public fields; getData returns the payload, null when the
 * reply carried none.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of getAreaInformation.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class AreaInformationResult implements Serializable {
    public int code;
    public String message;
    public AreaInformationData data;

    public AreaInformationData getData() {
        return data;
    }
}
