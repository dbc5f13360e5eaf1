package com.ke.live.controller.quality;

public class PushStreamErrorCallback {
}
