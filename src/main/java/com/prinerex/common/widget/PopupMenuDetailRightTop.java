/*
 * Shows a focusable drop-down popup of icon-and-title rows and reports the tapped row's id, and
 * the popup's dismissal, to one listener. Callers set the listener and the item array, call
 * initViews to rebuild the rows from them, and then call show to anchor the popup below a view.
 * Row clicks read the listener field at click time. The dismiss callback is registered only if a
 * listener is already set when initViews runs. Calling setItems alone changes nothing on screen
 * until initViews runs again.
 */
package com.prinerex.common.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prinerex.R;
import com.prinerex.common.widget.typefaceview.TypefaceTextView;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;

public class PopupMenuDetailRightTop extends PopupWindow{

    /**
     * Read when a row is clicked, so replacing it after initViews affects item clicks but not the
     * dismiss hook.
     */
    private OnTitlePopuMenuListener mItemOnClickListener;
    private Context mContext;
    private View mMainView;
    private LinearLayout mLayout;
    /**
     * Rows shown by the next initViews call; null or empty leaves the popup with no rows.
     */
    TitlePopuMenuItemModel[] mItems;

    public PopupMenuDetailRightTop(Context context){
        // Both sizes wrap content; this WRAP_CONTENT is the same constant inherited from
        // ViewGroup.LayoutParams.
        this(context, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
    }

    public PopupMenuDetailRightTop(Context context, int width, int height){
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);

        // A background is set so that outside touches and the back key can dismiss the popup; on
        // some platform versions PopupWindow ignores outside touches when it has no background.
        setBackgroundDrawable(new BitmapDrawable());
        // Inflated without a parent, so the root's XML layout params are not applied and the
        // popup's own width and height decide its size.
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.popup_title_menu, null);
        // Rows go into this inner container, not into the root view.
        mLayout = (LinearLayout) mMainView.findViewById(R.id.layout_popu_title_menu);
        setContentView(mMainView);
        setAnimationStyle(R.style.AnimationPreview);
    }

    public void setTitlePopuMenuListener(OnTitlePopuMenuListener mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }

    public void setItems(TitlePopuMenuItemModel[] mItems){
        this.mItems = mItems;
    }

    public void initViews(){
        // Clearing first keeps repeated initViews calls from stacking duplicate rows.
        mLayout.removeAllViews();
        if (mItems != null && mItems.length > 0) {
            for (int i = 0; i < mItems.length; i++) {
                // Captured per iteration so each row's click handler reports its own item's id.
                final TitlePopuMenuItemModel item = mItems[i];
                LinearLayout mLinearLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
                mLinearLayout.setLayoutParams(param);
                // the last item gets a larger bottom padding
                mLinearLayout.setPadding((int) QsHelper.getDimension(R.dimen.width_20),
                        (int) QsHelper.getDimension(R.dimen.width_10), (int) QsHelper.getDimension(R.dimen.width_20),
                        (int) QsHelper.getDimension(i == mItems.length - 1 ? R.dimen.width_15 : R.dimen.width_5));

                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                        (int) QsHelper.getDimension(R.dimen.width_18),
                        (int) QsHelper.getDimension(R.dimen.width_18));
                imageViewParams.setMargins(0, 0, (int) QsHelper.getDimension(R.dimen.width_10), 0);
                imageView.setLayoutParams(imageViewParams);
                // Every item needs a valid drawable id; the icon is shown at 18-width dimension
                // square with a 10-width gap before the title.
                imageView.setImageResource(mItems[i].imgResourceId);

                TypefaceTextView textView = new TypefaceTextView(mContext);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.size_14));
                textView.setTextColor(0xff333333);
                // Appending an empty string turns a null title into the text "null" instead of
                // throwing.
                textView.setText(mItems[i].title + "");

                mLinearLayout.addView(imageView);
                mLinearLayout.addView(textView);
                mLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes before the listener receives the id.
                        dismiss();
                        if (mItemOnClickListener != null) {
                            mItemOnClickListener.onTitlePopuMenuItemClicked(item.id);
                        }
                    }
                });
                mLayout.addView(mLinearLayout);
            }
        }
        // Only a listener present now gets onDismiss; one set later still receives item clicks
        // through the field.
        if (mItemOnClickListener != null) {
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mItemOnClickListener.onDismiss();
                }
            });
        }
    }

    public void show(View view) {
        // Uses default offsets, so the popup's top-left sits at the anchor's bottom-left.
        showAsDropDown(view);
    }

    /**
     * Single callback target for both item taps (by item id) and dismissal.
     */
    public interface OnTitlePopuMenuListener {
        void onTitlePopuMenuItemClicked(int id);

        void onDismiss();
    }

    /**
     * id is the only value passed to the listener; title and imgResourceId are used only to build
     * the row.
     */
    public static class TitlePopuMenuItemModel extends QsModel {
        public int id;
        public String title;
        public int imgResourceId;
    }

}
