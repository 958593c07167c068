/*
 * Shows the same rich-text models as a SpannableString handled by the base TextView instead of
 * laying them out by hand. setText appends each model's visible text to one buffer while recording
 * where each link or image span belongs, then attaches the spans in a single pass. Links are
 * ClickableSpans dispatched by LinkMovementMethod, and emoji are one-character
 * DynamicDrawableSpans that draw a placeholder until a background load fills a static LRU cache
 * shared by every instance, after which the view is redrawn.
 */
package com.prinerex.common.widget.textview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.web.WebViewActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.List;

public class WeChatTextView2 extends AppCompatTextView {

    public WeChatTextView2(Context context) {
        super(context);
        init();
    }

    public WeChatTextView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeChatTextView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // LinkMovementMethod routes taps on the text to ClickableSpan.onClick; without it, the
        // link spans would not respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setText(List<ModelOpenClassReLookList.TextModel> texts) {
        // Null or empty input returns at once and leaves whatever text was shown before.
        if (texts == null || texts.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        boolean allText = true;
        for (ModelOpenClassReLookList.TextModel model : texts) {
            if (!"text".equals(model.type)) {
                allText = false;
                break;
            } else {
                builder.append(model.val);
            }
        }
        if (allText) {
            setText(builder);
        } else {
            // Clears the buffer, because the first loop may already have appended some text before
            // it met a non-text model.
            builder.delete(0, builder.length());
            ArrayList<SpanRange> spanRanges = new ArrayList<>();

            for (ModelOpenClassReLookList.TextModel model : texts) {
                if (model.type == null) continue;
                switch (model.type) {
                    case "text":
                    default:
                        builder.append(model.val);
                        break;
                    case "link":
                        String title = TextUtils.isEmpty(model.title) ? model.val : model.title;
                        if (TextUtils.isEmpty(title)) continue;
                        LinkSpan linkSpan = new LinkSpan(model.val);
                        // The span range is recorded from the buffer length before the title is
                        // appended, so it covers exactly the title's characters.
                        spanRanges.add(new SpanRange(linkSpan, builder.length(), builder.length() + title.length()));
                        builder.append(title);
                        break;
                    case "emoji":
                        if (TextUtils.isEmpty(model.val)) continue;
                        RemoteImageSpan imageSpan = new RemoteImageSpan(model.val);
                        // An emoji takes a one-character slot whose char is never shown; the image
                        // span is drawn in its place.
                        spanRanges.add(new SpanRange(imageSpan, builder.length(), builder.length() + 1));
                        builder.append("1");
                        break;
                }
            }
            SpannableString spannableString = new SpannableString(builder);
            for (SpanRange spanRange : spanRanges) {
                // INCLUSIVE_EXCLUSIVE spans grow when text is inserted at their start but not at
                // their end.
                spannableString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            setText(spannableString);
        }
    }

    private class LinkSpan extends ClickableSpan {
        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            handleClick(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }

        private void handleClick(String url) {
            L.i("WeChatTextView2", "onClickLink.......url:" + url);
            if (TextUtils.isEmpty(url)) return;
            Uri uri = Uri.parse(url);
            // Same routing as the custom-drawn view: a url query parameter under this scheme opens
            // the web view, another uri of that scheme goes to ACTION_VIEW, and any other scheme
            // opens the web view.
            if ("weixin".equals(uri.getScheme())) {
                String urlParam = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(urlParam)) {
                    L.i("WeChatTextView2", "onClickLink.......maybe is shared link");
                    openWebView(urlParam);
                } else {
                    L.i("WeChatTextView2", "onClickLink.......try open other app");
                    try {
                        Intent rIntent = new Intent();
                        rIntent.setAction(Intent.ACTION_VIEW);
                        rIntent.setData(uri);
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
            L.i("WeChatTextView2", "onClickLink.......open WebView, url:" + url);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_url", url);
            QsHelper.intent2Activity(WebViewActivity.class, bundle);
        }
    }

    private class RemoteImageSpan extends DynamicDrawableSpan {
        private final String url;
        /**
         * Set on the first cache miss and never cleared, so each span starts at most one load, and
         * a load that returns null is not tried again by that span.
         */
        private boolean loading;

        RemoteImageSpan(String url) {
            this.url = url;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            Paint.FontMetrics fm = paint.getFontMetrics();
            int transY = y;
            // Centres the drawable on the text's vertical midpoint. Example: with baseline y=100,
            // ascent -40 and descent 10, the midpoint is (110+60)/2=85; a 40px drawable moves to
            // 65 and ends at 105.
            transY = (int) ((fm.descent + transY + (transY + fm.ascent)) / 2 - drawable.getBounds().bottom / 2);
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public Drawable getDrawable() {
            // Called for both measuring and drawing, so every call checks the cache; until the
            // image arrives, a freshly inflated placeholder the size of the text is returned.
            String key = filterOutUrlParams(url);
            Drawable cacheDrawable = ImageCache.getCachedDrawable(key);
            if (cacheDrawable == null) {
                L.i("WeChatTextView2", "getDrawable-------------from network");
                loadImage(key);
                Drawable placeHolder = getResources().getDrawable(R.drawable.shape_rect_red_stroke);
                placeHolder.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
                return placeHolder;
            } else {
                L.i("WeChatTextView2", "getDrawable.......from cache");
                return cacheDrawable;
            }
        }

        private void loadImage(final String key) {
            if (loading) return;
            loading = true;
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = QsHelper.getImageHelper().createRequest().getDrawable(url, true);
                    if (drawable != null) {
                        int size = (int) getTextSize();
                        drawable.setBounds(0, 0, size, size);
                        ImageCache.putCachedDrawable(key, drawable);
                        // The cache is static and shared, but only this view is invalidated; other
                        // views showing the same key pick it up on their next draw.
                        postInvalidate();
                    }
                }
            });
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                float drHeight = rect.bottom - rect.top;
                float centerY = fontHeight / 4;
                float halfDrHeight = drHeight / 2;
                // Reserves line height for the drawable, shifted upward by a quarter of the font
                // height. Example: with font height 48 and a 40px drawable, centerY=12, so top and
                // ascent become -32 and bottom and descent become 8.
                fm.top = fm.ascent = (int) -(halfDrHeight + centerY);
                fm.bottom = fm.descent = (int) (halfDrHeight - centerY);
            }
            // The span's advance width is the drawable's right bound, which is the text size for
            // both the placeholder and a loaded image.
            return rect.right;
        }
    }

    @NonNull
    private String filterOutUrlParams(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return uri.getScheme() + "://" + uri.getHost() + path;
    }

    private static class ImageCache {
        /**
         * Holds 64 entries, because LruCache counts each entry as 1 unless sizeOf is overridden;
         * it is shared by every instance of the view.
         */
        private static LruCache<String, Drawable> cache = new LruCache<>(64);

        private static Drawable getCachedDrawable(String url) {
            return cache.get(url);
        }

        private static void putCachedDrawable(String url, Drawable drawable) {
            // Entries with an empty key or a null drawable are ignored, so such a load leaves no
            // trace in the cache.
            if (!TextUtils.isEmpty(url) && drawable != null) {
                cache.put(url, drawable);
            }
        }
    }

    /**
     * Span and character offsets in the final buffer, kept until the SpannableString exists and
     * the spans can be attached.
     */
    private class SpanRange {
        Object span;
        int start;
        int end;

        public SpanRange(Object span, int start, int end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }
    }
}
