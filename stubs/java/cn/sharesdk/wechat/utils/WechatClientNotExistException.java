// Stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): the error a WeChat platform
// reports when the WeChat app is not installed, which is always the case here.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed on this device");
    }
}
