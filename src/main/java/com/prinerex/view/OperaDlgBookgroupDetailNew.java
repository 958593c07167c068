/*
 * A bottom popup menu for a book group detail screen, offering five share targets plus edit,
 * report and remove. The constructor stores the group data, decides edit permission, builds the
 * cache path for the share image and inflates the views. show() then attaches the listener, places
 * the popup above the navigation bar and slides it in. Each click calls animHide first and then
 * dispatches: edit and remove go to the caller's listener after a network check, report confirms
 * and calls BookGroupApi, and shares download the picture once into the cache file before handing
 * it to OperaShareLogic.
 */
package com.prinerex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.function.bookgroup.BookGroupApi;
import com.prinerex.function.bookgroup.BookGroupCallback;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DensityUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;

import java.io.File;

/**
 * Popup window that handles all of its own item clicks; the panel slides in and out with view
 * animations instead of the window animation style.
 */
public class OperaDlgBookgroupDetailNew extends PopupWindow implements View.OnClickListener {

    /**
     * Set only by show(); it stays null until then, so edit and remove check it before calling.
     */
    private BookGroupOperaInterface mListener;

    /**
     * Callbacks the caller implements; they run only after the popup has started hiding and the
     * device reports a network connection.
     */
    public interface BookGroupOperaInterface {
        void onEdit();

        void onRemove();
    }

    private String  mAutherId;
    /**
     * True only when the author id and the current user id have the same string form; when false,
     * the edit entry is hidden.
     */
    private boolean mCanEdit;
    private int     mBookGroupId;
    private String  mBookGroupName;
    private String  mBookGroupDes;
    private String  mBookGroupPic;
    private boolean mShareLocal;
    /**
     * Cache file named only from the picture URL's hash, so an existing file from an earlier
     * dialog with the same URL is reused without downloading again.
     */
    private File    mShareFilePic;

    /**************************** 外观布局 ********************************/
    private View mMenuView;
    private LinearLayout mLayoutBottom;

    private LinearLayout mLayoutShareWeChat;
    private LinearLayout mLayoutShareCircle;
    private TextView     mTextCancel;
    private LinearLayout mLayoutShareQQFriend;
    private LinearLayout mLayoutShareQQZone;
    private LinearLayout mLayoutShareSina;

    private LinearLayout mLayoutOperaEdit;
    private LinearLayout mLayoutOperaReport;
    private LinearLayout mLayoutOperaRemove;

    private Context mContext;

    /**
     * Set true when the hide animation starts and false when it ends; animHide checks it so two
     * hides cannot overlap.
     */
    private boolean mIsAnimRunning;
    /**
     * Duration in milliseconds used by every show and hide animation here.
     */
    public static final int ANIM_TIME = 200;

