/*
 * Renders one selectable row of the typeface manager list from a ValueHolder wrapping a
 * FontDownloadModel. A tap toggles the holder's isChecked and then asks the owning
 * TypefaceManagerListFragment to refresh its buttons. A font flagged as system-using shows the
 * tips view and has its radio button disabled. Tapping that row only shows a toast, so a tap
 * cannot select it.
 */
package com.prinerex.practice.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.prinerex.R;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.practice.fragment.TypefaceManagerListFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.io.File;

public class TypefaceManagerListAdapterItem extends QsListAdapterItem<ValueHolder<FontDownloadModel>> {
    private final TypefaceManagerListFragment   mFragment;
    private ValueHolder<FontDownloadModel> wrapper;
    ImageView                        iv_typeface_name;
    RadioButton                      rb_selected;
    View                             tv_tips;

    public TypefaceManagerListAdapterItem(TypefaceManagerListFragment fragment) {
        super();
        this.mFragment = fragment;
    }

    @Override public void bindData(ValueHolder<FontDownloadModel> wrapper, int position, int totalCount) {
        this.wrapper = wrapper;
        boolean isUsing = wrapper.value.isSystemUsing();
        tv_tips.setVisibility(isUsing ? View.VISIBLE : View.GONE);
        rb_selected.setChecked(wrapper.isChecked);
        rb_selected.setEnabled(!wrapper.value.isSystemUsing());
        String path = wrapper.value.getFontNameImagePath();
        // Only a local file image is loaded here; an empty path loads nothing and has no URL
        // fallback.
        if (!TextUtils.isEmpty(path)) {
            QsHelper.getImageHelper().createRequest().load(new File(path)).into(iv_typeface_name);
        }
    }

    @Override public int getItemLayout() {
        return R.layout.item_typeface_manager_list;
    }

    @Override public void onViewClick(View v) {
        // Nothing happens before the first bindData, since wrapper is still null then.
        if (wrapper != null) {
            if (wrapper.value.isSystemUsing()) {
                QsToast.show(QsHelper.getString(R.string.using_cannot_delete));
                return;
            }
            // The new state is derived from the radio button and written both to it and to the
            // holder. The selection therefore survives rebinding through wrapper.isChecked, which
            // bindData reads back.
            boolean isChecked = !rb_selected.isChecked();
            rb_selected.setChecked(isChecked);
            wrapper.isChecked = isChecked;
            mFragment.updateButtonState();
        }
    }
}
