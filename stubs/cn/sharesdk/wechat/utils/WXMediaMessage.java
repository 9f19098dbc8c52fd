// A small stand-in for ShareSDK (cn.sharesdk) written for this project, only the members the
// project calls.
package cn.sharesdk.wechat.utils;

/**
 * A message handed over by WeChat.
 */
public class WXMediaMessage {
    /** Content carried by the message, e.g. a WXAppExtendObject; may be null. */
    public IMediaObject mediaObject;

    /**
     * Kind of content a message carries.
     */
    public interface IMediaObject {
    }
}
