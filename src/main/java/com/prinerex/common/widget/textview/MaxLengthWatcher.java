/*
 * Trims an EditText's content to a fixed number of characters after each edit. It can show a toast
 * when it trims, and it moves the cursor to the end of the shortened text.
 */
package com.prinerex.common.widget.textview;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garletix.qsbase.common.widget.toast.QsToast;

public class MaxLengthWatcher implements TextWatcher {
    /**
     * A value of zero or below turns trimming off; the one-argument constructor passes -1 for
     * this.
     */
    private final int    maxLength;
    private final String overLimitTip;
    private final EditText editText;

    public MaxLengthWatcher(EditText editText) {
        this(editText, -1, "");
    }

    public MaxLengthWatcher(EditText editText, int maxLength) {
        this(editText, maxLength, "已超过最大字数");
    }

    public MaxLengthWatcher(EditText editText, int maxLength, String overLimitTip) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.overLimitTip = overLimitTip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable edt) {
        // Keeps the first maxLength characters, e.g. 12 characters with maxLength 10 keeps
        // characters 0-9; if this watcher is attached to editText, setText re-enters here, but the
        // new length no longer exceeds the limit, so trimming happens once.
        if (maxLength > 0 && edt.length() > maxLength) {
            if (!TextUtils.isEmpty(overLimitTip)) QsToast.show(overLimitTip);
            CharSequence newText = edt.subSequence(0, maxLength);
            editText.setText(newText);
            editText.setSelection(editText.length());
        }
    }
}