    /**
     * Reads mCanEdit, so the constructor must assign it before calling this; the layout is
     * inflated with no parent and attached later by show().
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.menu_share_bookgroup, null);       //视图

        mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);

        mTextCancel = (TextView) mMenuView.findViewById(R.id.text_menu_share_cancel);
        mLayoutShareWeChat = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_wechat);
        mLayoutShareCircle = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_circle);
        mLayoutShareQQFriend = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqfriend);
        mLayoutShareQQZone = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqzone);
        mLayoutShareSina = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_sina);

        mLayoutOperaEdit = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_opera_edit);
        mLayoutOperaReport = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_opera_report);
        mLayoutOperaRemove = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_opera_remove);

        mTextCancel.setOnClickListener(this);
        mLayoutShareWeChat.setOnClickListener(this);
        mLayoutShareCircle.setOnClickListener(this);
        mLayoutShareQQFriend.setOnClickListener(this);
        mLayoutShareQQZone.setOnClickListener(this);
        mLayoutShareSina.setOnClickListener(this);

        mLayoutOperaEdit.setOnClickListener(this);
        mLayoutOperaReport.setOnClickListener(this);
        mLayoutOperaRemove.setOnClickListener(this);

        // Hides the edit entry and the divider next to it, so non-authors see only share, report
        // and remove.
        if (!mCanEdit) {
            mLayoutOperaEdit.setVisibility(View.GONE);
            mMenuView.findViewById(R.id.layout_popmenus_opera_distence).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Hiding starts before the switch, so the popup closes even when a case returns early on a
        // failed network check.
        animHide();
        switch (v.getId()) {

            case R.id.layout_popmenus_opera_edit: {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                if (mListener != null) {
                    mListener.onEdit();
                }

            }
            break;
            case R.id.layout_popmenus_opera_report: {
                report();
            }
            break;
            case R.id.layout_popmenus_opera_remove: {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                if (mListener != null) {
                    mListener.onRemove();
                }

            }
            break;
            // Cancel needs nothing more than the hide animation already started above.
            case R.id.text_menu_share_cancel:
                break;
            case R.id.layout_popmenus_share_wechat:     //分享微信
            {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                // The share type codes are 3 here, 4 for the circle, 2 for QQ, 1 for QQ zone and 0
                // for Sina; they pass unchanged to doShareBookgroup.
                gotPicByUrl(mBookGroupPic, 3);

            }
            break;
            case R.id.layout_popmenus_share_circle:     //分享朋友圈
            {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                gotPicByUrl(mBookGroupPic, 4);
            }
            break;
            case R.id.layout_popmenus_share_qqfriend:   //分享QQ
            {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                gotPicByUrl(mBookGroupPic, 2);
            }
            break;
            case R.id.layout_popmenus_share_qqzone:     //分享QQ空间
            {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                gotPicByUrl(mBookGroupPic, 1);

            }
            break;
            case R.id.layout_popmenus_share_sina: {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }

                gotPicByUrl(mBookGroupPic, 0);

            }
            break;
            default:
                break;
        }
    }

    /**
     * A null bookgoupPic makes the file-name step below throw NullPointerException, because its
     * hashCode is called.
     */
    public OperaDlgBookgroupDetailNew(QsIView iView, String autherId, int bookGroupId, String bookgoupPic, boolean shareLocal
            , String bookgroupName, String bookgroupDes) {
        super(iView.getContext());
        this.mAutherId = autherId;
        this.iView = iView;
        // Both sides are turned into strings before comparing, e.g. author "42" and user id 42
        // both give "42" and allow editing; a null author becomes "null" and never matches a
        // numeric id.
        mCanEdit = ("" + autherId).equals("" + DraftManager.getInstance().getUserIdNumberOrZero());
        mContext = iView.getContext();
        mBookGroupId = bookGroupId;
        mBookGroupPic = bookgoupPic;
        mShareLocal = shareLocal;
        mBookGroupDes = bookgroupDes;
        mBookGroupName = bookgroupName;
        // Gives cacheDir + "/shareimg_" + hash + ".png"; a negative hash keeps its minus sign in
        // the name, e.g. "shareimg_-12345.png".
        mShareFilePic = new File(mContext.getCacheDir().getAbsolutePath() + "/shareimg_" + mBookGroupPic.hashCode() + ".png");
        L.e("test", "mShareFilePic=" + mShareFilePic);
        initViews();
    }

    /**
     * Window settings are applied here rather than in the constructor, so they are set on every
     * call and the listener can change between shows.
     */
    public void show(final BookGroupOperaInterface listener) {
        this.mListener = listener;
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any release above the top edge of the panel closes the popup, e.g. panel top 800
                // and touch y 300 gives 300 - 800 < 0, so it hides; touches on the panel itself do
                // nothing here.
                int height = mMenuView.findViewById(R.id.layout_popmenu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y - height < 0) {
                        animHide();
                    }
                }

