/*
 * Bottom-anchored share menu built on PopupWindow: the constructor inflates menu_share, hides its
 * operations row and routes the five share rows and the cancel text to onClick. show() installs
 * the content, sizes it full width by wrap height, shows it at the bottom of the hosting
 * Activity's decor view, then runs animShow, which slides the panel up and afterwards fades in the
 * backdrop. Each way out (a share row, cancel, a lift on the backdrop or above the panel) goes
 * through animHide, which fades the backdrop, slides the panel away and calls dismiss when that
 * slide ends. A chosen row is reported to the listener as an integer code.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerex.R;

public class PopupMenuOnlyShare extends PopupWindow implements View.OnClickListener {

    private LinearLayout mLayoutShareWeChat, mLayoutShareCircle, mLayoutShareQQFriend, mLayoutShareQQZone, mLayoutShareSina;
    private TextView mTextCancel;
    private LinearLayout mLayoutBottom;
    /**
     * Receives the share code and may be null, in which case clicks only close the menu; show()
     * overwrites whatever setOnShareTypeSelectedListener stored.
     */
    private PopupMenuOnlyShareInterface mListener;
    private Context mContext;
    private View mMenuView;
    /**
     * Duration in milliseconds shared by the slide and fade animations, both when showing and when
     * hiding.
     */
    public final static int ANIM_TIME = 200;

    public PopupMenuOnlyShare(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public void setOnShareTypeSelectedListener(PopupMenuOnlyShareInterface listener) {
        mListener = listener;
    }


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //得到item界面
        mMenuView = inflater.inflate(R.layout.menu_share, null);
        mLayoutBottom = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenu);
        mTextCancel = (TextView) mMenuView.findViewById(R.id.text_menu_share_cancel);

        mLayoutShareWeChat = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_wechat);
        mLayoutShareCircle = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_circle);
        mLayoutShareQQFriend = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqfriend);
        mLayoutShareQQZone = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_qqzone);
        mLayoutShareSina = (LinearLayout) mMenuView.findViewById(R.id.layout_popmenus_share_sina);

        mTextCancel.setOnClickListener(this);
        mLayoutShareWeChat.setOnClickListener(this);
        mLayoutShareCircle.setOnClickListener(this);
        mLayoutShareQQFriend.setOnClickListener(this);
        mLayoutShareQQZone.setOnClickListener(this);
        mLayoutShareSina.setOnClickListener(this);

        // Only the share rows and cancel remain visible, because the divider and the operations
        // block of the menu_share layout are hidden here.
        mMenuView.findViewById(R.id.view_popmenus_opera_line).setVisibility(View.GONE);
        mMenuView.findViewById(R.id.layout_popmenus_operas).setVisibility(View.GONE);

        // Returning false lets the touch keep propagating, so this only adds a hide when the
        // finger lifts over the backdrop view.
        mMenuView.findViewById(R.id.view_popup_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animHide();
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Hiding starts before the listener is told, so the callback runs while the panel is still
        // sliding out, and dismiss follows about ANIM_TIME later.
        animHide();
        // Codes by row id: sina 0, qqzone 1, qqfriend 2, wechat 3, circle 4; cancel sends nothing
        // and only hides.
        switch (view.getId()) {
            case R.id.layout_popmenus_share_qqfriend:
                if (mListener != null) {
                    mListener.onShareTypeSelected(2);
                }
                break;
            case R.id.layout_popmenus_share_qqzone:
                if (mListener != null) {
                    mListener.onShareTypeSelected(1);
                }
                break;
            case R.id.layout_popmenus_share_sina:
                if (mListener != null) {
                    mListener.onShareTypeSelected(0);
                }
                break;
            case R.id.layout_popmenus_share_wechat:
                if (mListener != null) {
                    mListener.onShareTypeSelected(3);
                }
                break;
            case R.id.layout_popmenus_share_circle:
                if (mListener != null) {
                    mListener.onShareTypeSelected(4);
                }
                break;
            case R.id.text_menu_share_cancel:
                break;
        }
    }


    /**
     * The Context passed to the constructor must be an Activity, since its window's decor view is
     * the anchor for showAtLocation and the cast fails otherwise.
     */
    public void show(PopupMenuOnlyShareInterface listener) {
        mListener = listener;

        //设置布局视图
        this.setContentView(mMenuView);
        //设置弹出框宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出框高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置焦点
        this.setFocusable(true);
        //设置背景颜色
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //mMenuView添加触摸监听器
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获得 popmenu 的最顶部y坐标
                int height = mMenuView.findViewById(R.id.layout_popmenu).getTop();
                //获得点击位置的y坐标
                int y = (int) event.getY();
                //点击位置在菜单顶部以上时隐藏菜单
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: if layout_popmenu's top is at 600 px inside the menu view and the
                    // finger lifts at y 400, 400 - 600 is negative, so the menu hides; lifts at or
                    // below the top do nothing here, and returning true consumes every event.
                    if (y - height < 0) {
                        animHide();
                    }
                }
                return true;
            }
        });
        //设置菜单显示位置
        this.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        animShow();
    }

    /**
     * The panel starts 1000 px below its resting place and decelerates to zero offset over
     * ANIM_TIME; fillAfter keeps the end position.
     */
    private void animShow() {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window animation style is applied only after the slide ends, when the window
                // is already showing; update() pushes it to the live window, except when the
                // device runs API level N exactly.
                setAnimationStyle(R.style.style_popmenu);
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                    update();
                }

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);//透明度动画
                alphaAnimation.setDuration(ANIM_TIME);
                alphaAnimation.setFillAfter(true);
                // The backdrop fades from 0.1 to full opacity only after the panel has arrived,
                // and is made visible at the same moment.
                mMenuView.findViewById(R.id.view_popup_back).startAnimation(alphaAnimation);
                mMenuView.findViewById(R.id.view_popup_back).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        //平移动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, 1000, 0);
        animation.setDuration(ANIM_TIME);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        //设置动画监听，动画结束后再设置动画样式
        animation.setAnimationListener(listener);
        mLayoutBottom.startAnimation(animation);
    }


    private void animHide() {
        // The style_popmenu_null window style replaces the style applied in animShow before
        // dismiss is reached, and is set even when a hide is already in progress.
        setAnimationStyle(R.style.style_popmenu_null);
        // Calls arriving while a hide animation is running return here instead of starting the
        // fade and slide again.
        if (mIsAnimRunning) return;
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimRunning = false;
                // dismiss runs only once the panel has slid 1000 px down, so the window stays on
                // screen for the whole exit.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);//透明度动画
        alphaAnimation.setDuration(ANIM_TIME);
        alphaAnimation.setFillAfter(true);
        mMenuView.findViewById(R.id.view_popup_back).startAnimation(alphaAnimation);

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 1000);
        animation.setDuration(ANIM_TIME);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        mLayoutBottom.startAnimation(animation);
    }


    /**
     * True between the start and end callbacks of the hide slide; animHide reads it to ignore
     * further calls.
     */
    private boolean mIsAnimRunning;


    /**
     * Callback for the chosen share row; type is one of the codes 0 to 4 assigned in onClick.
     */
    public interface PopupMenuOnlyShareInterface {
        void onShareTypeSelected(int type);
    }
}
