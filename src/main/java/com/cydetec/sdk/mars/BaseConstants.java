package com.cydetec.sdk.mars;

/**
 * The Mars command ids shared by its users; each user's constants (e.g. CmqMarsConstants) extend
 * it with their own.
 */
public interface BaseConstants {
}
