/*
 * Shows the review of one practised font book as a list in which each row holds up to four scored
 * characters, with a page control and the minimum, maximum and average score in both a full header
 * and a compact top bar. The fragment's arguments give the font book, and the presenter is asked
 * to check for updates. When onInitStartFinished is called, its body runs on the main executor
 * through ThreadAspect, keeps the storage path prefix and loads the record and template files
 * through refreshLocal. A CharacterUpdatedEvent for the same font book reloads those files the
 * same way. The private initData builds the rows and pagesFirstItemPosition, which the scroll
 * listener and the page control both use to map list positions to pages and back.
 */
package com.prinerex.practice.write.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.model.FontBookHistoryConfig;
import com.prinerex.practice.write.adapter.ReviewDetailAdapterItem;
import com.prinerex.practice.write.model.FontBookRecordInfo;
import com.prinerex.practice.write.model.FontBookTemplete;
import com.prinerex.practice.write.model.PracticeStrokeData;
import com.prinerex.practice.write.presenter.FontBookWritePracticeReviewDetailFragmentPresenter;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.practice.write.views.ReviewListScrollCtrl;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class FontBookWritePracticeReviewDetailFragment extends BaseListFragment<FontBookWritePracticeReviewDetailFragmentPresenter, PracticeStrokeData> {
    /**
     * Describes the signature of onInitStartFinished. It is built once when the class loads and is
     * reused by every call to create its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookWritePracticeReviewDetailFragment.java", FontBookWritePracticeReviewDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onInitStartFinished", "com.prinerex.practice.write.fragment.FontBookWritePracticeReviewDetailFragment", "boolean:java.lang.String:java.lang.String:java.lang.String", "success:fontBookId:fontBookUpdateTime:mFontBookTemplateIniPath", "", "void"), 208);
    }

    LinearLayout layout_header;
    LinearLayout layout_fontbook_reviewdetail_top;

    TextView tv_fontbook_reviewdetail_headerscore;
    TextView tv_fontbook_reviewdetail_headerscoremin;
    TextView tv_fontbook_reviewdetail_headerscoremax;
    TextView tv_fontbook_reviewdetail_score;
    TextView tv_fontbook_reviewdetail_scoremin;
    TextView tv_fontbook_reviewdetail_scoremax;
    LinearLayout layout_reviewscrollctrl;
    ReviewListScrollCtrl reviewscrollctrl;
    ListView list;
    private String mFontBookId;
    private String mFontBookName;
    private String mFontBookType;
    private String mOssPathStart;
    /**
     * Pixel scroll offset beyond which the compact top bar replaces the header. It is set from
     * width_65 in initData.
     */
    private int mTopShowHeight;
    /**
     * True while the user drags the page control. While it is set, list scrolling does not change
     * the selected page and the top bar is not hidden.
     */
    private boolean mIsTouching;
    /**
     * Entry i is the list row index of the first row of page i+1. It stays null until the private
     * initData has run.
     */
    private int[] pagesFirstItemPosition;

    /**
     * The 1-based page last pushed to the control, so unchanged pages are not pushed again. It
     * keeps its value across reloads.
     */
    private int mCurrentPageIndexShowing = 1;
    private FontBookTemplete mTempleteInfo;
    private FontBookRecordInfo mRecordInfo;
    private ArrayList<PracticeStrokeData> mData;

    @Override
    public int layoutId() {
        return R.layout.fragment_fontbook_review_detail;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.fragment_fontbook_review_detail_header;
    }

    /**
     * mOssPathStart stays null until onInitStartFinished succeeds, so rows created before then
     * receive a null prefix.
     */
    @Override
    public QsListAdapterItem<PracticeStrokeData> getListAdapterItem(int position) {
        return new ReviewDetailAdapterItem(mFontBookId, mFontBookType, mFontBookName, mOssPathStart);
    }

    @Subscribe
    public void onEvent(TypefaceEvents.CharacterUpdatedEvent event) {
        // Events for other font books are ignored. A failed load is only printed here, while
        // refreshLocal itself closes the screen when a file is missing.
        if (event.fontBookId.equals(mFontBookId)) {
            try {
                refreshLocal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mFontBookId = bundle.getString("bundle_key_font_book_id");
        mFontBookName = bundle.getString("bundle_key_font_book_name");
        mFontBookType = bundle.getString("bundle_key_font_book_type");
        getPresenter().checkUpdate(mFontBookId, mFontBookType);

        // getDimension returns pixels as a float, and the cast truncates the fraction.
        mTopShowHeight = (int) getResources().getDimension(R.dimen.width_65);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the control is being dragged, the page it shows is left as the user set
                // it, so the list scroll does not fight the drag.
                if (!mIsTouching) {
                    updatePageCtrl(firstVisibleItem);
                }
                if (getScrollY() > mTopShowHeight) {
                    showTopBar(true);
                } else {
                    showTopBar(false);
                }
            }
        });

        reviewscrollctrl.setReviewListScrollCtrlListener(new ReviewListScrollCtrl.ReviewListScrollCtrlListener() {
            @Override
            public void onPageSelected(int page) {
                // page numbers are 1-based
                if (page > pagesFirstItemPosition.length) {
                    return;
                }
                // The negative offset places the row's top width_60 above the top of the list.
                list.setSelectionFromTop(pagesFirstItemPosition[page - 1], -(int) QsHelper.getDimension(R.dimen.width_60));
            }

            @Override
            public void onTouching(boolean isTouching) {
                mIsTouching = isTouching;
            }
        });
    }

    /**
     * Estimates the scroll offset by assuming every row has the height of the first visible child.
     * For example, position 3, height 200 and top -50 give 50 + 600 = 650. With no children it
     * returns 0.
     */
    public int getScrollY() {
        View c = list.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = list.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Picks the last page whose first row is at or before firstVisibleItem. For example, starts
     * [0, 3, 5] with item 4 give page 2. Nothing happens before the rows are built.
     */
    private void updatePageCtrl(int firstVisibleItem) {
        if (pagesFirstItemPosition != null) {
            int pageIndexShow = 1;
            for (int i = 0; i < pagesFirstItemPosition.length; i++) {
                if (firstVisibleItem >= pagesFirstItemPosition[i]) {
                    pageIndexShow = i + 1;
                }
            }

            if (mCurrentPageIndexShowing != pageIndexShow) {
                mCurrentPageIndexShowing = pageIndexShow;
                reviewscrollctrl.setPageSelected(pageIndexShow);
            }
        }
    }

    /**
     * INVISIBLE keeps the header's space while it is hidden, whereas GONE on the hide path removes
     * the bar and the control entirely. Hiding is skipped during a drag so the control stays on
     * screen.
     */
    private void showTopBar(boolean is) {
        L.e(initTag(), "showTopBar   boolean=" + is);
        if (is) {
            layout_fontbook_reviewdetail_top.setVisibility(View.VISIBLE);
            layout_reviewscrollctrl.setVisibility(View.VISIBLE);
            layout_header.setVisibility(View.INVISIBLE);
        } else {
            if (!mIsTouching) {
                layout_fontbook_reviewdetail_top.setVisibility(View.GONE);
                layout_reviewscrollctrl.setVisibility(View.GONE);
                layout_header.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Body of onInitStartFinished. Results for another font book id are dropped.
     */
    static final void onInitStartFinished_aroundBody0(FontBookWritePracticeReviewDetailFragment fragment, boolean success, String fontBookId, String fontBookUpdateTime, String mFontBookTemplateIniPath, JoinPoint joinPoint) {
        if (!fontBookId.equals(fragment.mFontBookId)) {
            return;
        }
        if (success) {
            // Every "record.ini" in the path is removed to leave the prefix, so
            // ".../abc/record.ini" becomes ".../abc/".
            fragment.mOssPathStart = mFontBookTemplateIniPath.replace("record.ini", "");
            L.e(fragment.initTag(), "mOssPathStart =" + fragment.mOssPathStart);
            try {
                fragment.refreshLocal();
                // The update time is stored only after both local files loaded without throwing.
                if (fragment.mRecordInfo != null && fragment.mTempleteInfo != null) {
                    FontBookHistoryConfig.getInstance().insertUpdateTime(fragment.mFontBookId, fragment.mFontBookType, fontBookUpdateTime);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                QsToast.show("无法回顾详情，请重试");
                fragment.activityFinish();
            }
        } else {
            QsToast.show("无法回顾详情，请重试");
            fragment.activityFinish();
        }
    }

    @SuppressWarnings("all")
    @ThreadPoint(ThreadType.MAIN)
    public void onInitStartFinished(boolean success, String fontBookId, String fontBookUpdateTime, String mFontBookTemplateIniPath) {
        // The fragment, the four arguments and the join point are packed in that order into a
        // closure that ThreadAspect runs on the main executor, as ThreadPoint(MAIN) requires.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{Conversions.booleanObject(success), fontBookId, fontBookUpdateTime, mFontBookTemplateIniPath});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(success), fontBookId, fontBookUpdateTime, mFontBookTemplateIniPath, joinPoint};
            aspect.onMainExecutor(new ReviewDetailStartFinishedAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$throwable) {
            // sneakyThrow rethrows the throwable unchanged, so checked throwables escape without
            // being declared.
            throw sneakyThrow(ajc$throwable);
        }
    }


    /**
     * Loads the record by id and type and the template by id, and the rows are built only when
     * both exist. Otherwise the method shows a toast and finishes the activity. Exceptions from
     * the loaders reach the caller.
     */
    private void refreshLocal() throws Exception {
        mRecordInfo = FontBookUtil.loadRecordInfo(mFontBookId, mFontBookType);
        mTempleteInfo = FontBookUtil.loadTemplate(mFontBookId);
        if (mRecordInfo != null && mTempleteInfo != null) {
            initData();
        } else {
            QsToast.show("无法回顾详情，请重试");
            activityFinish();
        }
    }

    /**
     * Packs each template page's characters into rows of four slots, reusing the segment fields:
     * text holds the character, x the score, y the index within the page, width the 0-based page
     * and height the state. A page of six characters gives one full row and a second row whose
     * last two slots stay null.
     */
    private void initData() {

        mData = new ArrayList<>();
        pagesFirstItemPosition = new int[mRecordInfo.pages.size()];
        // min starts at 100 and drops only for characters in state 2. max starts from the first
        // character's score and follows all characters whatever their state.
        int min = 100;
        int max = mRecordInfo.pages.get(0).chars.get(0).record;
        int totalScore = 0;
        int SuccessCount = 0;
        for (int pages = 0; pages < mTempleteInfo.pages.size(); pages++) {
            // Recorded before the page adds its rows, so each entry points at the page's first
            // row.
            pagesFirstItemPosition[pages] = mData.size();
            L.e(initTag(), "pagesFirstItemPosition " + pages + "     position=" + mData.size() + "    page size=" + mTempleteInfo.pages.get(pages).chars.size());
            for (int j = 0; j < mTempleteInfo.pages.get(pages).chars.size(); j++) {
                totalScore += mRecordInfo.pages.get(pages).chars.get(j).record;
                if (mRecordInfo.pages.get(pages).chars.get(j).state == 2) {
                    SuccessCount++;
                }
                // Every fourth character starts a new row tagged with its 1-based page number.
                if (j % 4 == 0) {
                    addNewItemData(pages + 1);
                    mData.get(mData.size() - 1).segments[0] = new PracticeStrokeData.StrokeSegment();
                    mData.get(mData.size() - 1).segments[0].text = mTempleteInfo.pages.get(pages).chars.get(j).character;
                    mData.get(mData.size() - 1).segments[0].x = mRecordInfo.pages.get(pages).chars.get(j).record;
                    mData.get(mData.size() - 1).segments[0].y = j;
                    mData.get(mData.size() - 1).segments[0].width = pages;
                    mData.get(mData.size() - 1).segments[0].height = mRecordInfo.pages.get(pages).chars.get(j).state;


                } else {
                    mData.get(mData.size() - 1).segments[j % 4] = new PracticeStrokeData.StrokeSegment();
                    mData.get(mData.size() - 1).segments[j % 4].text = mTempleteInfo.pages.get(pages).chars.get(j).character;
                    mData.get(mData.size() - 1).segments[j % 4].x = mRecordInfo.pages.get(pages).chars.get(j).record;
                    mData.get(mData.size() - 1).segments[j % 4].y = j;
                    mData.get(mData.size() - 1).segments[j % 4].width = pages;
                    mData.get(mData.size() - 1).segments[j % 4].height = mRecordInfo.pages.get(pages).chars.get(j).state;

                }
                if (mRecordInfo.pages.get(pages).chars.get(j).state == 2) {
                    if (min > mRecordInfo.pages.get(pages).chars.get(j).record) {
                        min = mRecordInfo.pages.get(pages).chars.get(j).record;
                    }
                }

                if (max < mRecordInfo.pages.get(pages).chars.get(j).record) {
                    max = mRecordInfo.pages.get(pages).chars.get(j).record;
                }
            }
        }
        // When no state-2 character scored below 100 and every score is lower, for example min 100
        // and max 80, the minimum shown is 0.
        if (min > max) {
            min = 0;
        }
        setData(mData);

        // The control is sized from the record's page count and then shows the page kept from
        // before a reload.
        reviewscrollctrl.show(mRecordInfo.pages.size());
        reviewscrollctrl.setPageSelected(mCurrentPageIndexShowing);
        tv_fontbook_reviewdetail_headerscoremin.setText(min + "");
        tv_fontbook_reviewdetail_scoremin.setText(min + "");
        tv_fontbook_reviewdetail_headerscoremax.setText(max + "");
        tv_fontbook_reviewdetail_scoremax.setText(max + "");
        if (SuccessCount > 0) {
            // Rounds up the sum of all characters' scores divided by the state-2 count. For
            // example, 250 over 3 gives 83 + 1 = 84, and a count of 0 shows 0.
            totalScore = (totalScore / SuccessCount) + (totalScore % SuccessCount > 0 ? 1 : 0);
        } else {
            totalScore = 0;
        }
        tv_fontbook_reviewdetail_score.setText(totalScore + "");
        tv_fontbook_reviewdetail_headerscore.setText(totalScore + "");
    }


    /**
     * count holds the 1-based page number, and the four segment slots start empty.
     */
    private void addNewItemData(int count) {
        PracticeStrokeData data = new PracticeStrokeData();
        data.segments = new PracticeStrokeData.StrokeSegment[4];
        data.count = count;
        mData.add(data);
    }

    /**
     * Because the cast to T is erased, any throwable passes through unchecked. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
