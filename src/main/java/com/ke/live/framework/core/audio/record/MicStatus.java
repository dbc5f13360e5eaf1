package com.ke.live.framework.core.audio.record;

public class MicStatus {
}
