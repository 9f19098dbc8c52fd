// A small stand-in for ShareSDK (cn.sharesdk) written for this project, only the members the
// project calls.
package cn.sharesdk.wechat.utils;

/**
 * App-defined content of a WeChat message.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    /** Free text the sending app attached. */
    public String extInfo;
}
