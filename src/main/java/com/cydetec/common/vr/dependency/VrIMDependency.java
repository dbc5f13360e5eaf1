package com.cydetec.common.vr.dependency;

/**
 * The host's IM voice messages for the VR pages, handed in by VrBase.setVrImDependency.
 */
public interface VrIMDependency {
}
