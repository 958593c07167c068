/*
 * Attaches a TextWatcher that edits the text in afterTextChanged: the ASCII-only variant first
 * deletes unwanted characters, then anything past maxLength is cut, after which the counter and
 * the watcher are updated. Each deletion there fires the same watcher again, and that nested pass
 * finds nothing left to remove, so showLeft and the watcher can run more than once for one change.
 */
package com.prinerex.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.commonlogic.EditTextWatcher;
import com.garletix.qsbase.common.widget.toast.QsToast;

/**
 * Caps the text of an EditText at maxLength, cutting longer input and showing overMessage. The
 * remaining count goes to leftView; watcher hears every change. Both views may be null.
 */
public class EditTextLimiter {

    public void setLimit(EditText editText, String overMessage, int maxLength, TextView leftView, EditTextWatcher watcher) {
        attach(editText, overMessage, maxLength, leftView, watcher, false);
    }

    /**
     * As setLimit, and blanks and non-ASCII characters are dropped.
     */
    public void setLimitEmail(EditText editText, String overMessage, int maxLength, TextView leftView, EditTextWatcher watcher) {
        attach(editText, overMessage, maxLength, leftView, watcher, true);
    }

    private void attach(final EditText editText, final String overMessage, final int maxLength, final TextView leftView,
                        final EditTextWatcher watcher, final boolean asciiOnly) {
        // Shows the remaining count for existing text at once, before any change.
        showLeft(leftView, maxLength, editText.length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                if (asciiOnly) {
                    // Walks backwards so a deletion never shifts characters not yet checked;
                    // Math.min pulls i back when a nested pass has already shortened the text.
                    for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
                        char c = s.charAt(i);
                        // Drops every character above 0x7E, including DEL and non-ASCII, and every
                        // whitespace character, so "a b" becomes "ab".
                        if (c > 0x7E || Character.isWhitespace(c)) s.delete(i, i + 1);
                    }
                }
                if (s.length() > maxLength) {
                    // Keeps only the first maxLength characters: pasting 14 characters with
                    // maxLength 10 keeps 10 and shows the message.
                    s.delete(maxLength, s.length());
                    if (!TextUtils.isEmpty(overMessage)) QsToast.show(overMessage);
                }
                showLeft(leftView, maxLength, s.length());
                if (watcher != null) watcher.afterChanged();
            }
        });
    }

    private void showLeft(TextView leftView, int maxLength, int length) {
        // Shows maxLength minus the current length, so 7 characters with maxLength 20 show 13.
        if (leftView != null) leftView.setText(String.valueOf(maxLength - length));
    }
}
