/*
 * Hosts two pages for one copybook, screen-writing and pen-and-paper, in a view pager with swiping
 * turned off. getModelPagers reads the font book id from the intent and builds one
 * FontBookDetailFragment per page, passing the id and a type of "0" or "1". Title clicks switch
 * pages through setIndex, and onPageScrolled recolors and rescales both title views via
 * setViewScale, using colors cached in initData.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseViewpagerActivity;
import com.prinerex.practice.fragment.FontBookDetailFragment;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;

public class FontBookDetailActivity extends BaseViewpagerActivity {

    /**
     * Indexed by page position, so the order has to match the type mapping in createModelPager,
     * where 0 is screen and 1 is paper.
     */
    private String[] titles = {"屏写", "纸笔"};

    TextView tv_title_left;
    TextView tv_title_right;

    /**
     * Cached in initData; setViewScale blends from the black color at ratio 0 to the accent color
     * at ratio 1.
     */
    int fontBlackColor;
    int fontAccentColor;

    @Override
    public QsModelPager[] getModelPagers() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            L.e(initTag(), "argument is null !");
            // With no extras no pages are built, and null is handed back to the base class.
            return null;
        } else {
            String fontBookId = bundle.getString("bundle_key_font_book_id");
            // Both pages share the same font book id; only the type argument differs.
            return new QsModelPager[]{createModelPager(fontBookId, 0), createModelPager(fontBookId, 1)};
        }
    }

    private QsModelPager createModelPager(String fontBookId, int index) {
        Bundle args = new Bundle();
        //类型，0：屏写；1：纸笔
        args.putString("bundle_key_font_book_type", index == 0 ? "0" : "1");
        args.putString("bundle_key_font_book_id", fontBookId);

        QsModelPager pager = new QsModelPager();
        pager.fragment = new FontBookDetailFragment();
        pager.fragment.setArguments(args);
        pager.title = titles[index];
        pager.position = index;

        return pager;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fontBlackColor = QsHelper.getColor(R.color.font_dark);
        fontAccentColor = QsHelper.getColor(R.color.colorAccent);
        // With swiping off, page changes come from the title clicks in onViewClick.
        getViewPager().setCanScroll(false);
    }

    @Override
    public void initTab(View itemView, QsModelPager pager) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Position is the left page of the pair on screen; at position 0 with offset 0.4 the left
        // title gets ratio 0.6 and the right title 0.4.
        switch (position) {
            case 0:
                setViewScale(tv_title_left, 1 - positionOffset);
                setViewScale(tv_title_right, positionOffset);
                break;
            case 1:
                // Past page 0 the left title is pinned to the black color and the smallest scale.
                setViewScale(tv_title_left, 0);
                setViewScale(tv_title_right, 1 - positionOffset);
                break;
            default:
                break;
        }
    }

    private void setViewScale(TextView view, float positionOffset) {
        if (view == null) return;
        int evaluate = ColorUtils.blendARGB(fontBlackColor, fontAccentColor, positionOffset);
        // Maps ratio 0..1 to scale 0.9..1.0: a ratio of 0.5 gives 9.5 / 10 = 0.95, with the color
        // halfway between black and accent.
        float scale = (positionOffset + 9) / 10f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTextColor(evaluate);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                onBackPressed();
                break;
            case R.id.tv_title_left:
                setIndex(0, true);
                break;
            case R.id.tv_title_right:
                setIndex(1, true);
                break;
            default:
                break;

        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_font_book_detail;
    }

    @Override
    protected int getTabsTitleSize() {
        return 20;
    }

    @Override
    protected int getTabsTitleColor() {
        return QsHelper.getColor(R.color.font_dark);
    }

    @Override
    protected int getTabsSelectedTitleColor() {
        return QsHelper.getColor(R.color.font_red);
    }

    @Override
    protected boolean getTabsShouldExpand() {
        return false;
    }

    @Override
    public int getTabItemLayout() {
        return 0;
    }
}
