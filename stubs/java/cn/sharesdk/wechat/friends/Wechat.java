package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform: the app names it only by NAME, for ShareSDK.getPlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
