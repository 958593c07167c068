/*
 * Shows a share card for a finished copy-writing attempt and passes a picture of it to the share
 * logic. initData reads the extras that CopyScoreShowActivity forwards and loads the written image
 * into both the preview and the card. It then fills in the card's user name, stars, rank and date,
 * and measures and lays out the card container. When a share button is tapped, onClick first
 * checks the network. getBookPic then draws that container through convertViewToBitmap and saves
 * it as a PNG, and later taps reuse the saved file.
 */
package com.prinerex.function.writingcopyfinish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.FontInfo;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.OperaShareLogic;
import com.prinerex.view.StarsShowView;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Description：分享截屏
 */
public class CopyScoreShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Card container that getBookPic draws into the shared picture; initData sets it only when the
     * intent carries extras.
     */
    private LinearLayout layout_share;

    private ImageView mImgShow;

    private Bundle mExtras;
    private String mImgUrl;
    private int mScore;
    private int mAllScore;
    private String mFontId;
    private String mBrushColor;
    private String mCopyId;
    /**
     * PNG path for the drawn card, set once in initData; getBookPic draws the card only while no
     * file exists at this path.
     */
    private String mFileName;
    private int mCharactersCount;

    @Override
    public int layoutId() {
        return R.layout.activity_copyscore_show_share;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        findViewById(R.id.img_copypicshow).setOnClickListener(this);
        mImgShow = (ImageView) findViewById(R.id.img_copypicshow);
        LinearLayout bookPicLl = (LinearLayout) findViewById(R.id.layout_bookpic);
        RelativeLayout.LayoutParams bookPicLp = (RelativeLayout.LayoutParams) bookPicLl.getLayoutParams();
        bookPicLp.setMargins((int) QsHelper.getDimension(R.dimen.width_10), (int) QsHelper.getDimension(R.dimen.width_50),
                (int) QsHelper.getDimension(R.dimen.width_10), 0);
        bookPicLl.setLayoutParams(bookPicLp);
        //图片控件
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImgShow.getLayoutParams();
        // The preview is square, with both sides equal to the screen width minus width_60; for
        // example, a 1080 px screen and a 150 px dimension give 930 × 930.
        lp.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        lp.height = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        lp.setMargins((int) QsHelper.getDimension(R.dimen.width_20),
                (int) QsHelper.getDimension(R.dimen.width_20),
                (int) QsHelper.getDimension(R.dimen.width_20),
                (int) QsHelper.getDimension(R.dimen.width_50));
        mImgShow.setLayoutParams(lp);
        mExtras = getIntent().getExtras();
        if (mExtras != null) {
            mImgUrl = mExtras.getString(CopyScoreShowActivity.TAG_Img);
            mScore = mExtras.getInt(CopyScoreShowActivity.TAG_Score);
            // Highest possible score, which CopyScoreShowActivity puts into the bundle as
            // character count × 100; a missing key reads as 0.
            mAllScore = mExtras.getInt("mm_score_allcurrent");
            mFontId = mExtras.getString(CopyScoreShowActivity.TAG_FontId);
            mBrushColor = mExtras.getString(CopyScoreShowActivity.TAG_brush_color);
            mCopyId = mExtras.getString(CopyScoreShowActivity.TAG_CopyId);
            mCharactersCount = mExtras.getInt(CopyScoreShowActivity.TAG_CharactersCount);
            // Path pattern is sharecopy_<copyId>_<millis>.png in the external cache; the timestamp
            // gives each opening of this screen its own file, while taps within one opening share
            // it.
            mFileName = getExternalCacheDir().getAbsolutePath() + "/" + "sharecopy_" + mCopyId + "_" +
                    System.currentTimeMillis() + ".png";

            try {
                // A null image path makes new File throw, and the catch only logs it.
                File imageFile = new File(mImgUrl);
                QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(imageFile).into(mImgShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ArrayList<Integer> fontCharacters = FontInfo.getFontCharactersId(mFontId, false);
            // If this font has no character list, the writing screens are closed along with this
            // one and nothing else on the card is set up.
            if (fontCharacters == null) {
                ActivityStackUtils.finishActivities(CopyWritingActivity.class);
                finish();
                return;
            }
            final double[] arrayData = new double[fontCharacters.size()];
            int cnt = 0;
            for (int i = 0; i < arrayData.length; i++) {
                final int value = AppConfig2.getInstance().getUserIndexedValue(mFontId, i);
                AppLog.logError("", "id=" + i + "   score=" + value);
                double data = 0;
                if (value >= 0) {
                    data = value;
                }
                arrayData[cnt] = data;
                cnt++;
            }
            // 分享区域
            findViewById(R.id.layout_popmenus_share_wechat).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_circle).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_qqfriend).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_qqzone).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_sina).setOnClickListener(this);
            layout_share = (LinearLayout) findViewById(R.id.layout_share);
            TextView text_share_book_info = (TextView) findViewById(R.id.text_share_book_info);
            TextView text_share_username = (TextView) findViewById(R.id.text_share_username);
            RelativeLayout layout_share_top_img = (RelativeLayout) findViewById(R.id.layout_share_top_img);
            LinearLayout.LayoutParams mLayoutParams_share_top_img = (LinearLayout.LayoutParams) layout_share_top_img.getLayoutParams();
            mLayoutParams_share_top_img.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20);
            // Card header height keeps an 820:734 ratio to the screen width minus twice width_16,
            // using integer division; with 1080 px and 48 px, (1080 − 96) × 820 / 734 = 1099.
            mLayoutParams_share_top_img.height = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 820 / 734;
            layout_share_top_img.setLayoutParams(mLayoutParams_share_top_img);
            ImageView img_share_pic = (ImageView) findViewById(R.id.img_share_pic);
            LinearLayout.LayoutParams mLayoutParams_share_pic = (LinearLayout.LayoutParams) img_share_pic.getLayoutParams();
            // The card picture is the screen width minus three times width_20, and its height
            // equals its width, so it is square.
            mLayoutParams_share_pic.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20) - (int) QsHelper.getDimension(R.dimen.width_20) * 2;
            mLayoutParams_share_pic.height = mLayoutParams_share_pic.width;
            img_share_pic.setLayoutParams(mLayoutParams_share_pic);
            ImageView img_share_pic_logo = (ImageView) findViewById(R.id.img_share_pic_logo);
            // The logo is a square sized 80/343 of the same base width; with 984 px, 984 × 80 /
            // 343 gives 229 after integer division.
            int mLogoWidth = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 80 / 343;
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) img_share_pic_logo.getLayoutParams();
            mLayoutParams.width = mLogoWidth;
            mLayoutParams.height = mLogoWidth;
            img_share_pic_logo.setLayoutParams(mLayoutParams);
            //设置帖子显示图片
            QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(mImgUrl)).into(img_share_pic);
            // Card title reads "临摹 | " followed by the user's nickname.
            text_share_username.setText("临摹 | " + UserConfig.getInstance().nikeName);
            text_share_book_info.setVisibility(View.GONE);
            findViewById(R.id.layout_copy_infos).setVisibility(View.VISIBLE);
            //设置评星
            StarsShowView copy_stars = (StarsShowView) findViewById(R.id.copy_stars);
            // Stars compare mScore against mAllScore; for 12 characters the ceiling is 1200.
            copy_stars.showStars(mScore, mAllScore, StarsShowView.Color_Yellow);
            TextView text_share_bookcopy_info = (TextView) findViewById(R.id.text_share_bookcopy_info);
            // Rank and total are read as strings; if either extra is missing, %s prints "null" in
            // its place.
            text_share_bookcopy_info.setText(String.format("排名%s/%s | ", mExtras.getString(CopyScoreShowActivity.TAG_Rank),
                    mExtras.getString(CopyScoreShowActivity.TAG_AllCopyCount)));
            //日期显示
            Calendar now = Calendar.getInstance();
            String[] months = {"Jan.", "Feb.", "Mar.", "Apr.", "May.", "June.", "July.",
                    "Aug.", "Sept.", "Oct.", "Nov.", "Dec."};
            /* 日期 */
            TextView tv_day = (TextView) findViewById(R.id.tv_day);
            // The day of the month is zero-padded to two digits, so the 5th shows as "05".
            tv_day.setText((now.get(Calendar.DATE) < 10 ? "0" : "") + now.get(Calendar.DATE));
            /* 年份和月份 */
            TextView tv_month = (TextView) findViewById(R.id.tv_month_year);
            // Calendar.MONTH counts from 0, which matches the array order, so index 2 gives
            // "Mar."; the year follows directly with no space.
            tv_month.setText(months[now.get(Calendar.MONTH)] + now.get(Calendar.YEAR));
            // UNSPECIFIED specs let the card take its full content size in both directions, and
            // getBookPic sizes its bitmap from these measured values.
            layout_share.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layout_share.layout(0, 0, layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight());
            layout_share.setDrawingCacheEnabled(true);
            layout_share.buildDrawingCache();
        } else {
            // Without extras there is nothing to show, so the screen closes at once.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
            case R.id.iv_actionbar_left:// 返回
                onBack();
                break;
            // Each share case follows the same order: with no network, a toast is shown and
            // onClick returns; otherwise the card file goes to OperaShareLogic with the copy id
            // and its own target index. That index is 0 here, 1 for qqzone, 2 for qqfriend, 3 for
            // wechat and 4 for circle.
            case R.id.layout_popmenus_share_sina:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // The first getBookPic call draws and saves the card; the second call skips
                // drawing if the first left a file at mFileName.
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true)
                            .doShareFontPic(false, "" + mCopyId, 0);
                }
                break;
            case R.id.layout_popmenus_share_qqzone:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true)
                            .doShareFontPic(false, "" + mCopyId, 1);
                }
                break;
            case R.id.layout_popmenus_share_qqfriend:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true)
                            .doShareFontPic(false, "" + mCopyId, 2);
                }
                break;
            case R.id.layout_popmenus_share_wechat:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true)
                            .doShareFontPic(false, "" + mCopyId, 3);
                }
                break;
            case R.id.layout_popmenus_share_circle:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true)
                            .doShareFontPic(false, "" + mCopyId, 4);
                }
                break;
            case R.id.img_copypicshow:
                break;
        }
    }

    /**
     * @return 分享的图片
     */
    private File getBookPic() {
        // Returns the file at mFileName and, only when it is missing, draws layout_share at its
        // measured size and saves it at quality 100. Any exception shows a toast and returns null,
        // so the caller skips sharing.
        File temp = null;
        try {
            temp = new File(mFileName);
            if (!temp.exists()) {
                Bitmap bitmap = convertViewToBitmap(layout_share, layout_share.getMeasuredWidth(),
                        layout_share.getMeasuredHeight());
                BitmapUtils.saveBitmap(bitmap, mFileName, 100);
                // The bitmap is freed right after saving. A null bitmap from convertViewToBitmap
                // fails here at the latest, and the catch turns that into the toast.
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show("创建字帖图片失败，暂时无法分享");
            return null;
        }
        return temp;
    }

    private void onBack() {
        finish();
    }

    /**
     * @param view   view
     * @param width  宽
     * @param height 高
     * @return Bitmap
     */
    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = null;
        try {
            // A white fill comes first, so transparent parts of the view are white in the PNG.
            // ARGB_8888 costs 4 bytes a pixel, so a 1000 × 1500 card takes 6,000,000 bytes. If
            // creating the bitmap runs out of memory, a GC is requested and null is returned. A
            // zero width or height makes createBitmap throw IllegalArgumentException, which this
            // method does not catch.
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

}
