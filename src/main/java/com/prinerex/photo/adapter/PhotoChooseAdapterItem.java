/*
 * Renders one list row of up to three photos, each with a checkbox, and toggles a photo's
 * selection when it is tapped. bindData stores the row array and fills each slot through
 * setImageView. Taps reach onViewClick through the view binder, pass checkData, and go to
 * onItemClick. onItemClick checks a new pick, flips the checkbox, sets the item's selected flag,
 * and adds or removes its path in a list the owning fragment shares by reference. After every
 * toggle the activity title is rewritten as count/max.
 */
package com.prinerex.photo.adapter;

import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prinerex.R;
import com.prinerex.common.gallery.ImageItem;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsIListFragment;

import java.io.File;
import java.util.ArrayList;

public class PhotoChooseAdapterItem extends QsListAdapterItem<ImageItem[]> {

    /**
     * Row containers, images and checkboxes for the three slots. PhotoChooseAdapterItemViewBinder
     * assigns them, so they are package-private and stay null until binding.
     */
    View vg_left;
    View vg_center;
    View vg_right;

    ImageView iv_left;
    ImageView iv_center;
    ImageView iv_right;

    CheckBox ck_left;
    CheckBox ck_center;
    CheckBox ck_right;

    private QsIListFragment<ImageItem[]> mFragment;
    private ImageItem[]                  mData;
    private int                          maxCount;
    /**
     * The fragment hands this same list instance back as its result, so adds and removes here are
     * what the fragment returns. Its size is the selected count.
     */
    private ArrayList<String>            mSelectedList;

    public PhotoChooseAdapterItem(QsIListFragment<ImageItem[]> fragment, int maxCount, @NonNull ArrayList<String> selectedList) {
        mFragment = fragment;
        this.maxCount = maxCount;
        mSelectedList = selectedList;
    }

    @Override public int getItemLayout() {
        return R.layout.item_photo_choose;
    }

    @Override public void bindData(ImageItem[] imageItems, int position, int totalCount) {
        // A null row leaves the views showing whatever they held before.
        if (imageItems == null) return;
        mData = imageItems;
        setImageView(vg_left, iv_left, ck_left, 0);
        setImageView(vg_center, iv_center, ck_center, 1);
        setImageView(vg_right, iv_right, ck_right, 2);

    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Taps on a slot that holds no item are ignored.
                if (checkData(0)) onItemClick(mData[0], ck_left);
                break;
            case R.id.iv_center:
                if (checkData(1)) onItemClick(mData[1], ck_center);
                break;
            case R.id.iv_right:
                if (checkData(2)) onItemClick(mData[2], ck_right);
                break;
        }
    }


    private void onItemClick(final ImageItem item, CheckBox checkBox) {
        // The checks apply only when selecting, and deselecting always goes ahead. With maxCount 0
        // every new pick is refused.
        if (!item.isSelected()) {
            if (getSelectedCount() >= maxCount) {
                QsToast.show("最多只能选" + maxCount + "张图片");
                return;
            }
            File file = new File(item.getPath());
            if (!file.exists() || file.length() <= 0) {
                QsToast.show("图片已损坏");
                return;
            }
            String fileName = file.getName().toLowerCase();
            if (!(fileName.endsWith("png") || fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("bmp"))) {
                QsToast.show("图片格式不支持");
                return;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // Integer ratio check: 900x100 gives 9 and is refused, while 850x100 gives 8 and
                // passes. Only the bounds are decoded, so no pixels are loaded.
                if (options.outWidth / options.outHeight > 8 || options.outHeight / options.outWidth > 8) {
                    QsToast.show("图片尺寸已超出限制");
                    return;
                }
            } catch (Exception e) {
                // Any exception from decoding or from the ratio arithmetic is reported with the
                // unsupported-format toast.
                e.printStackTrace();
                QsToast.show("图片格式不支持");
                return;
            }
        }
        L.i(initTag(), "onItemClick..... image path:" + item.getPath());
        // The checkbox decides the new state, and the item flag and the shared list follow it.
        checkBox.setChecked(!checkBox.isChecked());
        boolean checked = checkBox.isChecked();
        item.setSelected(checked);
        if (checked) {
            mSelectedList.add(item.getPath());
        } else {
            mSelectedList.remove(item.getPath());
        }
        String title = getSelectedCount() + "/" + maxCount;
        mFragment.setActivityTitle(QsHelper.getString(R.string.photo_choose_title_replace, title));
    }

    private int getSelectedCount() {
        return mSelectedList.size();
    }

    private void setImageView(View parentView, ImageView imageView, CheckBox checkBox, int index) {
        if (checkData(index)) {
            parentView.setVisibility(View.VISIBLE);
            checkBox.setChecked(mData[index].isSelected());
            QsHelper.getImageHelper().createRequest()
                    .load(new File(mData[index].getPath()))
                    .into(imageView);
        } else {
            // INVISIBLE keeps the empty slot's space in the layout.
            parentView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean checkData(int index) {
        // True only when the row has an item at index. The last row can hold nulls after its
        // filled slots.
        return mData != null && mData.length > index && mData[index] != null;
    }
}
