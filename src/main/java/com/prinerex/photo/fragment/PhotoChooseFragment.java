/*
 * Hosts the multi-photo chooser list. Its bundle binder fills maxCount and selectedList, and it
 * creates one adapter item per row, all sharing that list. It asks the presenter to load the
 * images. When the action-bar confirm button is pressed, it returns the list as the activity
 * result and finishes.
 */
package com.prinerex.photo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.gallery.ImageItem;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.photo.adapter.PhotoChooseAdapterItem;
import com.prinerex.photo.presenter.PhotoChoosePresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;

/**
 * @Description 多图选择
 */
@Presenter(PhotoChoosePresenter.class)
public class PhotoChooseFragment extends BaseListFragment<PhotoChoosePresenter, ImageItem[]> {

    int               maxCount;
    ArrayList<String> selectedList;

    /**
     * Every row item gets the same selectedList reference, so a toggle in any row changes the list
     * returned on confirm.
     */
    @Override public QsListAdapterItem<ImageItem[]> getListAdapterItem(int i) {
        return new PhotoChooseAdapterItem(this, maxCount, selectedList);
    }

    @Override public void initData(Bundle savedInstanceState) {
        getListView().setBackgroundColor(Color.BLACK);
        // A missing bundle entry leaves the list null, so an empty list is created for the adapter
        // items and the result to share.
        if (selectedList == null) selectedList = new ArrayList<>();
        // The presenter removes matched paths from the list it receives. It therefore gets a copy,
        // and selectedList keeps every preselected path.
        ArrayList<String> list = new ArrayList<>();
        list.addAll(selectedList);
        getPresenter().loadData(list);
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_right: // 确定选择按钮
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    // The result uses the same key the bundle binder reads the preselected paths
                    // from.
                    intent.putStringArrayListExtra("bundle_key_max_selected_path", selectedList);
                    activity.setResult(FragmentActivity.RESULT_OK, intent);
                    activityFinish();
                }
                break;
        }
    }
}
