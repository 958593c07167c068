/*
 * Sends an image or a work-set link to one of five social targets, picked by an integer share
 * type. The constructor fixes the context, the image (a URL or a local path) and whether that
 * image is local, and every share method reads these three fields. doSharePic sends the image
 * alone. doShareFontPic first reports the share through ShareLogic, then dispatches the same way.
 * doShareBookgroup builds a server page address for a work set, adds a per-target type value to it
 * and shares it as a link.
 */
package com.prinerex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinerex.ApiUrls;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.commonlogic.ShareLogic;
import com.prinerex.function.writingcopyfinish.ShareBookActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.openplatform.PlatformLogic;
import com.prinerex.openplatform.ShareCallback;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.SystemInfoUtils;
import com.garletix.qsbase.common.model.QsModel;

public class OperaShareLogic extends QsModel {
    /**
     * Share type codes accepted by all three share methods; a value outside 0 to 4 matches no
     * switch case, so nothing is shared, though doShareFontPic still sends its ShareLogic report
     * first.
     */
    public final static int Share_Type_Sina = 0;
    public final static int Share_Type_QQzone = 1;
    public final static int Share_Type_QQfriend = 2;
    public final static int Share_Type_WeChatFriend = 3;
    public final static int Share_Type_WeChatCircle = 4;

    /**
     * doShareBookgroup's Sina callbacks cast this to Activity to reach the UI thread, so that path
     * needs an Activity here; the other paths only call Context methods on it.
     */
    private Context mContext;
    /**
     * Goes to ShareBookActivity as the img_local extra and to the WeChat moment and Sina calls,
     * telling them how to read mPicUrlOrPath.
     */
    private boolean mShareLocalPic;
    private String mPicUrlOrPath;


    public OperaShareLogic(Context context, String picUrlOrPath, boolean shareLocalPic) {
        this.mContext = context;
        this.mShareLocalPic = shareLocalPic;
        this.mPicUrlOrPath = picUrlOrPath;
    }

    /**
     * Picks the target by shareType and returns nothing. Each platform call gets a new
     * ShareCallback, so results are handled only by that class's own behaviour.
     */
    public void doSharePic(int shareType) {
        switch (shareType) {
            case Share_Type_Sina: {
                // Sina is not shared through PlatformLogic here: the image and jump page go to
                // ShareBookActivity as intent extras, with share_platform set to 0, the same value
                // as Share_Type_Sina.
                Intent intent = new Intent(mContext, ShareBookActivity.class);
                intent.putExtra("img_local", mShareLocalPic);
                intent.putExtra("img_url", mPicUrlOrPath);
                intent.putExtra("share_platform", 0);
                intent.putExtra("jump_url", "http://www.brushwriting.example");

                mContext.startActivity(intent);
                break;
            }
            case Share_Type_QQzone: {
                PlatformLogic.getInstance().shareToQzone(mContext, false, false, mContext.getString(R.string.view_opera_dlgshare_sharetitle_appname), mContext.getString(R.string.view_opera_dlgshare_ucanwritinganicewordsanyway), mPicUrlOrPath, "null", true, new ShareCallback());
                break;
            }
            case Share_Type_QQfriend: {
                PlatformLogic.getInstance().shareToQQ(false, mContext.getString(R.string.view_opera_dlgshare_sharetitle), "", mPicUrlOrPath, "http://www.brushwriting.example", true, new ShareCallback());
                break;
            }
            case Share_Type_WeChatFriend: {
                PlatformLogic.getInstance().shareToWeChat(mContext, PlatformLogic.WECHAT_SHARE_TYPE_FRIEND, "", mContext.getString(R.string.view_opera_dlgshare_sharetitle), "http://www.brushwriting.example", mPicUrlOrPath, true, false, new ShareCallback());
                break;
            }
            case Share_Type_WeChatCircle: {
                PlatformLogic.getInstance().shareToWeChat(mContext, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT, mContext.getString(R.string.view_opera_dlgshare_sharetitle), mContext.getString(R.string.view_opera_dlgshare_sharetitle), "http://www.brushwriting.example", mPicUrlOrPath, mShareLocalPic, false, new ShareCallback());
                break;
            }
        }
    }

    private static final int Share_Content_FontOfEvent = 0;
    private static final int Share_Content_Font = 1;

    private int mTempShareType;   // 微信、qq、微博
    private int mTempShareContent;
    private String mTempEventName;
    private String mTempEventId;

    private String mUserPhotoUrl;
    private String mUserName;
    private String mBrushColor;

