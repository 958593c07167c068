/*
 * Holds a list of ActionItems and turns it into rows of a vertical popup only when show is called,
 * placing the popup below the anchor. Clicking a row closes the popup, then reports the item and
 * its index to the listener.
 */
package com.prinerex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerex.bean.ActionItem;
import com.prinerex.common.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Drop-down menu under an anchor view, one row per ActionItem title.
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context mContext;
    private final LinearLayout mListLayout;
    /**
     * Changes made through addAction or cleanAction appear at the next show, since the rows are
     * rebuilt there.
     */
    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;
    private int mItemTextColor = Color.BLACK;

    public TitlePopup(Context context) {
        super(context);
        mContext = context;
        mListLayout = new LinearLayout(context);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mListLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so it takes input while open and is told of touches
        // outside its window.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void addAction(ActionItem action) {
        if (action != null) mActionItems.add(action);
    }

    public void cleanAction() {
        mActionItems.clear();
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
    }

    public void show(View anchor) {
        // Old rows are removed first, so repeated shows never duplicate entries.
        mListLayout.removeAllViews();
        int padding = DisplayUtils.dpToPx(12);
        for (int i = 0; i < mActionItems.size(); i++) {
            final ActionItem item = mActionItems.get(i);
            // Captured for each row, so every click reports its own index, counted from 0 in the
            // order items were added.
            final int position = i;
            TextView row = new TextView(mContext);
            row.setText(item.mTitle);
            row.setTextColor(mItemTextColor);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Horizontal padding is twice the vertical: 12dp gives 24dp on the left and right.
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the callback, so a listener that opens another
                    // popup or screen starts with the menu already closed.
                    dismiss();
                    if (mItemOnClickListener != null) mItemOnClickListener.onItemClick(item, position);
                }
            });
            mListLayout.addView(row);
        }
        showAsDropDown(anchor);
    }
}
