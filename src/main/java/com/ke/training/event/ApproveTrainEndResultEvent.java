/*
 * One flag with the outcome; it defaults to false until set.
 */
package com.ke.training.event;

/**
 * The answer of ending an approve training (ApproveTrainingViewModel.endApproveTraining): whether it ended.
 */
public class ApproveTrainEndResultEvent {
    public boolean isEndSuccess;
}
