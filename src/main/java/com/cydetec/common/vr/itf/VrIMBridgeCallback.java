/*
 * Adds to the base bridge contract only the setter for the host's IM dependency.
 */
package com.cydetec.common.vr.itf;

import com.cydetec.common.vr.dependency.VrIMDependency;

/**
 * Handles the VR page's IM (voice message) actions through the host's VrIMDependency.
 */
public interface VrIMBridgeCallback extends BaseVrBridgeCallback {

    void setVrIMDependency(VrIMDependency dependency);
}
