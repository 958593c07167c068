/*
 * A general title, message and button dialog that is built only through Builder. createBuilder
 * returns a Builder, whose setters collect TextItems holding text, size, a colour resource and an
 * id. Builder.show creates a CommonDialog, copies the items in through its private setters, and
 * shows it on the given or current activity. initData then binds each item to its TextView and
 * hides any view that has no item. A button click reports that item's id to the
 * SimpleClickListener and then dismisses the dialog.
 */
package com.prinerex.common.dialog;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

/**
 * 对话框
 */
public class CommonDialog extends QsDialogFragment {
    TextView tv_title;
    TextView tv_message;
    TextView tv_positive;
    TextView tv_negative;
    TextView tv_neutral;

    /**
     * Receives the id of whichever button was clicked. It may be null, in which case a click only
     * dismisses.
     */
    private SimpleClickListener mListener;

    private TextItem positiveButton;
    private TextItem negativeButton;
    private TextItem neutralButton;
    private TextItem messageItem;
    private TextItem titleItem;

    /**
     * Title and message get no click handler; only the three buttons report clicks.
     */
    @Override protected void initData() {
        setView(tv_title, titleItem, false);
        setView(tv_message, messageItem, false);
        setView(tv_neutral, neutralButton, true);
        setView(tv_negative, negativeButton, true);
        setView(tv_positive, positiveButton, true);
    }

    /**
     * These setters are private, so only the nested Builder can configure a dialog before it is
     * shown.
     */
    private void setItemClickListener(SimpleClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Takes the arguments in positive, neutral, negative order, unlike the order of the field
     * assignments below.
     */
    private void setButton(TextItem positiveButton, TextItem neutralButton, TextItem negativeButton) {
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
    }

    private void setMessageItem(TextItem messageItem) {
        this.messageItem = messageItem;
    }

    private void setTitleItem(TextItem titleItem) {
        this.titleItem = titleItem;
    }

    /**
     * A null item hides the view. Otherwise the text, size (setTextSize(float) uses sp units) and
     * colour are applied, and the colour resource id is resolved to a colour through
     * getResources().
     */
    private void setView(TextView tv, final TextItem item, boolean needOnClick) {
        if (tv == null) return;
        if (item != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.text);
            tv.setTextSize(item.textSize);
            tv.setTextColor(getResources().getColor(item.textColor));
            if (needOnClick) tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The listener runs before the dismiss, so it can still use the dialog's
                    // state.
                    if (mListener != null) mListener.onItemClick(item.id);
                    dismissAllowingStateLoss();
                }
            });
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected int layoutId() {
        return R.layout.dialog_common;
    }


    /**
     * The id matters only for buttons; title and message items are always created with id 0.
     */
    private static class TextItem {
        private int          id;
        private CharSequence text;
        private float        textSize;
        private int          textColor;
    }


    public static Builder createBuilder() {
        return new Builder();
    }


    /**
     * The short setter overloads fill in the defaults below. For example, setMessage("x") gets
     * size 16 and translucent_black, and setPositiveButton(1, "OK") gets size 16 and colorAccent.
     */
    public static class Builder {
        private TextItem           positiveButton;
        private TextItem           negativeButton;
        private TextItem           neutralButton;
        private TextItem           messageItem;
        private TextItem           titleItem;
        /**
         * These are colour resource ids, not ARGB values; setView resolves them later.
         */
        private int                positiveColor = R.color.colorAccent;
        private int                negativeColor = R.color.translucent_black;
        private int                titleColor    = R.color.black;
        private int                messageColor  = R.color.translucent_black;
        private float              buttonTextSize = 16;
        private float              titleSize = 18;
        private float              messageSize = 16;
        private boolean            cancelable    = true;
        private SimpleClickListener clickListener;


        private Builder() {
        }

        /**
         * The string resource is resolved when the builder is called, not when the dialog is
         * shown.
         */
        public Builder setMessage(@StringRes int stringId) {
            return setMessage(QsHelper.getString(stringId), messageSize, messageColor);
        }

        public Builder setMessage(CharSequence message) {
            return setMessage(message, messageSize, messageColor);
        }

        public Builder setMessage(CharSequence message, float textSize, @ColorRes int color) {
            messageItem = createItem(0, message, textSize, color);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            return setTitle(title, titleSize, titleColor);
        }

        public Builder setTitle(CharSequence title, float textSize, @ColorRes int color) {
            titleItem = createItem(0, title, textSize, color);
            return this;
        }

        public Builder setTitle(@StringRes int stringId) {
            return setTitle(QsHelper.getString(stringId), titleSize, titleColor);
        }


        /**
         * The id is passed back unchanged to the listener, so setPositiveButton(1, "OK") makes a
         * click call onItemClick(1).
         */
        public Builder setPositiveButton(int id, CharSequence value) {
            return setPositiveButton(id, value, buttonTextSize, positiveColor);
        }

        public Builder setPositiveButton(int id, CharSequence value, float textSize, @ColorRes int color) {
            positiveButton = createItem(id, value, textSize, color);
            return this;
        }

        public Builder setPositiveButton(int id, @StringRes int valueId) {
            return setPositiveButton(id, QsHelper.getString(valueId), buttonTextSize, positiveColor);
        }


        public Builder setNegativeButton(int id, CharSequence value) {
            return setNegativeButton(id, value, buttonTextSize, negativeColor);
        }

        public Builder setNegativeButton(int id, CharSequence value, float textSize, int color) {
            negativeButton = createItem(id, value, textSize, color);
            return this;
        }

        public Builder setNegativeButton(int id, @StringRes int valueId) {
            return setNegativeButton(id, QsHelper.getString(valueId), buttonTextSize, negativeColor);
        }

        /**
         * Shared factory for every builder item, so all items carry the same four fields.
         */
        private TextItem createItem(int id, CharSequence value, float textSize, @ColorRes int color) {
            TextItem item = new TextItem();
            item.id = id;
            item.text = value;
            item.textSize = textSize;
            item.textColor = color;
            return item;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItemClickListener(SimpleClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Shows the dialog on whatever activity the screen helper reports as current.
         */
        public void show() {
            show(QsHelper.getScreenHelper().currentActivity());
        }

        public void show(FragmentActivity activity) {
            // Each call builds a new dialog from the builder's current items, so one builder can
            // show several dialogs.
            CommonDialog dialog = new CommonDialog();
            dialog.setCancelable(cancelable);
            dialog.setButton(positiveButton, neutralButton, negativeButton);
            dialog.setTitleItem(titleItem);
            dialog.setMessageItem(messageItem);
            dialog.setItemClickListener(clickListener);
            dialog.show(activity);
        }
    }
}
