package com.ke.training.event;

/**
 * The approve room asks for the client's delegation (a host notification of the room process).
 */
public class ApproveDelegateEvent {
}
