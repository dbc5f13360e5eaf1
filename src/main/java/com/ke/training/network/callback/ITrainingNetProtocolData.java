/*
 * Lets a caller supply the TrainingHeaderInterceptor used for training network requests.
 */
package com.ke.training.network.callback;

public interface ITrainingNetProtocolData {
    public TrainingHeaderInterceptor getHeaders();
}
