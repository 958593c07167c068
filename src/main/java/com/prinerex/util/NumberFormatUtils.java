package com.prinerex.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Number and text formatting for display and upload, plus line-list files.
 */
public class NumberFormatUtils {

    /**
     * Counts from 10000 up read as "1.2万"; smaller counts are shown as they are.
     */
    public static String formatNumber(int count) {
        if (count < 10000) return String.valueOf(count);
        String text = String.format("%.1f", count / 10000f);
        if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
        return text + "万";
    }

    /**
     * Non-numeric text is returned unchanged, null or empty gives "0".
     */
    public static String formatNumber(String count) {
        if (TextUtils.isEmpty(count)) return "0";
        if (!DisplayUtils.isNumeric(count)) return count;
        return formatNumber(DisplayUtils.parseInt(count));
    }

    public static String toTwoDigits(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * Part i is coloured with colour resource i; parts past the last colour take the last one.
     */
    public static CharSequence joinColored(String[] parts, int... colorResIds) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (parts == null) return builder;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null) continue;
            int start = builder.length();
            builder.append(parts[i]);
            if (colorResIds.length > 0) {
                int color = QsHelper.getColor(colorResIds[Math.min(i, colorResIds.length - 1)]);
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Cuts text longer than maxLength and marks the cut with "...".
     */
    public static CharSequence truncate(String text, int maxLength) {
        if (text == null) return "";
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }

    /**
     * Drops characters the server cannot store: emoji and other characters outside the basic
     * plane.
     */
    public static String filterText(String text) {
        if (text == null) return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isSurrogate(c)) builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Text as it is uploaded: without leading and trailing blanks.
     */
    public static String formatText(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * Letters and digits only.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]+");
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isNumeric(String text) {
        return DisplayUtils.isNumeric(text);
    }

    /**
     * Compares dotted versions part by part: negative, 0 or positive as v1 is lower, equal or
     * higher than v2. Missing or non-numeric parts count as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? DisplayUtils.parseInt(a[i]) : 0;
            int y = i < b.length ? DisplayUtils.parseInt(b[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    /**
     * One entry per line; null when the file is missing or cannot be read.
     */
    public static ArrayList<String> readLines(File file) {
        if (file == null || !file.isFile()) return null;
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) lines.add(line);
            return lines;
        } catch (IOException e) {
            L.e("NumberFormatUtils", "readLines failed:" + file + "  " + e);
            return null;
        }
    }

    /**
     * Replaces the file with one line per entry; a null entry is written as an empty line.
     */
    public static boolean writeLines(List<String> lines, File file) {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) builder.append(line == null ? "" : line).append('\n');
        return FileUtil.writeFile(builder.toString(), file, false);
    }
}
