/*
 * Shows a bottom-anchored share sheet whose buttons and click behaviour come from a ShareBuilder.
 * The builder calls one of the show methods, which stores the builder and commits this fragment.
 * initData then applies the builder's title and channel list to the views. onViewClick maps the
 * clicked button's id to a ShareChannel and dismisses the dialog. With TYPE_OPEN_APP the choice is
 * only reported through dispatchShare; any other share type runs the full share. The view fields
 * are assigned by CommonShareDialogBinder.
 */
package com.prinerex.common.dialog.share;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.PackageUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

import java.util.Arrays;
import java.util.List;

public class CommonShareDialog extends QsDialogFragment {
    /**
     * Set only by the show methods. While it is null, initData and onViewClick return without
     * doing anything.
     */
    private ShareBuilder shareBuilder;
    /**
     * The view fields are package-private so CommonShareDialogBinder can assign them. A field
     * stays null if the layout has no matching id.
     */
    View tv_douyin;
    TextView        tv_share_dialog_title;
    View            tv_wechat;
    View            tv_friend_circle;
    View            tv_qq_friend;
    View            tv_qq_space;
    View            tv_weibo;

    /**
     * Pairs a new dialog with a new builder. The builder keeps the dialog and later passes itself
     * back through show.
     */
    public static ShareBuilder createBuilder() {
        return new ShareBuilder(new CommonShareDialog());
    }

    @Override protected int layoutId() {
        return R.layout.dialog_common_share;
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog_Common_Share;
    }

    /**
     * Anchors the window to the bottom of the screen, stretches it to full width and wraps its
     * height to the content.
     */
    @Override protected void setAttribute(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * A null or empty title leaves the title text that the layout already holds.
     */
    @Override protected void initData() {
        if (shareBuilder == null) return;
        if (!TextUtils.isEmpty(shareBuilder.dialogTitle)) {
            setDialogTitle(shareBuilder.dialogTitle);
        }
        setShareChannel(shareBuilder.shareChannels);
    }

    /**
     * Ids with no case, such as the cancel button the binder also wires, skip both switches and
     * only dismiss. In the second branch tv_douyin has no case, so clicking it there only closes
     * the dialog.
     */
    @Override public void onViewClick(View view) {
        if (shareBuilder == null) return;
        if (shareBuilder.getShareType() == ShareType.TYPE_OPEN_APP) {
            switch (view.getId()) {
                case R.id.tv_wechat:
                    shareBuilder.dispatchShare(ShareBuilder.ShareChannel.TYPE_WECHAT);
                    break;
                case R.id.tv_friend_circle:
                    shareBuilder.dispatchShare(ShareBuilder.ShareChannel.TYPE_FRIEND_CIRCLE);
                    break;
                case R.id.tv_qq_friend:
                    shareBuilder.dispatchShare(ShareBuilder.ShareChannel.TYPE_QQ_FRIEND);
                    break;
                case R.id.tv_qq_space:
                    shareBuilder.dispatchShare(ShareBuilder.ShareChannel.TYPE_QQ_SPACE);
                    break;
                case R.id.tv_weibo:
                    shareBuilder.dispatchShare(ShareBuilder.ShareChannel.TYPE_WEIBO);
                    break;
                case R.id.tv_douyin:
                    shareBuilder.dispatchShare(ShareBuilder.ShareChannel.TYPE_DOUYIN);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.tv_wechat:
                    shareBuilder.share(ShareBuilder.ShareChannel.TYPE_WECHAT);
                    break;
                case R.id.tv_friend_circle:
                    shareBuilder.share(ShareBuilder.ShareChannel.TYPE_FRIEND_CIRCLE);
                    break;
                case R.id.tv_qq_friend:
                    shareBuilder.share(ShareBuilder.ShareChannel.TYPE_QQ_FRIEND);
                    break;
                case R.id.tv_qq_space:
                    shareBuilder.share(ShareBuilder.ShareChannel.TYPE_QQ_SPACE);
                    break;
                case R.id.tv_weibo:
                    shareBuilder.share(ShareBuilder.ShareChannel.TYPE_WEIBO);
                    break;
            }
        }
        // Dismissing with state loss allowed means the dismiss goes ahead even after the host's
        // state has been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Commits through QsHelper's default fragment manager. The overload below uses the given
     * activity's support fragment manager instead.
     */
    void show(ShareBuilder shareBuilder) {
        this.shareBuilder = shareBuilder;
        QsHelper.commitDialogFragment(this);
    }

    void show(FragmentActivity activity, ShareBuilder shareBuilder) {
        this.shareBuilder = shareBuilder;
        QsHelper.commitDialogFragment(activity.getSupportFragmentManager(), this);
    }

    void setDialogTitle(String title) {
        tv_share_dialog_title.setText(title);
    }

    /**
     * Called only from initData after its null check, because both branches read shareBuilder.
     * This method only ever hides buttons; none is made visible here, so each button starts from
     * the layout's own visibility.
     */
    void setShareChannel(ShareBuilder.ShareChannel[] channels) {
        if (channels == null) {
            // With no channel list, only tv_douyin changes. In TYPE_OPEN_APP mode it shows when
            // that package is installed; in any other mode it is hidden.
            if (shareBuilder.getShareType() == ShareType.TYPE_OPEN_APP) {
                boolean isInstalledDouYin = PackageUtils.isPackageInstalled("com.ss.android.ugc.aweme");
                tv_douyin.setVisibility(isInstalledDouYin ? View.VISIBLE : View.GONE);
            } else {
                tv_douyin.setVisibility(View.GONE);
            }
        } else {
            // Hides every button whose channel is missing. For example {TYPE_WECHAT, TYPE_WEIBO}
            // leaves two buttons, and an empty array hides all six. Duplicate entries change
            // nothing.
            List<ShareBuilder.ShareChannel> list = Arrays.asList(channels);
            if (!list.contains(ShareBuilder.ShareChannel.TYPE_WECHAT)) {
                tv_wechat.setVisibility(View.GONE);
            }
            if (!list.contains(ShareBuilder.ShareChannel.TYPE_FRIEND_CIRCLE)) {
                tv_friend_circle.setVisibility(View.GONE);
            }
            if (!list.contains(ShareBuilder.ShareChannel.TYPE_QQ_FRIEND)) {
                tv_qq_friend.setVisibility(View.GONE);
            }
            if (!list.contains(ShareBuilder.ShareChannel.TYPE_QQ_SPACE)) {
                tv_qq_space.setVisibility(View.GONE);
            }
            if (!list.contains(ShareBuilder.ShareChannel.TYPE_WEIBO)) {
                tv_weibo.setVisibility(View.GONE);
            }
            if (!list.contains(ShareBuilder.ShareChannel.TYPE_DOUYIN)) {
                tv_douyin.setVisibility(View.GONE);
            }
        }
    }
}
