/*
 * Plain data holder with a single int state and no logic.
 */
package com.ke.live.controller.video.entity;

public class DefaultStream {

    public int defaultState;
}
