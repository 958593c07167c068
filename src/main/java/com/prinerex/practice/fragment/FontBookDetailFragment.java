/*
 * Shows the detail screen for one font book: a header with a picture banner, practice statistics,
 * tag labels and overlapping avatars of users who practised, above a two-page pager of dynamics
 * lists for all users and for the current user. The presenter fetches the header data and calls
 * back into updateHeader. updateHeader and updateDynamicCount do not change views directly: each
 * packs its arguments into a state array with an AspectJ join point and hands it to ThreadAspect,
 * while the view-changing body lives in the matching static _aroundBody method. mFontBookInfo
 * holds the latest header data, and the click, share and banner handlers read it. EventBus events
 * for the same book trigger a refresh.
 */
package com.prinerex.practice.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullHeaderViewpagerFragment;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.dialog.FontBookDownloadTipsDialog;
import com.prinerex.common.dialog.share.OnShareListener;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.viewpager.ScalePageTransformer;
import com.prinerex.photo.PhotoViewpagerActivity;
import com.prinerex.practice.FontBookPracticeRankingActivity;
import com.prinerex.practice.presenter.FontBookDetailPresenter;
import com.prinerex.practice.write.FontBookWritePracticeDetailActivity;
import com.prinerex.practice.write.FontBookWritePracticeReviewActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.InfinitePagerAdapter;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Hosts the header-plus-pager layout and receives banner page clicks through
 * InfinitePagerAdapter.OnPageClickListener.
 */
@Presenter(value = FontBookDetailPresenter.class)
public class FontBookDetailFragment extends BasePullHeaderViewpagerFragment<FontBookDetailPresenter> implements InfinitePagerAdapter.OnPageClickListener {
    /**
     * Static join-point descriptors: _0 describes updateHeader(ModelFontBookInfo) and _1 describes
     * updateDynamicCount(String, String). Both are built once in the static initializer before any
     * instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Must run during class initialization so both descriptors are set before the first
        // updateHeader or updateDynamicCount call reads them.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookDetailFragment.java", FontBookDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateHeader", "com.prinerex.practice.fragment.FontBookDetailFragment", "com.prinerex.common.http.model.resp.ModelFontBookInfo", "info", "", "void"), 151);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateDynamicCount", "com.prinerex.practice.fragment.FontBookDetailFragment", "java.lang.String:java.lang.String", "allCount:myCount", "", "void"), 219);
    }

    /**
     * Header views that updateHeader, updateDynamicCount and setViewScale write to. They must be
     * bound before those methods run.
     */
    TextView    tv_total_word_count;
    TextView    tv_average_score;
    TextView    tv_total_page_count;
    TextView    tv_complete_page_count;
    TextView    tv_complete_word_count;
    TextView    tv_typeface_name;
    TextView    tv_start_practise;
    TextView    tv_see_back;
    TextView    tv_font_book_name;
    TextView    tv_practice_user_count;
    TextView    tv_word_page_count;
    TextView    tv_all_dynamic;
    TextView    tv_my_dynamic;
    ViewGroup   vg_mark_container;
    ViewGroup   vg_practice_user;
    RelativeLayout rl_user_header_container;
    AutoScrollViewPager asvp_banner;
    LinearLayout vg_download;

    /**
     * Tab titles by pager index. Index 0 is all dynamics and index 1 is my dynamics, matching the
     * order in getModelPagers.
     */
    private int[] titleResIds = new int[]{R.string.all_dynimac, R.string.my_dynimac};
    /**
     * Colour endpoints for setViewScale: a scale of 1 gives fontBlackColor and a scale of 0 gives
     * fontAccentColor.
     */
    private int fontBlackColor;
    private int fontAccentColor;

    /**
     * Latest header data, or null before the first response or after a null response. Click
     * handlers check it before use.
     */
    private ModelFontBookInfo mFontBookInfo;

    /**
     * Book id and type passed to the presenter and child fragments. Type "0" and type "1" choose
     * different header texts, icons and analytics events.
     */
    String fontBookId;
    String fontBookType;

