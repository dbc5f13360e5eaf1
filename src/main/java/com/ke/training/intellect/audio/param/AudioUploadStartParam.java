/*
 * Body of the upload start. Most fields have setters only; business, trainId and trainPattern also
 * have getters, so the same values can be read back for later slice and end bodies.
 */
package com.ke.training.intellect.audio.param;

import java.io.Serializable;

/**
 * The body of audioStart: the training (id, pattern, mode), the business, what is answered (entity, question
 * order), the city and the user.
 */
public class AudioUploadStartParam implements Serializable {
    private String business;
    private String entityId;
    /**
     * A primitive int, so it is sent as 0 when never set.
     */
    private int questionOrder;
    private String trainId;
    private String trainPattern;
    private String trainMode;
    private String cityId;
    private String ucId;

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }

    /**
     * Read back so the later slice and end bodies can carry the same training.
     */
    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getTrainPattern() {
        return trainPattern;
    }

    public void setTrainPattern(String trainPattern) {
        this.trainPattern = trainPattern;
    }

    public void setTrainMode(String trainMode) {
        this.trainMode = trainMode;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setUcId(String ucId) {
        this.ucId = ucId;
    }
}
