package com.tencent.live2;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class V2TXLivePlayer {
}
