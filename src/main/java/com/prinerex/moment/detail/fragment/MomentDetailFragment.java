/*
 * Shows one moment's detail: a header with author, time, text, linked course and an auto-scrolling
 * picture carousel, above a two-page pager holding the comment and like lists. initData reads
 * moment_id, builds the two child list fragments and asks the presenter for the detail, and
 * refreshInfoShow receives the result, fills the header and ends in updatePicsShow.
 * refreshInfoShow and refreshFavourUI are both routed through ThreadAspect so that their bodies
 * run on its main-thread executor. mMomentInfo is the state shared by those bodies, the click
 * handlers and the follow-event handler, while the other EventBus events update tab counts or
 * trigger reloads.
 */
package com.prinerex.moment.detail.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullHeaderViewpagerFragment;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.moment.detail.presenter.MomentDetailFragmentPresenter;
import com.prinerex.openclass.OpenClassDetailActivity;
import com.prinerex.photo.PhotoViewpagerActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.InfinitePagerAdapter;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态详情
 */
@Presenter(value = MomentDetailFragmentPresenter.class)
public class MomentDetailFragment extends BasePullHeaderViewpagerFragment<MomentDetailFragmentPresenter> {
    /**
     * Static join-point descriptors for refreshInfoShow and refreshFavourUI, filled once in
     * ajc$preClinit and passed to Factory.makeJP on every call of those two methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Header views assigned by MomentDetailFragmentBinder; any whose id is missing from the layout
     * stays null.
     */
    ImageView       img_momentdetail_header;
    TextView        text_momentdetail_headername, text_bookdeatail_headertime, text_momentdetail_headerfavour;
    TextView tv_momentdetail_picposition;
    LinearLayout    layout_momentdetail_bookpic;
    LinearLayout    layout_momentdetail_openclass;
    TextView        text_momentdetail_openclass_name;
    AutoScrollViewPager asvp_header;
    TextView        text_momentdetail_info;
    View            top_white;
    TextView textview_momentdetail_tab_comment, textview_momentdetail_tab_favour;
    /**
     * Header scroll offset, in pixels from the width_10 dimension, up to which the activity's top
     * bar is kept fully transparent.
     */
    private final int Min_Scroll_Distance = (int) QsHelper.getApplication().getResources().getDimension(R.dimen.width_10);
    /**
     * Last accepted detail response; it is null until refreshInfoShow accepts one, which is why
     * the user-header click checks it.
     */
    ModelMomentInfo mMomentInfo;
    /**
     * Tab titles indexed by pager position: position 0 is comments and 1 is likes, matching the
     * order in which initData registers the child fragments.
     */
    private       String[] tabNames = {"评论", "点赞",};
    /**
     * Set once a loaded moment has images; only then does header scrolling fade the top bar in.
     */
    private boolean mHasPics;
    private String mMomentId;
    /**
     * Kept so that a later updatePicsShow can detach the previous listener before adding a new
     * one.
     */
    private ViewPager.OnPageChangeListener mPicPageListener;