    /**
     * Pull-to-refresh reloads the header and also refreshes every child page that is a
     * BasePullListFragment, so the header and the lists refresh together.
     */
    @Override
    public void onRefresh() {
        L.i(initTag(), "onRefresh.............");
        getPresenter().requestHeaderData(fontBookId, fontBookType);

        QsModelPager[] datas = getViewPagerAdapter().getAllData();
        for (QsModelPager qsModelPager : datas) {
            if (qsModelPager.fragment instanceof BasePullListFragment) {
                BasePullListFragment pullListFragment = (BasePullListFragment) qsModelPager.fragment;
                pullListFragment.onRefresh();
            }
        }
    }

    /**
     * Shows the download tips dialog once, the first time the second page ("my" dynamics) becomes
     * visible.
     */
    @Override
    public void onFragmentSelectedInViewPager(boolean isVisible, int position, int oldPosition) {
        super.onFragmentSelectedInViewPager(isVisible, position, oldPosition);
        if (isVisible && position == 1) {
            // The flag is set and committed before the dialog is shown, so the tip never appears
            // again, even if the dialog is dismissed at once.
            if (!UserConfig.getInstance().fontBookDownloadTipShow) {
                UserConfig.getInstance().fontBookDownloadTipShow = true;
                UserConfig.getInstance().commit();
                QsHelper.commitDialogFragment(new FontBookDownloadTipsDialog());
            }
        }
    }

    /**
     * Builds two FontBookDynamicFragment pages for the same book. They differ only in the last
     * argument: null for all users, and the current user id for the user's own entries.
     */
    @Override
    public QsModelPager[] getModelPagers() {
        QsModelPager pager0 = createModelPager(0);
        pager0.fragment = FontBookDynamicFragment.getInstance(this, fontBookId, fontBookType, null);

        QsModelPager pager1 = createModelPager(1);
        // Takes the user id when the pages are created, so a later change of user does not reach
        // this page.
        pager1.fragment = FontBookDynamicFragment.getInstance(this, fontBookId, fontBookType, UserConfig.getInstance().getUserId());
        return new QsModelPager[]{pager0, pager1};
    }

    /**
     * Returns an empty FrameLayout as the tab view, or null when the fragment has no context.
     */
    @Override
    public ViewGroup createTabView() {
        final Context context = getContext();
        if (context == null) return null;
        return new FrameLayout(context);
    }

    /**
     * Creates a pager entry titled from titleResIds. index must be 0 or 1, or the array access
     * throws.
     */
    private QsModelPager createModelPager(int index) {
        QsModelPager pager = new QsModelPager();
        pager.title = QsHelper.getString(titleResIds[index]);
        return pager;
    }

    /**
     * Clears the dynamic counts, loads the two colour endpoints, starts the header request and
     * uploads the detail-screen event.
     */
    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Empty strings are not null, so both labels are set to their templates filled with an
        // empty count until real counts arrive.
        updateDynamicCount("", "");

