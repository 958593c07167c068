package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform: the app names it only by NAME, for ShareSDK.getPlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
