/*
 * Shows a share-target popup and sends the chosen target either to ShareBookActivity through an
 * Intent or straight to PlatformLogic's WeChat sharing. The constructor fixes the Context, image
 * URL and local-image flag that both share methods reuse for every target. shareToApp shares the
 * app itself with a fixed jump URL and first requires a network connection. shareEvent shares an
 * activity, builds its jump URL from the given id, and after each handled target also reports the
 * share through ShareLogic.shareCopy. Nothing is sent until the user picks a type in the popup's
 * onShareTypeSelected callback.
 */
package com.prinerex.view;

import android.content.Context;
import android.content.Intent;

import com.prinerex.ApiUrls;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.commonlogic.ShareLogic;
import com.prinerex.function.writingcopyfinish.ShareBookActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.openplatform.PlatformLogic;
import com.prinerex.openplatform.ShareCallback;
import com.prinerex.util.DeviceUtils;

public class SharePopupHelper {
    /**
     * Used both to build the popup and to start ShareBookActivity, so it must be able to start
     * activities, since no FLAG_ACTIVITY_NEW_TASK is added to the Intent.
     */
    private Context context;
    /**
     * Passed unchanged as the img_url extra and as the WeChat image argument, with localImage sent
     * alongside it as img_local or the matching WeChat flag.
     */
    private String imageUrl;
    private boolean localImage;

    public SharePopupHelper(Context context, String imageURL, boolean isLocal) {
        this.context = context;
        this.localImage = isLocal;
        this.imageUrl = imageURL;
    }

    /**
     * The popup reports a type from 0 to 4: types 0, 1 and 2 go through ShareBookActivity, 3 and 4
     * go to WeChat directly, and any other value does nothing.
     */
    public void shareToApp() {
        new PopupMenuOnlyShare(context).show(new PopupMenuOnlyShare.PopupMenuOnlyShareInterface() {
            @Override
            public void onShareTypeSelected(int type) {
                // Checked before any target is handled, so with no connection the user only sees a
                // toast and neither the activity nor WeChat is invoked.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                // Extras shared by all ShareBookActivity targets; share_app marks an app share,
                // where shareEvent sets share_event instead.
                Intent intent = new Intent(context, ShareBookActivity.class);
                intent.putExtra("img_url", imageUrl);
                intent.putExtra("img_local", localImage);
                intent.putExtra("share_app", true);
                intent.putExtra("jump_url", "http://www.share-site.example");
                // The popup type is not passed through as is: types 0 and 1 keep their number as
                // share_platform, but type 2 is sent as 3.
                switch (type) {
                    case 0:
                        intent.putExtra("share_platform", 0);
                        context.startActivity(intent);
                        break;
                    case 1:
                        intent.putExtra("share_platform", 1);
                        context.startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("share_platform", 3);
                        context.startActivity(intent);
                        break;
                    // Cases 3 and 4 skip ShareBookActivity and pass title, description, the fixed
                    // link and the image straight to shareToWeChat, differing in FRIEND versus
                    // MOMENT share type.
                    case 3:
                        PlatformLogic.getInstance()
                                .shareToWeChat(
                                        context, PlatformLogic.WECHAT_SHARE_TYPE_FRIEND,
                                        context.getString(R.string.view_opera_dlgshare_shareapptitle),
                                        context.getString(R.string.view_opera_dlgshare_shareappcontent),
                                        "http://www.share-site.example", imageUrl, localImage, true, new ShareCallback());
                        break;
                    case 4:
                        PlatformLogic.getInstance()
                                .shareToWeChat(
                                        context, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT,
                                        context.getString(R.string.view_opera_dlgshare_shareappcontent),
                                        context.getString(R.string.view_opera_dlgshare_shareappcontent),
                                        "http://www.share-site.example", imageUrl, localImage, true, new ShareCallback());
                        break;
                }
            }
        });
    }

    /**
     * activityUrl is used as the activity_id query value, and content becomes the share text and,
     * for WeChat Moments, also the title.
     */
    public void shareEvent(final String content, final String title, final String activityUrl) {
        new PopupMenuOnlyShare(context).show(new PopupMenuOnlyShare.PopupMenuOnlyShareInterface() {
            @Override
            public void onShareTypeSelected(int type) {
                Intent intent = new Intent(context, ShareBookActivity.class);
                intent.putExtra("img_url", imageUrl);
                intent.putExtra("img_local", localImage);
                intent.putExtra("share_event", true);
                // Appending "" makes the extra a String even when content is null, in which case
                // the text is "null".
                intent.putExtra("share_conetnt", content + "");
                // Example: activityUrl "42" gives MOBILE_PHP_URL +
                // "?m=Share&a=activityshare&activity_id=42"; the same URL is rebuilt for both
                // WeChat cases.
                intent.putExtra("jump_url", ApiUrls.MOBILE_PHP_URL + "?m=Share&a=activityshare&activity_id=" + activityUrl);
                switch (type) {
                    case 0:
                        intent.putExtra("share_platform", 0);
                        context.startActivity(intent);
                        // Each handled type reports the share to ShareLogic.shareCopy with the
                        // activity id and the user id number as a String, after the share screen
                        // or WeChat call has been started; unknown types report nothing.
                        ShareLogic.getInstance().shareCopy(activityUrl, DraftManager.getInstance().getUserIdNumberOrZero() + "", null);
                        break;
                    case 1:
                        intent.putExtra("share_platform", 1);
                        context.startActivity(intent);
                        ShareLogic.getInstance().shareCopy(activityUrl, DraftManager.getInstance().getUserIdNumberOrZero() + "", null);
                        break;
                    case 2:
                        intent.putExtra("share_platform", 3);
                        context.startActivity(intent);
                        ShareLogic.getInstance().shareCopy(activityUrl, DraftManager.getInstance().getUserIdNumberOrZero() + "", null);
                        break;
                    // The WeChat friend share sends an empty title with content as the
                    // description, whereas the Moments case below uses content for both.
                    case 3:
                        PlatformLogic.getInstance().
                                shareToWeChat(
                                        context, PlatformLogic.WECHAT_SHARE_TYPE_FRIEND,
                                        "",
                                        content + "",
                                        ApiUrls.MOBILE_PHP_URL + "?m=Share&a=activityshare&activity_id=" + activityUrl,
                                        imageUrl,
                                        localImage, true,
                                        new ShareCallback());
                        ShareLogic.getInstance().shareCopy(activityUrl, DraftManager.getInstance().getUserIdNumberOrZero() + "", null);
                        break;
                    case 4:
                        PlatformLogic.getInstance().
                                shareToWeChat(
                                        context, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT,
                                        content + "",
                                        content + "",
                                        ApiUrls.MOBILE_PHP_URL + "?m=Share&a=activityshare&activity_id=" + activityUrl,
                                        imageUrl,
                                        localImage, true,
                                        new ShareCallback());
                        ShareLogic.getInstance().shareCopy(activityUrl, DraftManager.getInstance().getUserIdNumberOrZero() + "", null);
                        break;
                }
            }
        });
    }
}
