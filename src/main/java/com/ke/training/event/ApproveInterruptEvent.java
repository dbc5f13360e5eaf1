package com.ke.training.event;

/**
 * The approve room's process was interrupted (a host notification): the training page stops.
 */
public class ApproveInterruptEvent {
}
