/*
 * A bottom-sheet popup lets the user toggle five copy-writing options whose on/off values live in
 * the AppConfig2 singleton. Each tap flips the stored flag and repaints that row's icon and label
 * to match. show has to run first: it binds the listener, syncs every row from AppConfig2,
 * attaches the content view, shows the sheet at the bottom of the activity and slides the panel
 * up. Grid, mi, 2 and 11 report an ITEM_ constant through onItemSelected, while contour reports
 * its new state through onContourClicked. The OK text, or a touch released above the panel, slides
 * the panel down and dismisses the popup when the slide ends.
 */
package com.prinerex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.R;

public class PopupMenuCopyWritingDlg extends PopupWindow implements View.OnClickListener {

    private Context                         mContext;
    private View                            mMenuView;

    /**
     * May be null, since every callback is guarded; show replaces whatever
     * setCopyWritingDlgListener stored.
     */
    private PopupMenuCopyWritingDlgInterface mListener;

    /**
     * Duration in milliseconds shared by the slide-in in animShow and the slide-out in animHide.
     */
    public static final int                 ANIM_TIME    = 200;
    /**
     * COLOR_N paints a label whose option is off, and COLOR_P paints one whose option is on.
     */
    private static final int         COLOR_N       = 0xff646464;
    private static final int         COLOR_P       = 0xff43b1b5;

    /**
     * Raised when the slide-out actually starts and cleared when it ends, so animHide ignores
     * further calls while a hide is in progress.
     */
    private boolean                         mIsAnimRunning;
    /**
     * The panel the slide animations move; it has the same id (layout_popmenu) that the
     * outside-touch test reads its top from.
     */
    private LinearLayout                    mLayoutBottom;

    /**
     * Values passed to onItemSelected to say which toggle changed. Contour has none because it
     * reports through onContourClicked instead.
     */
    public static final int                 ITEM_GRID    = 0;
    public static final int                 ITEM_MI      = 1;
    public static final int                 ITEM_2       = 3;
    public static final int                 ITEM_11      = 4;

    private LinearLayout                    mLayoutGrid, mLayoutMi, mLayout2, mLayout11, mLayoutContour;
    private TextView                        mTextCancel, mTextGrid, mTextMi, mText2, mText11, mTextContour;
    private ImageView                       mImgGrid, mImgMi, mImg2, mImg11, mImgContour;

