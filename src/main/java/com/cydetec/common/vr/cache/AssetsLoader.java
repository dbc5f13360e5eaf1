package com.cydetec.common.vr.cache;

/**
 * Serves the VR pages' files shipped in the app's assets.
 */
public class AssetsLoader {
}
