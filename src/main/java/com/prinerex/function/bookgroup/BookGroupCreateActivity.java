/*
 * Runs the screen for starting a book group, where the user enters a name and a description, picks
 * up to three categories from a slide-up menu built from the server's category list, and picks a
 * gallery image that is cropped to a 640x640 square. Each input change calls refreshSendBtnState,
 * which sets mCanCreate and the send button colour only when all four inputs are present. On send,
 * a background thread loads, compresses and Base64-encodes the cropped temp file. The UI thread
 * then joins the selected category ids and calls addFontSet. Server callbacks check that the
 * activity is still in the stack before touching the UI, and a success replaces the list or search
 * screen with a fresh BookGroupListActivity.
 */
package com.prinerex.function.bookgroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.BookGroupAddResutl;
import com.prinerex.bean.BookGroupTypeList;
import com.prinerex.bean.BookGroupTypeListItem;
import com.prinerex.bean.BookGroupTypeListItemSonListItem;
import com.prinerex.bookgroup.BookGroupListActivity;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.old.DraftManager;
import com.prinerex.searcher.SearcherActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.Base64Utils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 发起作品集 页面
 */
public class BookGroupCreateActivity extends BaseActivity implements OnClickListener {
	private EditText mEditGroupName;
	private EditText mEditGroupInfo;
	private LinearLayout mLayoutGroupCategories;
	private RelativeLayout mLayoutGroupPic;
	private ImageView mImgGroupPic;
	private TextView mTextSend;

	/**
	 * Categories the user has picked, in the order they were picked; membership is tested with
	 * contains/remove, and its size is capped by MAX_SELECTED_COUNT_OF_CATEGORY.
	 */
	private ArrayList<BookGroupTypeListItemSonListItem> mCategroyList;
	/**
	 * Becomes true only once a cropped file exists and has been loaded into mImgGroupPic.
	 */
	private boolean mImgSeted;
	/**
	 * Raw name text, or null when the field is empty, so refreshSendBtnState's null check treats
	 * an empty field as unset.
	 */
	private String mName;
	/**
	 * Description after NumberFormatUtils.filterText; this filtered value, not the raw text, is
	 * what gets sent.
	 */
	private String mInfo;
	/**
	 * Recomputed by refreshSendBtnState; the send button uploads only while this is true.
	 */
	private boolean mCanCreate;
	/**
	 * Stays null until a category request succeeds; while it is null or empty, the menu shows a
	 * retry line instead of categories.
	 */
	private BookGroupTypeList mTypes;
	/**
	 * Chooses which activity class gets finished after a successful create.
	 */
	private boolean mFromSearchActivity;
	/**
	 * Only the presence of this extras key is checked; its value is ignored.
	 */
	public static final String TAG_FROM_SEARCH = "from_search";

