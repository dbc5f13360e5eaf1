package com.ke.live.framework.core.video.pusher;

public class TxBaseLivePusher {
}
