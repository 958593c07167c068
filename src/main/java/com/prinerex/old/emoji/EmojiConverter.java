/*
 * Turns styled text into a plain string. Each image span whose source contains "emoji" is replaced
 * by the Unicode characters encoded in that source. Other spans are dropped, leaving the text they
 * covered.
 */
package com.prinerex.old.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class EmojiConverter {

    public static String replaceEmoji(CharSequence content, Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        ImageSpan[] imgSpans = ssb.getSpans(0, content.length(), ImageSpan.class);
        for (ImageSpan span : imgSpans) {
            String key = span.getSource();
            // Start and end are read again for each span, because earlier replacements shift the
            // positions of later spans.
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            if (key.contains("emoji")) {
                ssb.replace(start, end, decodeEmoji(key));
            }
        }
        ssb.clearSpans();
        return ssb.toString();
    }

    // The part after the first "_" holds one or two hex code points separated by "_"
    private static String decodeEmoji(String source) {
        // For "emoji_1f600" this leaves "1f600", and for "emoji_1f1e8_1f1f3" it leaves
        // "1f1e8_1f1f3".
        source = source.substring(source.indexOf("_") + 1);
        // Anything shorter than 6 characters is taken as a single code point, such as "1f600".
        // Longer text is split on "_", and only its first two parts are joined.
        if (source.length() < 6) {
            return new String(Character.toChars(Integer.parseInt(source, 16)));
        } else {
            String[] hexs = source.split("_");
            char[] chars1 = Character.toChars(Integer.parseInt(hexs[0], 16));
            char[] chars2 = Character.toChars(Integer.parseInt(hexs[1], 16));
            char[] chars = new char[chars1.length + chars2.length];
            System.arraycopy(chars1, 0, chars, 0, chars1.length);
            System.arraycopy(chars2, 0, chars, chars1.length, chars.length - chars1.length);
            return new String(chars);
        }
    }
}
