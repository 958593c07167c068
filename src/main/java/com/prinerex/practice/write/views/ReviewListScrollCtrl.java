/*
 * A vertical strip of numbered page labels that the user scrubs with a finger to pick a page.
 * show(count) sizes one row per page to fit the screen height left after the action bar, status
 * bar and bottom area, capped at a maximum row height. onTouch passes the finger's y to calculate,
 * which maps it to a 1-based page, highlights that label through setPageSelected and tells the
 * listener. show must run before touches arrive, because calculate divides by the row height that
 * show sets.
 */
package com.prinerex.practice.write.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.typefaceview.TypefaceTextView;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * 回看滚动控制器
 */
public class ReviewListScrollCtrl extends LinearLayout implements View.OnTouchListener {
     /**
      * Gets page changes and touch start and end; it may stay null, and every call to it is
      * guarded.
      */
     private ReviewListScrollCtrlListener mListener;
     /**
      * Row height in pixels, set by show and used to turn a touch y into a row index.
      */
     private int                          mItemHeight;
     /**
      * The label drawn in the highlight style, kept so the next selection can restore it.
      */
     private TextView                     mTextCurrentSelected;
     /**
      * The last page reported, 1-based; 0 means none yet, so the first selected page is always
      * reported.
      */
     private int                          mCurrentPage = 0;
     private Context                      mContext;

     public ReviewListScrollCtrl(Context context) {
          super(context);
          mContext = context;
          init();
     }

     public ReviewListScrollCtrl(Context context, AttributeSet attrs) {
          super(context, attrs);
          mContext = context;
          init();
     }

     public void setReviewListScrollCtrlListener(ReviewListScrollCtrlListener listener) {
          mListener = listener;
     }

     private void init() {
          setOrientation(VERTICAL);
          setOnTouchListener(this);
     }

     /**
      * Example: a visible height of 1500 px and count 20 give 75 px rows; with a 60 px cap, rows
      * become 60 px and the strip shrinks to 1200 px so the touch math matches the rows. Labels
      * are added after any existing children.
      */
     public void show(int count) {
          int maxItemHeight = (int) QsHelper.getDimension(R.dimen.width_40);
          int itemWidth = (int) QsHelper.getDimension(R.dimen.width_30);
          //计算控件的可见范围
          int visibleHeight = DisplayUtils.getScreenHeight()
                  - (int) QsHelper.getDimension(R.dimen.width_65)     // actionbar
                  - DisplayUtils.getStatusBarHeight()               // statusbar
                  - (int) QsHelper.getDimension(R.dimen.width_50);    // 底部
          //计算每个部件应有的高度
          mItemHeight = visibleHeight / count;
          if (mItemHeight > maxItemHeight) {
               //如果计算高度大于最大高度,使用最大高度，重新计算控件的实际高度
               mItemHeight = maxItemHeight;
               // Only RelativeLayout and LinearLayout params get the new height; under any other
               // params the strip keeps its laid-out height.
               if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getLayoutParams();
                    p.height = mItemHeight * count;
                    setLayoutParams(p);
               } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) getLayoutParams();
                    p.height = mItemHeight * count;
                    setLayoutParams(p);
               }
          }
          //塞TextView以显示当前练习页
          for (int i = 0; i < count; i++) {
               TextView text = new TypefaceTextView(mContext);
               LayoutParams pz = new LayoutParams(itemWidth, mItemHeight);
               text.setLayoutParams(pz);
               text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_13));
               text.setText("" + (i + 1));
               text.setTextColor(0xffc7c7c7);
               text.setGravity(Gravity.RIGHT);
               text.setPadding(0, 0, (int) QsHelper.getDimension(R.dimen.width_2), 0);
               addView(text);
          }
     }

     /**
      * Returning true consumes every event, so MOVE events keep arriving after DOWN.
      */
     @Override
     public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
               case MotionEvent.ACTION_MOVE:
                    calculate((int) event.getY());
                    break;
               case MotionEvent.ACTION_UP:
               case MotionEvent.ACTION_CANCEL:
                    if (mListener != null) {
                         mListener.onTouching(false);
                    }
                    break;
               default:
                    break;
          }
          return true;
     }

     /**
      * Integer division maps y to a row: with 60 px rows, y = 130 gives row 2 and page 3.
      * onTouching(true) is sent even when a negative y skips the selection.
      */
     private void calculate(int y) {
          if (mListener != null) {
               mListener.onTouching(true);
          }
          if (y < 0) return;
          int selectedIndex = y / mItemHeight;
          L.e("test", "mItemH=" + mItemHeight + "   y=" + y + "   childCount=" + getChildCount());
          int newPageIndex = selectedIndex + 1;

          // 滑动范围判断,可能滑出控件之外
          if (setPageSelected(newPageIndex)) {
               if (mCurrentPage != newPageIndex) {
                    // 如果新选中的页和原来的页不同，并且通知监听者
                    mCurrentPage = newPageIndex;
                    if (mListener != null) {
                         mListener.onPageSelected(mCurrentPage);
                    }
               }
          }
     }

     /**
      * Resets the old label to normal size and color, then highlights child newPageIndex - 1. It
      * returns false when that child does not exist, and it never changes mCurrentPage or notifies
      * anyone.
      */
     public boolean setPageSelected(int newPageIndex) {
          if (mTextCurrentSelected != null) {
               mTextCurrentSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_13));
               mTextCurrentSelected.setTextColor(0xffc7c7c7);
          }

          mTextCurrentSelected = (TextView) getChildAt(newPageIndex - 1);
          if (mTextCurrentSelected != null) {
               mTextCurrentSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_18));
               mTextCurrentSelected.setTextColor(0xffdc4335);
               return true;
          }

          return false;
     }

     /**
      * onTouching is true on each DOWN or MOVE and false on UP or CANCEL.
      */
     public interface ReviewListScrollCtrlListener {
          void onPageSelected(int newPage);

          void onTouching(boolean isTouching);
     }
}
