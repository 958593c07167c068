/*
 * Hosts the search screen's two pages, users first and books second, and keeps two title tabs in
 * step with the pager. While the pager scrolls, each title's scale and color follow the swipe
 * offset, and tapping a title selects its page. The last entered text is stored through
 * setCurrentInputText and, on every page change, passed to the current page's requestSearch.
 */
package com.prinerex.searcher.fragment;

import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;

public class SearchMainFragment extends BaseViewpagerFragment {

    /**
     * Title tabs set by SearchMainFragmentBinder; setViewScale tolerates them being null.
     */
    TextView  tv_title_left;
    TextView tv_title_right;

    private int    fontAccentColor;
    private int    fontBlackColor;
    /**
     * Only non-empty text is ever stored here, so a blank input keeps the previous query.
     */
    private String mCurrentInputText;

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_search_main;
    }

    @Override
    public QsModelPager[] getModelPagers() {
        QsModelPager modelPager_1 = new QsModelPager();
        modelPager_1.fragment = new SearchUserFragment();
        modelPager_1.position = 0;
        QsModelPager modelPager_2 = new QsModelPager();
        modelPager_2.fragment = new SearchBookFragment();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Both pages get the same arguments, including the keyword that SearchUserFragment
            // reads in its initData.
            modelPager_1.fragment.setArguments(arguments);
            modelPager_2.fragment.setArguments(arguments);
        }
        return new QsModelPager[]{modelPager_1, modelPager_2};
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These two colors are the endpoints that setViewScale blends between.
        fontBlackColor = QsHelper.getColor(R.color.font_dark);
        fontAccentColor = QsHelper.getColor(R.color.colorAccent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // At position 0 with offset 0.3, the left title gets f=0.7 and the right f=0.3; once on
        // page 1 the left title is held at f=0, its smallest and darkest state.
        switch (position) {
            case 0:
                setViewScale(tv_title_left, 1 - positionOffset);
                setViewScale(tv_title_right, positionOffset);
                break;
            case 1:
                setViewScale(tv_title_left, 0);
                setViewScale(tv_title_right, 1 - positionOffset);
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                setIndex(0, true);
                break;
            case R.id.tv_title_right:
                setIndex(1, true);
                break;
        }
    }

    @Override
    public void onPageSelected(View oldView, View newView, int oldPosition, int newPosition) {
        super.onPageSelected(oldView, newView, oldPosition, newPosition);
        // A null stored text is dropped by the page's own empty-text check.
        requestSearch(mCurrentInputText, false);
    }

    public void requestSearch(String text, boolean isRefresh) {
        int currentItem = getViewPager().getCurrentItem();
        QsModelPager data = getViewPagerAdapter().getData(currentItem);
        // Only the two known page types are forwarded; any other fragment receives nothing.
        if (data.fragment instanceof SearchUserFragment) {
            ((SearchUserFragment) data.fragment).requestSearch(text, isRefresh);
        } else if (data.fragment instanceof SearchBookFragment) {
            ((SearchBookFragment) data.fragment).requestSearch(text, isRefresh);
        }
    }

    public void setCurrentInputText(String mCurrentInputText) {
        if (TextUtils.isEmpty(mCurrentInputText)) {
            return;
        }
        this.mCurrentInputText = mCurrentInputText;
    }

    // Scales the title between 0.9 and 1.0 and blends its color toward the accent
    private void setViewScale(TextView view, float f) {
        if (view == null) return;
        // For example f=0.5 gives scale (0.5+9)/10 = 0.95 and a color halfway between dark and
        // accent.
        int blendARGB = ColorUtils.blendARGB(fontBlackColor, fontAccentColor, f);
        view.setScaleX((f + 9) / 10);
        view.setScaleY((f + 9) / 10);
        view.setTextColor(blendARGB);
    }
}
