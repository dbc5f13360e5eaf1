package com.cydetec.common.vr.dependency.impl;

/**
 * Wraps the host's VrRtcDependency.
 */
public class VrRtcDependencyWrapper {
}
