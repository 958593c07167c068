/*
 * Lists share kinds, each with a fixed int code that doApplyShare passes to
 * Platform.ShareParams.setShareType through getType. The codes skip 3. CommonShareDialog uses
 * TYPE_OPEN_APP only to route clicks to dispatchShare.
 */
package com.prinerex.common.dialog.share;

public enum ShareType {
    /**
     * 没有制定具体的分享类型
     */
    TYPE_DEFAULT(0),
    /**
     * 文本分享
     */
    TYPE_TEXT(1),
    /**
     * 图片分享
     */
    TYPE_IMAGE(2),
    /**
     * 网页链接分享
     */
    TYPE_WEB_PAGE(4),
    /**
     * 音乐分享
     */
    TYPE_MUSIC(5),
    /**
     * 视频分享
     */
    TYPE_VIDEO(6),
    /**
     * 应用分享
     */
    TYPE_APPS(7),
    /**
     * 文件分享
     */
    TYPE_FILE(8),
    /**
     * Emoji表情分享
     */
    TYPE_EMOJI(9),
    /**
     * 支付宝分享
     */
    TYPE_ZHI_FU_BAO(10),
    /**
     * 微信小程序跳转
     */
    TYPE_WX_MINI_GROGRAM(11),
    /**
     * 直接唤起应用
     */
    TYPE_OPEN_APP(12);


    /**
     * The code differs from the ordinal from TYPE_WEB_PAGE on: that constant has ordinal 3 but
     * code 4.
     */
    private final int mType;

    private ShareType(int type) {
        this.mType = type;
    }

    public int getType() {
        return this.mType;
    }
}
