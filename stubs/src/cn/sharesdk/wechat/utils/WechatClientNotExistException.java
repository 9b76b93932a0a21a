// Stand-in for ShareSDK cn.sharesdk.wechat.utils.WechatClientNotExistException (the stand-in never raises it).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
