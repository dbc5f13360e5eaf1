package com.cydetec.common.vr.util;

/**
 * The host's static data (user, device, scheme) as the VR pages read it.
 */
public class StaticDataHelper {
}
