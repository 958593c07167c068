/*
 * Shows a paged, pull-to-refresh list of open classes with a banner carousel in the list header.
 * The first load and each refresh request both the class list and the banners, and load-more
 * requests only more classes. updateBanner delivers banners through ThreadAspect's main executor.
 * The list is stored for click handling and turned into a new infinite pager adapter of picture
 * urls, and the header is hidden when the list is empty. Auto-scroll starts only when the pager
 * has more than one page, and it is paused in onPause and resumed in onResume.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelBanner;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.utils.DeepLinkUtils;
import com.prinerex.home.adapter.OpenClassListAdapterItem;
import com.prinerex.openclass.presenter.OpenClassListPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.InfinitePagerAdapter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * 课程列表
 */
@Presenter(OpenClassListPresenter.class)
public class OpenClassListFragment extends BasePullListFragment<OpenClassListPresenter, ModelOpenClassInfo.OpenClassInfo> implements  InfinitePagerAdapter.OnPageClickListener {
    /**
     * Static join point part for updateBanner, built once in the static initializer and used by
     * every updateBanner call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassListFragment.java", OpenClassListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateBanner", "com.prinerex.openclass.fragment.OpenClassListFragment", "java.util.List", "list", "", "void"), 86);
    }

    ViewGroup vg_header;
    AutoScrollViewPager asvp_banner;
    CirclePageIndicator cpi_banner;

    /**
     * Banners from the latest update; onPageClick maps a page index back to an entry here. It may
     * be null.
     */
    private List<ModelBanner.BannerInfo> bannerList;

    @Override
    public int getHeaderLayout() {
        return R.layout.header_open_class_list;
    }

    @Override
    public QsListAdapterItem<ModelOpenClassInfo.OpenClassInfo> getListAdapterItem(int viewType) {
        return new OpenClassListAdapterItem();
    }

    @Override
    public void onRefresh() {
        getPresenter().requestOpenClassList(false);

        //加载 轮播数据
        getPresenter().requestOpenClassListBanner();
    }

    @Override
    public void onLoad() {
        getPresenter().requestOpenClassList(true);
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        initCustomBanner();

        getPresenter().requestOpenClassList(false);

        //加载 轮播数据
        getPresenter().requestOpenClassListBanner();
    }

    private void initCustomBanner() {
        // Set once before any data arrives: 3 pages kept offscreen, a 3000 ms auto-scroll
        // interval, a duration factor of 6.0, and the circle indicator attached.
        asvp_banner.setOffscreenPageLimit(3);
        asvp_banner.setInterval(3 * 1000L);
        asvp_banner.setAutoScrollDurationFactor(6.0);
        asvp_banner.setPageIndicator(cpi_banner);
    }


    /**
     * A fresh adapter is made on every banner update, with this fragment as its page-click
     * listener.
     */
    private InfinitePagerAdapter createPageAdapter() {
        InfinitePagerAdapter adapter = new InfinitePagerAdapter();
        adapter.setOnPageClickListener(this);
        return adapter;
    }

    /**
     * Body of updateBanner. It receives the fragment, the list and the join point that
     * updateBanner packs.
     */
    static final void updateBannerImpl(OpenClassListFragment fragment, final List<ModelBanner.BannerInfo> list, JoinPoint joinPoint) {
        fragment.bannerList = list;

        // A null or empty list hides the whole header, and no new adapter is set.
        if (list == null || list.isEmpty()) {
            fragment.vg_header.setVisibility(View.GONE);
        } else {
            fragment.vg_header.setVisibility(View.VISIBLE);

            List<String> picUrls = new ArrayList<>();
            for (ModelBanner.BannerInfo bannerInfo : list) {
                picUrls.add(bannerInfo.pic_url);
            }
            InfinitePagerAdapter infinitePagerAdapter = fragment.createPageAdapter();
            fragment.asvp_banner.setAdapter(infinitePagerAdapter);
            // Infinite looping only for two or more banners, and the indicator appears only when
            // the adapter reports more than one page.
            infinitePagerAdapter.enableInfinite(list.size() > 1);
            infinitePagerAdapter.setData(picUrls);
            fragment.cpi_banner.setVisibility(infinitePagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
            fragment.asvp_banner.setCurrentItem(0);
            // Called after the new adapter is set, so startAutoScroll's page-count check sees the
            // new data.
            fragment.startAutoScroll();
        }
    }

    /**
     * Hands this fragment, the list and a join point to ThreadAspect's main executor; throwables
     * are rethrown unchanged by sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateBanner(final List<ModelBanner.BannerInfo> list) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, list);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, list, joinPoint};
            aspect.onMainExecutor(new UpdateBannerClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override public void onResume() {
        super.onResume();
        startAutoScroll();
    }

    @Override public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    private void startAutoScroll() {
        // Does nothing until an adapter with more than one page is set, so onResume before any
        // banner data starts no scrolling.
        if (asvp_banner != null && asvp_banner.getAdapter() != null && asvp_banner.getAdapter().getCount() > 1) {
            asvp_banner.startAutoScroll();
        }
    }

    private void stopAutoScroll() {
        if (asvp_banner != null) {
            asvp_banner.stopAutoScroll();
        }
    }

    @Override
    public void onPageClick(int pageIndex) {
        // Clicks whose index is outside the stored list are ignored.
        if (bannerList != null && pageIndex < bannerList.size()) {
            DeepLinkUtils.handleBannerClick(bannerList.get(pageIndex));
        }
    }

    /**
     * Rethrows any Throwable without declaring it; the erased cast lets the original exception
     * through.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
