/*
 * A popup offers two modes, light and null, over a back view that fades in. Choosing one sends
 * index 0 or 1 to OnListItemSelectedListener and dismisses at once. Construction sizes the
 * layout_popmenu panel to a square of screen width minus twice width_20, and derives
 * mAboutItemsHeight from it as the slide distance. show pads the root for the keyboard, installs
 * back-key and outside-touch handlers and shows at the bottom of the activity. It then fades the
 * back view in and slides the panel up after the fade; hiding slides the panel back down and
 * dismisses.
 */
package com.prinerex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;

public class PopupMenuMainDrawingSelector extends PopupWindow implements View.OnClickListener {

    private Context                     mContext;
    private View                        mMenuView;
    private LinearLayout                mLayoutBottom;

    private TextView                    mTextTip, mTextModeLight, mTextModeNull;
    /**
     * Slide distance in pixels for both directions, computed once in initViews from the screen
     * size.
     */
    private int                         mAboutItemsHeight;
    /**
     * Raised when the slide-out starts and cleared at its end; animHide returns early while it is
     * set.
     */
    private boolean                     mIsAnimRunning;

    public static final int             ANIM_TIME = 200;
    public int                          mResult;

    private OnListItemSelectedListener  mListener;

    public interface OnListItemSelectedListener {
        void onListItemSelected(int idx);
    }

    public PopupMenuMainDrawingSelector(Context context) {
        super(context);
        this.mResult = -1;
        mContext = context;
        initViews();
    }

    /**
     * May be left null; onClick checks before calling.
     */
    public void setOnListItemSelectedListener(OnListItemSelectedListener listener) {
        this.mListener = listener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_popmenu_detail_copy_challenge, null);
        mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);
        mTextTip = (TextView) mMenuView.findViewById(R.id.text_copychallenge_tip);
        mTextModeLight = (TextView) mMenuView.findViewById(R.id.text_copychallenge_mode_light);
        mTextModeNull = (TextView) mMenuView.findViewById(R.id.text_copychallenge_mode_null);
        // Has the same id as mLayoutBottom, so the square sizing below applies to the panel that
        // the animations move.
        LinearLayout fullfilledScreen = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);

        mTextModeLight.setOnClickListener(this);
        mTextModeNull.setOnClickListener(this);

        // If the screen is 1080 x 1920 and width_20 is 40 px, the padding is 80 and the square is
        // 1000. mAboutItemsHeight is then 1920 - (1920 - 1000) / 2 = 1460, the bottom edge of a
        // vertically centred square.
        int paddingLeftAndRigth = (int) (FontApplication.getInstance().getResources().getDimension(R.dimen.width_20) * 2);
        int picWidth = DisplayUtils.getScreenWidth() - paddingLeftAndRigth;
        ViewGroup.LayoutParams lp = fullfilledScreen.getLayoutParams();
        lp.width = picWidth;
        lp.height = picWidth;
        fullfilledScreen.setLayoutParams(lp);
        mAboutItemsHeight = DisplayUtils.getScreenHeight() - (DisplayUtils.getScreenHeight() - picWidth) / 2;

    }

    @Override
    public void onClick(View v) {
        // Both options dismiss directly, without the slide-out, right after reporting 0 for light
        // or 1 for null.
        switch (v.getId()) {
            case com.prinerex.R.id.text_copychallenge_mode_light:
                if (mListener != null) {
                    mListener.onListItemSelected(0);
                }
                dismiss();
                break;
            case com.prinerex.R.id.text_copychallenge_mode_null:
                if (mListener != null) {
                    mListener.onListItemSelected(1);
                }
                dismiss();
                break;
        }
    }

    public void show(int keyboardHeight, boolean isRegainFocus) {
        // A positive keyboardHeight becomes bottom padding on the root so the content sits above
        // it. Zero or a negative height leaves the earlier padding in place, so padding from one
        // call carries into later calls on the same instance.
        if (keyboardHeight > 0) {
            mMenuView.setPadding(0, 0, 0, keyboardHeight);
        }

        mMenuView.findViewById(R.id.layout_popup_menu_main).setOnKeyListener(new View.OnKeyListener() { //设置事件监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AppLog.logError("", "on key down");
                // Only a back-key press starts the slide-out. Returning true consumes every key
                // event the view receives, including the back release.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    animHide();
                }
                return true;
            }
        });

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a touch above the panel's top (touch y minus top below 0) starts the
                // slide-out; all touches on the root are consumed.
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
        // The context must be an Activity for this cast. animShow runs once the window is
        // attached.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        animShow();
    }

    /**
     * First fades the back view from 0.1 to full alpha over ANIM_TIME. When that ends, it restores
     * style_popmenu, applies it with update() except on API level N, then makes the panel visible
     * and slides it up from mAboutItemsHeight below.
     */
    private void animShow() {
        Animation.AnimationListener defaultAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationStyle(R.style.style_popmenu);
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {//Android 7.0 上不调用 update()
                    update();
                }
                TranslateAnimation anim = new TranslateAnimation(0, 0, mAboutItemsHeight, 0);
                anim.setDuration(ANIM_TIME);
                anim.setFillAfter(true);
                anim.setInterpolator(new DecelerateInterpolator());

                mLayoutBottom.setVisibility(View.VISIBLE);
                mLayoutBottom.startAnimation(anim);
            }
        };

        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
        alphaAnim.setDuration(ANIM_TIME);
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(defaultAnimationListener);
        mMenuView.findViewById(R.id.view_popup_back).setVisibility(View.VISIBLE);
        mMenuView.findViewById(R.id.view_popup_back).startAnimation(alphaAnim);
    }

    private void animHide() {
        // The window style is cleared before the guard, so the later dismiss uses
        // style_popmenu_null instead of the slide-in style.
        setAnimationStyle(R.style.style_popmenu_null);
        if (mIsAnimRunning) {
            return;
        }
        Animation.AnimationListener defaultAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimRunning = false;
                dismiss();
            }
        };

        // Only the panel slides down by mAboutItemsHeight; the back view stays until dismiss
        // removes the whole window.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, mAboutItemsHeight);
        anim.setDuration(ANIM_TIME);
        anim.setFillAfter(true);
        anim.setAnimationListener(defaultAnimationListener);
        mLayoutBottom.startAnimation(anim);
    }

    public interface OnPopupMenuResultListener {
        int RESULT_CANCELED = -1;
        int RESULT_OK       = 1;
        int RESULT_ELSE     = 0;

        void OnPopupMenuResult(int result);
    }

}
