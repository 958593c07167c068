package com.prinerex.function.writing;

import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.templetebglib.BgpicLibActivity;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.view.MarqueeTextView;
import com.garletix.qsbase.common.utils.QsHelper;
import java.util.ArrayList;

/**
 * Drives the background menu: a tab strip whose tab index selects what showMenuBg displays, plus
 * two horizontal lists where an edge drag of a third of the screen width steps to the previous or
 * next tab.
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance of this activity; it only decides whether
     * the "new" badge is added when the tabs are rebuilt.
     */
    public static boolean mHasNewBg;
    boolean isStopedByUserHand;
    /**
     * Group i is shown by tab i + 1, because tab 0 is the photo tab.
     */
    ArrayList<LocalBgLibrary> mFontBgGroups;
    private ImageView mImgBgOk;
    private ImageView mImgBgCancel;
    private LinearLayout mLayoutBgScroll;
    private LinearLayout mLayoutBgLocal;
    private HorizontalScrollView mScrollBgLocal;
    private LinearLayout mLayoutBgLocalInner;
    private ImageView mImgBgLocalCamera;
    private LinearLayout mLayoutBgLocalPics;
    private HorizontalScrollView mScrollBg;
    private LinearLayout mLayoutBgTopItems;
    private TextView mTextBgTopItemLastSelected;
    /**
     * The drag state is shared by both scroll views. It is cleared on ACTION_UP and ACTION_CANCEL,
     * so a gesture never inherits an armed direction from an earlier one.
     */
    private float mMenuDragNextPreOkStartX;
    private boolean mMenuDragNextOk;
    private boolean mMenuDragPreOk;
    private RelativeLayout mLayoutMenuBg;
    /**
     * 0 is the photo tab and 1..mFontBgGroups.size() are the groups. The value is also the child
     * index of the matching tab in mLayoutBgTopItems.
     */
    private int mBgCurrentIndexShowing;
    /**
     * Sets up the menu views, then wires the swipe-to-switch touch handling onto both background
     * lists.
     */
    private void initMenuBgViews() {
        mLayoutMenuBg = (RelativeLayout) findViewById(R.id.layout_copybookedit_menu_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtils.getScreenWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the screen width, so the menu starts below a square region as tall
        // as the screen is wide. With a 1080 px wide screen, the margin is 1080 px.
        params.setMargins(0, DisplayUtils.getScreenWidth(), 0, 0);
        mLayoutMenuBg.setLayoutParams(params);

        mLayoutBgTopItems = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_top_items);
        mScrollBg = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_bg);
        mLayoutBgScroll = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_layoutscroll);


        mScrollBgLocal = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_bg_local);
        mLayoutBgLocal = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_local);
        mLayoutBgLocalInner = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_local_scroll); // 用来计算 mScrollBgLocal 是否可滚动
        mImgBgLocalCamera = (ImageView) findViewById(R.id.img_copybookedit_bg_local_camera);
        mLayoutBgLocalPics = (LinearLayout) findViewById(R.id.layout_copybookedit_bglocal_layoutscroll);

        mImgBgOk = (ImageView) findViewById(R.id.img_copybookedit_bg_ok);
        mImgBgCancel = (ImageView) findViewById(R.id.img_copybookedit_bg_cancel);

        mImgBgLocalCamera.setOnClickListener(mOnClickListenerBg);
        mImgBgOk.setOnClickListener(mOnClickListenerBg);
        mImgBgCancel.setOnClickListener(mOnClickListenerBg);


        // This must run after mLayoutBgTopItems is found, because the refresh writes into it.
        refreshBgMenuTopItems();

        // Touch positions use getRawX, which is in screen coordinates, so the list's own scrolling
        // does not shift the measured drag distance.
        mScrollBgLocal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.logVerbose("", "touch event.getAction()=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        mMenuDragNextOk = false;
                        mMenuDragPreOk = false;

                    }
                    break;

                    case MotionEvent.ACTION_MOVE: {
                        int scrollX = mScrollBgLocal.getScrollX();
                        int mScrollBgLocalWidth = mScrollBgLocal.getWidth();
                        int mLayoutBgScrollWidth = mLayoutBgLocalInner.getMeasuredWidth();
                        // When the content is narrower than the viewport, the list cannot scroll,
                        // so both directions are armed at once from this point.
                        if (mScrollBgLocalWidth > mLayoutBgScrollWidth && !mMenuDragNextOk && !mMenuDragPreOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX == 0 && !mMenuDragPreOk) {
                            mMenuDragNextOk = false;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragPreOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX + mScrollBgLocalWidth == mLayoutBgScrollWidth && !mMenuDragNextOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = false;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        }
                        // The threshold is a third of the screen width in integer division. For
                        // example, 1080 / 3 = 360 px of travel past the arming point. After
                        // switching, the flag is cleared, and a later move can re-arm it at the
                        // edge, so one long drag can step several groups.
                        if (mMenuDragPreOk && event.getRawX() - mMenuDragNextPreOkStartX - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragPreOk = false;
                            AppLog.logError("", "右滑, 显示前一组");
                            preNextBgGroup(true);
                        }

                        if (mMenuDragNextOk && mMenuDragNextPreOkStartX - event.getRawX() - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragNextOk = false;
                            AppLog.logError("", "左滑，显示后一组");
                            preNextBgGroup(false);
                        }

                    }
                    break;
                }
                // Returning false leaves the event to the HorizontalScrollView, so normal
                // scrolling still works.
                return false;
            }
        });
        // Same edge-drag logic as the local list, measured against mLayoutBgScroll.
        mScrollBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.logVerbose("", "touch event.getAction()=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        mMenuDragNextOk = false;
                        mMenuDragPreOk = false;

                    }
                    break;

                    case MotionEvent.ACTION_MOVE: {
                        int scrollX = mScrollBg.getScrollX();
                        int mScrollBgWidth = mScrollBg.getWidth();
                        int mLayoutBgScrollWidth = mLayoutBgScroll.getMeasuredWidth();
                        if (mScrollBgWidth > mLayoutBgScrollWidth && !mMenuDragNextOk && !mMenuDragPreOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX == 0 && !mMenuDragPreOk) {
                            mMenuDragNextOk = false;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragPreOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX + mScrollBgWidth == mLayoutBgScrollWidth && !mMenuDragNextOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = false;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        }
                        if (mMenuDragPreOk && event.getRawX() - mMenuDragNextPreOkStartX - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragPreOk = false;
                            AppLog.logError("", "右滑, 显示前一组");
                            preNextBgGroup(true);
                        }

                        if (mMenuDragNextOk && mMenuDragNextPreOkStartX - event.getRawX() - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragNextOk = false;
                            AppLog.logError("", "左滑，显示后一组");
                            preNextBgGroup(false);
                        }

                    }
                    break;
                }
                return false;
            }
        });

    }

    /**
     * Moves the selection one tab back (pre) or forward. It restyles the old and new tabs and
     * shows the new content.
     */
    private void preNextBgGroup(boolean pre) {

        // Stops at tab 0 going back and at tab mFontBgGroups.size(), the last group, going
        // forward.
        if ((mBgCurrentIndexShowing <= 0 && pre) || (mBgCurrentIndexShowing >= mFontBgGroups.size() && !pre)) {
            // 已经是首尾， 返回
            AppLog.logError("", "--------------无法继续展示下一组了");
            return;
        }
        mBgCurrentIndexShowing = pre ? mBgCurrentIndexShowing - 1 : mBgCurrentIndexShowing + 1;
        if (mTextBgTopItemLastSelected != null) {
            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
            mTextBgTopItemLastSelected.setTextColor(0xff666666);
        }
        showMenuBg(mBgCurrentIndexShowing);

        // getChildAt returns null when no tab exists at this index, so the selection highlight is
        // then left unset.
        View v = mLayoutBgTopItems.getChildAt(mBgCurrentIndexShowing);
        if (v != null) {
            mTextBgTopItemLastSelected = (TextView) v;
            mTextBgTopItemLastSelected.setTextColor(0xffdc4335);
            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
        }

        // Both lists are reset to the start, so the new content begins unscrolled and edge arming
        // starts from the left.
        mScrollBg.scrollTo(0, 0);
        mScrollBgLocal.scrollTo(0, 0);
    }

    /**
     * Rebuilds the tab strip in this order: photo tab, one tab per group, "more", and an optional
     * "new" badge. The position of each child must stay equal to its tab index.
     */
    private void refreshBgMenuTopItems() {
        mLayoutBgTopItems.removeAllViews();
        // The old views were just removed, so the reference is dropped until a rebuilt tab matches
        // the current index.
        mTextBgTopItemLastSelected = null;
        {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
            textView.setText(R.string.str_writing_photo);
            // Highlight state comes from mBgCurrentIndexShowing, so a rebuild keeps the current
            // selection.
            textView.setTextColor(mBgCurrentIndexShowing == 0 ? 0xffdc4335 : 0xff666666);
            textView.setBackgroundResource(mBgCurrentIndexShowing == 0 ? R.drawable.ic_copybookedit_selected : R.drawable.ic_copybookedit_unselected);
            if (mBgCurrentIndexShowing == 0) {
                mTextBgTopItemLastSelected = textView;
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-selected tab does nothing, which avoids reloading the
                    // same content.
                    if (mBgCurrentIndexShowing == 0) {
                        return;
                    }

                    mBgCurrentIndexShowing = 0;
                    if (mTextBgTopItemLastSelected != null) {
                        mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                        mTextBgTopItemLastSelected.setTextColor(0xff666666);
                    }
                    mTextBgTopItemLastSelected = (TextView) v;
                    mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                    mTextBgTopItemLastSelected.setTextColor(0xffdc4335);


                    showMenuBg(mBgCurrentIndexShowing);
                }
            });
            mLayoutBgTopItems.addView(textView);
        }
        if (mFontBgGroups != null) {
            for (int i = 0; i < mFontBgGroups.size(); i++) {
                // Offset by one because child 0 is the photo tab.
                final int groupIndex = i + 1;
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
                textView.setText("  " + mFontBgGroups.get(i).name + "  ");
                textView.setTextColor(mBgCurrentIndexShowing == groupIndex ? 0xffdc4335 : 0xff666666);
                textView.setBackgroundResource(mBgCurrentIndexShowing == groupIndex ? R.drawable.ic_copybookedit_selected : R.drawable.ic_copybookedit_unselected);
                if (mBgCurrentIndexShowing == groupIndex) {
                    mTextBgTopItemLastSelected = textView;
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBgCurrentIndexShowing == groupIndex) {
                            return;
                        }

                        mBgCurrentIndexShowing = groupIndex;
                        if (mTextBgTopItemLastSelected != null) {
                            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextBgTopItemLastSelected.setTextColor(0xff666666);
                        }
                        mTextBgTopItemLastSelected = (TextView) v;
                        mTextBgTopItemLastSelected.setTextColor(0xffdc4335);
                        mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);

                        showMenuBg(mBgCurrentIndexShowing);
                    }
                });
                mLayoutBgTopItems.addView(textView);
                Log.e("", "add bg group");
            }
        }
        // "More" is not a selectable tab. It never changes mBgCurrentIndexShowing.
        LinearLayout layoutMore = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParamsLayM = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        layoutParamsLayM.setMargins((int) getResources().getDimension(R.dimen.width_10), 0, 0, 0);
        getResources().getDimension(R.dimen.width_10);
        layoutMore.setLayoutParams(layoutParamsLayM);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        textView.setLayoutParams(layoutParams);
        int moreTxtPadding = (int) getResources().getDimension(R.dimen.width_5);
        textView.setPadding(moreTxtPadding, 0, moreTxtPadding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.str_writing_more);
        textView.setTextColor(0xff666666);
        layoutMore.addView(textView);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that leaving this screen was the user's choice before the library screen
                // opens.
                isStopedByUserHand = true;
                startActivity(new Intent(CreateCopybookEditActivity.this, BgpicLibActivity.class));
            }
        });
        mLayoutBgTopItems.addView(layoutMore);

        // The badge comes after "more", so it never shifts the indices of the selectable tabs.
        if (mHasNewBg) {
            LinearLayout layoutNew = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
            layoutParams11.setMargins(0, 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            layoutNew.setLayoutParams(layoutParams11);
            layoutNew.setGravity(Gravity.CENTER);
            TextView textView11 = new MarqueeTextView(this);
            LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView11.setPadding((int) getResources().getDimension(R.dimen.width_5), 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            textView11.setGravity(Gravity.CENTER);
            textView11.setLayoutParams(layoutParams22);
            textView11.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
            textView11.setText("new");
            textView11.setTextColor(0xffffffff);
            textView11.setBackgroundColor(0xffdc4335);
             layoutNew.addView(textView11);
            mLayoutBgTopItems.addView(layoutNew);
        }


        // This is delayed so the new tabs have been laid out. Before layout, getLeft would still
        // report 0.
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    View select = mLayoutBgTopItems.getChildAt(mBgCurrentIndexShowing);
                    int scrollPistion = select.getLeft();
                    AppLog.logError("", "scrollPistion=" + scrollPistion);
                    View scrollView = findViewById(R.id.scroll_copybookedit_bg_top_items);
                    scrollView.scrollTo(scrollPistion, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500L);
    }


}
