// Stand-in for the WeChat OpenSDK's WXMusicObject: a shared piece of music (page and stream URLs).
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