        // These colours must be loaded before any page scroll calls setViewScale.
        fontBlackColor = QsHelper.getColor(R.color.font_red);
        fontAccentColor = QsHelper.getColor(R.color.font_gray);
        getPresenter().requestHeaderData(fontBookId, fontBookType);

        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情);
    }

    /**
     * Applies the header data on behalf of updateHeader. It stores info even when it is null, and
     * always ends by showing content and stopping the refresh spinner, so a null response still
     * clears the loading state.
     */
    static final void updateHeader_aroundBody0(FontBookDetailFragment fragment, ModelFontBookInfo info, JoinPoint joinPoint) {
        fragment.mFontBookInfo = info;
        // Every view update below is skipped for null info, which leaves the previous header on
        // screen.
        if (info != null) {
            if (info.design_pic != null) {
                fragment.initBanner(info.design_pic);
            }
            // Type "1" turns the main button into scan-and-upload with a scanner icon and shows
            // the download entry. Any other type shows continue or start depending on isWrite.
            if ("1".equals(fragment.fontBookType)) {
                fragment.tv_start_practise.setText(R.string.scanning_upload);
                Drawable drawable = fragment.getResources().getDrawable(R.mipmap.ic_scaner);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
                // its minimum size first, or the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                fragment.tv_start_practise.setCompoundDrawables(drawable, null, null, null);

                fragment.vg_download.setVisibility(View.VISIBLE);
            } else {
                if (info.isWrite()) {
                    fragment.tv_start_practise.setText(R.string.goon_practice);
                } else {
                    fragment.tv_start_practise.setText(R.string.start_parctice);
                }
            }
            // The review button looks active (dark text, normal icon) only when the user has
            // written in this book. Otherwise it uses the grey icon and disabled colour.
            if (info.isWrite()) {
                Drawable drawable = fragment.getResources().getDrawable(R.mipmap.ic_see_back);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                fragment.tv_see_back.setCompoundDrawables(drawable, null, null, null);
                fragment.tv_see_back.setTextColor(QsHelper.getColor(R.color.font_dark));
            } else {
                Drawable drawable = fragment.getResources().getDrawable(R.mipmap.ic_see_back_gray);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                fragment.tv_see_back.setCompoundDrawables(drawable, null, null, null);
                fragment.tv_see_back.setTextColor(QsHelper.getColor(R.color.font_disable));
            }
            fragment.tv_complete_word_count.setText(QsHelper.getString(R.string.score_separator_replace, info.complete_count));
            fragment.tv_total_word_count.setText(info.total_count);
            fragment.tv_complete_page_count.setText(QsHelper.getString(R.string.score_separator_replace, info.getCompletePageCount()));
            fragment.tv_total_page_count.setText(info.page_count);
            fragment.tv_average_score.setText(info.average_score);
            fragment.tv_font_book_name.setText(info.book_name);
            fragment.tv_typeface_name.setText(info.ziku_name);
            fragment.tv_word_page_count.setText(QsHelper.getString(R.string.word_count_page_count_replace, info.total_count, info.page_count));
            fragment.tv_practice_user_count.setText(QsHelper.getString(R.string.practice_people_count_replace, info.join_count));
            // The "more" marker appears only when join_count parses to more than 3. For example,
            // "5" shows it and "3" does not. mFontBookInfo is the same object as info here.
            fragment.setPracticeUserHeader(info.pract_user, DisplayUtils.parseInt(fragment.mFontBookInfo.join_count) > 3);

            // Rebuilds the tag row from scratch each time. removeAllViews stops labels from piling
            // up across refreshes.
            if (info.mark != null && !info.mark.isEmpty()) {
                fragment.vg_mark_container.setVisibility(View.VISIBLE);
                fragment.vg_mark_container.removeAllViews();
                final int markSize = info.mark.size();
                for (int i = 0; i < markSize; i++) {
                    ModelFontBookInfo.MarkModel mark = info.mark.get(i);
                    // Every label except the last gets a " | " separator. For tags A, B, C the row
                    // reads "A | ", "B | ", "C".
                    View view = fragment.createMarkItemView(mark, fragment.vg_mark_container.getContext(), i != markSize - 1);
                    fragment.vg_mark_container.addView(view);
                }
            } else {
                fragment.vg_mark_container.setVisibility(View.GONE);
            }
        }
        // Runs for both null and non-null info.
        fragment.showContentView();
        fragment.stopRefreshing();
    }

    /**
     * Takes the header data from the presenter. It passes {this, info, joinPoint} to
     * ThreadAspect.onMainExecutor, in line with the MAIN thread marker, and the view work itself
     * is in updateHeader_aroundBody0.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateHeader(ModelFontBookInfo info) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order this, info, joinPoint matches the parameters of updateHeader_aroundBody0.
            Object[] state = {this, info, joinPoint};
            aspect.onMainExecutor(new UpdateHeaderClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect call throws, checked or not, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Fills the two tab labels. A null count leaves that label as it was, so a caller can update
     * one count alone by passing null for the other.
     */
    static final void updateDynamicCount_aroundBody2(FontBookDetailFragment fragment, String allCount, String myCount, JoinPoint joinPoint) {
        if (allCount != null) {
            fragment.tv_all_dynamic.setText(QsHelper.getString(R.string.all_dynamic_replace, allCount));
        }
        if (myCount != null) {
            fragment.tv_my_dynamic.setText(QsHelper.getString(R.string.my_dynamic_replace, myCount));
        }
    }

    /**
     * Same dispatch as updateHeader, with the state array {this, allCount, myCount, joinPoint}.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateDynamicCount(String allCount, String myCount) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, allCount, myCount);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, allCount, myCount, joinPoint};
            aspect.onMainExecutor(new UpdateDynamicCountClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Lays out up to three avatars plus an optional "more" icon, right-aligned in a single row of
     * the container. An empty or null list hides the whole practice-user section.
     */
    private void setPracticeUserHeader(List<ModelFontBookInfo.PractiseUserModel> users, boolean isHasMore) {
        if (users == null || users.isEmpty()) {
            vg_practice_user.setVisibility(View.GONE);
            return;
        }
        rl_user_header_container.removeAllViews();
        vg_practice_user.setVisibility(View.VISIBLE);

        // Item size is the container width divided by 3.4 (visualCount minus the offset), and each
        // step to the left moves by 80% of an item, so neighbours overlap by 20%.
        final float visualCount = 4;
        final float offset = 0.60000014F;
        final float overlap = 0.20000005F;

        final int parentWidth = rl_user_header_container.getMeasuredWidth();
        final int parentHeight = rl_user_header_container.getMeasuredHeight();
        // Uses the measured width, so the result depends on the container having been measured
        // before this runs.
        final int itemSize = (int) (parentWidth / (visualCount - offset));

        L.i(initTag(), "setPracticeUserHeader... parentWidth:" + parentWidth + "  parentHeight:" + parentHeight + "  itemSize:" + itemSize);

        // The "more" icon takes the rightmost slot. For example, with width 340 the itemSize is
        // 100 and the icon sits at x = 240.
        if (isHasMore) {
            ImageView moreView = new ImageView(rl_user_header_container.getContext());
            moreView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            moreView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            moreView.setX(parentWidth - itemSize);
            moreView.setY(0);
            moreView.setImageResource(R.mipmap.ic_bookdetail_copy_more);
            rl_user_header_container.addView(moreView);
        }

        // Keeps only the first three users.
        List<ModelFontBookInfo.PractiseUserModel> temp = new ArrayList<>();
        final int size = users.size();
        for (int i = 0; i < size; i++) {
            ModelFontBookInfo.PractiseUserModel user = users.get(i);
            if (i < 3) temp.add(user);
        }
        // Reversed so that the first user gets the leftmost slot and the list reads left to right.
        // The last of the three kept users is placed first, at the right.
        Collections.reverse(temp);

        // avatars are placed from right to left, each one partly overlapping its neighbour
        final int tempSize = temp.size();
        for (int i = 0; i < tempSize; i++) {
            ModelFontBookInfo.PractiseUserModel user = temp.get(i);
            ImageView imageView = new ImageView(rl_user_header_container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            float itemSizeF = itemSize;
            // Worked example with width 340, itemSize 100 and a step of 80: with the more icon the
            // avatars land at x = 160, 80 and 0; without it they land at 240, 160 and 80.
            float x = parentWidth - itemSize - (itemSizeF - overlap * itemSizeF) * (i + (isHasMore ? 1 : 0));
            imageView.setX((int) x);
            imageView.setY(0);

            QsHelper.getImageHelper().createRequest(this).circleCrop().load(user.user_img).into(imageView);
            rl_user_header_container.addView(imageView);
        }
    }

    /**
     * Builds one tag label: 16 sp dark text with 10 px of vertical padding, and " | " appended
     * when isAddSplitString is true.
     */
    private View createMarkItemView(ModelFontBookInfo.MarkModel mark, Context context, boolean isAddSplitString) {
        TextView tv_mark = new TextView(context);
        tv_mark.setTextSize(16);
        tv_mark.setTextColor(QsHelper.getColor(R.color.font_dark));
        tv_mark.setText(mark.mark_name + (isAddSplitString ? " | " : ""));
        tv_mark.setPadding(0, 10, 0, 10);
        return tv_mark;
    }

    /**
     * Fills the banner with picture URLs and starts auto-scroll. A null or empty list leaves the
     * banner untouched.
     */
    private void initBanner(List<String> strings) {
        if (strings == null || strings.isEmpty()) return;

        // Sets up the adapter, transformer, interval (3000 ms), margin and click listener only on
        // the first call. Later calls reuse the adapter and only replace its data.
        InfinitePagerAdapter pagerAdapter = asvp_banner.getAdapter();
        if (pagerAdapter == null) {
            pagerAdapter = new InfinitePagerAdapter() {
                @Override
                protected View getPageView(Context context, int pos, int count) {
                    View view = View.inflate(context, R.layout.item_font_book_banner, null);
                    TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
                    tv_index.setText((String.valueOf(pos + 1 + "/" + count)));
                    return view;
                }
            };
            pagerAdapter.setOnPageClickListener(this);
            asvp_banner.setPageTransformer(true, new ScalePageTransformer());
            asvp_banner.setOffscreenPageLimit(2);
            asvp_banner.setInterval(3000);
            asvp_banner.setPageMargin(DisplayUtils.dpToPx(5.0F));
            asvp_banner.setAutoScrollDurationFactor(6);
            asvp_banner.setAdapter(pagerAdapter);
            // Infinite looping is turned on only for more than one picture. A single picture does
            // not loop.
            pagerAdapter.enableInfinite(strings.size() > 1);
            pagerAdapter.setData(strings);
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = asvp_banner.getAdapter();
            pagerAdapter.enableInfinite(strings.size() > 1);
            pagerAdapter.setData(strings);
            pagerAdapter.notifyDataSetChanged();
        }
        // Called after each data load, whether the adapter was new or reused.
        asvp_banner.startAutoScroll();
    }

    /**
     * Animates the two tab labels as the pager moves. The selected label grows and darkens while
     * the other shrinks and greys.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Only positions 0 and 1 exist. At position 0 with offset 0.3, the "all" label gets scale
        // 0.7 and the "my" label gets 0.3. At position 1, "all" stays at 0.
        switch (position) {
            case 0:
                float scale0 = 1 - positionOffset;
                setViewScale(tv_all_dynamic, scale0);
                setViewScale(tv_my_dynamic, positionOffset);
                break;
            case 1:
                setViewScale(tv_all_dynamic, 0);
                setViewScale(tv_my_dynamic, 1 - positionOffset);
                break;
        }
    }

    /**
     * Maps a scale from 0 to 1 onto a text colour from fontAccentColor to fontBlackColor, and onto
     * a size factor from 0.9 to 1.0.
     */
    private void setViewScale(TextView view, float scale) {
        if (view != null) {
            int textColor = ColorUtils.blendARGB(fontAccentColor, fontBlackColor, scale);
            // For example, a scale of 0.5 gives (0.5 + 9) / 10 = 0.95.
            float scale2 = (scale + 9) / 10;
            view.setScaleX(scale2);
            view.setScaleY(scale2);
            view.setTextColor(textColor);
        }
    }

    /**
     * Dispatches header clicks. Most branches need mFontBookInfo, and they either do nothing or
     * show a pull-to-refresh toast when it is missing.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_share:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_分享);
                // The share event is uploaded before the check. Sharing needs a non-empty
                // shareInfo URL, and each chosen channel uploads its own event.
                if (mFontBookInfo != null && !TextUtils.isEmpty(mFontBookInfo.shareInfo)) {
                    String shareUrl = mFontBookInfo.shareInfo;
                    String msg = UserConfig.getInstance().nikeName + " 邀请你在写字先生一起练字";
                    Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    getPresenter().requestShare("指耕不辍，汉字不冷", msg, shareUrl, shareBitmap,
                            new OnShareListener() {
                                @Override
                                public void onShare(ShareBuilder.ShareChannel shareType) {
                                    switch (shareType) {
                                        case TYPE_WEIBO:
                                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_分享_微博);
                                            break;
                                        case TYPE_WECHAT:
                                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_分享_微信好友);
                                            break;
                                        case TYPE_FRIEND_CIRCLE:
                                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_分享_微信朋友圈);
                                            break;
                                        case TYPE_QQ_FRIEND:
                                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_分享_QQ);
                                            break;
                                        case TYPE_QQ_SPACE:
                                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_分享_QQ空间);
                                            break;
                                    }
                                }
                            });
                } else {
                    QsToast.show(getString(R.string.data_error_please_pull_to_refresh));
                }
                break;
            case R.id.vg_download:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_下载字帖);
                // The download branch shares the PDF link, and only to WeChat and QQ friends. It
                // needs a non-empty h5_pdfpath.
                if (mFontBookInfo != null && !TextUtils.isEmpty(mFontBookInfo.h5_pdfpath)) {
                    String pdfUrl = mFontBookInfo.h5_pdfpath;
                    String shareTitle = mFontBookInfo.book_name + "字帖";
                    Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    // A null listener means no per-channel event is uploaded for this share.
                    getPresenter().requestShare("发送字帖到", new ShareBuilder.ShareChannel[]{ShareBuilder.ShareChannel.TYPE_WECHAT, ShareBuilder.ShareChannel.TYPE_QQ_FRIEND}, shareTitle, "将字帖下载并打印即可书写", pdfUrl, shareBitmap, null);
                } else {
                    QsToast.show(getString(R.string.data_error_please_pull_to_refresh));
                }
                break;
            case R.id.vg_go_practice_list:
                // Writes the book name into this fragment's own arguments bundle and then passes
                // that same bundle on, so the key stays in the arguments afterwards.
                Bundle ranking_data = getArguments();
                if (mFontBookInfo != null && ranking_data != null) {
                    // The ranking event is uploaded only when navigation happens, and its variant
                    // is chosen by type "0" versus any other type.
                    ranking_data.putString("bundle_key_font_book_name", mFontBookInfo.book_name);
                    intent2Activity(FontBookPracticeRankingActivity.class, getArguments());
                    EventUploadUtils.uploadEvent("0".equals(fontBookType) ? EventUploadUtils.EventType.练字_字帖详情_练字排行 : EventUploadUtils.EventType.练字_字帖详情_纸笔_练字排行);
                }
                break;
            case R.id.vg_start_practise:
                Bundle data = getArguments();
                if (data != null && mFontBookInfo != null) {
                    data.putString("bundle_key_font_book_name", mFontBookInfo.book_name);
                    intent2Activity(FontBookWritePracticeDetailActivity.class, data);

                    if ("0".equals(fontBookType)) {
                        if (mFontBookInfo.isWrite()) {
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_继续练习);
                        } else {
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_开始练习);
                        }
                    } else {
                        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_扫描上传);
                    }
                }
                break;
            case R.id.vg_see_back:
                // The review event is uploaded on every click, even when mFontBookInfo is null or
                // the review cannot open.
                EventUploadUtils.uploadEvent("0".equals(fontBookType) ? EventUploadUtils.EventType.练字_字帖详情_回顾 : EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾);
                if (mFontBookInfo != null) {
                    if (mFontBookInfo.isWrite()) {
                        intent2Activity(FontBookWritePracticeReviewActivity.class, getArguments());
                    } else {
                        QsToast.show("0".endsWith(fontBookType) ? "还没有开始练习，不能回顾" : "还没有扫描上传，不能回顾");
                    }
                }
                break;
            case R.id.tv_all_dynamic:
                setIndex(0, true);
                break;
            case R.id.tv_my_dynamic:
                setIndex(1, true);
                break;
        }
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_font_book_detail;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_font_book_detail;
    }

    @Override
    public void onPageClick(int position) {
        // Banner pages can remain after a later header update stored info without design_pic.
        if (mFontBookInfo == null || mFontBookInfo.design_pic == null) return;
        showPhotoViewpager(mFontBookInfo.design_pic, position);
    }

    /**
     * Opens the full-screen viewer at the tapped picture. The URL list is copied into a String
     * array, and the viewer opens with a fade-in and no exit animation.
     */
    private void showPhotoViewpager(List<String> data, int position) {
        Bundle data1 = new Bundle();
        data1.putStringArray("bundle_key_url_string_array", data.toArray(new String[data.size()]));
        data1.putInt("bundle_key_show_index", position);
        // An exit animation id of 0 means the screen being left does not animate.
        QsHelper.intent2Activity(PhotoViewpagerActivity.class, data1, android.R.anim.fade_in, 0);
    }

    /**
     * A change to this book triggers the full onRefresh, which reloads the header and both lists.
     * Events for other book ids are ignored.
     */
    @Subscribe
    public void onEvent(TypefaceEvents.FontBookChangeEvent event) {
        L.i(initTag(), "onEvent.............WhenExitFontBookWritingYouNeedRefreshUIAfterInfoChanged");
        if (event.fontBookId.equals(fontBookId)) {
            onRefresh();
        }
    }

    /**
     * A newly added book only reloads the header. Unlike the change event, it does not refresh the
     * lists.
     */
    @Subscribe
    public void onEvent(TypefaceEvents.FontBookAddedEvent event) {
        L.i(initTag(), "onEvent.............OnFontBookAdded");
        if (event.bookId.equals(fontBookId)) {
            getPresenter().requestHeaderData(fontBookId, fontBookType);
        }
    }

    /**
     * Returns true so the base class manages the content and loading states that showContentView
     * switches.
     */
    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * The generic cast is erased at runtime, so any Throwable, checked or not, is thrown
     * unchanged. The declared RuntimeException return type lets callers write "throw
     * sneakyThrow(t)" as the end of the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
