// Stand-in for the Tencent LiteAV SuperPlayer kit class of this name (a renderer kit, not available here): only the members the app calls.
package com.tencent.liteav.play.controller;

public class TCVodControllerSmall {
}
