package com.tencent.live2.impl;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class V2TXLivePusherImpl {
}
