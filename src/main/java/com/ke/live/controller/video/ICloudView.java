/*
 * Host-supplied lookup from a user id to the view that renders that user.
 */
package com.ke.live.controller.video;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Where the host shows a user's video.
 */
public interface ICloudView {
    TXCloudVideoView getCloudVideoView(String userId);
}
