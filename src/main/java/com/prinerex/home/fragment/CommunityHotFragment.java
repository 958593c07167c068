/*
 * Builds the community hot tab: a two-column pull-to-refresh recycler of community posts, under a
 * header holding an auto-scrolling banner and a row of book-group tags. initData and onRefresh ask
 * CommunityHotPresenter for the first page, the banners and the tags, while onLoad asks only for
 * the next page. The public updateBanner and updateBookGroupTagView do not touch views directly.
 * Each packs its arguments into a closure and hands it to ThreadAspect's main executor, which runs
 * the matching aroundBody method with the fragment passed in. Clicks on the banners, tags and
 * header icons open other screens and upload analytics events.
 */
package com.prinerex.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinerex.R;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.bookgroup.BookGroupListActivity;
import com.prinerex.common.base.fragment.BasePullRecyclerFragment;
import com.prinerex.common.http.model.resp.ModelBanner;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.common.utils.DeepLinkUtils;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.AutoChangeLineLayout;
import com.prinerex.home.adapter.CommunityHotAdapterItem;
import com.prinerex.home.presenter.CommunityHotPresenter;
import com.prinerex.practice.FontBookHomeActivity;
import com.prinerex.ranking.BookRankingGuideActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.InfinitePagerAdapter;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(value = CommunityHotPresenter.class)
public class CommunityHotFragment extends BasePullRecyclerFragment<CommunityHotPresenter, ModelCommunityHotList.CommunityInfo> {
    /**
     * Join point descriptors for the two main-thread methods, created once in the static
     * initializer before either method can be called.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    /**
     * Each descriptor records the method name, owning class, parameter type and name, and void
     * return; the makeJP calls in the two wrappers reuse them.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("CommunityHotFragment.java", CommunityHotFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateBanner", "com.prinerex.home.fragment.CommunityHotFragment", "com.prinerex.common.http.model.resp.ModelBanner", "modelBanner", "", "void"), 114);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateBookGroupTagView", "com.prinerex.home.fragment.CommunityHotFragment", "java.util.List", "list", "", "void"), 137);
    }

    CirclePageIndicator cpi_header;
    AutoScrollViewPager asvp_header;
    AutoChangeLineLayout acl_container;
    /**
     * Holds the last non-empty banner model; the page click listener reads its banners by
     * position, so it is assigned before the adapter is installed.
     */
    private ModelBanner bannerData;

    @Override
    public int getHeaderLayout() {
        return R.layout.header_main_hot;
    }

