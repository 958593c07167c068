package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform: the app names it only by NAME, for ShareSDK.getPlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
