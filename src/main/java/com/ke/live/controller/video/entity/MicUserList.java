/*
 * An empty type with no fields or behaviour.
 */
package com.ke.live.controller.video.entity;

public class MicUserList {
}
