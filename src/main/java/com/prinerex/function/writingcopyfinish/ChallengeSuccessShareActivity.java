/*
 * Shows a successful challenge's picture, a rating of up to three stars and the score, and lets
 * the user share a challenge link. Each share button checks the network first, then passes the
 * same share URL and a logo file to PlatformLogic for one channel: WeChat friends, WeChat Moments,
 * QQ, Qzone or Sina. getLogoPath writes the launcher icon to a temporary PNG the first time it is
 * needed and then reuses that file.
 */
package com.prinerex.function.writingcopyfinish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.model.UserConfig;
import com.prinerex.openplatform.PlatformLogic;
import com.prinerex.openplatform.ShareCallback;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;

public class ChallengeSuccessShareActivity extends BaseActivity {
    ImageView img_copypicshow;
    ImageView img_star1;
    ImageView img_star2;
    ImageView img_star3;
    TextView tv_score;

    /**
     * mPicPath, mScore, mStarCount and mShareUrl must hold values before initData runs, since it
     * reads mPicPath and mStarCount directly.
     */
    String mPicPath;
    int mScore, mStarCount;
    String mShareUrl;

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Caching is turned off so the picture currently at this path is always shown rather than
        // an older cached one.
        QsHelper.getImageHelper().createRequest().load(new File(mPicPath)).noMemoryCache().noDiskCache().into(img_copypicshow);
        // Selects the first one to three star images to match mStarCount; any other value, such as
        // 0 or 4, leaves every star unselected.
        switch (mStarCount) {
            case 1:
                img_star1.setSelected(true);
                break;
            case 2:
                img_star1.setSelected(true);
                img_star2.setSelected(true);
                break;
            case 3:
                img_star1.setSelected(true);
                img_star2.setSelected(true);
                img_star3.setSelected(true);
                break;
            default:
                break;
        }
        tv_score.setText(String.valueOf(mScore));
    }

    @Override public int layoutId() {
        return R.layout.activity_challenge_success_share;
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.layout_popmenus_share_wechat:
                // With no network a toast is shown and nothing is shared; each share branch
                // repeats this check.
                if (!DeviceUtils.isNetworkConnected(this)) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                PlatformLogic.getInstance().shareToWeChat(this, PlatformLogic.WECHAT_SHARE_TYPE_FRIEND, "指耕不辍，汉字不冷", UserConfig.getInstance().nikeName + "向你发出挑战，敢前来应战吗？", mShareUrl, getLogoPath(), true, true, new ShareCallback());
                break;

            case R.id.layout_popmenus_share_circle:
                if (!DeviceUtils.isNetworkConnected(this)) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                // The Moments share uses the challenge sentence as both title and description,
                // while the other channels use the fixed title and put the sentence in the
                // description.
                PlatformLogic.getInstance().shareToWeChat(this, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT, UserConfig.getInstance().nikeName + "向你发出挑战，敢前来应战吗？", UserConfig.getInstance().nikeName + "向你发出挑战，敢前来应战吗？", mShareUrl, getLogoPath(), true, true, new ShareCallback());
                break;

            case R.id.layout_popmenus_share_qqfriend:
                if (!DeviceUtils.isNetworkConnected(this)) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                PlatformLogic.getInstance().shareToQQ(true, "指耕不辍，汉字不冷", UserConfig.getInstance().nikeName + "向你发出挑战，敢前来应战吗？", getLogoPath(), mShareUrl, true, new ShareCallback());
                break;
            case R.id.layout_popmenus_share_qqzone:
                if (!DeviceUtils.isNetworkConnected(this)) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                PlatformLogic.getInstance().shareToQzone(this, true, false, "指耕不辍，汉字不冷", UserConfig.getInstance().nikeName + "向你发出挑战，敢前来应战吗？", getLogoPath(), mShareUrl, true, new ShareCallback());
                break;
            case R.id.layout_popmenus_share_sina:
                if (!DeviceUtils.isNetworkConnected(this)) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                PlatformLogic.getInstance().shareToSina("指耕不辍，汉字不冷", UserConfig.getInstance().nikeName + "向你发出挑战，敢前来应战吗？", mShareUrl, getLogoPath(), true, new ShareCallback());
                break;
            default:
                break;
        }
    }

    private String getLogoPath() {
        // The logo is cached under a fixed name in the temporary image directory, so later shares
        // reuse the file instead of decoding the icon again.
        String logoPath = StoragePaths.IMG_TEMP_DIR + "mylogo.png";
        if (!new File(logoPath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            BitmapUtils.saveBitmap(bitmap, logoPath, 100);
            // The bitmap is recycled once it has been saved, since only the file path is passed on
            // to the share calls.
            bitmap.recycle();
        }
        return logoPath;
    }
}
