// Stand-in for ShareSDK cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException (the stand-in never raises it).
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Throwable {
}
