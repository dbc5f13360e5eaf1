/*
 * No fields or methods are declared; every instance is empty.
 */
package com.ke.live.video.core.entity;

public class Document {
}
