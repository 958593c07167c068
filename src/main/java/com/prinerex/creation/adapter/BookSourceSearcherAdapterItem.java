/*
 * Renders one search result row: a title plus a wrapping container of image views, one per
 * WordInfo of the bound CreationSourceData, each loaded from a local file. Child image views are
 * kept across rebinds, and only added or removed to match the new count. A tap finds the image's
 * position in the container and posts a WordSelectEvent with delete false. When the owning
 * fragment is a BookSourceSearcherFragment, the tap goes through ViewToViewAnimHelper toward
 * animToView and is refused with a toast once canSelectMore is false.
 */
package com.prinerex.creation.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.event.CreationEvents;
import com.prinerex.common.widget.AutoChangeLineSquareChildLayout;
import com.prinerex.common.widget.ViewToViewAnimHelper;
import com.prinerex.creation.fragment.BookSourceSearcherFragment;
import com.prinerex.creation.model.CreationSourceData;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.io.File;

public class BookSourceSearcherAdapterItem extends QsListAdapterItem<CreationSourceData> {

    /**
     * Filled in by BookSourceSearcherAdapterItemBinder from the row layout; a field keeps its
     * previous value if the layout lacks that id.
     */
    TextView tv_title;
    AutoChangeLineSquareChildLayout vg_container;
    View view_space;
    /**
     * Last bound data. Listeners made earlier read it at click time, so a reused child selects
     * from the current row's words.
     */
    private CreationSourceData mData;
    private final Fragment fragment;
    /**
     * Target view for the click animation; the searcher fragment passes its selected-count label.
     */
    private final View animToView;

    public BookSourceSearcherAdapterItem(Fragment fragment, View animToView) {
        this.fragment = fragment;
        this.animToView = animToView;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_book_source_searcher;
    }

    @Override
    public void bindData(CreationSourceData data, int position, int totalCount) {
        // Child views need the fragment's context, so without a fragment the row is left unbound.
        if (fragment == null) return;
        mData = data;
        int currentCount = data.wordInfos.size();
        // Title is the source path, a slash, the image count and the 画 suffix, e.g. path 永 with 3
        // images gives 永/3画.
        tv_title.setText(data.sourcePath + "/" + data.wordInfos.size() + "画");
        // The spacer shows only under the last row, e.g. at position 9 when totalCount is 10.
        view_space.setVisibility(position == totalCount - 1 ? View.VISIBLE : View.GONE);
        int childCount = vg_container.getChildCount();
        // Example: 3 existing children and 5 words adds 2 views, while 5 children and 2 words
        // removes 3 from the front. Either way the child count equals the word count before images
        // are loaded, so getChildAt below stays in range.
        if (currentCount > childCount) {
            for (int i = childCount; i < currentCount; i++) {
                ImageView child = createChildItem();
                vg_container.addView(child);
            }
        } else if (currentCount < childCount) {
            for (int i = currentCount; i < childCount; i++) {
                vg_container.removeViewAt(0);
            }
        }
        for (int i = 0; i < currentCount; i++) {
            ImageView childAt = (ImageView) vg_container.getChildAt(i);
            CreationSourceData.WordInfo wordInfo = data.wordInfos.get(i);
            QsHelper.getImageHelper().createRequest().load(new File(wordInfo.imagePath)).into(childAt);
        }
    }

    @NonNull
    private ImageView createChildItem() {
        // Each new child gets its listener once, here and not in bindData, which is why the
        // handlers look up the index and mData at click time.
        ImageView imageView = new ImageView(fragment.getContext());
        imageView.setBackgroundResource(R.drawable.shape_rect_gray_stroke);
        FragmentActivity activity = QsHelper.getScreenHelper().currentActivity();
        if (fragment instanceof BookSourceSearcherFragment) {
            ViewToViewAnimHelper helper = new ViewToViewAnimHelper(activity);
            helper.setViews(imageView, animToView, new ViewToViewAnimHelper.OnClickListener() {
                @Override
                public boolean onClick(View clickView) {
                    BookSourceSearcherFragment searcherFragment = (BookSourceSearcherFragment) fragment;
                    int index = vg_container.indexOfChild(clickView);
                    // Returns false after posting the selection and true after the over-limit
                    // toast; the index is used only when it lies inside the current word list.
                    if (index < mData.wordInfos.size() && searcherFragment.canSelectMore()) {
                        CreationSourceData.WordInfo wordInfo = mData.wordInfos.get(index);
                        QsHelper.eventPost(new CreationEvents.WordSelectEvent(wordInfo, false));
                        return false;
                    } else {
                        QsToast.show("已超过最大字数");
                        return true;
                    }
                }
            });
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickView) {
                    int index = vg_container.indexOfChild(clickView);
                    // This path checks only the index bound, not the selection limit.
                    if (index < mData.wordInfos.size()) {
                        CreationSourceData.WordInfo wordInfo = mData.wordInfos.get(index);
                        QsHelper.eventPost(new CreationEvents.WordSelectEvent(wordInfo, false));
                    }
                }
            });
        }
        return imageView;
    }

}