	@Override
	public int layoutId() {
		return R.layout.activity_bookgroup_create;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The list is created before initViews so that the click handlers, refreshCategoryShow and
		// refreshSendBtnState always find a non-null list; the first menu draw runs with mTypes
		// still null and shows the retry line until the silent fetch below returns.
		super.initData(savedInstanceState);
		mCategroyList = new ArrayList<BookGroupTypeListItemSonListItem>();
		initViews();
		refreshTypes(false);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey(TAG_FROM_SEARCH)){
				mFromSearchActivity = true;
			}
		}
	}

	/**
	 * All four conditions must hold: the name and the description are non-blank after trim, at
	 * least one category is chosen, and an image is set. For example, a name of three spaces trims
	 * to length 0, so the button stays grey and mCanCreate is false.
	 */
	private void refreshSendBtnState() {
		if (mName != null && mName.trim().length() > 0) {
			if (mInfo != null && mInfo.trim().length() > 0) {
				if (mCategroyList != null && mCategroyList.size() > 0) {
					if (mImgSeted) {
						mTextSend.setTextColor(0xFF333333);
						mCanCreate = true;
						return;
					}
				}
			}
		}
		mTextSend.setTextColor(0xFF999999);
		mCanCreate = false;
	}

	private void initViews() {
		findViewById(R.id.layout_bookgroupcreate_back).setOnClickListener(this);
		mTextSend = (TextView) findViewById(R.id.textview_head_right_bookgroupcreate);
		mTextSend.setOnClickListener(this);

		mEditGroupName = (EditText) findViewById(R.id.edit_bookgroup_create_name);
		mEditGroupInfo = (EditText) findViewById(R.id.edit_bookgroup_create_info);
		mLayoutGroupCategories = (LinearLayout) findViewById(R.id.layout_bookgroup_create_categories);
		mLayoutGroupPic = (RelativeLayout) findViewById(R.id.layout_bookgroup_create_img);
		mImgGroupPic = (ImageView) findViewById(R.id.img_bookgroup_create_img);

		mLayoutGroupPic.setOnClickListener(this);

		findViewById(R.id.layout_bookgroup_create_categories_selecteditem).setOnClickListener(this);

		// Hides the keyboard on each touch-down inside the scroll area; returning false leaves the
		// event to the view, so scrolling still works.
		findViewById(R.id.layout_bookgroup_create_scrollmain).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppLog.logError("", "......" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AppVersionUtil.hideSoftInput(BookGroupCreateActivity.this);
				}
				return false;
			}
		});

		initCategoryMenu();
		// Passes a limit of 30 for the name; each change rewrites mName and re-evaluates the send
		// button.
		new EditTextLimiter().setLimit(mEditGroupName, null, 30, null, new EditTextWatcher() {

			@Override
			public void afterChanged() {
				if (TextUtils.isEmpty(mEditGroupName.getText())) {
					mName = null;
				} else {
					mName = mEditGroupName.getText().toString();
				}
				refreshSendBtnState();
			}
		});

		// An Enter key event is consumed by returning true before the action id is checked; the
		// Done action hides the keyboard.
		mEditGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions arrive without a key event
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					AppVersionUtil.hideSoftInput(BookGroupCreateActivity.this);
					return true;
				}
				return false;
			}
		});

		// Passes a limit of 1000 for the description; the stored value is filtered text, so the
		// blank check in refreshSendBtnState applies to the filtered string.
		new EditTextLimiter().setLimit(mEditGroupInfo, null, 1000, null, new EditTextWatcher() {

			@Override
			public void afterChanged() {
				if (TextUtils.isEmpty(mEditGroupInfo.getText())) {
					mInfo = null;
				} else {
					mInfo = NumberFormatUtils.filterText(mEditGroupInfo.getText().toString());
				}
				refreshSendBtnState();
			}
		});

		// Only the Done action is handled, by hiding the keyboard; any other action returns false
		// so the default handling runs.
		mEditGroupInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					AppVersionUtil.hideSoftInput(BookGroupCreateActivity.this);
				} else {
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Slide-up container that bottomShowCategoryMenu shows and hides.
	 */
	private LinearLayout mLayoutMenuCategory;
	/**
	 * Parent of the category rows; drawCateGoryMenuItems clears and refills it.
	 */
	private LinearLayout mLayoutMenuItemParent;

	private void initCategoryMenu() {
		mLayoutMenuCategory = (LinearLayout) findViewById(R.id.layout_seclect_bookgroup_create_category);
		mLayoutMenuItemParent = (LinearLayout) findViewById(R.id.layout_bookgroup_create_category);
		findViewById(R.id.img_bookgroupgroup_create_categorymenucancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomShowCategoryMenu(false, mLayoutMenuCategory);
			}
		});
		drawCateGoryMenuItems();
	}

	/**
	 * Rebuilds the whole menu. Each cell is a quarter of the screen width minus width_20; for
	 * example, a 1080 px screen with width_20 at 40 px gives (1080-40)/4 = 260 px per cell.
	 */
	private void drawCateGoryMenuItems() {
		mLayoutMenuItemParent.removeAllViews();
		int width = (DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_20)) / 4;
		final float height = getResources().getDimension(R.dimen.width_40);
		// With no categories loaded, a single grey line is drawn; tapping it calls
		// refreshTypes(true), which shows a loading dialog and, on failure, a toast.
		if (mTypes == null || mTypes.typearray == null || mTypes.typearray.size() <= 0) {
			TextView textView = new TextView(BookGroupCreateActivity.this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			textView.setPadding(0, (int) getResources().getDimension(R.dimen.width_10), 0, (int) getResources()
					.getDimension(R.dimen.width_10));
			textView.setTextColor(0xFF999999);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
			textView.setGravity(Gravity.CENTER);
			textView.setText(R.string.bookgroup_category_getfailedretry);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshTypes(true);
				}
			});
			mLayoutMenuItemParent.addView(textView);
		} else {
			// Each parent type gets an extra entry built from its own id and name at index 0 of
			// its sonarray, so the parent can be picked like a child and is drawn first in the
			// highlighted style. The insert changes the list held in mTypes.
			for (final BookGroupTypeListItem item : mTypes.typearray) {
				if (item.sonarray == null) {
					item.sonarray = new ArrayList<BookGroupTypeListItemSonListItem>();
				}
				item.sonarray.add(0, new BookGroupTypeListItemSonListItem(item.parentid, item.parentname));
				LinearLayout layout = null;
				// Rows hold four cells: a new row starts when i % 4 == 0, the finished row is
				// attached when the next one starts, and the last row is attached at the last
				// index. With six entries, row A gets 0 to 3 and is attached at i=4; row B gets 4
				// and 5 and is attached at i=5. With a single entry, i=0 both creates and attaches
				// the row.
				for (int i = 0; i < item.sonarray.size(); i++) {
					final BookGroupTypeListItemSonListItem son = item.sonarray.get(i);
					if (i % 4 == 0) {
						if (layout != null) {
							mLayoutMenuItemParent.addView(layout);
						}
						layout = new LinearLayout(BookGroupCreateActivity.this);
						layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						layout.setOrientation(LinearLayout.HORIZONTAL);
						if (i == item.sonarray.size() - 1) {
							mLayoutMenuItemParent.addView(layout);
						}
					} else {
						if (i == item.sonarray.size() - 1) {
							mLayoutMenuItemParent.addView(layout);
						}
					}
					// The parent entry at index 0 uses light text and the main background
					// selectors; children use grey text and the plain selectors. Both kinds share
					// the same structure.
					if (i == 0) {
						RelativeLayout rl = new RelativeLayout(BookGroupCreateActivity.this);
						rl.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));

						TextView tv = new TextView(BookGroupCreateActivity.this);
						tv.setLayoutParams(new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
						tv.setPadding(0, (int) getResources().getDimension(R.dimen.width_10), 0, (int) getResources()
								.getDimension(R.dimen.width_10));
						tv.setTextColor(0xffeeeeee);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(R.dimen.size_16));
						tv.setGravity(Gravity.CENTER);
						tv.setText(son.son_name);

						ImageView icon = new ImageView(BookGroupCreateActivity.this);
						RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) getResources()
								.getDimension(R.dimen.width_18), (int) getResources().getDimension(R.dimen.width_18));
						iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						icon.setLayoutParams(iconParams);
						icon.setScaleType(ScaleType.FIT_XY);
						icon.setImageResource(R.drawable.ic_bookgroup_style_checked);

						// The child order matters: index 0 is the label and index 1 is the check
						// icon, which the click handler reaches through getChildAt(1).
						rl.addView(tv);
						rl.addView(icon);
						if (isCategorySelected(son)) {
							icon.setVisibility(View.VISIBLE);
						} else {
							icon.setVisibility(View.GONE);
						}
						rl.setBackgroundResource(R.drawable.selector_bookgroup_category_main_bg);
						rl.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A tap on a selected cell deselects it. A tap on an unselected
								// cell adds it unless three are already chosen, in which case a
								// toast is shown instead. Deselection reaches refreshSendBtnState
								// through refreshCategoryShow.
								if (isCategorySelected(son)) {
									mCategroyList.remove(son);
									((RelativeLayout) v).getChildAt(1).setVisibility(View.GONE);
									refreshCategoryShow();
									v.setBackgroundResource(R.drawable.selector_bookgroup_category_main_bg);
								} else {
									if (mCategroyList.size() >= MAX_SELECTED_COUNT_OF_CATEGORY) {
										ToastUtil.showToast(R.string.bookgroup_create_maxcount_tip);
									} else {
										mCategroyList.add(son);
										((RelativeLayout) v).getChildAt(1).setVisibility(View.VISIBLE);
										refreshCategoryShow();
										v.setBackgroundResource(R.drawable.selector_bookgroup_category_main_bg_checked);
									}
									refreshSendBtnState();
								}
							}
						});
						layout.addView(rl);
					} else {
						RelativeLayout rl = new RelativeLayout(BookGroupCreateActivity.this);
						rl.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));

						TextView tv = new TextView(BookGroupCreateActivity.this);
						tv.setLayoutParams(new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
						tv.setPadding(0, (int) getResources().getDimension(R.dimen.width_10), 0, (int) getResources()
								.getDimension(R.dimen.width_10));
						tv.setTextColor(0xFF999999);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(R.dimen.size_16));
						tv.setGravity(Gravity.CENTER);
						tv.setText(son.son_name);

						ImageView icon = new ImageView(BookGroupCreateActivity.this);
						RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) getResources()
								.getDimension(R.dimen.width_18), (int) getResources().getDimension(R.dimen.width_18));
						iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						icon.setLayoutParams(iconParams);
						icon.setScaleType(ScaleType.FIT_XY);
						icon.setImageResource(R.drawable.ic_bookgroup_style_checked);

						rl.addView(tv);
						rl.addView(icon);
						if (isCategorySelected(son)) {
							icon.setVisibility(View.VISIBLE);
						} else {
							icon.setVisibility(View.GONE);
						}
						rl.setBackgroundResource(R.drawable.selector_bookgroup_category_bg);
						rl.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Same toggle as the parent cell, but with the plain background
								// selectors.
								if (isCategorySelected(son)) {
									mCategroyList.remove(son);
									((RelativeLayout) v).getChildAt(1).setVisibility(View.GONE);
									refreshCategoryShow();
									v.setBackgroundResource(R.drawable.selector_bookgroup_category_bg);
								} else {
									if (mCategroyList.size() >= MAX_SELECTED_COUNT_OF_CATEGORY) {
										ToastUtil.showToast(R.string.bookgroup_create_maxcount_tip);
									} else {
										mCategroyList.add(son);
										((RelativeLayout) v).getChildAt(1).setVisibility(View.VISIBLE);
										refreshCategoryShow();
										v.setBackgroundResource(R.drawable.selector_bookgroup_category_bg_checked);
									}
									refreshSendBtnState();
								}
							}
						});
						layout.addView(rl);
					}
				}
			}
		}
	}

	/**
	 * Redraws the selected categories as chips in selection order below the form, then
	 * re-evaluates the send button, since an empty selection disables it.
	 */
	private void refreshCategoryShow() {
		mLayoutGroupCategories.removeAllViews();
		if (mCategroyList.size() > 0) {
			TextView tv;
			for (BookGroupTypeListItemSonListItem item : mCategroyList) {
				tv = new TextView(BookGroupCreateActivity.this);
				LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.width_5), 0);
				tv.setLayoutParams(params);
				tv.setTextColor(0xFF999999);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
				tv.setText(item.son_name);
				tv.setBackgroundResource(R.drawable.selector_bookgroup_category_show_bg);
				mLayoutGroupCategories.addView(tv);
			}
		}
		refreshSendBtnState();
	}

	/**
	 * Null-safe membership test used when cells are drawn and when they are tapped.
	 */
	private boolean isCategorySelected(BookGroupTypeListItemSonListItem item) {
		return mCategroyList != null && mCategroyList.contains(item);
	}

	/**
	 * True between the start and the end of a menu animation; bottomShowCategoryMenu returns at
	 * once while it is set, so taps during the 200 ms slide are dropped.
	 */
	private boolean mIsBottomMenuAniming;

	/**
	 * A true flag slides a GONE menu up from one screen height below to its place. A false flag
	 * slides a VISIBLE menu down and only sets it GONE in onAnimationEnd, so it stays drawn during
	 * the slide. Calls that do not change the state do nothing.
	 */
	private void bottomShowCategoryMenu(boolean flag, final LinearLayout menu) {
		if (mIsBottomMenuAniming) {
			return;
		}
		if (flag) {
			if (menu.getVisibility() == View.GONE) {
				menu.setVisibility(View.VISIBLE);
				AppLog.logError("", "visitable");
				Animation.AnimationListener animImpl = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mIsBottomMenuAniming = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIsBottomMenuAniming = false;
					}
				};

				TranslateAnimation animation = new TranslateAnimation(0, 0, DisplayUtils.getScreenHeight(), 0);
				animation.setDuration(200);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setAnimationListener(animImpl);
				menu.startAnimation(animation);
			}
		} else {
			if (menu.getVisibility() == View.VISIBLE) {
				Animation.AnimationListener animImpl = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mIsBottomMenuAniming = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIsBottomMenuAniming = false;
						menu.setVisibility(View.GONE);
						AppLog.logError("", "gone");
					}
				};

				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, DisplayUtils.getScreenHeight());
				animation.setDuration(200);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setAnimationListener(animImpl);
				menu.startAnimation(animation);
			}

		}
	}

	/**
	 * Each action except back first hides the keyboard. The send tap records the upload event
	 * whether or not the create was allowed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bookgroupcreate_back:
			this.finish();
			break;
		case R.id.layout_bookgroup_create_img:
			AppVersionUtil.hideSoftInput(this);
			jumpGallery();
			break;
		case R.id.layout_bookgroup_create_categories_selecteditem:
			AppVersionUtil.hideSoftInput(this);
			bottomShowCategoryMenu(true, mLayoutMenuCategory);
			break;
		case R.id.textview_head_right_bookgroupcreate:
			AppVersionUtil.hideSoftInput(this);
			if (mCanCreate) {
				doCreateBookgroup();
			} else {
				ToastUtil.showToast(R.string.bookgroup_create_cannotupload);
			}
			EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品集_发起_发布);
			break;
		}
	}

	/**
	 * Back closes an open category menu first and only finishes the screen when the menu is
	 * hidden.
	 */
	@Override
	public void onBackPressed() {
		if (mLayoutMenuCategory.getVisibility() == View.VISIBLE) {
			bottomShowCategoryMenu(false, mLayoutMenuCategory);
		} else {
			finish();
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell the gallery pick from the crop result.
	 */
	public static final int REQUEST_CODE_PHOTO_CUT = 44;
	public static final int REQUEST_CODE_PHOTO_GALLERY = 43;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * File URI of the temp crop file, set in jumpGallery and handed to the crop intent as its
	 * output target.
	 */
	private Uri imageUri = null;
	private String mCutImgeTemp;

	/**
	 * Creates the temp file's parent directory if needed and records its URI before opening the
	 * gallery picker, so a crop started later has a place to write.
	 */
	private void jumpGallery() {
		File tempFile = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);

		if (!tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}
		imageUri = Uri.fromFile(tempFile);

		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
	}

	/**
	 * Asks the system crop activity to write the result into imageUri instead of returning it in
	 * the intent (return-data false). The 640x640 output matches the size doCreateBookgroup later
	 * loads.
	 */
	private void startCut(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
	}

	/**
	 * Loads the image without memory or disk cache, because each crop is written to the same path.
	 * If the file does not exist, nothing changes and mImgSeted keeps its previous value.
	 */
	private void resetBgShowingViews(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				QsHelper.getImageHelper().createRequest().load(new File(path)).noMemoryCache().noDiskCache().into(mImgGroupPic);
				mImgSeted = true;
				refreshSendBtnState();
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or crop is ignored, leaving any earlier image in place.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_PHOTO_GALLERY:
			if (data == null) {
				ToastUtil.showToast(R.string.str_writing_getpic_fail);
			} else {
				AppLog.logError("", "on activity result gallery  data=" + data.getDataString());
				startCut(data.getData());
			}
			break;
		case REQUEST_CODE_PHOTO_CUT:
			AppLog.logError("", "on activity result REQUEST_CODE_PHOTO_CUT");
			// The crop result carries nothing used here; the image is read back from the temp file
			// path.
			if (imageUri != null) {
				resetBgShowingViews(StoragePaths.TEMP_PHOTO_CUT_FILE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The network check returns before the loading dialog is shown; otherwise a non-cancellable
	 * dialog stays up until the callback or the error path dismisses it.
	 */
	private void doCreateBookgroup() {
		if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
			LoadingDialog.getInstance(this).dismiss();
			ToastUtil.showToast(R.string.network_bad);
			return;
		}
		LoadingDialog.getInstance(this).show("", false, false, null, null);
		ThreadRunner.create().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the UI thread: the cropped file is loaded scaled to 640x640,
					// compressed with 90 and Base64-encoded. Any exception goes to the catch,
					// which dismisses the dialog and shows the failure toast.
					Bitmap bitmap = BitmapUtils.compress(BitmapUtils
							.loadScaledBitmap(StoragePaths.TEMP_PHOTO_CUT_FILE, 640, 640), 90);
					final String imgData = Base64Utils.encode(bitmap);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Joins the selected son_ids with commas and drops the trailing one,
							// so ids 12 and 7 become "12,7," and then "12,7". This relies on at
							// least one selected category, which mCanCreate requires.
							String cids = "";
							for (BookGroupTypeListItemSonListItem item : mCategroyList) {
								cids += item.son_id + ",";
							}
							cids = cids.substring(0, cids.length() - 1);
							AppLog.logError("", "cid=" + cids);
							BookGroupApi.getInstance().addFontSet(
									DraftManager.getInstance().getUserIdNumberOrZero(), mName, mInfo, cids,
									imgData, new BookGroupCallback() {

										@Override
										public void onAddFontSetResult(final boolean isSucc,
												final BookGroupAddResutl result) {
											super.onAddFontSetResult(isSucc, result);
											// The callback can arrive after the screen has closed,
											// so it returns without touching views unless the
											// activity is still in the stack.
											if (!ActivityStackUtils.isActivityInStack(BookGroupCreateActivity.this)) {
												return;
											}
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													LoadingDialog.getInstance(BookGroupCreateActivity.this).dismiss();
													// Success needs the success flag, a result with a
													// non-empty set_id, and isSuccessed(); every other
													// case shows the same upload-failed toast.
													if (isSucc && result != null
															&& result.set_id != null
															&& !result.set_id.equals("")) {
														if (result.isSuccessed()) {
															// Finishes the screen this one was opened from, then
															// opens the list with show type "1" and closes
															// itself.
															if (mFromSearchActivity) {
																ActivityStackUtils
																		.finishActivities(SearcherActivity.class);
															} else {
																ActivityStackUtils
																		.finishActivities(BookGroupListActivity.class);
															}
															Bundle bundle = new Bundle();
															bundle.putString(
																	"book_group_list_show_type",
																	"1");
															intent2Activity(
																	BookGroupListActivity.class,
																	bundle);
															finish();
														} else {
															ToastUtil
																	.showToast(R.string.bookgroup_create_uploadfaild);
														}
													} else {
														ToastUtil.showToast(R.string.bookgroup_create_uploadfaild);
													}
												}
											});
										}
									});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LoadingDialog.getInstance(BookGroupCreateActivity.this).dismiss();
							ToastUtil.showToast(R.string.bookgroup_create_uploadfaild);
						}
					});
				}

			}
		});
	}

	/**
	 * Loads the category list. The first call at startup is silent. A retry shows a loading dialog
	 * and a toast if it fails. A success replaces mTypes and redraws the menu.
	 */
	private void refreshTypes(final boolean retryNow) {
		if (retryNow) {
			LoadingDialog.getInstance(BookGroupCreateActivity.this).show("", true, false, null, null);
		}
		BookGroupApi.getInstance().getCategoryList(new BookGroupCallback() {
			@Override
			public void onCategoryListResult(final boolean isSucc, final BookGroupTypeList result) {
				super.onCategoryListResult(isSucc, result);
				if (!ActivityStackUtils.isActivityInStack(BookGroupCreateActivity.this)) {
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.getInstance(BookGroupCreateActivity.this).dismiss();
						if (isSucc && result != null) {
							mTypes = result;
							drawCateGoryMenuItems();
						} else {
							if (retryNow) {
								ToastUtil.showToast(R.string.bookgroup_category_geterror);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Maximum number of categories that both cell click handlers allow to be selected.
	 */
	private static final int MAX_SELECTED_COUNT_OF_CATEGORY = 3;

}
