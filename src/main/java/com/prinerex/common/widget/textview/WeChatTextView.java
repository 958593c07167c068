/*
 * Lays out and draws rich text made of plain characters, link characters and remote emoji images
 * by hand instead of through the base TextView. setText turns each model into per-character
 * TextItem entries in mList, reusing old entries through cacheList, and starts background image
 * loads that fill mImageMap. onMeasure then gives every item an x and y by wrapping lines, and
 * onDraw paints the items at those positions. Touch events find the run of link items under the
 * finger, highlight it and open its url on release. When every model is plain text, mList stays
 * empty and all three steps fall back to the base TextView.
 */
package com.prinerex.common.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.web.WebViewActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义textView 适配富文本（文本、表情、链接）
 * 如果链接有title则显示title
 */
public class WeChatTextView extends AppCompatTextView {
    private static final boolean deBug = false;

    /**
     * Holds the link run found on ACTION_DOWN; it stays null when the press missed every link, and
     * ACTION_UP then does nothing.
     */
    private List<TextItem> clickedItem;// 一个链接可能由多个TextItem组成， 点击后需要处理
    /**
     * Items in reading order; onMeasure and onDraw walk them in this order, so their positions
     * depend on it.
     */
    private ArrayList<TextItem> mList;
    /**
     * Pool of items from earlier setText calls; getItem takes from it before allocating a new one.
     */
    private ArrayList<TextItem> cacheList;
    /**
     * Keyed by filterOutUrlParams of the image url, so urls that differ only in their query share
     * one drawable.
     */
    private HashMap<String, Drawable> mImageMap;
    /**
     * Keys whose load has already been queued, so each distinct image is fetched once per setText.
     */
    private ArrayList<String> preloadList;
    private Paint debugPaint;
    private Paint linePaint;
    private Paint clickedPaint;
    /**
     * Vertical offset of the text's centre from its baseline, taken from the paint's font metrics
     * once, in init.
     */
    private int baseline;

    public WeChatTextView(Context context) {
        super(context);
        init();
    }

