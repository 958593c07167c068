/*
 * Shows a bottom popup that previews a shareable work card and lets the user pick a share channel
 * for it. The constructor inflates the menu and fills the card from the passed picture, user name,
 * text or copy scores and today's date; it also measures and lays out the card off-screen.
 * `show()` attaches the popup to the Activity's decor view and slides the panel in. Tapping a
 * share row first starts the hide animation, then renders the card to a PNG in the external cache
 * dir (once per dialog) and hands that path to `OperaShareLogic` with a channel code.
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.Calendar;

public class OperaDlgFont extends PopupWindow implements OnClickListener {
	/**
	 * Duration in milliseconds shared by every slide and fade animation in this popup.
	 */
	public static final int ANIM_TIME = 200;
	private TextView mTextCancel;
	private View mMenuView;
	/**
	 * Set when a hide animation starts and cleared when it ends, so a second hide request while
	 * one is running is ignored.
	 */
	private boolean mIsAnimRunning;
	private LinearLayout mLayoutShareWeChat, mLayoutShareCircle, mLayoutShareQQFriend, mLayoutShareQQZone, mLayoutShareSina, mLayoutOperaDelete, mLayoutOperaReport, mLayoutBottom;
	private Bitmap mBitmapPic, mBitmapHeader;
	private Context mContext;
	private String mBookId;
	private boolean mIsBook;
	private String mFileBookPic, mUserName, mBookText ,mFileName;
	/**
	 * Star score and rank values, shown only when the dialog is in copy mode (isBook false).
	 */
	private int mCopyScore,copyAllScore,rank,allRank;

	public OperaDlgFont(Context context, boolean isBook, String bookId, String filePic, String tougaoid, String username, String text, int copyScore, int copyAllScore, int rank, int allRank) {
		super(context);
		mContext = context;
		mFileBookPic = filePic;
		mUserName = username;
		mBookText = text;
		mBookId = bookId;
		mIsBook = isBook;
		this.mCopyScore = copyScore;
		this.copyAllScore = copyAllScore;
		this.rank=rank;
		this.allRank=allRank;
		initViews();
		// The file name is keyed only by bookId in the external cache dir. A file left from an
		// earlier dialog is removed here so this dialog renders its own card.
		mFileName=context.getExternalCacheDir().getAbsolutePath()+"/sharebook_"+bookId+".png";
		// Deleting here makes the first share click render a fresh file rather than reuse a stale
		// one.
		new File(mFileName).delete();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.menu_share, null);

		mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);
		mLayoutShareWeChat = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_wechat);
		mLayoutShareCircle = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_circle);
		mLayoutShareQQFriend = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqfriend);
		mLayoutShareQQZone = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqzone);
		mLayoutShareSina = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_sina);
		mLayoutOperaDelete = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_opera_delete);
		mLayoutOperaReport = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_opera_report);
		mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);
		mTextCancel = (TextView) mMenuView.findViewById(R.id.text_menu_share_cancel);
		// Releasing a touch on the backdrop starts the hide; returning false leaves the event free
		// to reach other handlers.
		mMenuView.findViewById(R.id.view_popup_back).setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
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
		mLayoutOperaDelete.setOnClickListener(this);
		mLayoutOperaReport.setOnClickListener(this);
		// The delete/report group and its divider are always hidden, so only the share rows and
		// cancel are reachable.
		mMenuView.findViewById(R.id.layout_popmenus_operas).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.view_popmenus_opera_line).setVisibility(View.GONE);
		initImagePic();
	}

	private LinearLayout layout_share;
	private TextView text_share_book_info, text_share_username;
	private ImageView img_share_pic;

	private void initImagePic() {
		img_share_pic = (ImageView) mMenuView.findViewById(R.id.img_share_pic);
		layout_share = (LinearLayout) mMenuView.findViewById(R.id.layout_share);
		text_share_book_info = (TextView) mMenuView.findViewById(R.id.text_share_book_info);
		text_share_username = (TextView) mMenuView.findViewById(R.id.text_share_username);

		RelativeLayout layout_share_top_img = (RelativeLayout) mMenuView.findViewById(R.id.layout_share_top_img);
		LayoutParams params_top_img = (LayoutParams) layout_share_top_img.getLayoutParams();
		params_top_img.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20);
		// Multiplying before dividing keeps integer precision: with a 1080px screen and width_16 =
		// 48px, (1080 - 96) * 820 / 734 = 1099px tall.
		params_top_img.height = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 820 / 734;
		layout_share_top_img.setLayoutParams(params_top_img);

		ImageView img = (ImageView) mMenuView.findViewById(R.id.img_share_pic);
		LayoutParams lp = (LayoutParams) img.getLayoutParams();
		// The picture is a square three width_20 units narrower than the screen, e.g. 1080 - 3 *
		// 60 = 900px on each side.
		lp.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20) - (int) QsHelper.getDimension(R.dimen.width_20) * 2;
		lp.height = lp.width;
		img.setLayoutParams(lp);

		//调整logo图片尺寸
		ImageView img_pic_logo = (ImageView) mMenuView.findViewById(R.id.img_share_pic_logo);
		// Logo side is 80/343 of the screen width minus two width_16 margins, e.g. (1080 - 96) *
		// 80 / 343 = 229px.
		int width = (DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_16) * 2) * 80 / 343;
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) img_pic_logo.getLayoutParams();
		ll.width = width;
		ll.height = width;
		img_pic_logo.setLayoutParams(ll);

		// The work picture is loaded asynchronously, resized to a screen-width square; the card
		// may be rendered before it arrives.
		QsHelper.getImageHelper().createRequest().load(mFileBookPic).resize(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenWidth()).into(img);
		// The first label is used when isBook is true and the second when it is false, followed by
		// the user name.
		text_share_username.setText((mIsBook ? "书写" : "临摹") + " | " + mUserName);
		// Book mode shows the free text; copy mode hides it and shows stars plus "rank/total"
		// instead.
		if (mIsBook) {
			text_share_book_info.setText(mBookText);
			text_share_book_info.setVisibility(View.VISIBLE);
			mMenuView.findViewById(R.id.layout_copy_infos).setVisibility(View.GONE);
		} else {
			text_share_book_info.setVisibility(View.GONE);
			mMenuView.findViewById(R.id.layout_copy_infos).setVisibility(View.VISIBLE);
			StarsShowView copy_stars = (StarsShowView) mMenuView.findViewById(R.id.copy_stars);
			copy_stars.showStars(mCopyScore, copyAllScore,StarsShowView.Color_Yellow);
			((TextView)mMenuView.findViewById(R.id.text_share_bookcopy_info)).setText(String.format("排名%d/%d | ", rank, allRank));
		}

		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        String month[] = {"Jan.","Feb.","Mar.","Apr.","May.","June.","July.","Aug.","Sept.","Oct.","Nov.","Dec."};

		((TextView)mMenuView.findViewById(R.id.tv_day)).setText( ca.get(Calendar.DAY_OF_MONTH)<10?"0"+ca.get(Calendar.DAY_OF_MONTH):""+ca.get(Calendar.DAY_OF_MONTH));
        ((TextView)mMenuView.findViewById(R.id.tv_month_year)).setText(month[ca.get(Calendar.MONTH)]+ca.get(Calendar.YEAR));


		// Measuring with UNSPECIFIED and laying out at the origin gives the card a real size
		// before the popup is shown, which `getBookPic()` needs for its bitmap dimensions.
		layout_share.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout_share.layout(0, 0, layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight());
		layout_share.setDrawingCacheEnabled(true);
		//延迟0.8秒后构建绘图缓存
		layout_share.postDelayed(new Runnable() {
			@Override public void run() {
				if (layout_share != null) layout_share.buildDrawingCache();
			}
		}, 800);

	}

	/**
	 * Renders any view into a new ARGB_8888 bitmap of the given size on a white background; on
	 * OutOfMemoryError it requests GC and returns null.
	 */
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			view.draw(canvas);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// Every click, including cancel and unknown ids, starts the hide animation before any
		// share work runs.
		animHide();
		switch (v.getId()) {
		case R.id.layout_popmenus_share_wechat:
			// Each share branch logs its event, stops with a toast when offline, then shares the
			// card file with its own channel code (3, 4, 2, 1 and 0 in the order listed).
			EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_微信好友);
			if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
				ToastUtil.showToast(R.string.network_bad);
				return;
			}
			// `getBookPic()` is called twice per branch; the second call reuses the file written
			// by the first.
			if (getBookPic() != null) {
				OperaShareLogic share = new OperaShareLogic(mContext,
						getBookPic().getAbsolutePath(), true);
				share.doShareFontPic(mIsBook, mBookId, 3);
			}
			break;
		case R.id.layout_popmenus_share_circle:
			EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_微信朋友圈);
			if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
				ToastUtil.showToast(R.string.network_bad);
				return;
			}
			if (getBookPic() != null) {
				OperaShareLogic share = new OperaShareLogic(mContext,
						getBookPic().getAbsolutePath(), true);
				share.doShareFontPic(mIsBook, mBookId, 4);
			}
			break;
		case R.id.layout_popmenus_share_qqfriend:
			EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_QQ好友);
			if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
				ToastUtil.showToast(R.string.network_bad);
				return;
			}
			if (getBookPic() != null) {
				OperaShareLogic share = new OperaShareLogic(mContext,
						getBookPic().getAbsolutePath(), true);
				share.doShareFontPic(mIsBook, mBookId, 2);
			}
			break;
		case R.id.layout_popmenus_share_qqzone:
			EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_QQ空间);
			if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
				ToastUtil.showToast(R.string.network_bad);
				return;
			}
			if (getBookPic() != null) {
				OperaShareLogic share = new OperaShareLogic(mContext,
						getBookPic().getAbsolutePath(), true);
				share.doShareFontPic(mIsBook, mBookId, 1);
			}
			break;
		case R.id.layout_popmenus_share_sina:
			EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_新浪微博);
			if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
				ToastUtil.showToast(R.string.network_bad);
				return;
			}
			if (getBookPic() != null) {
				OperaShareLogic share = new OperaShareLogic(mContext,
						getBookPic().getAbsolutePath(), true);
				share.doShareFontPic(mIsBook, mBookId, 0);
			}
			break;
		case R.id.text_menu_share_cancel:
			break;
		default:
			break;
		}
	}

	/**
	 * 获取分享所需的作品图片文件
	 */
	private File getBookPic() {
		// Any exception while rendering or saving shows a toast and returns null, which makes the
		// calling branch skip sharing.
		try {
			if(! new File(mFileName).exists()){
				// The card is rendered only when no file exists yet. A file written earlier by
				// this dialog is reused as is.
				Bitmap bitmap = convertViewToBitmap(layout_share, layout_share.getMeasuredWidth(), layout_share.getMeasuredHeight());
				BitmapUtils.saveBitmap(bitmap, mFileName, 100);
				// Recycled right after saving, since only the file is needed from here on.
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
	 * Content, size and focus are set here rather than in the constructor, so the popup is
	 * configured on every show.
	 */
	public void show() {
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// A release above the top edge of the bottom panel hides the popup; returning true
		// consumes all touches on the root view.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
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

		// The context must be an Activity, because the popup anchors to its window's decor view at
		// the bottom center.
		showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		animShow();
	}

	/**
	 * Slides the panel up from 1000px below over ANIM_TIME with deceleration, then fades the
	 * backdrop in.
	 */
	private void animShow() {
		AnimationListener listener = new AnimationListener() {
			@Override public void onAnimationStart(Animation arg0) {
			}

			@Override public void onAnimationRepeat(Animation animation) {
			}

			@Override public void onAnimationEnd(Animation arg0) {
				// The window animation style is applied only after the slide-in ends; `update()`
				// pushes it to the showing window on every SDK except API 24.
				setAnimationStyle(R.style.style_popmenu);
				if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
					update();
				}
				// Starting at alpha 0.1 rather than 0 makes the backdrop faintly visible from the
				// first frame, and fill-after keeps it opaque.
				AlphaAnimation alphaTransition = new AlphaAnimation(0.1f, 1f);
				alphaTransition.setDuration(ANIM_TIME);
				alphaTransition.setFillAfter(true);
				mMenuView.findViewById(R.id.view_popup_back).startAnimation(alphaTransition);
				mMenuView.findViewById(R.id.view_popup_back).setVisibility(View.VISIBLE);
			}
		};
		TranslateAnimation transitionTranslate = new TranslateAnimation(0, 0, 1000, 0);
		transitionTranslate.setDuration(ANIM_TIME);
		transitionTranslate.setFillAfter(true);
		transitionTranslate.setInterpolator(new DecelerateInterpolator());
		transitionTranslate.setAnimationListener(listener);
		mLayoutBottom.startAnimation(transitionTranslate);
	}

	private void animHide() {
		// The empty style is set before the running check, so the dismiss that follows uses no
		// window animation on top of the slide-out.
		setAnimationStyle(R.style.style_popmenu_null);
		if (mIsAnimRunning) {
			return;
		}
		AnimationListener listener = new AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {
				mIsAnimRunning = true;
			}

			@Override public void onAnimationRepeat(Animation animation) {

			}

			// `dismiss()` runs only after the 200ms slide-out finishes, so the panel visibly
			// leaves before the window closes.
			@Override public void onAnimationEnd(Animation animation) {
				mIsAnimRunning = false;
				dismiss();
			}
		};
		// The backdrop fade and the panel slide start together and share the same duration, so
		// both finish at the same time.
		AlphaAnimation alphaTransition = new AlphaAnimation(1f, 0f);
		alphaTransition.setDuration(ANIM_TIME);
		alphaTransition.setFillAfter(true);
		mMenuView.findViewById(R.id.view_popup_back).startAnimation(alphaTransition);
		TranslateAnimation transitionTranslate = new TranslateAnimation(0, 0, 0, 1000);
		transitionTranslate.setDuration(ANIM_TIME);
		transitionTranslate.setFillAfter(true);
		transitionTranslate.setAnimationListener(listener);
		mLayoutBottom.startAnimation(transitionTranslate);
	}
}
