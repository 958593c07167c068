/*
 * Supplies the two pages of the practice header pager from two views inflated once and reused.
 * Page 1 is rightView; every other position gets leftView. The left page is a horizontal strip
 * with one TextView per character of the practice string. setData rebuilds it through setTabTitle
 * and then marks the current character with setTabSelectedIndex, which enlarges and outlines it
 * and scrolls it to the centre. The right page holds the contour image, the drawn-character image,
 * a radar score chart and a dot grid, updated by the show/update methods. Selection is routed
 * through ThreadAspect's main executor.
 */
package com.prinerex.personalfont;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.view.CopyWritingDotView;
import com.prinerex.view.xclchart.RadarChart01View;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class ExerciseWritingHeaderAdapter extends PagerAdapter {
    /**
     * Static join-point descriptor for setTabSelectedIndex(int, boolean), filled once in the
     * static initializer and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ExerciseWritingHeaderAdapter.java", ExerciseWritingHeaderAdapter.class);
        // Describes the method by name, declaring type, parameter types and names and void return,
        // so the join point built in setTabSelectedIndex refers to that signature.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setTabSelectedIndex", "com.prinerex.personalfont.ExerciseWritingHeaderAdapter", "int:boolean", "currentCharIndex:isFirstEnter", "", "void"), 128);
    }

    private static final String TAG = "ExerciseWritingHeaderAdapter";

    private String mTitle;
    private View leftView;
    private HorizontalScrollView hsv_left;
    private ViewGroup vg_word_container;

    private View rightView;
    private ImageView iv_font_countour_charshow_bg;
    private ImageView iv_fontbookpractice_charshow;
    private RadarChart01View chart_fontbookpractice;
    private CopyWritingDotView view_fontbookpracticedotview;

    private Typeface currentTypeface;
    /**
     * One shared LayoutParams instance is reused for the selected item and one for all the others.
     * That reuse lets the selection loop skip setLayoutParams by an identity check.
     */
    private LinearLayout.LayoutParams bigLayoutParams;
    private LinearLayout.LayoutParams smallLayoutParams;
    private String mChars;
    /**
     * -1 means nothing is selected; setTabTitle resets it so the first selection after a rebuild
     * is never skipped as a repeat.
     */
    private int mSelectedIndex = -1;

    public ExerciseWritingHeaderAdapter(Context context) {
        leftView = View.inflate(context, R.layout.view_practice_header_left, null);
        hsv_left = (HorizontalScrollView) leftView.findViewById(R.id.hsv_left);
        vg_word_container = (ViewGroup) leftView.findViewById(R.id.vg_word_container);

        rightView = View.inflate(context, R.layout.view_practice_header_right, null);
        iv_font_countour_charshow_bg = (ImageView) rightView.findViewById(R.id.iv_font_countour_charshow_bg);//轮廓
        iv_fontbookpractice_charshow = (ImageView) rightView.findViewById(R.id.iv_fontbookpractice_charshow);//临摹字体
        chart_fontbookpractice = (RadarChart01View) rightView.findViewById(R.id.chart_fontbookpractice);//雷达图
        view_fontbookpracticedotview = (CopyWritingDotView) rightView.findViewById(R.id.view_fontbookpracticedotview);//九宫格

        // The colours are ARGB literals with full alpha.
        chart_fontbookpractice.setColor(0xFF333333, 0xFF81C3B1);
        hsv_left.setEnabled(false);

        // These are box sizes for the character items, not font sizes: 55 dp for the selected item
        // and 35 dp for the others.
        int maxTextSize = DisplayUtils.dpToPx(55.0F);
        int minTextSize = DisplayUtils.dpToPx(35.0F);
        bigLayoutParams = new LinearLayout.LayoutParams(maxTextSize, maxTextSize);
        smallLayoutParams = new LinearLayout.LayoutParams(minTextSize, minTextSize);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Only position 1 maps to rightView. Because the same two View objects are returned every
        // time, each must be removed by destroyItem before it can be added to a container again.
        View currentView = (position != 1) ? leftView : rightView;
        container.addView(currentView);
        // Passing false keeps the parent's touch interception enabled.
        container.requestDisallowInterceptTouchEvent(false);
        return currentView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setData(String allWordsString, int charIndex) {
        // A null or empty string changes neither the strip nor the selection.
        if (TextUtils.isEmpty(allWordsString)) return;
        mChars = allWordsString;
        setTabTitle(allWordsString);
        setTabSelectedIndex(charIndex, true);
    }

    public void setTabTypeface(Typeface typeface) {
        if (typeface == null) return;
        // Identity comparison: the same Typeface object is not reapplied. Items created later by
        // setTabTitle pick up currentTypeface themselves.
        if (currentTypeface == typeface) return;
        currentTypeface = typeface;
        int count = vg_word_container.getChildCount();
        if (count <= 0) return;
        for (int i = 0; i < count; i++) {
            TextView view = (TextView) vg_word_container.getChildAt(i);
            view.setTypeface(typeface);
        }
    }

    public void setTabSelectedIndex(int index) {
        setTabSelectedIndex(index, false);
    }

    /**
     * Holds the selection logic and takes the adapter explicitly because it is static. The index
     * is stored before the bounds check, so an out-of-range index (say 7 with 5 items) is
     * remembered, restyles nothing, and a repeat of 7 returns at once.
     */
    static final void setTabSelectedIndex_aroundBody0(ExerciseWritingHeaderAdapter adapter, int currentCharIndex, boolean isFirstEnter, JoinPoint joinPoint) {
        if (adapter.mSelectedIndex == currentCharIndex) return;
        adapter.mSelectedIndex = currentCharIndex;
        int childCount = adapter.vg_word_container.getChildCount();
        if (currentCharIndex < 0 || currentCharIndex >= childCount) return;
        for (int i = 0; i < childCount; i++) {
            TextView tv = (TextView) adapter.vg_word_container.getChildAt(i);
            if (i == currentCharIndex) {
                tv.setBackgroundResource(R.drawable.shape_rect_red_stroke);
                // setTextSize(float) is in sp: 35 for the selected item and 25 for the others.
                // Items keep the 30 from createItemView until the first selection restyles them.
                tv.setTextSize(35);
                tv.setLayoutParams(adapter.bigLayoutParams);
            } else {
                tv.setBackgroundDrawable(null);
                tv.setTextSize(25);
                // The identity check avoids setting the shared small params again on items that
                // already have them.
                if (tv.getLayoutParams() != adapter.smallLayoutParams) {
                    tv.setLayoutParams(adapter.smallLayoutParams);
                }
            }
        }
        adapter.scrollToPosition(currentCharIndex, isFirstEnter);
    }

    /**
     * Packs the receiver, the boxed arguments and the join point into a state array for
     * TabSelectedIndexClosure and hands it to ThreadAspect.onMainExecutor. Any Throwable is
     * rethrown unchecked through sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void setTabSelectedIndex(int currentCharIndex, boolean isFirstEnter) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.intObject(currentCharIndex), Conversions.booleanObject(isFirstEnter));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(currentCharIndex), Conversions.booleanObject(isFirstEnter), joinPoint};
            aspect.onMainExecutor(new TabSelectedIndexClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 将index对应的item滚动到tabContainer的中心线上
     */
    private void scrollToPosition(int index, boolean isFirstEnter) {
        // Scrolls so the selected item's centre meets the screen's centre line, but only when the
        // strip is at least as wide as the screen. For example, at 105 px small, 165 px big and 10
        // items, the width is 105*9 + 165 = 1110 ≥ 1080. For index 4, offset = 105*4 + 82 = 502,
        // and the target is 502 - 540 = -38, which smoothScrollTo clamps to 0.
        int itemCount = vg_word_container.getChildCount();
        if (itemCount <= 1) return;
        float workWidth = (smallLayoutParams.width) * (itemCount - 1) + bigLayoutParams.width;
        int screenWidth = DisplayUtils.getScreenWidth();
        if (workWidth < screenWidth) return;
        int subIndex = bigLayoutParams.width / 2;//水平居中，考虑选中项的宽度
        // Items before the selected one are all small, so their count times the small width
        // reaches its left edge; adding half the big width reaches its centre.
        int offset = smallLayoutParams.width * index + subIndex;
        // On first entry the scroll waits 200 ms; otherwise it is posted with no delay.
        hsv_left.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hsv_left != null) {
                    hsv_left.smoothScrollTo(offset - screenWidth / 2, 0);
                }
            }
        }, isFirstEnter ? 200 : 0);
    }

    /**
     * 设置TitleView
     */
    private void setTabTitle(String currentWord) {
        if (currentWord == null) return;
        // An unchanged string keeps the existing items and selection; a new one rebuilds every
        // item.
        if (currentWord.equals(mTitle)) return;
        mTitle = currentWord;
        vg_word_container.removeAllViews();
        mSelectedIndex = -1;
        for (int i = 0, charSize = currentWord.length(); i < charSize; i++) {
            TextView tv = createItemView();
            tv.setText(String.valueOf(currentWord.charAt(i)));
            if (currentTypeface != null) {
                tv.setTypeface(currentTypeface);
            }
            // The tag stores the item's position in the string.
            tv.setTag(i);
            vg_word_container.addView(tv);
        }
    }

    private TextView createItemView() {
        TextView tv = new TextView(vg_word_container.getContext());
        tv.setLayoutParams(smallLayoutParams);
        tv.setTextColor(QsHelper.getColor(R.color.font_dark));
        tv.setTextSize(30);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 展示轮廓图片
     */
    public void showCharCountour(File charCountour) {
        // Unlike updateCharCountourShow, this does not check for null and shows no placeholder for
        // a null file.
        QsHelper.getImageHelper().createRequest()
                .enableHolder(false)
                .noMemoryCache()
                .noDiskCache()
                .load(charCountour)
                .into(iv_font_countour_charshow_bg);
    }

    /**
     * 展示评分图
     */
    public void showScoreInChar(int[] scores) {
        // Null scores show the dot grid and clear the radar chart; real scores hide the grid and
        // chart them. The chart is invalidated in both cases so it redraws.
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

    public void updateCharShow(String bottomWord) {
        // The string is used as a file path; null shows the empty placeholder.
        if (bottomWord == null) {
            iv_fontbookpractice_charshow.setImageResource(R.mipmap.pic_empty);
        } else {
            QsHelper.getImageHelper().createRequest()
                    .enableHolder(false)
                    .noMemoryCache()
                    .noDiskCache()
                    .load(new File(bottomWord))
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

    public void updateCharCountourShow(File charCountour) {
        if (charCountour == null) {
            iv_font_countour_charshow_bg.setImageResource(R.mipmap.pic_empty);
        } else {
            QsHelper.getImageHelper().createRequest()
                    .enableHolder(false)
                    .noMemoryCache()
                    .noDiskCache()
                    .load(charCountour)
                    .into(iv_font_countour_charshow_bg);
        }
    }

    /**
     * The generic cast is erased at run time, so any Throwable, checked or not, escapes without a
     * throws clause. The RuntimeException return type lets callers write `throw sneakyThrow(t)` so
     * the statement ends the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
