/*
 * Builds and shows a dialog with an optional title, a message and buttons. Each part is a
 * DialogTextItem holding text, size, color resource and click id. The Builder collects items,
 * filling in its default sizes and colors in the short setters, and show copies them onto a new
 * dialog before showing it in an activity. initData hides each view whose item is null; button
 * views report their click id to the listener, then dismiss. The Builder never sets neutralButton,
 * so a dialog built through it has no neutral button.
 */
package com.prinerex.common.dialog;

import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class PrivacyPolicyDialog extends QsDialogFragment {
    ScrollView scroll;
    TextView   tv_title, tv_message;
    TextView   tv_negative, tv_neutral, tv_positive;

    private SimpleClickListener mListener;
    private DialogTextItem      titleItem;
    private DialogTextItem      messageItem;
    private DialogTextItem      positiveButton;
    private DialogTextItem      negativeButton;
    private DialogTextItem      neutralButton;

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected int layoutId() {
        return R.layout.dialog_privacy_policy;
    }

    /**
     * Title and message get no click listener; only the three button views do.
     */
    @Override protected void initData() {
        setView(tv_title, titleItem, false);
        setView(tv_message, messageItem, false);
        setView(tv_neutral, neutralButton, true);
        setView(tv_negative, negativeButton, true);
        setView(tv_positive, positiveButton, true);
        // When the dialog is cancelable, a click on the root view dismisses it. getView() is
        // checked first because it may be null.
        if (isCancelable() && getView() != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    private void setItemClickListener(SimpleClickListener listener) {
        mListener = listener;
    }

    /**
     * Arguments come in the order positive, neutral, negative, unlike the field assignments.
     */
    private void setButton(DialogTextItem positiveButton, DialogTextItem neutralButton, DialogTextItem negativeButton) {
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
    }

    private void setMessageItem(DialogTextItem item) {
        messageItem = item;
    }

    private void setTitleItem(DialogTextItem item) {
        titleItem = item;
    }

    /**
     * A null item hides the view. Otherwise the text, a size in sp and a color are applied. Only
     * when isSetClickListener is true does the view get a listener.
     */
    private void setView(TextView textView, DialogTextItem item, boolean isSetClickListener) {
        if (item != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.text);
            textView.setTextSize(item.textSize);
            // textColor must be a color resource id, since ContextCompat.getColor resolves it
            // against the view's context.
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), item.textColor));
            if (isSetClickListener) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read on click, and the dialog dismisses whether or not
                        // one is set.
                        if (mListener != null) {
                            mListener.onItemClick(item.clickId);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static class Builder {
        private DialogTextItem      titleItem;
        private DialogTextItem      messageItem;
        private DialogTextItem      positiveButton;
        private DialogTextItem      negativeButton;
        private DialogTextItem      neutralButton;
        private SimpleClickListener itemClickListener;

        /**
         * Defaults used by the short setters; the Styled variants override them for each item.
         */
        private @ColorRes int positiveColor = R.color.colorAccent;
        private @ColorRes int negativeColor = R.color.translucent_black;
        private @ColorRes int titleColor    = R.color.black;
        private @ColorRes int messageColor  = R.color.translucent_black;
        /**
         * Also used as the size of negative buttons by negativeButtonText.
         */
        private          float  positiveTextSize = 16f;
        private          float  titleSize        = 18f;
        private          float  messageSize      = 16f;
        private          boolean cancelable      = true;

        private Builder() {
        }

        public Builder messageText(CharSequence message) {
            return setMessageStyled(message, messageSize, messageColor);
        }

        public Builder setMessageStyled(CharSequence message, float messageSize, @ColorRes int messageColor) {
            // Title and message get click id 0, which is never reported because those views get no
            // click listener.
            messageItem = createItem(0, message, messageSize, messageColor);
            return this;
        }

        public Builder titleText(CharSequence title) {
            return setTitleStyled(title, titleSize, titleColor);
        }

        public Builder setTitleStyled(CharSequence title, float titleSize, @ColorRes int titleColor) {
            this.titleItem = createItem(0, title, titleSize, titleColor);
            return this;
        }

        public Builder positiveButtonText(int clickId, CharSequence buttonText) {
            return setPositiveButtonStyled(clickId, buttonText, positiveTextSize, positiveColor);
        }

        public Builder setPositiveButtonStyled(int clickId, CharSequence buttonText, float textSize, @ColorRes int textColor) {
            this.positiveButton = createItem(clickId, buttonText, textSize, textColor);
            return this;
        }

        public Builder negativeButtonText(int clickId, CharSequence buttonText) {
            return setNegativeButtonStyled(clickId, buttonText, positiveTextSize, negativeColor);
        }

        public Builder setNegativeButtonStyled(int clickId, CharSequence buttonText, float textSize, int textColor) {
            this.negativeButton = createItem(clickId, buttonText, textSize, textColor);
            return this;
        }

        private DialogTextItem createItem(int clickId, CharSequence text, float textSize, @ColorRes int textColor) {
            DialogTextItem item = new DialogTextItem();
            item.clickId = clickId;
            item.text = text;
            item.textSize = textSize;
            item.textColor = textColor;
            return item;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItemClickListener(SimpleClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Shows on whichever activity the screen helper reports as current.
         */
        public void show() {
            FragmentActivity currentActivity = QsHelper.getScreenHelper().currentActivity();
            show(currentActivity);
        }

        public void show(FragmentActivity activity) {
            PrivacyPolicyDialog scrollDialog = new PrivacyPolicyDialog();
            // cancelable goes to DialogFragment.setCancelable, which also gates the root-view
            // dismiss in initData.
            scrollDialog.setCancelable(cancelable);
            scrollDialog.setButton(positiveButton, neutralButton, negativeButton);
            scrollDialog.setTitleItem(titleItem);
            scrollDialog.setMessageItem(messageItem);
            scrollDialog.setItemClickListener(itemClickListener);
            scrollDialog.show(activity);
        }
    }

    /**
     * Plain value holder; the Builder creates one for each item through createItem.
     */
    private static class DialogTextItem {
        private int        clickId;
        private CharSequence text;
        private float        textSize;
        private int textColor;
    }
}