    @Override
    public QsRecycleAdapterItem<ModelCommunityHotList.CommunityInfo> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new CommunityHotAdapterItem(inflater, parent);
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    protected int getRecyclerViewType() {
        return 12;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_pull_recyclerview_no_clip;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initCustomBanner();
        getPresenter().requestData(false);
        getPresenter().requestBannerData();
        getPresenter().requestBookGroupTag();
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_热门);
    }

    private void initCustomBanner() {
        // Sets an interval of 3000 ms between automatic slides, and a duration factor of 6 that
        // stretches each slide animation.
        asvp_header.setOffscreenPageLimit(3);
        asvp_header.setInterval(3000);
        asvp_header.setAutoScrollDurationFactor(6);
        asvp_header.setPageMargin(DisplayUtils.dpToPx(16));
        // The indicator is attached here, but it is shown or hidden later in
        // updateBanner_aroundBody0 according to the banner count.
        asvp_header.setPageIndicator(cpi_header);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads all three sources, unlike onLoad, which only pages the list.
        getPresenter().requestData(false);
        getPresenter().requestBannerData();
        getPresenter().requestBookGroupTag();
    }

    @Override
    public void onLoad() {
        getPresenter().requestData(true);
    }

    @Override
    public void onFragmentSelectedInViewPager(boolean isSelected, int fragmentPosition, int indexInPage) {
        super.onFragmentSelectedInViewPager(isSelected, fragmentPosition, indexInPage);
        if (isSelected) {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_热门);
        }
    }

    /**
     * Runs as the body of updateBanner. A null model, null banners or an empty banner list is
     * ignored and the current banner stays. Otherwise each pic_url is collected in order into a
     * fresh adapter, and looping and the indicator are enabled only when there is more than one
     * picture. For example, 3 banners loop with the indicator visible, while 1 banner neither
     * loops nor shows the indicator. The pager then returns to page 0 and auto-scroll starts.
     */
    static final void updateBanner_aroundBody0(CommunityHotFragment fragment, ModelBanner modelBanner, JoinPoint joinPoint) {
        if (modelBanner != null && modelBanner.banners != null && !modelBanner.banners.isEmpty()) {
            fragment.bannerData = modelBanner;
            ArrayList<String> pics = new ArrayList<>();
            for (ModelBanner.BannerInfo info : modelBanner.banners) {
                pics.add(info.pic_url);
            }
            InfinitePagerAdapter adapter = fragment.createPageAdapter();
            fragment.asvp_header.setAdapter(adapter);
            adapter.enableInfinite(pics.size() > 1);
            adapter.setData(pics);
            fragment.cpi_header.setVisibility(pics.size() > 1 ? View.VISIBLE : View.GONE);
            fragment.asvp_header.setCurrentItem(0);
            fragment.asvp_header.startAutoScroll();
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateBanner(ModelBanner modelBanner) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, modelBanner);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, modelBanner, joinPoint};
            aspect.onMainExecutor(new UpdateBannerClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable unchanged, checked ones included; writing throw
            // here only ends the statement, since the call never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Trims the caller's list in place to at most six entries, then appends a "more" entry with
     * set_id "-1", so the tag row shows at most seven items. For example, 9 groups keep the first
     * 6 plus the extra entry, and an empty list shows only the extra entry.
     */
    static final void updateBookGroupTagView_aroundBody2(CommunityHotFragment fragment, List<ModelBookGroupInfo> list, JoinPoint joinPoint) {
        while (list.size() > 6) {
            list.remove(list.size() - 1);
        }
        ModelBookGroupInfo moreItem = new ModelBookGroupInfo();
        moreItem.set_name = "更多…";
        moreItem.set_id = "-1";
        list.add(moreItem);
        fragment.initAutoChangeLineView(list);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateBookGroupTagView(List<ModelBookGroupInfo> list) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, list);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, list, joinPoint};
            aspect.onMainExecutor(new UpdateBookGroupTagClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ranking:
                intent2Activity(BookRankingGuideActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_排行);
                break;
            case R.id.iv_intelligent_book:
                intent2Activity(FontBookHomeActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.发现_智能字帖_进入专栏);
        }
    }

    private InfinitePagerAdapter createPageAdapter() {
        InfinitePagerAdapter pagerAdapter = new InfinitePagerAdapter();
        pagerAdapter.setOnPageClickListener(new InfinitePagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // Repeated fast taps are dropped before any navigation or analytics.
                if (DisplayUtils.isFastClick()) return;
                // Out-of-range positions are ignored instead of being read from bannerData.
                if (position >= 0 && position < bannerData.banners.size()) {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_Banner);
                    ModelBanner.BannerInfo banner = bannerData.banners.get(position);
                    DeepLinkUtils.handleBannerClick(banner);
                }
            }
        });
        pagerAdapter.setRoundedCorners(10);
        return pagerAdapter;
    }

    /**
     * Copies only the group names into the layout, keeping bookGroups for click lookups. Paddings
     * are given in dp and scaled by screen density: at density 2.0, py is 16 px and px is 40 px.
     * The vertical padding is reused for both item margins.
     */
    private void initAutoChangeLineView(final List<ModelBookGroupInfo> bookGroups) {
        final List<String> list = new ArrayList<>();
        for (ModelBookGroupInfo bean : bookGroups) {
            list.add(bean.set_name);
        }
        float density = getResources().getDisplayMetrics().density;
        int py = (int) (8 * density);
        int px = (int) (20 * density);
        acl_container.setItemBackgroundIds(R.drawable.selector_rect_gray_darkgray_20radius);
        acl_container.setItemPadding(px, py, px, py);
        acl_container.setItemMargin(py, py);
        acl_container.setTextSize(14);
        acl_container.setTextColor(getResources().getColor(R.color.font_dark));
        acl_container.setData(list);
        acl_container.setOnItemClickListener(new AutoChangeLineLayout.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The last position is the appended "more" entry, which relies on
                // updateBookGroupTagView_aroundBody2 always adding it at the end; it opens the
                // full group list instead of a detail page.
                if (position == bookGroups.size() - 1) {
                    intent2Activity(BookGroupListActivity.class);
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_字帖集_更多);
                }
                else {
                    ModelBookGroupInfo groupInfo = bookGroups.get(position);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the group's set_id under the key "book_group_id".
                    bundle.putString("book_group_id", groupInfo.set_id);
                    intent2Activity(BookGroupDetailActivity.class, bundle);
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_字帖集);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
