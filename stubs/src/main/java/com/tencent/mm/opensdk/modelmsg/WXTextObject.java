// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a text to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
