/*
 * Shows a popup anchored at the bottom of the activity window, listing text items as centered
 * tappable TextViews and reporting taps through a listener. Callers set the items and the
 * listener, then call show. show builds the item views on a ThreadRunner task and passes window
 * setup and display to the activity's UI thread. animShow slides the item list up and then fades
 * in the backdrop. animHide fades the backdrop and slides the list down by the same distance
 * before dismissing. An item tap, the back key or a release above the list closes the menu, and
 * tapping the last item never reaches the listener.
 */
package com.prinerex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.ThreadRunner;

public class PopupMenu extends PopupWindow
{
	/**
	 * One menu entry; this class reads only text, and order is passed through untouched to the
	 * listener.
	 */
	public static class MenuItem
	{
		public String text;

		public int order;
	}

	public interface OnListItemSelectedListener
	{
		public void onListItemSelected(PopupMenu.MenuItem item);
	}

	/**
	 * Read both in show and later in click handlers, so replacing the array while the menu is open
	 * changes which index counts as last.
	 */
	private MenuItem[] mItems;

	private OnListItemSelectedListener mListener;

	private Context mContext;

	private View mMenuView;

	private LinearLayout mLayoutItems;

	/**
	 * True from the start of the hide slide to its end, so hide requests during the slide-out
	 * start no second animation.
	 */
	private boolean mIsAnimRunning;

	public static final int ANIM_TIME = 200;

	/**
	 * Pixel distance the list travels on show and hide, set in show as 20 dip plus 60 dip per
	 * item.
	 */
	private int mAboutItemsHeight;

	/**
	 * The layout is inflated here, but show casts the context to Activity, so it must be one.
	 */
	public PopupMenu(Context context)
	{
		super(context);
		mContext = context;

		initViews();
	}

	public void setOnListItemSelectedListener(OnListItemSelectedListener listener)
	{
		mListener = listener;
	}

	public void setItems(MenuItem[] items)
	{
		mItems = items;
	}

	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_menu, null);

		mLayoutItems = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus);
	}

	public void show(View parent)
	{
		// A null or empty array shows nothing and leaves the popup unchanged.
		if ((mItems == null) || (mItems.length <= 0))
		{
			return;
		}

		ThreadRunner.create().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// 创建子元素
				mAboutItemsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20 + mItems.length * 60, FontApplication.getInstance().getResources()
						.getDisplayMetrics());

				// The slide distance is estimated from the item count, not measured: 3 items give
				// 20 + 3 × 60 = 200 dip, which is 400 px at density 2.0.
				AppLog.logError("", "mAboutItemsHeight=" + mAboutItemsHeight);

				// One params object, with full width, wrapped height and a 5 dip margin on every
				// side, is shared by all item views.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, FontApplication.getInstance().getResources().getDisplayMetrics());

				params.setMargins(margins, margins, margins, margins);

				// Clears views from an earlier show so that repeated calls do not stack duplicate
				// items.
				mLayoutItems.removeAllViews();

				for (int i = 0; i < mItems.length; i++)
				{
					final MenuItem item = mItems[i];

					TextView tv = new TextView(mContext);
					tv.setLayoutParams(params);
					tv.setText(item.text);
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.selector_btn_menu_bg);
					// The dimension is already in pixels, so the size is set in px to avoid
					// scaling it a second time.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							(float) FontApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.size_20));

					// 最后一项只关闭菜单，不回调
					final int index = i;
					// The hide animation starts before the listener runs, so the callback happens
					// while the menu slides out.
					tv.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							animHide();

							// Compared against the current length: with 3 items, indices 0 and 1
							// reach the listener and index 2 only closes the menu.
							if ((mListener != null)&&(index != mItems.length - 1))
							{
								mListener.onListItemSelected(item);
							}
						}
					});

					mLayoutItems.addView(tv);
				}

				// Back-key down starts the hide, and returning true consumes every key this view
				// receives.
				mMenuView.findViewById(R.id.layout_popup_menu_main).setOnKeyListener(new OnKeyListener()
				{
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						AppLog.logError("", "on key down");

						if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
						{
							animHide();
						}

						return true;
					}
				});

				((Activity) mContext).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Window setup and showAtLocation must run on the UI thread, where the
						// views built above are attached.
						setContentView(mMenuView);
						setWidth(LayoutParams.MATCH_PARENT);
						setHeight(LayoutParams.WRAP_CONTENT);
						// Focusable so that the popup receives key events such as back.
						setFocusable(true);

						setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						mMenuView.setOnTouchListener(new View.OnTouchListener()
						{
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								// Every touch reaching this view is consumed, and only a release
								// whose y lies above the list's top edge closes the menu.
								int position = mMenuView.findViewById(R.id.layout_popmenus).getTop();
								int y = (int) event.getY();

								if (event.getAction() == MotionEvent.ACTION_UP)
								{
									if (y < position)
									{
										animHide();
									}
								}

								return true;
							}
						});

						// 底部居中，并留有一定偏移量,默认偏移量位0
						final View parent = ((Activity) mContext).getWindow().getDecorView();

						// Anchored to the decor view at bottom centre with zero offset.
						showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

						animShow();
					}
				});
			}
		});
	}

	/**
	 * The list starts mAboutItemsHeight below its place and decelerates up over ANIM_TIME ms, and
	 * fill-after holds the final position.
	 */
	private void animShow()
	{
		AnimationListener listener = new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			@SuppressLint("NewApi")
			public void onAnimationEnd(Animation animation)
			{
				// Once the list has arrived, the window animation style is switched and applied
				// with update() on every API level except N.
				setAnimationStyle(R.style.style_popmenu);
				if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
					update();
				}
				// The backdrop becomes visible only after the slide-in, then fades from 10% to
				// full opacity.
				mMenuView.findViewById(R.id.view_popup_back).setVisibility(View.VISIBLE);

				// 背景
				AlphaAnimation backAnim = new AlphaAnimation(0.1f, 1.0f);
				backAnim.setDuration(ANIM_TIME);
				backAnim.setFillAfter(true);
				mMenuView.findViewById(R.id.view_popup_back).startAnimation(backAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		};

		TranslateAnimation anim = new TranslateAnimation(0, 0, mAboutItemsHeight, 0);

		anim.setDuration(ANIM_TIME);
		anim.setFillAfter(true);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(listener);
		mLayoutItems.startAnimation(anim);
	}

	private void animHide()
	{
		// The style is set before the running check, so even an early return still changes it.
		setAnimationStyle(R.style.style_popmenu_null);

		if (mIsAnimRunning)
		{
			return;
		}

		AnimationListener listener = new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				mIsAnimRunning = true;
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mIsAnimRunning = false;
				// The flag is cleared before dismiss, so a later show and hide cycle is not
				// blocked.
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		};

		// 透明度
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		// The backdrop fades to fully transparent over the same 200 ms as the slide.
		alphaAnim.setDuration(ANIM_TIME);
		alphaAnim.setFillAfter(true);
		mMenuView.findViewById(R.id.view_popup_back).startAnimation(alphaAnim);

		// Moves the list back down by the distance it rose, and dismiss waits for this slide's end
		// callback.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, mAboutItemsHeight);

		anim.setDuration(ANIM_TIME);
		anim.setFillAfter(true);
		anim.setAnimationListener(listener);
		mLayoutItems.startAnimation(anim);
	}
}
