/*
 * Shows a copied-character practice image on screen and turns it into a shareable PNG card.
 * initData reads the "pic_path" and "font_name" extras, sizes the preview and the off-screen card
 * from the screen width, fills the card with the image, nickname, font name and today's date, and
 * then measures and lays the card out once. A share tap checks the network and calls getBookPic,
 * which renders the card into a file the first time and reuses that file afterwards. It then hands
 * the file path to OperaShareLogic. Without extras the activity finishes at once.
 */
package com.prinerex.personalfont;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.dialog.PhotoPreviewDialog;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.OperaShareLogic;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.Calendar;

/**
 * Handles its own clicks: the preview image, both action-bar back views and the five share buttons
 * all register this activity as their listener.
 */
public class ExerciseShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView     mImgShow;     //字帖预览图
    private LinearLayout  layout_share; //分享的布局
    /**
     * The name is fixed when the activity starts, but the file is only written by the first
     * successful getBookPic call.
     */
    private String        mFileName;    //带文字的字帖图片路径
    private String        mImgUrl;      //没带文字的字帖图片路径
    private Bundle        mIntentExtras;//启动参数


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
        LinearLayout layout_bookpic = (LinearLayout) findViewById(R.id.layout_bookpic);
        RelativeLayout.LayoutParams param_layout_bookpic = (RelativeLayout.LayoutParams) layout_bookpic.getLayoutParams();

        // Top margin uses width_50 and there is no bottom margin, so the book picture block sits
        // below the header while filling the width minus width_10 on each side.
        param_layout_bookpic.setMargins((int) QsHelper.getDimension(R.dimen.width_10), (int) QsHelper.getDimension(R.dimen.width_50), (int) QsHelper.getDimension(R.dimen.width_10), 0);
        layout_bookpic.setLayoutParams(param_layout_bookpic);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mImgShow.getLayoutParams();
        // Width and height are set to the same value, so the preview is a square that spans the
        // screen minus width_60.
        param.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        param.height = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        param.setMargins((int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_50));

        mImgShow.setLayoutParams(param);
        // Every later step reads these extras, and onClick reads "pic_path" from them again, so a
        // launch without extras goes straight to finish().
        mIntentExtras = getIntent().getExtras();

        if (mIntentExtras != null) {
            mImgUrl = mIntentExtras.getString("pic_path");
            // The millisecond timestamp makes the name differ on each launch, so getBookPic's
            // exists() check never finds a card left by an earlier share screen.
            mFileName = getExternalCacheDir().getAbsolutePath() + "/sharecopy_exercise_" + System.currentTimeMillis() + ".png";
            try {
                // A failed load of the preview is only printed; the card setup below still runs.
                QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(mImgUrl)).into(mImgShow);
            } catch (Exception e) {
                e.printStackTrace();
            }

            findViewById(R.id.layout_popmenus_share_wechat).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_circle).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_qqfriend).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_qqzone).setOnClickListener(this);
            findViewById(R.id.layout_popmenus_share_sina).setOnClickListener(this);
