/*
 * One flag; it defaults to false, so an event sent without setting it reads as a failure.
 */
package com.ke.training.event;

/**
 * The approve training's room process told the inner page that the training ended, or failed to.
 */
public class ApproveInnerEndEvent {
    public boolean isEndSuccess;
}