    static {
        // Runs when the class loads, so the descriptors exist before any instance can call the two
        // aspect-routed methods.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each descriptor records the method name, declaring class, parameter type and name, and
        // void return for the join points built from it.
        Factory factory = new Factory("MomentDetailFragment.java", MomentDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "refreshInfoShow", "com.prinerex.moment.detail.fragment.MomentDetailFragment",
                        "com.prinerex.common.http.model.resp.ModelMomentInfo", "info", "", "void"), 261);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "refreshFavourUI", "com.prinerex.moment.detail.fragment.MomentDetailFragment", "boolean",
                        "favouredAuthor", "", "void"), 389);
    }

    @Subscribe
    public void onEvent(MomentEvents.OnMomentCommentCountUpdated event) {
        L.i(initTag(), "onEvent(MomentEvent.OnMomentCommentCountUpdated event)......");
        // Rewrites the comment tab label with the count carried by the event.
        refreshCommentCount(event.count);
    }

    @Subscribe
    public void onEvent(MomentEvents.OnMomentCollectCountUpdated event) {
        L.i(initTag(), "onEvent(MomentEvent.OnMomentCollectCountUpdated event)......");
        refreshCollectCount(event.count);
    }

    @Subscribe
    public void onEvent(MomentEvents.DoMomentRefresh event) {
        // A reload request re-fetches only the header detail, not the two lists.
        doRefreshDetail();
        L.i(initTag(), "onEvent(MomentEvent.DoMomentRefresh event)......");
    }

    @Subscribe
    public void onEvent(UserEvent.UserFollowEvent event) {
        try {
            // Reloads only when the followed user is this moment's author and the new state
            // differs from the cached is_friend. Any exception, such as the one thrown while
            // mMomentInfo is still null, is printed and ignored.
            if (event.userId.equals(mMomentInfo.info.user_id) && mMomentInfo.info.is_friend != event.isFollow) {
                doRefreshDetail();
                L.i(initTag(), "onEvent(UserEvent.OnFavouredSb event).....favouredWho:" + event.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_momentdetail_detailinfo;
    }

    @Override
    public QsModelPager[] getModelPagers() {
        // Pagers are supplied later through initViewPager in initData, so none are returned here.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments nothing is set up: no pagers, no moment id and no detail request.
        if (b == null) return;
        mMomentId = b.getString("moment_id");
        QsModelPager pager0 = createModelPager(0);
        pager0.fragment = new MomentDetailCommentListFragment();
        // Both child lists receive the same arguments bundle, so both read the same moment_id.
        pager0.fragment.setArguments(b);
        QsModelPager pager1 = createModelPager(1);
        pager1.fragment = new MomentDetailFavourListFragment();
        pager1.fragment.setArguments(b);
        initViewPager(new QsModelPager[]{pager0, pager1}, 2);
        doRefreshDetail();
        headerViewPager.setOnHeaderScrollListener(new HeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int y) {
                // Top-bar alpha grows linearly past the threshold: with a 20 px threshold and a
                // 1920 px screen the divisor is 640, so y = 340 gives (340 - 20) / 640 = 0.5.
                // Without pictures the bar is left as showWhiteTopBar set it.
                if (mHasPics) {
                    if (y <= Min_Scroll_Distance) {
                        ((MomentDetailActivity) getActivity()).setTopBarBgAlpha(0);
                    } else if (y > Min_Scroll_Distance) {
                        float scrollY = y - Min_Scroll_Distance;
                        float alpha = scrollY / (DisplayUtils.getScreenHeight() / 3);
                        ((MomentDetailActivity) getActivity()).setTopBarBgAlpha(alpha);
                    }
                }
            }
        });
    }

    @Override
    public void onPageSelected(View headerView, View nestedScrollingChild, int position, int preState) {
        super.onPageSelected(headerView, nestedScrollingChild, position, preState);
        // The selected tab's text becomes opaque 0xffdc4335 and the other 0xff333333; positions
        // other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                textview_momentdetail_tab_comment.setTextColor(0xffdc4335);
                textview_momentdetail_tab_favour.setTextColor(0xff333333);
                break;
            case 1:
                textview_momentdetail_tab_comment.setTextColor(0xff333333);
                textview_momentdetail_tab_favour.setTextColor(0xffdc4335);
                break;
        }
    }

    private QsModelPager createModelPager(int position) {
        QsModelPager model = new QsModelPager();
        model.position = position;
        // The title is read from tabNames, so position must be 0 or 1.
        model.title = tabNames[position];
        return model;
    }

    @Override
    public ViewGroup createTabView() {
        // The tab strip is inflated with zero height; pages are switched through the header's own
        // comment and like labels in onViewClick.
        ViewGroup view = (ViewGroup) View.inflate(getContext(), R.layout.tab_bookdetail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    protected int getTabsIndicatorColor() {
        return 0;
    }

    @Override
    protected int getTabsSelectedTitleColor() {
        return getResources().getColor(R.color.font_red);
    }

    @Override
    protected int getTabsTitleColor() {
        return Color.BLACK;
    }

    @Override
    protected int getTabsTitleSize() {
        return 20;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the detail and only the list on the visible page, so the other
        // list keeps its data.
        doRefreshDetail();
        if (getViewPager().getCurrentItem() == 0) {
            refreshCommentList();
        } else {
            refreshFavoursList();
        }
    }

    public void doRefreshDetail() {
        getPresenter().getMomentDetail(mMomentId);
    }

    public void refreshCommentList() {
        // Index 0 holds the comment fragment because initData registers it first; the cast throws
        // ClassCastException if that order changes.
        MomentDetailCommentListFragment commentListFragment = (MomentDetailCommentListFragment) getViewPagerAdapter().getAllData()[0].fragment;
        commentListFragment.doRefresh();
    }


    public void refreshFavoursList() {
        // Index 1 holds the like list, the second pager registered in initData.
        MomentDetailFavourListFragment favoursListFragment = (MomentDetailFavourListFragment) getViewPagerAdapter().getAllData()[1].fragment;
        favoursListFragment.doRefresh();
    }

    /**
     * Body of refreshInfoShow, run by RefreshInfoShowClosure when ThreadAspect executes it. A
     * missing info or a result other than "0" closes the screen, and result "4" also posts
     * MomentDeletedEvent with this moment id before the toast.
     */
    static final void refreshInfoShow_aroundBody0(final MomentDetailFragment fragment, ModelMomentInfo info, JoinPoint point) {
        if (info == null || info.info == null || !"0".equals(info.result)) {
            if (info != null && "4".equals(info.result)) {
                QsHelper.eventPost(new MomentEvents.MomentDeletedEvent(fragment.mMomentId, "0"));
                QsToast.show("动态已删除，无法查看");
            } else {
                QsToast.show("动态详情获取失败");
            }
            // The screen finishes with a fade transition; getActivity is checked because the
            // fragment may already be detached.
            fragment.activityFinish();
            if (fragment.getActivity() != null) {
                fragment.getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
            return;
        }
        // Success path: end the pull refresh and show the content, then cache the response before
        // anything below reads mMomentInfo.
        fragment.stopRefreshing();
        fragment.showContentView();
        fragment.mMomentInfo = info;
        if (fragment.getActivity() != null) {
            ((MomentDetailActivity) fragment.getActivity()).showHeadOpera(fragment.mMomentInfo);
        }
        QsHelper.getImageHelper().createRequest()
                .load(fragment.mMomentInfo.info.user_img)
                .circleCrop()
                .into(fragment.img_momentdetail_header);
        // The follow button is hidden on the viewer's own moment; otherwise its look follows
        // is_friend.
        if (UserConfig.getInstance().getUserId().equals(fragment.mMomentInfo.info.user_id)) {
            fragment.text_momentdetail_headerfavour.setVisibility(View.GONE);
        } else {
            fragment.refreshFavourUI(fragment.mMomentInfo.info.is_friend);
        }
        fragment.text_momentdetail_headername.setText(fragment.mMomentInfo.info.user_name);
        try {
            // date is parsed as a long for getTimeAgo; a missing or non-numeric value is printed
            // and the time label keeps its previous text.
            fragment.text_bookdeatail_headertime.setText(DateUtils.getTimeAgo(Long.parseLong(fragment.mMomentInfo.info.date)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty description hides the text view instead of showing an empty one.
        if (TextUtils.isEmpty(fragment.mMomentInfo.info.s_desc)) {
            fragment.text_momentdetail_info.setVisibility(View.GONE);
        } else {
            fragment.text_momentdetail_info.setVisibility(View.VISIBLE);
            fragment.text_momentdetail_info.setText("" + fragment.mMomentInfo.info.s_desc);
        }
        // The course row is shown only when both course id and name are present; a click opens the
        // course detail with the id under bk_class_id.
        if (!TextUtils.isEmpty(fragment.mMomentInfo.info.course_id) && !TextUtils.isEmpty(fragment.mMomentInfo.info.course_name)) {
            fragment.layout_momentdetail_openclass.setVisibility(View.VISIBLE);
            fragment.text_momentdetail_openclass_name.setText(fragment.mMomentInfo.info.course_name);
            fragment.layout_momentdetail_openclass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("bk_class_id", fragment.mMomentInfo.info.course_id);
                    fragment.intent2Activity(OpenClassDetailActivity.class, b);
                }
            });
        }
        // The carousel is built last because it reads the freshly cached mMomentInfo.
        fragment.updatePicsShow();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void refreshInfoShow(ModelMomentInfo info) {
        // The fragment, argument and join point are packed into a closure for ThreadAspect's
        // main-thread executor; any Throwable from that hand-off is rethrown unchecked through
        // sneakyThrow.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, point};
            aspect.onMainExecutor(new RefreshInfoShowClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * 动态图片自动轮播
     */
    private void updatePicsShow() {
        // The carousel is shown only for a non-empty image list, and the counter starts at 1/N,
        // for example 1/3 for three images.
        if (mMomentInfo != null && mMomentInfo.info != null && mMomentInfo.info.images != null && mMomentInfo.info.images.size() > 0) {
            mHasPics = true;
            ((MomentDetailActivity) getActivity()).showWhiteTopBar(false);
            layout_momentdetail_bookpic.setVisibility(View.VISIBLE);
            tv_momentdetail_picposition.setText("1/" + mMomentInfo.info.images.size());
            // Pages are created as empty, full-size, center-cropped ImageViews.
            InfinitePagerAdapter adapter = new InfinitePagerAdapter() {
                @Override
                protected View getPageView(Context context, int position, int count) {
                    ImageView imageView = new ImageView(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return imageView;
                }
            };
            // Each refresh rebuilds the carousel, so the previous listener is removed first;
            // otherwise every reload would add another counter updater.
            if (mPicPageListener != null) {
                asvp_header.removeOnPageChangeListener(mPicPageListener);
            }
            mPicPageListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The infinite adapter's page index can exceed the image count, hence the
                    // modulo. (position % size) + 1 is added as ints before concatenation: with 3 images,
                    // page 4 shows "2/3".
                    tv_momentdetail_picposition.setText(position % mMomentInfo.info.images.size() + 1 + "/" + mMomentInfo.info.images.size());
                }
            };
            asvp_header.addOnPageChangeListener(mPicPageListener);
            // A page tap opens the photo viewer with every image URL and the tapped position as
            // the start index.
            adapter.setOnPageClickListener(new InfinitePagerAdapter.OnPageClickListener() {
                @Override
                public void onPageClick(int position) {
                    Bundle bundle = new Bundle();
                    String[] urls = new String[mMomentInfo.info.images.size()];
                    bundle.putStringArray("bundle_key_url_string_array", mMomentInfo.info.images.toArray(urls));
                    bundle.putInt("bundle_key_show_index", position);
                    QsHelper.intent2Activity(PhotoViewpagerActivity.class, bundle, android.R.anim.fade_in, 0);
                }
            });
            adapter.setData(mMomentInfo.info.images);
            // Looping is enabled only for two or more images; a single image is not looped.
            adapter.enableInfinite(mMomentInfo.info.images.size() > 1);
            asvp_header.setAdapter(adapter);
            asvp_header.setOffscreenPageLimit(3);
            asvp_header.setInterval(3000);
            asvp_header.setAutoScrollDurationFactor(6);
            asvp_header.setPageMargin(DisplayUtils.dpToPx(20));
            adapter.notifyDataSetChanged();
            // Returns to page 0 so the shown image matches the 1/N label set above.
            asvp_header.setCurrentItem(0);
        } else {
            ((MomentDetailActivity) getActivity()).showWhiteTopBar(true);
            layout_momentdetail_bookpic.setVisibility(View.GONE);
            top_white.setVisibility(View.VISIBLE);
        }

    }

    private void refreshCommentCount(int mCount) {
        // The label is the string resource followed by the formatted count.
        String text = QsHelper.getString(R.string.bookdetail_commentlabel) + NumberFormatUtils.formatNumber(mCount);
        textview_momentdetail_tab_comment.setText(text);
    }

    private void refreshCollectCount(int count) {
        String text = QsHelper.getString(R.string.bookdetail_favourlabel) + NumberFormatUtils.formatNumber(count);
        textview_momentdetail_tab_favour.setText(text);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void refreshFavourUI(boolean isFavoured) {
        try {
            // Same main-thread routing as refreshInfoShow; the boolean is boxed with Conversions
            // for the closure's state array.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(isFavoured));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isFavoured), point};
            aspect.onMainExecutor(new RefreshFavourUIClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A followed author gets a gray outline and cancel-follow text, otherwise a red outline and
     * follow text. The flag is written back into the cached info, so the next favour() requests
     * the opposite state.
     */
    static final void refreshFavourUI_aroundBody2(MomentDetailFragment fragment, boolean isFavoured, JoinPoint point) {
        if (isFavoured) {
            fragment.text_momentdetail_headerfavour.setBackgroundResource(R.drawable.shape_rect_gray_20radius_stroke);
            fragment.text_momentdetail_headerfavour.setText(R.string.str_addFriendsListAdapter_cancel_notice);
            fragment.text_momentdetail_headerfavour.setTextColor(QsHelper.getColor(R.color.gray_black));
        } else {
            fragment.text_momentdetail_headerfavour.setBackgroundResource(R.drawable.shape_rect_red_20radius_stroke);
            fragment.text_momentdetail_headerfavour.setText(R.string.add_follow);
            fragment.text_momentdetail_headerfavour.setTextColor(QsHelper.getColor(R.color.font_red));
        }
        fragment.mMomentInfo.info.is_friend = isFavoured;
    }

    private void favour() {
        // No request is sent while offline; otherwise loading(false) runs and the presenter is
        // asked to set the follow state opposite to the cached is_friend.
        if (!DeviceUtils.isNetworkConnected(QsHelper.getApplication())) {
            QsToast.show(R.string.network_error);
            return;
        }
        loading(false);
        getPresenter().requestFollowUser(mMomentInfo.info.user_id, !mMomentInfo.info.is_friend);
    }

    private void goLoginViewAutoFavour() {
        L.e(initTag(), "goLoginViewAutoFavour-----");
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_momentdetail_header:
            case R.id.layout_momentdetail_header_userinfo:
                // The avatar and the user-info row share one case; the analytics event is uploaded
                // before the network and null checks, so it is sent even when navigation is
                // refused.
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_作者详细资料);
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                if (mMomentInfo == null) {
                    QsToast.show(R.string.viewbookinfo_cannot_check);
                    return;
                }
                Bundle userMineActivityBundle = new Bundle();
                userMineActivityBundle.putString("bundle_key_user_id", mMomentInfo.info.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, userMineActivityBundle);
                break;
            case R.id.text_momentdetail_headerfavour://关注/取消关注该用户
                // A logged-out tap goes to goLoginViewAutoFavour instead of sending a follow
                // request.
                if (UserConfig.getInstance().isLogin()) {
                    favour();
                } else {
                    goLoginViewAutoFavour();
                }
                break;
            case R.id.textview_momentdetail_tab_comment:
                // The tab labels switch pages directly, and onPageSelected then recolors them.
                getViewPager().setCurrentItem(0);
                break;
            case R.id.textview_momentdetail_tab_favour:
                getViewPager().setCurrentItem(1);
                break;
        }
    }

    // Rethrows a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so the unchecked cast lets the
        // original throwable propagate unchanged; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
