package com.ke.training.event;

/**
 * The approve room asks to end the training (a host notification of the room process).
 */
public class ApproveTrainEndEvent {
}