//            分享布局
            layout_share = (LinearLayout) findViewById(R.id.layout_share);


            TextView text_book_info = (TextView) findViewById(R.id.text_share_book_info);
            TextView text_user_name = (TextView) findViewById(R.id.text_share_username);

            RelativeLayout layout_share_top_img = (RelativeLayout) findViewById(R.id.layout_share_top_img);


            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams) layout_share_top_img.getLayoutParams();

            // The card header spans the screen minus width_20.
            param4.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20);
            // Height keeps an 820:734 ratio to the width less two width_16 margins; multiplying
            // before dividing keeps integer precision. For example, a 1080 px screen with width_16
            // at 32 px gives (1080 - 64) * 820 / 734 = 1135.
            param4.height = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 820 / 734;

            layout_share_top_img.setLayoutParams(param4);

            ImageView img_pic = (ImageView) findViewById(R.id.img_share_pic);

            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) img_pic.getLayoutParams();

            // Subtracts width_20 once and then twice more, i.e. screen width minus three width_20;
            // the height copies it, so the card image is square.
            param2.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20) - (int) QsHelper.getDimension(R.dimen.width_20) * 2;
            param2.height = param2.width;

            img_pic.setLayoutParams(param2);


            ImageView img_share_pic_logo = (ImageView) findViewById(R.id.img_share_pic_logo);


            // The logo square is 80/343 of the same inner width. With the numbers above, 1016 * 80
            // / 343 = 236 px after integer division.
            int with = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 80 / 343;

            RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) img_share_pic_logo.getLayoutParams();
            param3.width = with;
            param3.height = with;
            img_share_pic_logo.setLayoutParams(param3);


            QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(mImgUrl)).into(img_pic);//图片


            text_user_name.setText("临摹" + " | " + UserConfig.getInstance().nikeName);//用户名
            // The copy-details row is hidden, so only the nickname and font lines appear on this
            // card.
            findViewById(R.id.layout_copy_infos).setVisibility(View.GONE);

            L.e(initTag(), "font_name=" + mIntentExtras.getString("font_name"));
            text_book_info.setText("字体" + " | " + mIntentExtras.getString("font_name"));

            Calendar c = Calendar.getInstance();
            String[] months = {"Jan.", "Feb.", "Mar.", "Apr.", "May.", "June.", "July.", "Aug.", "Sept.", "Oct.", "Nov.", "Dec."};
            ((TextView) findViewById(R.id.tv_day)).setText((c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + c.get(Calendar.DAY_OF_MONTH));
            ((TextView) findViewById(R.id.tv_month_year)).setText(months[c.get(Calendar.MONTH)] + c.get(Calendar.YEAR));
            // UNSPECIFIED lets the card take its content's natural size. Calling layout at the
            // origin then gives it real bounds, so getMeasuredWidth/Height are valid later in
            // getBookPic, whether or not the card is laid out on screen.
            layout_share.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            layout_share.layout(0, 0, layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight());
            layout_share.setDrawingCacheEnabled(true);
            layout_share.buildDrawingCache();
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes through onBack, which only finishes the activity; super.onBackPressed is not
        // called.
        onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_copypicshow://点击图片查看大图
                // Re-reads the path from the extras rather than mImgUrl; a null or empty path
                // opens no preview.
                String filePath = (String) mIntentExtras.get("pic_path");
                if (!TextUtils.isEmpty(filePath)) {
                    PhotoPreviewDialog.showPhoto(new File(filePath));
                }
                break;
            case R.id.vg_actionbar_left:
            case R.id.iv_actionbar_left://左上角返回键
                onBack();
                break;
            case R.id.layout_popmenus_share_wechat://微信分享
                // Each share case first checks the network and returns after a toast. The cases
                // then differ only in the integer passed to doSharePic.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // getBookPic runs twice here. The first call may render and save the card, and the
                // second finds the file already there, so both return the same path.
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true).doSharePic(3);
                }
                break;
            case R.id.layout_popmenus_share_circle://微信朋友圈分享
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true).doSharePic(4);
                }
                break;
            case R.id.layout_popmenus_share_qqfriend://QQ分享
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true).doSharePic(2);
                }
                break;
            case R.id.layout_popmenus_share_qqzone://QQ空间分享
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true).doSharePic(1);
                }
                break;
            case R.id.layout_popmenus_share_sina://新浪微博分享
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                if (getBookPic() != null) {
                    new OperaShareLogic(this, getBookPic().getAbsolutePath(), true).doSharePic(0);
                }
                break;

        }
    }

    /**
     * 获取本地字帖图片
     */
    private File getBookPic() {
        // Renders layout_share into mFileName only when that file is missing, so repeated shares
        // reuse one PNG. Any exception prints, shows a toast and returns null, and every share
        // case skips sharing on null.
        try {
            if (!new File(mFileName).exists()) {
                Bitmap bitmap = convertViewToBitmap(layout_share, layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight());
                BitmapUtils.saveBitmap(bitmap, mFileName, 100);
                // The pixels are already in the file, so the bitmap is recycled to free its memory
                // at once.
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show("创建字帖图片失败，暂时无法分享");
            return null;
        }
        return new File(mFileName);
    }

    private void onBack() {
        finish();
    }

    /**
     * view转bitmap
     *
     * @param view   view
     * @param width  宽
     * @param height 高
     * @return Bitmap
     */
    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        // Draws the view into a new ARGB_8888 bitmap of the given size. On OutOfMemoryError it
        // asks for garbage collection and returns null, or a partly drawn bitmap if the error came
        // after allocation.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // A new ARGB_8888 bitmap starts fully transparent. Filling it white first gives the
            // card an opaque background wherever the view draws nothing.
            c.drawColor(Color.WHITE);
            view.draw(c);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }
}
