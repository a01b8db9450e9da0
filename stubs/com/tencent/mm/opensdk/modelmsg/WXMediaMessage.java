// Stand-in for the WeChat OpenSDK's WXMediaMessage: the shared message and its content object.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The content of a message: text, image, music, video or web page. */
    public interface IMediaObject {
    }
}
