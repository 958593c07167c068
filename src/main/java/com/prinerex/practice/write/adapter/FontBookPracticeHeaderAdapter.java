/*
 * Drives a two-page header pager for character practice. Page 0 is a horizontally scrolling strip
 * with one TextView for each non-blank character across all template pages. Page 1 shows the
 * current character's images and a radar score chart. Both pages are inflated once in the
 * constructor and reused, so instantiateItem hands out the same two View objects each time.
 * setData builds the strip through getTotalChar and setTabTitle, then selects an item. Selection
 * maps a page and character pair to a strip index with getCharIndex, enlarges that item, and
 * scrolls it toward the screen centre; mSelectedIndex is shared state that both steps read or
 * reset.
 */
package com.prinerex.practice.write.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.practice.write.model.FontBookTemplete;
import com.prinerex.view.CopyWritingDotView;
import com.prinerex.view.xclchart.RadarChart01View;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class FontBookPracticeHeaderAdapter extends PagerAdapter {
    /**
     * Static description of the private three-argument setTabSelectedIndex, built once in
     * ajc$preClinit. Each call to that method wraps it in a join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookPracticeHeaderAdapter.java", FontBookPracticeHeaderAdapter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setTabSelectedIndex", "com.prinerex.practice.write.adapter.FontBookPracticeHeaderAdapter", "int:int:boolean", "pagePosition:charIndex:goLine", "", "void"), 133);
    }

    /**
     * Strip index of the enlarged item; -1 means none. setTabTitle resets it, and the selection
     * body skips work when it is unchanged.
     */
    private int mSelectedIndex = -1;
    private static final String TAG = "FontBookPracticeHeaderAdapter";
    private ViewGroup vg_word_container;
    private HorizontalScrollView hsv_left;
    private View leftView;
    private ImageView iv_font_countour_charshow_bg;
    private ImageView iv_fontbookpractice_charshow;
    private CopyWritingDotView view_fontbookpracticedotview;
    private RadarChart01View chart_fontbookpractice;
    private View rightView;
    private String mTitle;
    private Typeface currentTypeface;

    /**
     * One LayoutParams instance is shared by every strip item of that size. scrollToPosition also
     * reads its width to work out strip geometry.
     */
    private LinearLayout.LayoutParams bigLayoutParams;
    private LinearLayout.LayoutParams smallLayoutParams;
    private FontBookTemplete mInfo;


    public FontBookPracticeHeaderAdapter(Context context) {
        leftView = View.inflate(context, R.layout.view_practice_header_left, null);
        hsv_left = (HorizontalScrollView) leftView.findViewById(R.id.hsv_left);
        vg_word_container = (ViewGroup) leftView.findViewById(R.id.vg_word_container);

        rightView = View.inflate(context, R.layout.view_practice_header_right, null);
        iv_font_countour_charshow_bg = (ImageView) rightView.findViewById(R.id.iv_font_countour_charshow_bg);
        iv_fontbookpractice_charshow = (ImageView) rightView.findViewById(R.id.iv_fontbookpractice_charshow);
        chart_fontbookpractice = (RadarChart01View) rightView.findViewById(R.id.chart_fontbookpractice);
        view_fontbookpracticedotview = (CopyWritingDotView) rightView.findViewById(R.id.view_fontbookpracticedotview);
        chart_fontbookpractice.setColor(0xFF333333, 0xFF81C3B1);

        hsv_left.setEnabled(false);

        int b_size = DisplayUtils.dpToPx(55);
        int s_size = DisplayUtils.dpToPx(35);
        bigLayoutParams = new LinearLayout.LayoutParams(b_size, b_size);
        smallLayoutParams = new LinearLayout.LayoutParams(s_size, s_size);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // Position 1 is the right-hand score view and any other position the word strip. This
        // matches getCount returning 2.
        if (position == 1) {
            view = rightView;
        } else {
            view = leftView;
        }
        container.addView(view);
        container.requestDisallowInterceptTouchEvent(false);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setData(FontBookTemplete info, int pagePosition, int charIndex) {
        if (info == null) return;
        mInfo = info;
        // The title must be set first: setTabTitle resets mSelectedIndex to -1 when the strip is
        // rebuilt, so the following selection is not skipped as unchanged.
        setTabTitle(getTotalChar());
        setTabSelectedIndex(pagePosition, charIndex, true);
    }

    public void setTabTypeface(Typeface typeface) {
        // The typeface is stored even when the strip is still empty, so setTabTitle applies it to
        // items created later. A repeat of the same instance does nothing.
        if (typeface != null && currentTypeface != typeface) {
            currentTypeface = typeface;
            int childCount = vg_word_container.getChildCount();
            if (childCount <= 0) return;
            for (int i = 0; i < childCount; i++) {
                TextView textView = (TextView) vg_word_container.getChildAt(i);
                textView.setTypeface(currentTypeface);
            }
        }
    }

    public void setTabSelectedIndex(int pagePosition, int charIndex) {
        setTabSelectedIndex(pagePosition, charIndex, false);
    }

    /**
     * Selection body, run with the adapter passed explicitly. mSelectedIndex is stored before the
     * range check, so an out-of-range index is remembered and a later call with the same index
     * returns early without touching the views.
     */
    static final void setTabSelectedIndex_aroundBody0(FontBookPracticeHeaderAdapter adapter, int pagePosition, int charIndex, boolean goLine, JoinPoint joinPoint) {
        int selectedIndex = adapter.getCharIndex(pagePosition, charIndex);

        if (adapter.mSelectedIndex == selectedIndex) return;

        adapter.mSelectedIndex = selectedIndex;
        int totalCount = adapter.vg_word_container.getChildCount();
        L.i(TAG, "setTabSelectedIndex....pageIndex:" + pagePosition + "  charIndex:" + charIndex + "  selectedIndex:" + selectedIndex + "  totalCount:" + totalCount);
        if (selectedIndex >= 0 && selectedIndex < totalCount) {//防止出现异常
            for (int i = 0; i < totalCount; i++) {
                TextView item = (TextView) adapter.vg_word_container.getChildAt(i);
                if (i == selectedIndex) {
                    item.setBackgroundResource(R.drawable.shape_rect_red_stroke);
                    item.setTextSize(35);
                    item.setLayoutParams(adapter.bigLayoutParams);
                } else {
                    item.setBackgroundDrawable(null);
                    item.setTextSize(25);
                    // setLayoutParams requests a layout, so items that already hold the shared
                    // small params are left alone.
                    if (item.getLayoutParams() != adapter.smallLayoutParams) {
                        item.setLayoutParams(adapter.smallLayoutParams);
                    }
                }
            }
            // goLine only changes the scroll delay; selection via setData passes true, and the
            // public two-argument overload passes false.
            adapter.scrollToPosition(selectedIndex, goLine);
        }
    }

    /**
     * Routes the call through ThreadAspect.onMainExecutor instead of running the body directly.
     * The state array holds the adapter, the boxed arguments and the join point, in the order of
     * setTabSelectedIndex_aroundBody0's parameters.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void setTabSelectedIndex(int pagePosition, int charIndex, boolean goLine) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{Conversions.intObject(pagePosition), Conversions.intObject(charIndex), Conversions.booleanObject(goLine)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(pagePosition), Conversions.intObject(charIndex), Conversions.booleanObject(goLine), joinPoint};
            aspect.onMainExecutor(new SetTabSelectedIndexClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable is rethrown unchanged without being declared, via sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Centres the selected item when the strip is wider than the screen. With 165 px big and 105
     * px small items on a 1080 px screen, 9 items give 1005 px and no scroll. With 10 items, index
     * 4 gives a centre of 82 + 420 = 502 and a target of 502 - 540 = -38, which
     * HorizontalScrollView clamps to 0.
     */
    private void scrollToPosition(final int selectedIndex, boolean goLine) {
        int totalCount = vg_word_container.getChildCount();
        if (totalCount <= 1) return;
        // Assumes exactly one item is big and the rest small, which holds after a successful
        // selection pass.
        float maxWidth = bigLayoutParams.width + smallLayoutParams.width * (totalCount - 1);
        final int screenWidth = DisplayUtils.getScreenWidth();
        if (maxWidth < screenWidth) return;

        // Integer half of the big item plus all the small items before it, giving the selected
        // item's centre in strip coordinates.
        final int center = bigLayoutParams.width / 2 + selectedIndex * smallLayoutParams.width;
        hsv_left.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hsv_left != null) {
                    hsv_left.smoothScrollTo(center - screenWidth / 2, 0);
                }
            }
        }, goLine ? 200 : 0);
    }

    /**
     * Concatenates the first character of each trimmed, non-blank template char across all pages
     * in order. This is the same rule countShownChars uses, which keeps strip positions aligned
     * with getCharIndex. With no chars it returns "", which still rebuilds an empty strip.
     */
    private String getTotalChar() {
        if (mInfo == null) return null;
        List<FontBookTemplete.FontBookTempletePager> pages = mInfo.pages;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            FontBookTemplete.FontBookTempletePager pager = pages.get(i);
            List<FontBookTemplete.FontBookTempletePagerChar> pagerChars = pager.chars;
            for (int j = 0; j < pagerChars.size(); j++) {
                FontBookTemplete.FontBookTempletePagerChar fontBookTempletePagerChar = pagerChars.get(j);
                if (fontBookTempletePagerChar.character != null) {
                    String trim = fontBookTempletePagerChar.character.trim();
                    if (trim.length() > 0) {
                        char c = trim.charAt(0);
                        builder.append(c);
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Maps a page and a character on that page to one strip index by counting the non-blank
     * chars before it, as only those get strip items. With pages of 3 and 4 chars, page 1 char 2
     * gives 3 + 2 = 5. A page outside the list gives 0.
     */
    private int getCharIndex(int pagerPosition, int charIndex) {
        if (mInfo == null) return 0;
        if (pagerPosition < 0 || pagerPosition >= mInfo.pages.size()) return 0;
        List<FontBookTemplete.FontBookTempletePager> pages = mInfo.pages;
        int index = 0;
        for (int i = 0; i < pages.size(); i++) {
            FontBookTemplete.FontBookTempletePager pager = pages.get(i);
            if (i < pagerPosition) {
                List<FontBookTemplete.FontBookTempletePagerChar> pagerChars = pager.chars;
                // Passing the full size counts every shown char of an earlier page.
                index += countShownChars(pagerChars, pagerChars.size());
            } else if (pagerPosition == i) {
                return index + countShownChars(pager.chars, charIndex);
            }
        }
        return index;
    }

    /**
     * Counts non-blank entries among the first end items. An end past the list is capped by the
     * size check, and an end of zero or less gives 0.
     */
    private static int countShownChars(List<FontBookTemplete.FontBookTempletePagerChar> pagerChars, int end) {
        int count = 0;
        for (int j = 0; j < end && j < pagerChars.size(); j++) {
            String character = pagerChars.get(j).character;
            if (character != null && character.trim().length() > 0) count++;
        }
        return count;
    }

    private void setTabTitle(String title) {
        // A null or identical title keeps the current items and selection. Otherwise the strip is
        // cleared and rebuilt with one item per char, each tagged with its index.
        if (title == null || title.equals(mTitle)) return;
        mTitle = title;
        mSelectedIndex = -1;
        vg_word_container.removeAllViews();
        int length = title.length();
        for (int i = 0; i < length; i++) {
            TextView textView = createItemView();
            char c = title.charAt(i);
            textView.setText(String.valueOf(c));
            if (currentTypeface != null) {
                textView.setTypeface(currentTypeface);
            }
            textView.setTag(i);
            vg_word_container.addView(textView);
        }
    }

    private TextView createItemView() {
        TextView textView = new TextView(vg_word_container.getContext());
        textView.setLayoutParams(smallLayoutParams);
        textView.setTextColor(QsHelper.getColor(R.color.font_dark));
        // Starts at size 30; the selection pass later resizes every item to 35 or 25.
        textView.setTextSize(30);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Loads the contour image with both caches off. Unlike updateCharCountourShow, a null file is
     * not mapped to the empty placeholder here.
     */
    public void showCharCountour(File file) {
        QsHelper.getImageHelper().createRequest().enableHolder(false).noMemoryCache().noDiskCache()
                .load(file)
                .into(iv_font_countour_charshow_bg);
    }

    public void showScoreInChar(int[] scores) {
        // Null scores clear the chart and show the dot view; any array is plotted and hides the
        // dot view. Both branches invalidate the chart so it redraws.
        if (scores == null) {
            view_fontbookpracticedotview.setVisibility(View.VISIBLE);
            chart_fontbookpractice.chartDataSet(null);
            chart_fontbookpractice.invalidate();
        } else {
            view_fontbookpracticedotview.setVisibility(View.GONE);
            chart_fontbookpractice.chartDataSet(scores);
            chart_fontbookpractice.invalidate();
        }
    }


    public void updateCharShow(String bitmapFilepath) {
        // A null path falls back to the empty placeholder instead of loading.
        if (bitmapFilepath == null) {
            iv_fontbookpractice_charshow.setImageResource(R.mipmap.pic_empty);
        } else {
            QsHelper.getImageHelper().createRequest().enableHolder(false).noMemoryCache().noDiskCache()
                    .load(new File(bitmapFilepath))
                    .into(iv_fontbookpractice_charshow);
        }
    }

    public void updateCharShow(Bitmap bitmap) {
        if (bitmap == null) {
            iv_fontbookpractice_charshow.setImageResource(R.mipmap.pic_empty);
        } else {
            iv_fontbookpractice_charshow.setImageBitmap(bitmap);
        }
    }

    public void updateCharCountourShow(File file) {
        if (file == null) {
            iv_font_countour_charshow_bg.setImageResource(R.mipmap.pic_empty);
        } else {
            QsHelper.getImageHelper().createRequest().enableHolder(false).noMemoryCache().noDiskCache()
                    .load(file)
                    .into(iv_font_countour_charshow_bg);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