    /**
     * Only inflates and wires the views; the content view, size and display are set up in show.
     * The context must be an Activity because show casts it.
     */
    public PopupMenuCopyWritingDlg(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public void setCopyWritingDlgListener(PopupMenuCopyWritingDlgInterface listener) {
        mListener = listener;
    }

    /**
     * Inflates menu_copywriting with no parent and caches each row's layout, icon and label once.
     * Only the row layouts and the OK text get click listeners, so a tap anywhere in a row reaches
     * onClick through its layout id.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.menu_copywriting, null);
        mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);
        mTextCancel = (TextView) mMenuView.findViewById(R.id.text_menu_copywriting_ok);
        mLayoutGrid = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_copywriting_grid);
        mLayoutMi = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_copywriting_mi);
        mLayout2 = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_copywriting_2);
        mLayout11 = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_copywriting_11);
        mLayoutContour = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_copywriting_contour);
        mImgGrid = (ImageView) mMenuView.findViewById(R.id.img_popmenus_copywriting_grid);
        mImgMi = (ImageView) mMenuView.findViewById(R.id.img_popmenus_copywriting_mi);
        mImg2 = (ImageView) mMenuView.findViewById(R.id.img_popmenus_copywriting_2);
        mImg11 = (ImageView) mMenuView.findViewById(R.id.img_popmenus_copywriting_11);
        mImgContour = (ImageView) mMenuView.findViewById(R.id.img_popmenus_copywriting_contour);
        mTextGrid = (TextView) mMenuView.findViewById(R.id.text_popmenus_copywriting_grid);
        mTextMi = (TextView) mMenuView.findViewById(R.id.text_popmenus_copywriting_mi);
        mText2 = (TextView) mMenuView.findViewById(R.id.text_popmenus_copywriting_2);
        mText11 = (TextView) mMenuView.findViewById(R.id.text_popmenus_copywriting_11);
        mTextContour = (TextView) mMenuView.findViewById(R.id.text_popmenus_copywriting_contour);

        mTextCancel.setOnClickListener(this);
        mLayoutGrid.setOnClickListener(this);
        mLayoutMi.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout11.setOnClickListener(this);
        mLayoutContour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every toggle case works the same way: flip the AppConfig2 flag, re-read it to choose the
        // _p or _n icon and COLOR_P or COLOR_N, then notify the listener. For example, if grid is
        // false, a tap stores true, shows ic_copywriting_grid_p in COLOR_P and sends ITEM_GRID
        // (0). The listener runs after the store, so it reads the new value.
        switch (v.getId()) {
            case R.id.layout_popmenus_copywriting_11:
                AppConfig2.getInstance().setCopyWriting11(!AppConfig2.getInstance().isCopyWriting11());
                mImg11.setImageResource(AppConfig2.getInstance().isCopyWriting11() ? R.drawable.ic_copywriting_11_p : R.drawable.ic_copywriting_11_n);
                mText11.setTextColor(AppConfig2.getInstance().isCopyWriting11() ? COLOR_P : COLOR_N);
                if (mListener != null) {
                    mListener.onItemSelected(ITEM_11);
                }
                break;
            case R.id.layout_popmenus_copywriting_2:
                AppConfig2.getInstance().setCopyWriting2(!AppConfig2.getInstance().isCopyWriting2());
                mImg2.setImageResource(AppConfig2.getInstance().isCopyWriting2() ? R.drawable.ic_copywriting_2_p : R.drawable.ic_copywriting_2_n);
                mText2.setTextColor(AppConfig2.getInstance().isCopyWriting2() ? COLOR_P : COLOR_N);
                if (mListener != null) {
                    mListener.onItemSelected(ITEM_2);
                }
                break;
            // Only closes the sheet; each toggle was already saved to AppConfig2 when it was
            // tapped.
            case R.id.text_menu_copywriting_ok:
                animHide();
                break;
            case R.id.layout_popmenus_copywriting_grid:
                AppConfig2.getInstance().setCopyWritingGrid(!AppConfig2.getInstance().isCopyWritingGrid());
                mImgGrid.setImageResource(AppConfig2.getInstance().isCopyWritingGrid() ? R.drawable.ic_copywriting_grid_p : R.drawable.ic_copywriting_grid_n);
                mTextGrid.setTextColor(AppConfig2.getInstance().isCopyWritingGrid() ? COLOR_P : COLOR_N);
                if (mListener != null) {
                    mListener.onItemSelected(ITEM_GRID);
                }
                break;
            case R.id.layout_popmenus_copywriting_mi:
                AppConfig2.getInstance().setCopyWritingMi(!AppConfig2.getInstance().isCopyWritingMi());
                mImgMi.setImageResource(AppConfig2.getInstance().isCopyWritingMi() ? R.drawable.ic_copywriting_mi_p : R.drawable.ic_copywriting_mi_n);
                mTextMi.setTextColor(AppConfig2.getInstance().isCopyWritingMi() ? COLOR_P : COLOR_N);
                if (mListener != null) {
                    mListener.onItemSelected(ITEM_MI);
                }
                break;
            case R.id.layout_popmenus_copywriting_contour:
                AppConfig2.getInstance().setCopyWritingContour(!AppConfig2.getInstance().isCopyWritingContour());
                mImgContour.setImageResource(AppConfig2.getInstance().isCopyWritingContour() ? R.drawable.ic_copywriting_contour_p : R.drawable.ic_copywriting_contour_n);
                mTextContour.setTextColor(AppConfig2.getInstance().isCopyWritingContour() ? COLOR_P : COLOR_N);
                if (mListener != null) {
                    // Sends the new contour value itself rather than an item index.
                    mListener.onContourClicked(AppConfig2.getInstance().isCopyWritingContour());
                }
                break;
        }
    }

    /**
     * When hasContour is false, the contour row and its margin view are set to GONE. Nothing in
     * this class makes them visible again, so they stay hidden on later show calls on the same
     * instance.
     */
    public void show(boolean hasContour, PopupMenuCopyWritingDlgInterface copyWritingDlgListener) {
        mListener = copyWritingDlgListener;
        if (hasContour) {
            // The contour row is only resynced when it is shown; the other four rows below are
            // always resynced.
            mImgContour.setImageResource(AppConfig2.getInstance().isCopyWritingContour() ? R.drawable.ic_copywriting_contour_p : R.drawable.ic_copywriting_contour_n);
            mTextContour.setTextColor(AppConfig2.getInstance().isCopyWritingContour() ? COLOR_P : COLOR_N);
        } else {
            mMenuView.findViewById(R.id.view_popmenus_copywriting_gridmargin).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.layout_popmenus_copywriting_contour).setVisibility(View.GONE);
        }
        mImgGrid.setImageResource(AppConfig2.getInstance().isCopyWritingGrid() ? R.drawable.ic_copywriting_grid_p : R.drawable.ic_copywriting_grid_n);
        mTextGrid.setTextColor(AppConfig2.getInstance().isCopyWritingGrid() ? COLOR_P : COLOR_N);
        mImgMi.setImageResource(AppConfig2.getInstance().isCopyWritingMi() ? R.drawable.ic_copywriting_mi_p : R.drawable.ic_copywriting_mi_n);
        mTextMi.setTextColor(AppConfig2.getInstance().isCopyWritingMi() ? COLOR_P : COLOR_N);
        mImg2.setImageResource(AppConfig2.getInstance().isCopyWriting2() ? R.drawable.ic_copywriting_2_p : R.drawable.ic_copywriting_2_n);
        mText2.setTextColor(AppConfig2.getInstance().isCopyWriting2() ? COLOR_P : COLOR_N);
        mImg11.setImageResource(AppConfig2.getInstance().isCopyWriting11() ? R.drawable.ic_copywriting_11_p : R.drawable.ic_copywriting_11_n);
        mText11.setTextColor(AppConfig2.getInstance().isCopyWriting11() ? COLOR_P : COLOR_N);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup window receives touches and keys. The transparent drawable means
        // only the inflated layout is visible.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP, the touch y (relative to the root view) is compared with the
                // panel's top. For example, with the top at 900, a release at 400 gives 400 - 900
                // < 0 and hides the sheet, while a release at 1000 does nothing. Returning true
                // consumes every touch on the root.
                int y = mMenuView.findViewById(R.id.layout_popmenu).getTop();
                int touchY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchY - y < 0) {
                        animHide();
                    }
                }
                return true;
            }
        });
        // Anchors the popup to the bottom centre of the activity's decor view. The slide-in starts
        // only after this, once the panel is attached.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        animShow();
    }

    /**
     * Slides the panel up from 1000 px below its place over ANIM_TIME with deceleration; fillAfter
     * keeps it at the end position.
     */
    private void animShow() {
        Animation.AnimationListener defaultAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide-in ends, the window animation style is set to style_popmenu and
                // update() applies it to the window that is already showing.
                setAnimationStyle(R.style.style_popmenu);
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {//Android 7.0 上不调用 update()
                    update();
                }
            }
        };

        TranslateAnimation anim = new TranslateAnimation(0, 0, 1000, 0);
        anim.setDuration(ANIM_TIME);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(defaultAnimationListener);
        mLayoutBottom.startAnimation(anim);
    }

    /**
     * The window style is switched to style_popmenu_null before the guard, so even an ignored call
     * leaves it set. dismiss then runs under that style instead of style_popmenu.
     */
    private void animHide() {
        setAnimationStyle(R.style.style_popmenu_null);
        if (mIsAnimRunning) {
            return;
        }
        Animation.AnimationListener defaultAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag rises when the animation starts, not when it is scheduled.
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimRunning = false;
                // The popup is dismissed only after the panel has finished sliding 1000 px down.
                dismiss();
            }
        };

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 1000);
        anim.setDuration(ANIM_TIME);
        anim.setFillAfter(true);
        anim.setAnimationListener(defaultAnimationListener);
        mLayoutBottom.startAnimation(anim);
    }

    /**
     * The owner gets ITEM_ indices through onItemSelected and the contour state through
     * onContourClicked.
     */
    public interface PopupMenuCopyWritingDlgInterface {
        void onItemSelected(int idx);

        void onContourClicked(boolean isSelected);

        void onBgColorClicked();
    }

}
