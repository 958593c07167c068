/*
 * Shows the picked word images in a five-column grid with per-item delete, and sits on the back
 * stack above the searcher. Its list is the searcher's own selectedData, handed over through
 * setSelectedData before the fragment is shown. Deleting posts a WordSelectEvent with delete true,
 * so the searcher removes the word from that same list. Back copies the grid's remaining data into
 * the list, and the right action sends the grid data to the presenter's onResultOk.
 */
package com.prinerex.creation.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.event.CreationEvents;
import com.prinerex.common.widget.multiplePhoto.MultipleImageItem;
import com.prinerex.common.widget.multiplePhoto.MultipleImageView;
import com.prinerex.common.widget.multiplePhoto.OnItemDeleteListener;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.creation.presenter.BookSourceResultPresenter;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

@Presenter(BookSourceResultPresenter.class)
public class BookSourceResultFragment extends BaseFragment<BookSourceResultPresenter> {

    View iv_actionbar_right;
    TextView tv_actionbar_title;
    MultipleImageView miv_content;
    /**
     * Must be set before initData, which hands it to the grid and later checks whether it is
     * empty.
     */
    private List<CreationSourceData.WordInfo> selectedData;

    @Override
    public int layoutId() {
        return R.layout.fragment_book_source_result;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        iv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_title.setText("预览");
        miv_content.setChildPadding(10);
        miv_content.setColumn(5);
        miv_content.setOnItemDeleteListener(new OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position, MultipleImageItem object) {
                Object rawData = object.getImageData();
                if (rawData instanceof CreationSourceData.WordInfo) {
                    CreationEvents.WordSelectEvent event = new CreationEvents.WordSelectEvent((CreationSourceData.WordInfo) rawData, true);
                    QsHelper.eventPost(event);
                }
                // Checked after the delete event is posted: once the searcher's handler has
                // removed the last word from the shared list, the preview closes itself.
                if (selectedData.isEmpty()) {
                    onBackPressed();
                }
            }
        });
        miv_content.setData(selectedData);
    }

    public void setSelectedData(List<CreationSourceData.WordInfo> data) {
        this.selectedData = data;
    }

    @Override
    public void onViewClick(View v) {
        // Read before the switch, so both actions use what is still in the grid after any deletes.
        ArrayList data = (ArrayList) miv_content.getData();
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                // Clearing and refilling keeps the same list object, and the searcher goes on
                // referring to that object.
                selectedData.clear();
                selectedData.addAll(data);
                onBackPressed();
                break;
            case R.id.vg_actionbar_right:
                getPresenter().onResultOk(data);
                break;
        }
    }
}
