/*
 * Shows a bottom popup for sharing a calligraphy work as either a picture or a video across
 * several social channels. The constructor builds a preview card: the work image, an author line,
 * the date, and either the work's text or its copy score and rank. The card is sized from the
 * screen width, and the constructor deletes any cached image left for the same work. For a picture
 * share, getBookPic renders that card to a PNG in the external cache on first use, and the file's
 * path goes to OperaShareLogic. For a video share, the chosen channel is passed to the
 * OperaDlgFontDetailListener. show must be called to display the popup; cancel, backdrop taps,
 * taps above the panel and share buttons all close it through animHide, which dismisses only when
 * its slide-out animation ends.
 */
package com.prinerex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.Calendar;

/**
 * 分享弹窗
 */

public class OperaDlgFontDetail extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private OperaDlgFontDetailListener mShareListener;
    private View mMenuView;
    private LinearLayout mLayoutBottom;
    private LinearLayout mLayoutShareWeChat;
    private LinearLayout mLayoutShareCircle;
    private LinearLayout mLayoutShareQQFriend;
    private LinearLayout mLayoutShareQQZone;
    private LinearLayout mLayoutShareSina;
    private LinearLayout mLayoutShareDouyin;
    private TextView mTextCancel;
    /**
     * Set while the hide animation plays, so further hide requests return early until the
     * animation ends and dismisses the window.
     */
    private boolean mIsAnimRunning;

    /** 动画时长 */
    public static final int ANIM_TIME = 200;

    private String mFileBookPic;// 图片路径
    private String mUserName;// 用户名
    private String mBookText;// 书法内容
    private String mBookId;//书法ID 为保存图片

    private TextView text_share_book_info;//作品内容
    private TextView text_share_username;// 用户名
    private ImageView image_video;
    private ImageView image_check_video;
    private ImageView image_pic;
    private ImageView image_check_pic;
    private ImageView img_share_pic;
    private LinearLayout layout_share;
    private int mCopyScore;//作品评分
    private int copyAllScore;//满分总分
    private int rank;//作品排名
    private int allRank;//总排名
    /**
     * True for a written work, which shows its text on the card; false for a copy, which shows
     * stars and rank instead.
     */
    private boolean mIsBook;
    /**
     * Absolute path of the rendered share card in the external cache directory, named from the
     * work id; getBookPic writes it once and reuses it after that.
     */
    private String mFileName;

    /**
     * When false, picture mode is forced and the picture/video selector row is hidden.
     */
    private boolean mCanShareVideo;

    private static final int Share_Count_Type_Video = 0;
    private static final int Share_Count_Type_Pic = 1;
    /**
     * Starts in video mode; initViews switches it to picture when video sharing is off, and the
     * layout_pic and layout_video toggles change it later.
     */
    private int mShareContentType = Share_Count_Type_Video;// 分享内容类型


    /**
     * context must be an Activity, since show casts it to one to find the window the popup anchors
     * to.
     */
    public OperaDlgFontDetail(Context context, boolean isBook, String bookId,  String bookPic, String txtUrl, String userName, String bookText, int copyScore, int allScore, int rank, int allRank, boolean canShareVideo, OperaDlgFontDetailListener shareListener) {
        super(context);
        mContext = context;
        mFileBookPic = bookPic;
        mUserName = userName;
        mBookText = bookText;
        mBookId = bookId;
        mIsBook = isBook;
        mCopyScore = copyScore;
        this.copyAllScore = allScore;
        this.rank = rank;
        this.allRank = allRank;
        mShareListener = shareListener;
        mCanShareVideo = canShareVideo;
        initViews();
        // The cached image path is keyed only by bookId, so an image left by an earlier popup for
        // the same id is removed here and getBookPic renders it afresh.
        mFileName = context.getExternalCacheDir().getAbsolutePath() + "/" + "sharebook_" + bookId + ".png";
        new File(mFileName).delete();
    }

    /**
     * Builds the menu and the preview card. layout_share is measured and laid out by hand here
     * because getBookPic draws it into a bitmap of its measured size rather than relying on
     * on-screen layout.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.menu_share_inbookdetail, null);
        mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);
        mLayoutShareWeChat = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_wechat);
        mLayoutShareCircle = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_circle);
        mLayoutShareQQFriend = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqfriend);
        mLayoutShareQQZone = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqzone);
        mLayoutShareSina = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_sina);
        mLayoutShareDouyin = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_douyin);

        image_video = (ImageView) mMenuView.findViewById(R.id.image_video);
        image_check_video = (ImageView) mMenuView.findViewById(R.id.image_check_video);
        image_pic = (ImageView) mMenuView.findViewById(R.id.image_pic);
        image_check_pic = (ImageView) mMenuView.findViewById(R.id.image_check_pic);

        mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);

        mTextCancel = (TextView) mMenuView.findViewById(R.id.text_menu_share_cancel);

        // Releasing a touch on the dimmed backdrop hides the popup; returning false leaves the
        // event to any other handlers.
        mMenuView.findViewById(R.id.view_popup_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animHide();
                }
                return false;
            }
        });
        mTextCancel.setOnClickListener(this);
        mLayoutShareWeChat.setOnClickListener(this);
        mLayoutShareCircle.setOnClickListener(this);
        mLayoutShareQQFriend.setOnClickListener(this);
        mLayoutShareQQZone.setOnClickListener(this);
        mLayoutShareSina.setOnClickListener(this);
        mLayoutShareDouyin.setOnClickListener(this);
        mMenuView.findViewById(R.id.layout_pic).setOnClickListener(this);
        mMenuView.findViewById(R.id.layout_video).setOnClickListener(this);

        img_share_pic = (ImageView) mMenuView.findViewById(R.id.img_share_pic);
        layout_share = (LinearLayout) mMenuView.findViewById(R.id.layout_share);
        text_share_book_info = (TextView) mMenuView.findViewById(R.id.text_share_book_info);
        text_share_username = (TextView) mMenuView.findViewById(R.id.text_share_username);

        RelativeLayout layout_share_top_img = (RelativeLayout) mMenuView.findViewById(R.id.layout_share_top_img);
        LinearLayout.LayoutParams topImgParams = (LinearLayout.LayoutParams) layout_share_top_img.getLayoutParams();
        // The top card is the screen width less width_20 wide. Its height is the screen width less
        // two width_16 margins, scaled by 820/734 with integer division: for a 1080 px screen and
        // a width_16 of 48 px, that is 984 * 820 / 734 = 1099 px.
        topImgParams.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20);
        topImgParams.height = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 820 / 734;
        layout_share_top_img.setLayoutParams(topImgParams);

        ImageView share_pic = (ImageView) mMenuView.findViewById(R.id.img_share_pic);
        LinearLayout.LayoutParams sharePicParams = (LinearLayout.LayoutParams) share_pic.getLayoutParams();
        // The work image is a square whose side is the screen width less three width_20 margins,
        // for example 1080 - 3 * 60 = 900 px when width_20 is 60 px.
        sharePicParams.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20) - (int) QsHelper.getDimension(R.dimen.width_20) * 2;
        sharePicParams.height = sharePicParams.width;
        share_pic.setLayoutParams(sharePicParams);

        ImageView share_pic_logo = (ImageView) mMenuView.findViewById(R.id.img_share_pic_logo);
        // The logo square scales the same margined width by 80/343, for example 984 * 80 / 343 =
        // 229 px after truncation.
        int sharePicLogoParamsNum = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 80 / 343;
        RelativeLayout.LayoutParams sharePicLogoParams = (RelativeLayout.LayoutParams) share_pic_logo.getLayoutParams();
        sharePicLogoParams.width = sharePicLogoParamsNum;
        sharePicLogoParams.height = sharePicLogoParamsNum;
        share_pic_logo.setLayoutParams(sharePicLogoParams);

        // The same picture fills both mode thumbnails and, resized to a square of the screen
        // width, the share card image.
        QsHelper.getImageHelper().createRequest().load(mFileBookPic).into(image_pic);
        QsHelper.getImageHelper().createRequest().load(mFileBookPic).into(image_video);
        QsHelper.getImageHelper().createRequest().load(mFileBookPic).resize(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenWidth()).into(share_pic);

        // The author line starts with "书写" for a written work or "临摹" for a copy, followed by " |
        // " and the user name.
        text_share_username.setText((mIsBook? "书写":"临摹") + " | " + mUserName);

        if(mIsBook){
            text_share_book_info.setText(mBookText);
            text_share_book_info.setVisibility(View.VISIBLE);
            mMenuView.findViewById(R.id.layout_copy_infos).setVisibility(View.GONE);
        }else{
            text_share_book_info.setVisibility(View.GONE);
            mMenuView.findViewById(R.id.layout_copy_infos).setVisibility(View.VISIBLE);
            StarsShowView starView = (StarsShowView)mMenuView.findViewById(R.id.copy_stars);
            starView.showStars(mCopyScore,copyAllScore,StarsShowView.Color_Yellow);
            TextView textCopyCount = (TextView)mMenuView.findViewById(R.id.text_share_bookcopy_info);
            // Only rank and total rank are formatted here, so rank 3 of 120 gives "排名3/120 | ";
            // the score appears as stars instead.
            textCopyCount.setText(String.format("排名%d/%d | ",rank,allRank));
        }


        //获取当前时间
        Calendar c = Calendar.getInstance();
        String[] months = new String[]{"Jan.", "Feb.", "Mar.", "Apr.", "May.", "June.", "July.", "Aug.", "Sept.", "Oct.", "Nov.", "Dec."};

        TextView tvDay = (TextView) mMenuView.findViewById(R.id.tv_day);
        // The day of month is padded to two digits, so the 5th shows as "05".
        tvDay.setText((c.get(Calendar.DAY_OF_MONTH)<10?"0":"") + c.get(Calendar.DAY_OF_MONTH));

        TextView tvMonthYear = (TextView) mMenuView.findViewById(R.id.tv_month_year);
        // Calendar.MONTH is zero-based, so it indexes the array directly (index 0 is "Jan."). The
        // year follows with no space, as in "Mar." followed by the four-digit year.
        tvMonthYear.setText(months[c.get(Calendar.MONTH)] + c.get(Calendar.YEAR));

        // UNSPECIFIED specs let the card take its natural content size. That size then becomes
        // both its layout bounds and the bitmap size used in getBookPic.
        layout_share.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        layout_share.layout(0, 0, layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight());
        layout_share.setDrawingCacheEnabled(true);

        // The drawing cache is built 800 ms after setup; getBookPic draws the view afresh through
        // convertViewToBitmap and does not read this cache.
        layout_share.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layout_share != null) {
                    layout_share.buildDrawingCache();
                }
            }
        }, 800);
        // Without video sharing there is no mode to choose, so the selector row is hidden and the
        // type is fixed to picture.
        if (!mCanShareVideo) {
            mShareContentType = Share_Count_Type_Pic;
            mMenuView.findViewById(R.id.layout_share_content_type).setVisibility(View.GONE);
        } else {
            updateShareContentType();
        }
    }

    /**
     * Marks the check image of the selected mode and shows the Douyin button only in video mode.
     * Values other than the two types change nothing.
     */
    private void updateShareContentType() {
        switch (mShareContentType) {
            case Share_Count_Type_Video:
                image_check_video.setSelected(true);
                image_check_pic.setSelected(false);
                mLayoutShareDouyin.setVisibility(View.VISIBLE);
                break;

            case Share_Count_Type_Pic:
                image_check_video.setSelected(false);
                image_check_pic.setSelected(true);
                mLayoutShareDouyin.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the bitmap with white first, so transparent areas of the view come out white, then
     * draws the view. The view should already be measured and laid out at width by height. On
     * OutOfMemoryError it requests garbage collection and returns null instead of a bitmap.
     */
    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        return bitmap;
    }

    /**
     * Every share button starts the hide animation before sharing, so the popup still closes when
     * the network check then stops the share with a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_menu_share_cancel:
                animHide();
                break;

            case R.id.layout_popmenus_share_wechat:
                animHide();
                // The picture flow is the same in every picture branch: record the event, stop if
                // there is no network, then pass the card image path and the work id to
                // OperaShareLogic together with a number that differs per channel.
                if (mShareContentType == Share_Count_Type_Pic) {// 分享图片，微信好友
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_微信好友);
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }

                    // The first getBookPic call renders and saves the card if needed; the second
                    // call finds the file already there and only returns it.
                    if (getBookPic() != null) {
                        new OperaShareLogic(mContext, getBookPic().getAbsolutePath(), true).doShareFontPic(mIsBook , mBookId, 3);
                    }
                } else {// 分享视频
                    if (mShareListener != null) {
                        mShareListener.onVideoShare(ShareBuilder.ShareChannel.TYPE_WECHAT);
                    }
                }
                break;

            // Douyin always shares video and ignores the mode; updateShareContentType hides this
            // button in picture mode.
            case R.id.layout_popmenus_share_douyin:
                animHide();
                if (mShareListener != null) {
                    mShareListener.onVideoShare(ShareBuilder.ShareChannel.TYPE_DOUYIN);
                }
                break;

            case R.id.layout_popmenus_share_circle:
                animHide();
                if (mShareContentType == Share_Count_Type_Pic) {// 分享图片，微信朋友圈
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_微信朋友圈);
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }

                    if (getBookPic() != null) {
                        new OperaShareLogic(mContext, getBookPic().getAbsolutePath(), true).doShareFontPic(mIsBook , mBookId, 4);
                    }

                } else {// 分享视频
                    if (mShareListener != null) {
                        mShareListener.onVideoShare(ShareBuilder.ShareChannel.TYPE_FRIEND_CIRCLE);
                    }
                }
                break;


            case R.id.layout_popmenus_share_qqfriend:
                animHide();
                if (mShareContentType == Share_Count_Type_Pic) {// 分享图片，手机QQ

                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_QQ好友);
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }

                    if (getBookPic() != null) {
                        new OperaShareLogic(mContext, getBookPic().getAbsolutePath(), true).doShareFontPic(mIsBook , mBookId, 2);
                    }
                } else {// 分享视频
                    if (mShareListener != null) {
                        mShareListener.onVideoShare(ShareBuilder.ShareChannel.TYPE_QQ_FRIEND);
                    }
                }

                break;

            case R.id.layout_popmenus_share_qqzone:
                animHide();
                if (mShareContentType == Share_Count_Type_Pic) {// 分享图片QQ空间
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_QQ空间);
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }

                    if (getBookPic() != null) {
                        new OperaShareLogic(mContext, (getBookPic()).getAbsolutePath(), true).doShareFontPic(mIsBook , mBookId, 1);
                    }

                } else {// 分享视频
                    if (mShareListener != null) {
                        mShareListener.onVideoShare(ShareBuilder.ShareChannel.TYPE_QQ_SPACE);
                    }
                }

                break;
            case R.id.layout_popmenus_share_sina:// 分享新浪微博
                animHide();

                if (mShareContentType == Share_Count_Type_Pic) {

                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_新浪微博);
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }

                    if (getBookPic() != null) {
                        new OperaShareLogic(mContext, getBookPic().getAbsolutePath(), true).doShareFontPic(mIsBook , mBookId, 0);
                    }
                } else {
                    if (mShareListener != null) {
                        mShareListener.onVideoShare(ShareBuilder.ShareChannel.TYPE_WEIBO);
                    }
                }
                break;
            // The two toggles only change the mode and refresh the selector; nothing is shared
            // until a channel is tapped.
            case R.id.layout_pic:// 图片切换按钮
                mShareContentType = Share_Count_Type_Pic;
                updateShareContentType();
                break;

            case R.id.layout_video:// 视频切换按钮
                mShareContentType = Share_Count_Type_Video;
                updateShareContentType();
                break;
            default:
                break;
        }
    }


    /**
     * 得到分享图片，文件不存在时由分享布局生成
     * @return 分享图片文件，生成失败时为空
     */
    private File getBookPic() {

        try {
            File fileSharePic = new File(mFileName);
            // An existing file is reused as it is; the constructor's delete ensures each popup
            // renders its own card once.
            if (!fileSharePic.exists()) {
                // If convertViewToBitmap returns null, an exception is raised at the latest at
                // bitmap.recycle(). The catch then shows the failure toast and returns null, so no
                // share starts.
                Bitmap bitmap = convertViewToBitmap(layout_share, layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight());
                // The card is saved at quality 100 to mFileName. The bitmap is recycled right away
                // because only the file is used from then on.
                BitmapUtils.saveBitmap(bitmap, mFileName, 100);
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show("创建字帖图片失败，暂时无法分享");
            return null;
        }

        return new File(mFileName);
    }

    /**
     * 显示popmenu
     */
    public void show() {
        // The full-width, wrap-height content is set on each show, and the inflated mMenuView is
        // reused.
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input; the transparent drawable gives the window a
        // background without changing its look.
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Touch y is relative to mMenuView, so a release above the top of layout_popmenu counts as
        // a tap outside the panel and hides the popup. Returning true consumes every touch on this
        // view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.layout_popmenu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y - height < 0) {
                        animHide();
                    }
                }
                return true;
            }
        });
        // The popup is anchored to the activity's decor view at the bottom centre, and then the
        // slide-in starts.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        animShow();
    }

    /** 显示动画 */
    private void animShow() {
        // When the slide-in ends, the window takes the popmenu animation style, and update applies
        // it except on API level N. The backdrop then fades in from 10% to full opacity and is
        // made visible.
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationStyle(R.style.style_popmenu);
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                    update();
                }
                AlphaAnimation anim = new AlphaAnimation(0.1f, 1f);
                anim.setDuration(ANIM_TIME);
                anim.setFillAfter(true);
                mMenuView.findViewById(R.id.view_popup_back).startAnimation(anim);
                mMenuView.findViewById(R.id.view_popup_back).setVisibility(View.VISIBLE);
            }
        };

        // Slides the panel up from 1000 px below its place, easing out over ANIM_TIME, and holds
        // the end position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 1000, 0);
        anim.setDuration(ANIM_TIME);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(listener);

        mLayoutBottom.startAnimation(anim);
    }

    /** 隐藏动画 */
    private void animHide() {
        // The empty animation style is set before the guard, so it applies even when a hide is
        // already running.
        setAnimationStyle(R.style.style_popmenu_null);
        if (mIsAnimRunning) return;
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimRunning = false;
                dismiss();
            }
        };

        // The backdrop fades out over the same ANIM_TIME as the panel slide, so both finish
        // together.
        AlphaAnimation anim = new AlphaAnimation(1f, 0.0f);
        anim.setDuration(ANIM_TIME);
        anim.setFillAfter(true);
        mMenuView.findViewById(R.id.view_popup_back).startAnimation(anim);

        // Slides the panel down by its own current height. Only onAnimationEnd of this slide
        // clears the flag and dismisses the window.
        TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, mLayoutBottom.getHeight());
        anim2.setDuration(ANIM_TIME);
        anim2.setFillAfter(true);
        anim2.setAnimationListener(listener);
        mLayoutBottom.startAnimation(anim2);
    }

    /**
     * Receives video share requests: in video mode for the chosen channel, and always for Douyin.
     */
    public interface OperaDlgFontDetailListener {
        void onVideoShare(ShareBuilder.ShareChannel shareChannel);
    }
}
