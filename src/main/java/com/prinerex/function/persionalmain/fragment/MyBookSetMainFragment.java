/*
 * Shows a two-tab pager with launched book sets on page 0 and partaken ones on page 1, and passes
 * this fragment's arguments to both child lists. The tab titles sit in two custom header
 * TextViews. As the user swipes, onPageScrolled blends their color and scale, and a tap on either
 * header group switches pages.
 */
package com.prinerex.function.persionalmain.fragment;

import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;

/**
 * 个人主页tab
 */
public class MyBookSetMainFragment extends BaseViewpagerFragment {
    /**
     * Index 0 and 1 line up with the pager positions, the left and right headers, and the cases in
     * onPageScrolled.
     */
    private String[] tabNames = new String[]{"发起", "参与"};
    TextView tv_title_left;
    TextView tv_title_right;
    /**
     * Both stay 0 until initData caches them, and setViewScale blends between them.
     */
    private int fontAccentColor;
    private int fontBlackColor;

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_title_left.setText(tabNames[0]);
        // These starting colors (font_red, font_dark) hold only until the first scroll callback,
        // which repaints both headers with a blend of font_dark and colorAccent.
        tv_title_left.setTextColor(getResources().getColor(R.color.font_red));
        tv_title_left.setTextSize(20);
        tv_title_right.setText(tabNames[1]);
        tv_title_right.setTextColor(getResources().getColor(R.color.font_dark));
        tv_title_right.setTextSize(20);
        fontBlackColor = QsHelper.getColor(R.color.font_dark);
        fontAccentColor = QsHelper.getColor(R.color.colorAccent);
    }

    @Override
    public QsModelPager[] getModelPagers() {
        QsModelPager qsModelPager1 = createPager(0);
        // Both children receive this fragment's arguments, so each reads the same "account_id".
        qsModelPager1.fragment = MyBookSetLaunchFragment.getInstance(getArguments());
        QsModelPager qsModelPager2 = createPager(1);
        qsModelPager2.fragment = MyBookSetPartakeFragment.getInstance(getArguments());
        return new QsModelPager[]{qsModelPager1, qsModelPager2};
    }

    private QsModelPager createPager(int index) {
        QsModelPager pager = new QsModelPager();
        pager.title = tabNames[index];
        pager.position = index;
        return pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // position is the page on the left of the swipe; at position 0 with offset 0.25, the left
        // header gets 0.75 and the right gets 0.25. Position 1 is the last page, so the left
        // header is held at 0.
        switch (position) {
            case 0:
                setViewScale(tv_title_left, 1 - positionOffset);
                setViewScale(tv_title_right, positionOffset);
                break;
            case 1:
                setViewScale(tv_title_left, 0);
                setViewScale(tv_title_right, 1 - positionOffset);
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_title_left:
                setIndex(0, true);
                break;
            case R.id.vg_title_right:
                setIndex(1, true);
                break;
        }
    }

    private void setViewScale(TextView textView, float v) {
        // The binder may leave a header null when the layout lacks its id, so a null view is
        // skipped.
        if (textView != null) {
            int color = ColorUtils.blendARGB(fontBlackColor, fontAccentColor, v);
            // v in 0..1 maps the scale to 0.9..1.0; v=0.5 gives 0.95 and a color halfway from
            // font_dark to colorAccent.
            float scaleValue = (9 + v) / 10;
            textView.setScaleX(scaleValue);
            textView.setScaleY(scaleValue);
            textView.setTextColor(color);
        }
    }
}
