/*
 * Pause and resume contract for the mirror cast and audio distributor.
 */
package com.hpplay.sdk.source.mirror.distributor;

public interface Pausable {
    void pause();

    void resumeStream();
}
