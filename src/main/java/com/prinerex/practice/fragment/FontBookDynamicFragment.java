/*
 * Shows a font book's activity feed as a pull-to-refresh list inside a parent detail fragment,
 * paging through FontBookDynamicPresenter and reporting its total count back to the parent. The
 * font book id, type and user id travel both as fields and as Bundle arguments, and initData
 * restores the fields from the arguments before it requests the first page. Refresh asks the
 * presenter for a fresh page and load asks for the next one. Tapping an item image opens a
 * full-screen viewer over every loaded picture, and when the tab is selected with a short list the
 * list nudges the outer header scroll.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelFontBookDynamicInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.photo.PhotoViewpagerActivity;
import com.prinerex.practice.adapter.FontBookDynamicAdapterItem;
import com.prinerex.practice.presenter.FontBookDynamicPresenter;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.InnerListView;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

@Presenter(FontBookDynamicPresenter.class)
public class FontBookDynamicFragment extends BasePullListFragment<FontBookDynamicPresenter, ModelFontBookDynamicInfo> {
    private String        fontBookId;
    private String        fontBookType;
    private String        userId;
    /**
     * Parent to notify of the count; it is not stored in the arguments, so after re-creation it is
     * recovered in initData from getParentFragment().
     */
    private FontBookDetailFragment mParentFragment;


    /**
     * Fields are set for immediate use, and the same values are also put in the arguments so
     * initData can rebuild them if the system re-creates the fragment without this factory.
     */
    public static FontBookDynamicFragment getInstance(FontBookDetailFragment fragment, String fontBookId, String fontBookType, String userId) {
        FontBookDynamicFragment instance = new FontBookDynamicFragment();
        instance.userId = userId;
        instance.fontBookId = fontBookId;
        instance.fontBookType = fontBookType;
        instance.mParentFragment = fragment;
        Bundle args = new Bundle();
        args.putString("font_book_id", fontBookId);
        args.putString("font_book_type", fontBookType);
        args.putString("user_id", userId);
        instance.setArguments(args);
        return instance;
    }

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
    }

    @Override public void onRefresh() {
        getPresenter().requestDynamicData(fontBookId, fontBookType, userId, false);
    }

    @Override public void onLoad() {
        // The final flag is true for a load-more page and false for a refresh.
        getPresenter().requestDynamicData(fontBookId, fontBookType, userId, true);
    }

    @Override public QsListAdapterItem<ModelFontBookDynamicInfo> getListAdapterItem(int i) {
        return new FontBookDynamicAdapterItem(this);
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            fontBookId = args.getString("font_book_id");
            fontBookType = args.getString("font_book_type");
            userId = args.getString("user_id");
        }
        // Only a parent of type FontBookDetailFragment is adopted; otherwise mParentFragment stays
        // null and updateTotalCount does nothing.
        if (mParentFragment == null && getParentFragment() instanceof FontBookDetailFragment) {
            mParentFragment = (FontBookDetailFragment) getParentFragment();
        }
        // The pull indicator is closed and the list's empty view is set up before the first
        // request, so an empty first result shows the placeholder row.
        closePullRefreshing();
        initMyListView();
        getPresenter().requestDynamicData(fontBookId, fontBookType, userId, false);
    }

    private void initMyListView() {
        InnerListView pullListView = (InnerListView) getListView();
        pullListView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView tv = new TextView(getContext());
        tv.setText("暂无动态");
        tv.setTextColor(QsHelper.getColor(R.color.font_gray));
        // The placeholder is a fixed 50dp row, and the same height is passed to
        // setCustomEmptyViewHeight so the empty view and its layout agree.
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50.0F)));
        tv.setGravity(Gravity.CENTER);
        pullListView.setCustomEmptyView(tv);
        pullListView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(50.0F), 0);
        pullListView.setContentAutoCompletionViewAutomaticMinimumHeight(true);
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.iv_font_book_img) {
            List<ModelFontBookDynamicInfo> list = getData();
            // With no items there is nothing to show, so the viewer is not opened.
            if (list.isEmpty()) return;
            String[] paths = new String[list.size()];
            // Every loaded item's b_pic goes into the array in list order, so the tag index lines
            // up with the URLs; e.g. three items with the second tapped (tag 1) open the viewer on
            // paths[1] of three.
            for (int i = 0; i < paths.length; i++) {
                paths[i] = list.get(i).b_pic;
            }
            // The tag is unboxed to int, so the tapped view must carry an Integer tag under this
            // id.
            int currentIndex = (int) v.getTag(R.id.iv_font_book_img);
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_key_show_index", currentIndex);
            bundle.putStringArray("bundle_key_url_string_array", paths);
            intent2Activity(PhotoViewpagerActivity.class, bundle);
        }
    }

    @Override public void onFragmentSelectedInViewPager(boolean selected, int position, int lifeTime) {
        super.onFragmentSelectedInViewPager(selected, position, lifeTime);
        if (selected) {
            // Below 10 items the list may be too short to scroll on its own, so it triggers the
            // outer scroll and makes a one-pixel upward smoothScrollBy with zero duration.
            if (getData().size() < 10) {
                InnerListView listView = (InnerListView) getListView();
                listView.triggerOuterScroll();
                listView.smoothScrollBy(-1, 0);
            }
        }
    }

    public void updateTotalCount(String dynamicCount) {
        if (mParentFragment != null) {
            // A null or empty userId sends the count as the first argument of updateDynamicCount;
            // a user-specific feed sends it as the second.
            if (TextUtils.isEmpty(userId)) {
                mParentFragment.updateDynamicCount(dynamicCount, null);
            } else {
                mParentFragment.updateDynamicCount(null, dynamicCount);
            }
        }
    }
}
