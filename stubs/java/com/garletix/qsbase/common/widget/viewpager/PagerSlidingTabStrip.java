// Stands in for the qsbase framework: a scrollable row of tabs for a ViewPager, with a sliding indicator.
package com.garletix.qsbase.common.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabItemClickListener {
        void onClick(int position);
    }

    /**
     * An adapter that builds its own tab views.
     */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }

    private final LinearLayout     tabsContainer;
    private final Paint            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager              viewPager;
    private OnTabItemClickListener clickListener;
    private OnTabItemClickListener longClickListener;
    private int                    currentPosition;
    private float                  currentOffset;
    private int                    indicatorColor     = 0xFFDC4335;
    private int                    textColor          = 0xFF333333;
    private int                    selectedTextColor  = 0xFFDC4335;
    private int                    textSizeSp         = 15;
    private float                  indicatorWidthDp;
    private boolean                shouldExpand       = true;
    private int                    tabPaddingLeftRight;
    private final int              indicatorHeight;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override public void onPageSelected(int position) {
            if (currentOffset == 0) currentPosition = position;
            updateTabStyles();
            invalidate();
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPaddingLeftRight = dp(12);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter (custom tab views, else title texts).
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(tabsContainer, i);
            } else {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
                textView.setText(adapter.getPageTitle(i));
                tab = textView;
            }
            addTab(i, tab);
        }
        updateTabStyles();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(position);
                } else if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tab.setOnLongClickListener(new OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (longClickListener == null) return false;
                longClickListener.onClick(position);
                return true;
            }
        });
        tab.setPadding(tabPaddingLeftRight, tab.getPaddingTop(), tabPaddingLeftRight, tab.getPaddingBottom());
        LinearLayout.LayoutParams params = shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ((TextView) tab).setTextColor(i == selected ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) return;
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null || indicatorColor == 0) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentOffset > 0 && next != null) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        if (indicatorWidthDp > 0) {
            float center = (left + right) / 2;
            float half = dp(indicatorWidthDp) / 2f;
            left = center - half;
            right = center + half;
        }
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    public void setOnTabClickListener(OnTabItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnTabLongClickListener(OnTabItemClickListener listener) {
        this.longClickListener = listener;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTabStyles();
    }

    public void setTextSize(int sp) {
        this.textSizeSp = sp;
        updateTabStyles();
    }

    public void setIndicatorWidth(float dp) {
        this.indicatorWidthDp = dp;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setTabPaddingLeftRight(int px) {
        this.tabPaddingLeftRight = px;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
