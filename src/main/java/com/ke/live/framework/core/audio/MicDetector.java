package com.ke.live.framework.core.audio;

public class MicDetector {
}