                return true;    //!!!!!!!!!!!!!!!!!!!!!!这里需要注意，表示由OperDlg来处理该事件
            }
        });

        // Casts mContext to Activity, so the popup must be built from an Activity context; the y
        // offset lifts the panel above the navigation bar.
        this.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.getNavigationBarHeight((Activity) mContext));
        // Runs after showAtLocation, so the panel is in the window before its slide-in starts.
        animShow();
    }

    /**
     * Author id "1" only gets an information dialog and no request is sent; any other author goes
     * through a network check and then a confirmation dialog before reporting.
     */
    private void report() {
        if (("" + mAutherId).equals("1")) {
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.tip_dlg_title)
                    .setMessage(R.string.bookgroup_reportofficial)
                    .setPositiveButton(R.string.tip_dlg_ok, null)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                ToastUtil.showToast(R.string.network_bad);
                return;
            }
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.tip_dlg_title)
                    .setMessage(R.string.bookgroup_reporttip)
                    .setNegativeButton(R.string.str_cancel, null)
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading dialog shown here is dismissed in
                            // mBookgroupOperaListener once the report result arrives.
                            LoadingDialog.getInstance(mContext).show(R.string.view_opera_fontdetailnew_reporting, true, true, null,null);

                            /** 请求举报作品集 */
                            BookGroupApi.getInstance().reportFontSet(mBookGroupId, DraftManager.getInstance().getUserIdNumberOrZero(), mBookgroupOperaListener);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

	/**
	 * Supplies the loading indicator shown while the share picture downloads.
	 */
	private QsIView iView;

	/**
	 * The ThreadPoint annotations mark this method with the HTTP thread type and share with MAIN.
	 * getBitmap returns the bitmap directly, so the call waits for the download. When the cached
	 * file already exists, sharing starts at once with no loading indicator. Callers ignore the
	 * boolean.
	 */
	@ThreadPoint(ThreadType.HTTP)
    private boolean gotPicByUrl(String url, int shareType) {
        if (mShareFilePic.exists()) {
            share(shareType);
            return true;
        }else {
        	iView.loading();
            if(getPicBitmap(url)) {
            	iView.loadingClose();
            	share(shareType);
                return true;
            }else {
            	iView.loadingClose();
            	QsToast.show(R.string.persinalfont_exercise_share_cannot);
            	return false;
            }
		}
    }

    /**
     * Any exception from the fetch or the save is caught and turned into false, which makes
     * gotPicByUrl show the "cannot share" toast; the image is saved at quality 100.
     */
    private boolean getPicBitmap(final String url) {
        try {
            Bitmap bitmap = QsHelper.getImageHelper().createRequest().getBitmap(url);
            BitmapUtils.saveBitmap(bitmap, mShareFilePic.getAbsolutePath(), 100);
            return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }

	/**
	 * Builds a new OperaShareLogic from the cached file path for each share; the group id and name
	 * go along with the share type code.
	 */
	@ThreadPoint(ThreadType.MAIN)
    private void share(int shareType) {
        OperaShareLogic shareLogic=new OperaShareLogic(mContext,mShareFilePic.getAbsolutePath(),true);
        shareLogic.doShareBookgroup(shareType,mBookGroupId,mBookGroupName);
    }

    /**
     * Report result handler. A false success or a null response gives the failed toast. Otherwise
     * isSuccess gives the success toast, operaDuplicate gives the repeat toast, and anything else
     * gives the failed toast.
     */
    private BookGroupCallback mBookgroupOperaListener = new BookGroupCallback() {
        @Override
        public void onReportResult(final boolean success, final RequestResponse response) {
            super.onReportResult(success, response);
            // When the activity is no longer in the stack, nothing is done, including dismissing
            // the loading dialog.
            if (!ActivityStackUtils.isActivityInStack((Activity) mContext)){
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(mContext).dismiss();
                    if (!success) {
                        ToastUtil.showToast(R.string.bookgroup_report_failed);
                    } else {
                        if (response != null) {
                            if (response.isSuccess()) {
                                ToastUtil.showToast(R.string.bookgroup_report_success);
                            } else if (response.operaDuplicate()) {
                                ToastUtil.showToast(R.string.bookgroup_report_repeat);
                            } else {
                                ToastUtil.showToast(R.string.bookgroup_report_failed);
                            }
                        } else {
                            ToastUtil.showToast(R.string.bookgroup_report_failed);
                        }
                    }
                }
            });
        }
    };

    /**
     * Slides the panel up from 1000 px below over ANIM_TIME with deceleration. When the slide
     * ends, it sets the popup style, calls update() except on API level N, and fades the backdrop
     * view from 0.1 to full opacity.
     */
    private void animShow() {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationStyle(R.style.style_popmenu);
                // update() is skipped only when the running version is exactly N; every other
                // version refreshes the window with the new style.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                    update();
                }
                AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
                alpha.setDuration(ANIM_TIME);
                alpha.setFillAfter(true);
                mMenuView.findViewById(R.id.view_popup_back).startAnimation(alpha);
                mMenuView.findViewById(R.id.view_popup_back).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        TranslateAnimation ta = new TranslateAnimation(0, 0, 1000, 0);
        ta.setDuration(ANIM_TIME);
        ta.setFillAfter(true);
        ta.setInterpolator(new DecelerateInterpolator());
        ta.setAnimationListener(listener);
        mLayoutBottom.startAnimation(ta);
    }

    /**
     * The empty animation style is set before the running check, so even a repeated call clears
     * the window animation. The backdrop then fades out while the panel slides 1000 px down, and
     * dismiss() runs when the slide ends.
     */
    private void animHide() {
        setAnimationStyle(R.style.style_popmenu_null);

        // A hide already in progress makes this call return, so a second click cannot start
        // another animation or a second dismiss.
        if (mIsAnimRunning) {
            return;
        }

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimRunning = false;

                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        //创建一个AlphaAnimation动画对象,参数表示 透明度是从不透明变成全透明
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.0f);
        alpha.setDuration(ANIM_TIME);
        alpha.setFillAfter(true);
        mMenuView.findViewById(R.id.view_popup_back).startAnimation(alpha);

        // Slides the panel down from its resting place by 1000 px; fill-after keeps it off screen
        // until dismiss() removes the window.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 1000);
        ta.setDuration(ANIM_TIME);
        ta.setFillAfter(true);
        ta.setAnimationListener(listener);
        mLayoutBottom.startAnimation(ta);
    }
}
