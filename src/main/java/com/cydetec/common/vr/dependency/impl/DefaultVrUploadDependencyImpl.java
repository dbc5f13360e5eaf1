package com.cydetec.common.vr.dependency.impl;

/**
 * Upload result of a recorded explain.
 */
public abstract class DefaultVrUploadDependencyImpl {
}