    public WeChatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeChatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mList = new ArrayList<>();
        mImageMap = new HashMap<>();
        cacheList = new ArrayList<>();
        preloadList = new ArrayList<>();
        Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();
        // Half of bottom plus top of the font metrics; subtracting it from an item's vertical
        // centre in onDraw gives the baseline that centres the glyph in its box.
        baseline = (fontMetricsInt.bottom + fontMetricsInt.top) / 2;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.BLUE);
        linePaint.setTextSize(getTextSize());
        linePaint.setStyle(Paint.Style.FILL);

        clickedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickedPaint.setColor(0x440000FF);
        clickedPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lays items out left to right and wraps to a new line when the next item doesn't fit or
        // is a newline. Example: with 100px of text width and items 30px wide, the first three sit
        // at offsets 0, 30 and 60 and leave 10px, so the fourth starts a new line one item height
        // plus the line spacing lower.
        if (!mList.isEmpty()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);//给定宽度
            float lineSpacingExtra = getLineSpacingExtra();//行间距
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();

            float childLeft = paddingLeft;
            float textWidth = width - paddingLeft - paddingRight;

            int size = mList.size();
            float lineRemainW = textWidth;//物理行剩余宽度
            float maxWidth = 0;
            float childTop = paddingTop;
            float childRight = childLeft;//子元素的右
            float childBottom = 0;
            for (int i = 0; i < size; i++) {
                TextItem item = mList.get(i);
                // A newline item always takes the else branch, so it starts a new line; its width
                // was set to 0, so it takes no horizontal space there.
                if (lineRemainW >= item.width && !"\n".equals(item.text)) {
                    item.x = childRight;
                    item.y = childTop;
                    lineRemainW -= item.width;
                    childRight += item.width;

                } else {//不够一个元素的完整宽度则换行
                    item.x = childLeft;
                    // Each item's y is its top edge; a wrapped line sits one item height plus
                    // lineSpacingExtra below the previous line's top.
                    item.y = childTop + item.height + lineSpacingExtra;
                    lineRemainW = textWidth - item.width;
                    childRight = childLeft + item.width;//右边界改为该元素的右边
                    childTop = item.y;
                }
                // The measured width is the widest line's right edge plus the right padding, so it
                // can be narrower than the width offered by the parent.
                maxWidth = Math.max(maxWidth, childRight + paddingRight);//更新最大右边距
                // 记录当前的bottom
                childBottom = childTop + item.height + paddingBottom;
            }
            // Both sizes are forced with EXACTLY so that the base class takes the computed box
            // rather than sizing its own, now empty, text.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) childBottom, MeasureSpec.EXACTLY));

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mList.isEmpty()) {
            super.onDraw(canvas);
        } else {
            // The base onDraw is skipped on this path, so the background is drawn here, stretched
            // to the whole view.
            if (getBackground() != null) {
                Drawable background = getBackground();
                background.setBounds(0, 0, getWidth(), getHeight());
                background.draw(canvas);
            }

            for (TextItem item : mList) {
                switch (item.type) {
                    case TextItem.TYPE_TEXT:
                        canvas.drawText(item.text, item.x, item.y + (item.height * 0.5f) - baseline, getPaint());
                        break;
                    case TextItem.TYPE_LINK:
                        if (item.clicked) {
                            // A pressed link gets a translucent fill behind each of its items
                            // before its text is drawn over it.
                            canvas.drawRect(item.x, item.y, item.x + item.width, item.y + item.height, clickedPaint);
                        }
                        canvas.drawText(item.text, item.x, item.y + (item.height * 0.5f) - baseline, linePaint);
                        // The underline is a filled rectangle covering the bottom 2px of the
                        // item's box, drawn with the same blue paint as the text.
                        canvas.drawRect(item.x, item.y + item.height - 2, item.x + item.width, item.y + item.height, linePaint);
                        break;

                    case TextItem.TYPE_EMOJI:
                        Drawable drawable = mImageMap.get(item.imageKey);
                        if (drawable != null) {
                            drawable.setBounds((int) item.x, (int) item.y, (int) (item.x + item.width), (int) (item.y + item.height));
                            drawable.draw(canvas);
                        }
                        break;
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action, so the view receives the whole gesture even when the
        // press is not on a link.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickedItem = getClickedItem(event.getX(), event.getY());
                if (clickedItem != null) {
                    for (TextItem clicked : clickedItem) {
                        clicked.clicked = true;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (clickedItem == null) return true;
                List<TextItem> clicked = getClickedItem(event.getX(), event.getY());
                // Opens the url only when the item lists found at press and at release start with
                // the same item, compared by identity; releasing the finger elsewhere just clears
                // the highlight.
                if (clicked != null && clicked.get(0) == clickedItem.get(0)) {
                    onClickLink(clickedItem.get(0).url);
                }
                clickedItem = null;
                resetClickedState();
                break;

            case MotionEvent.ACTION_CANCEL:
                clickedItem = null;
                resetClickedState();
                break;
        }
        return true;
    }

    private void onClickLink(String url) {
        L.i("WeChatTextView", "onClickLink.......url:" + url);
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        // For this scheme, a url query parameter is opened in the in-app web view; otherwise the
        // uri goes to whatever activity handles ACTION_VIEW. Exceptions thrown by that launch, for
        // example when no activity handles it, are printed and swallowed.
        if ("weixin".equals(uri.getScheme())) {
            String urlParam = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(urlParam)) {
                L.i("WeChatTextView", "onClickLink.......maybe is shared link");
                openWebView(urlParam);
            } else {
                L.i("WeChatTextView", "onClickLink.......try open other app");
                try {
                    Intent rIntent = new Intent();
                    rIntent.setAction(Intent.ACTION_VIEW);
                    rIntent.setData(uri);
                    // The activity is started from the application context rather than an
                    // activity, which is why it needs a new task.
                    rIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    QsHelper.getApplication().startActivity(rIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            openWebView(url);
        }
    }

    private void openWebView(String url) {
        L.i("WeChatTextView", "onClickLink.......open WebView, url:" + url);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_url", url);
        QsHelper.intent2Activity(WebViewActivity.class, bundle);
    }

    private void resetClickedState() {
        boolean invalid = false;
        // Clears the flag on every item, but redraws only when at least one item was actually
        // highlighted.
        for (TextItem clicked : mList) {
            if (clicked.clicked) invalid = true;
            clicked.clicked = false;
        }
        if (invalid) invalidate();
    }

    public void setText(List<ModelOpenClassReLookList.TextModel> texts) {
        // The old items go to the pool before mList is cleared, so the next build reuses their
        // objects.
        cacheList.addAll(mList);
        mList.clear();
        mImageMap.clear();
        preloadList.clear();
        // Empties the base text so that nothing from an earlier plain-text call is drawn beneath
        // the custom items.
        setText("");
        if (texts == null || texts.isEmpty()) {
            requestLayout();
            postInvalidate();
            return;
        }
        boolean hasSpecialType = false;
        for (ModelOpenClassReLookList.TextModel text : texts) {
            // A model with a null type also counts as special here, since it doesn't equal "text".
            if (!"text".equals(text.type)) {
                hasSpecialType = true;
                break;
            }
        }
        // All-plain-text input is handed to the base TextView as one string; mList stays empty, so
        // measuring and drawing use the base class.
        if (!hasSpecialType) {
            StringBuilder builder = new StringBuilder();
            for (ModelOpenClassReLookList.TextModel text : texts) {
                builder.append(text.val);
            }
            setText(builder);
            return;

        } else {
            float textSize = getTextSize();
            for (ModelOpenClassReLookList.TextModel model : texts) {
                // Models with a null type are dropped, and any unrecognised type is treated like
                // text through the default label.
                if (model.type == null) continue;
                switch (model.type) {
                    case "text":
                    default:
                        if (TextUtils.isEmpty(model.val)) continue;
                        float[] widths = new float[model.val.length()];
                        getPaint().getTextWidths(model.val, widths);
                        int length = model.val.length();
                        // '\0' means no surrogate half is waiting; a char that isEmojiCharacter
                        // reports is held until the next char completes the pair.
                        char emojiLow = '\0';
                        char emojiHigh;
                        for (int i = 0; i < length; i++) {
                            char c = model.val.charAt(i);
                            if (isEmojiCharacter(c)) {
                                if (emojiLow == '\0') {
                                    emojiLow = c;
                                } else {
                                    emojiHigh = c;
                                    TextItem item = getItem();
                                    item.type = TextItem.TYPE_TEXT;
                                    // The pair uses the width measured at its first char, the one
                                    // held in emojiLow.
                                    item.width = widths[i - 1];
                                    item.height = textSize;
                                    item.text = "" + emojiLow + emojiHigh;
                                    mList.add(item);
                                    emojiLow = '\0';
                                }

                            } else if (emojiLow != '\0') {
                                // A held half followed by an ordinary char is still merged with
                                // that char into one item, and the item takes the later char's
                                // width.
                                emojiHigh = c;
                                TextItem item = getItem();
                                item.type = TextItem.TYPE_TEXT;
                                item.width = ('\n' == emojiHigh) ? 0 : widths[i];
                                item.height = textSize;
                                item.text = "" + emojiLow + emojiHigh;
                                mList.add(item);
                                emojiLow = '\0';
                            } else {
                                TextItem item = getItem();
                                item.type = TextItem.TYPE_TEXT;
                                item.width = ('\n' == c) ? 0 : widths[i];
                                item.height = textSize;
                                item.text = String.valueOf(c);
                                mList.add(item);
                            }
                        }
                        break;

                    case "link":
                        // A link shows its title if it has one, otherwise its url; every char of
                        // it becomes a TYPE_LINK item carrying the same url.
                        String title = TextUtils.isEmpty(model.title) ? model.val : model.title;
                        if (TextUtils.isEmpty(title)) continue;
                        float[] linkWidths = new float[title.length()];
                        getPaint().getTextWidths(title, linkWidths);
                        int linkLength = title.length();
                        char linkEmojiLow = '\0';
                        char linkEmojiHigh;
                        for (int i = 0; i < linkLength; i++) {
                            char c = title.charAt(i);
                            if (isEmojiCharacter(c)) {
                                if (linkEmojiLow == '\0') {
                                    linkEmojiLow = c;
                                } else {
                                    linkEmojiHigh = c;
                                    TextItem item = getItem();
                                    item.type = TextItem.TYPE_LINK;
                                    item.url = model.val;
                                    item.width = linkWidths[i - 1];
                                    item.height = textSize;
                                    item.text = "" + linkEmojiLow + linkEmojiHigh;
                                    mList.add(item);
                                    linkEmojiLow = '\0';
                                }

                            } else if (linkEmojiLow != '\0') {
                                linkEmojiHigh = c;
                                TextItem item = getItem();
                                item.type = TextItem.TYPE_LINK;
                                item.url = model.val;
                                item.width = ('\n' == linkEmojiHigh) ? 0 : linkWidths[i];
                                item.height = textSize;
                                item.text = "" + linkEmojiLow + linkEmojiHigh;
                                mList.add(item);
                                linkEmojiLow = '\0';
                            } else {
                                TextItem item = getItem();
                                item.type = TextItem.TYPE_LINK;
                                item.url = model.val;
                                item.width = ('\n' == c) ? 0 : linkWidths[i];
                                item.height = textSize;
                                item.text = String.valueOf(c);
                                mList.add(item);
                            }
                        }
                        break;
                    case "emoji":
                        TextItem item = getItem();
                        item.type = TextItem.TYPE_EMOJI;
                        item.text = null;
                        item.url = model.val;
                        item.imageKey = filterOutUrlParams(item.url);
                        // The emoji box is a square with sides equal to the text size, whatever
                        // the image's own size is.
                        item.width = textSize;//默认宽高相等
                        item.height = textSize;
                        mList.add(item);
                        loadingImage(item);
                        break;
                }
            }
        }
        requestLayout();
        postInvalidate();
    }

    private void loadingImage(final TextItem item) {
        Drawable drawable = mImageMap.get(item.imageKey);
        // Skips the load when the drawable is already present or when its key has already been
        // queued.
        if (drawable == null && !preloadList.contains(item.imageKey)) {
            preloadList.add(item.imageKey);
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = QsHelper.getImageHelper().createRequest().getDrawable(item.url, true);
                    // Stores the result only if no drawable has been put under this key meanwhile,
                    // then posts a redraw from the worker thread.
                    if (mImageMap.get(item.imageKey) == null) {
                        L.i("WeChatTextView", "loadingImage....complete then postInvalidate");
                        mImageMap.put(item.imageKey, drawable);
                        postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * 获取用户点击的列表
     * <p>
     * 一个链接可能由多个TextItem组成，用于点击后做统一集中处理
     *
     * @param x 点击坐标
     * @param y 点击坐标
     * @return TextItem列表
     */
    private List<TextItem> getClickedItem(float x, float y) {
        int size = mList.size();
        if (size <= 0) return null;
        int target = -1;
        for (int index = 0; index < size; index++) {
            TextItem item = mList.get(index);
            // The test checks x against item.x plus item.height, not plus item.width, and keeps
            // the last item in list order that matches.
            if (x > item.x && x < item.x + item.height && y > item.y && y < item.y + item.height) {
                target = index;
            }
        }
        List<TextItem> resultList = null;
        if (target >= 0) {
            // Walks backwards from the hit item and then forwards from the next one, gathering
            // adjacent TYPE_LINK items; consecutive links from different models therefore form one
            // run.
            for (int index = target; index >= 0; index--) {
                TextItem item = mList.get(index);
                if (item.type == TextItem.TYPE_LINK) {
                    if (resultList == null) {
                        resultList = new ArrayList<>();
                    }
                    resultList.add(item);
                } else {
                    break;
                }
            }
            for (int index = target + 1; index < size; index++) {
                TextItem item = mList.get(index);
                if (item.type == TextItem.TYPE_LINK) {
                    if (resultList == null) {
                        resultList = new ArrayList<>();
                    }
                    resultList.add(item);
                } else {
                    break;
                }
            }
        }
        return resultList;
    }

    /**
     * Reuses pooled items and resets every field, because the parsing code sets only some fields
     * for each type.
     */
    private TextItem getItem() {
        if (cacheList.size() > 0) {
            TextItem item = cacheList.remove(0);
            item.text = null;
            item.type = 0;
            item.width = 0;
            item.height = 0;
            item.url = null;
            item.clicked = false;
            item.imageKey = null;
            item.x = 0;
            item.y = 0;
            return item;
        }
        return new TextItem();
    }

    @NonNull
    private String filterOutUrlParams(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Drops the query and fragment and keeps scheme, host and path, so the same image
        // requested with different query values shares one cache key.
        return uri.getScheme() + "://" + uri.getHost() + path;
    }

    private boolean isEmojiCharacter(int c) {
        // True for any value outside the listed ranges, which includes the surrogate halves 0xD800
        // to 0xDFFF and the control chars other than tab, line feed and carriage return.
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD) || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF));
    }

    /**
     * One laid-out unit: a char or surrogate pair for text and links, or one image for an emoji. x
     * and y are set in onMeasure, and width and height are set in setText.
     */
    private class TextItem {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_LINK = 1;
        public static final int TYPE_EMOJI = 2;

        int type;// 0: text, 1:link, 2:emoji
        float x;//起始坐标x
        float y;//起始坐标y
        float width;// 宽
        float height;// 高

        // TYPE_LINK&TYPE_TEXT
        String text;//文本内容
        // TYPE_LINK 链接url，TYPE_EMOJI 图片url
        String url;
        boolean clicked;//点击状态
        // TYPE_EMOJI
        String imageKey;

        @Override
        public String toString() {
            return "Item{" + "type=" + type + ", width=" + width + ", height=" + height + '}';
        }
    }
}