    /**
     * Sends the share report before dispatching: shareFont when the item belongs to an event and
     * shareCopy otherwise. Both get the id and the user id as strings; concatenating with "" turns
     * a null id into the text "null".
     */
    public void doShareFontPic(boolean isFontOfEvent, String fontOfEventId, int shareType) {
        if (isFontOfEvent) {
            ShareLogic.getInstance().shareFont(fontOfEventId + "", DraftManager.getInstance().getUserIdNumberOrZero() + "", null);
        } else {
            ShareLogic.getInstance().shareCopy(fontOfEventId + "", DraftManager.getInstance().getUserIdNumberOrZero() + "", null);
        }

        // This dispatch repeats doSharePic case for case, so a change to one share target has to
        // be made in both methods.
        switch (shareType) {
            case Share_Type_Sina: {
                Intent intent = new Intent(mContext, ShareBookActivity.class);
                intent.putExtra("img_local", mShareLocalPic);
                intent.putExtra("img_url", mPicUrlOrPath);
                intent.putExtra("share_platform", 0);
                intent.putExtra("jump_url", "http://www.brushwriting.example");

                mContext.startActivity(intent);
                break;
            }
            case Share_Type_QQzone: {
                PlatformLogic.getInstance().shareToQzone(mContext, false, false, mContext.getString(R.string.view_opera_dlgshare_sharetitle_appname), mContext.getString(R.string.view_opera_dlgshare_ucanwritinganicewordsanyway), mPicUrlOrPath, "null", true, new ShareCallback());
                break;
            }
            case Share_Type_QQfriend: {
                PlatformLogic.getInstance().shareToQQ(false, mContext.getString(R.string.view_opera_dlgshare_sharetitle), "", mPicUrlOrPath, "http://www.brushwriting.example", true, new ShareCallback());
                break;
            }
            case Share_Type_WeChatFriend: {
                PlatformLogic.getInstance().shareToWeChat(mContext, PlatformLogic.WECHAT_SHARE_TYPE_FRIEND, "", mContext.getString(R.string.view_opera_dlgshare_sharetitle), "http://www.brushwriting.example", mPicUrlOrPath, true, false, new ShareCallback());
                break;
            }
            case Share_Type_WeChatCircle: {
                PlatformLogic.getInstance().shareToWeChat(mContext, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT, mContext.getString(R.string.view_opera_dlgshare_sharetitle), mContext.getString(R.string.view_opera_dlgshare_sharetitle), "http://www.brushwriting.example", mPicUrlOrPath, mShareLocalPic, false, new ShareCallback());
                break;
            }
        }

    }

    /**
     * Builds the link that each target shares. For example, groupId 12 sent to WeChat friends
     * gives MOBILE_PHP_URL + "?m=Share&a=worksetshare&set_id=12&clientSW=" + version name +
     * "&sys=" + OS tag + "&type=1". Each case below appends its own type value before sharing.
     */
    public void doShareBookgroup(final int shareType, int groupId, final String groupName) {
        String html = ApiUrls.MOBILE_PHP_URL + "?m=Share&a=worksetshare" + "&set_id=" + groupId
                + "&clientSW=" + AppVersionUtil.getVersionName(FontApplication.getInstance()) + "&sys=" + SystemInfoUtils.getOsVersionTag();
        AppLog.logError("", "html = " + html);
        // The group name is wrapped in angle brackets after the resource prefix: a group named
        // Spring gives the prefix followed by <Spring>.
        final String title = mContext.getString(R.string.bookgroup_share_top) + "<" + groupName + ">";
        final String content = mContext.getString(R.string.share_bookgroup_content);

        switch (shareType) {
            case Share_Type_Sina: {
                html = html + "&type=5";//type=5表示分享到新浪微博
                // Sina gets title + content joined as its body, while the other targets get title
                // and content separately. Only this target installs its own callback, which
                // dismisses the LoadingDialog and shows a result toast.
                PlatformLogic.getInstance().shareToSina(title, title + content, html, mPicUrlOrPath, mShareLocalPic, new ShareCallback() {
                    @Override
                    public void onShareSuccess(String message) {
                        super.onShareSuccess(message);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance(mContext).dismiss();
                                ToastUtil.showToast(R.string.finish_share_success);
                            }
                        });
                    }

                    @Override
                    public void onShareFailed(String message) {
                        super.onShareFailed(message);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance(mContext).dismiss();
                                ToastUtil.showToast(R.string.finish_share_failed);
                            }
                        });
                    }

                    @Override
                    public void onShareCanceled(String message) {
                        super.onShareCanceled(message);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance(mContext).dismiss();
                                ToastUtil.showToast(R.string.finish_share_canceled);
                            }
                        });
                    }
                });
                break;
            }
            case Share_Type_QQzone: {
                html = html + "&type=4";//type=4表示分享到QQ空间
                // Unlike doSharePic, the QQ zone share here passes the built html page as its link
                // argument in place of the fixed text used there.
                PlatformLogic.getInstance().shareToQzone(mContext, true, false, title, content, mPicUrlOrPath, html, true, new ShareCallback());
                break;
            }
            case Share_Type_QQfriend: {
                html = html + "&type=3";//type=3表示分享到QQ好友
                PlatformLogic.getInstance().shareToQQ(true, title, content, mPicUrlOrPath, html, true, new ShareCallback());
                break;
            }
            case Share_Type_WeChatFriend: {
                html = html + "&type=1";//type=1表示分享到微信好友
                PlatformLogic.getInstance().shareToWeChat(mContext, PlatformLogic.WECHAT_SHARE_TYPE_FRIEND, title, content, html, mPicUrlOrPath, true, true, new ShareCallback());
                break;
            }
            case Share_Type_WeChatCircle: {
                html = html + "&type=2";//type=2表示分享到微信朋友圈
                PlatformLogic.getInstance().shareToWeChat(mContext, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT, title, content, html, mPicUrlOrPath, mShareLocalPic, true, new ShareCallback());
                break;
            }
        }

    }
}
