/*
 * Hosts the app's three-page home screen: a pager that does not swipe, whose tab strip is built
 * from parallel icon, title and fragment arrays, with each tab view tracked in a TabHolder keyed
 * by page position. Page changes switch the old and new holders' selection and report the change
 * to the presenter. Lifecycle callbacks move the presenter's timing-request state from 0 in
 * initData to 3 in onDestroy and report analytics for the visible page. EventBus events trigger
 * news checks, update checks, tab switches and the novice guide overlay, and news or update
 * results end in updateTips, which sets the red dot on the last tab.
 */
package com.prinerex.home;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseViewpagerActivity;
import com.prinerex.common.dialog.OfflineDebugDialog;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.event.GuideEvents;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DeepLinkUtils;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.common.utils.UpgradeDialogHelper;
import com.prinerex.common.widget.NoviceGuideFrameView;
import com.prinerex.common.widget.copyTransform.CopySoundPool;
import com.prinerex.home.fragment.CommunityFragment;
import com.prinerex.home.fragment.MainFragment;
import com.prinerex.home.fragment.MineFragment;
import com.prinerex.home.presenter.HomePresenter;
import com.keien.mxupdateandroidmodule.MxUpdateManage;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.PagerSlidingTabStrip;
import com.garletix.qsbase.mvp.fragment.QsIFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;

@Presenter(HomePresenter.class)
public class HomeActivity extends BaseViewpagerActivity<HomePresenter> {

    /**
     * The icon, selected-icon, title and fragment arrays are parallel and indexed by page position
     * 0 to 2; createPager reads all four at the same index, so they must keep the same length and
     * order.
     */
    private int[] defaultTabIds   = new int[]{R.mipmap.ic_tab_main_n, R.mipmap.ic_tab_community_n, R.mipmap.ic_tab_mine_n};
    private int[] selectTabIds    = new int[]{R.mipmap.ic_tab_main_p, R.mipmap.ic_tab_community_p, R.mipmap.ic_tab_mine_p};
    private String[] tabNames     = new String[]{"首页", "临摹区", "我的"};
    /**
     * Fragments are created once with the activity, and each QsModelPager built by createPager
     * holds a reference to one of these instances.
     */
    private Fragment[] fragments  = new Fragment[]{new MainFragment(), new CommunityFragment(), new MineFragment()};
    /**
     * Filled by initTab and keyed by page position; onPageSelected and updateTips look holders up
     * here, and SparseArray.get returns null for a position that has no holder.
     */
    private SparseArray<TabHolder> tabList;// 虚拟按钮list
    /**
     * One Animation shared by all tab holders, loaded on the first setSelected call and cancelled
     * before each reuse.
     */
    private Animation animation;
    /**
     * Inflated from its ViewStub on the first highlight event; after that it is only shown or
     * hidden.
     */
    private View noviceGuideView;// 新手指引

    public HomeActivity() {
        // The capacity of 3 matches the three tabs.
        tabList = new SparseArray<>(3);
    }

    @Override public int layoutId() {
        return R.layout.activity_home;
    }

    @Override public boolean isTransparentStatusBar() {
        return true;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public QsModelPager[] getModelPagers() {
        // An update check is started each time the pager models are requested, before the three
        // pages are built.
        updateExp();
        return new QsModelPager[]{createPager(0), createPager(1), createPager(2)};
    }

    /**
     * Builds the model for one tab from the parallel arrays; the position also becomes the tab
     * view's tag in TabHolder, which is how onPageSelected maps a view back to its holder.
     */
    private QsModelPager createPager(int position) {
        QsModelPager pager = new QsModelPager();
        pager.position = position;
        pager.fragment = fragments[position];
        pager.iconDefault = defaultTabIds[position];
        pager.icon = selectTabIds[position];
        pager.title = tabNames[position];
        return pager;
    }

    @Override protected int getOffscreenPageLimit() {
        return 4;
    }

    @Override public int getTabItemLayout() {
        return R.layout.item_tab_home;
    }

    /**
     * Wraps one tab item view that stacks two icons and shows one at a time; it remembers whether
     * the tab is selected so the red dot can be held back while the tab is active.
     */
    private class TabHolder {
        private ImageView defaultIconView;
        private ImageView selectIconView;
        private TextView titleView;
        private View redPointView;
        private boolean redPointVisible;
        private boolean selected;

        TabHolder(View itemView, QsModelPager pager) {
            // The tag is the Integer position, so onPageSelected can cast it back and use it as
            // the tabList key.
            itemView.setTag(pager.position);
            defaultIconView = (ImageView) itemView.findViewById(R.id.iv_tab_default);
            selectIconView = (ImageView) itemView.findViewById(R.id.iv_tab_select);
            titleView = (TextView) itemView.findViewById(R.id.tv_tab);
            redPointView = itemView.findViewById(R.id.view_red_point);
            defaultIconView.setImageResource(pager.iconDefault);
            selectIconView.setImageResource(pager.icon);
            titleView.setText(pager.title);
        }

        private void setSelected(boolean selected) {
            this.selected = selected;
            // The animation is shared across holders, so it is cancelled first to stop it on
            // whichever icon last ran it before it is started again.
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
            } else {
                animation.cancel();
            }
            // Both icons are cleared because the shared animation may still be attached to either
            // one.
            defaultIconView.clearAnimation();
            selectIconView.clearAnimation();
            if (selected) {
                selectIconView.startAnimation(animation);
                // A selected tab hides its red dot whatever the stored flag says; the flag takes
                // effect again when the tab is deselected.
                redPointView.setVisibility(View.GONE);
            } else {
                redPointView.setVisibility(redPointVisible ? View.VISIBLE : View.GONE);
            }
            defaultIconView.setVisibility(selected ? View.GONE : View.VISIBLE);
            selectIconView.setVisibility(selected ? View.VISIBLE : View.GONE);
            titleView.setTextColor(QsHelper.getColor(selected ? R.color.font_red : R.color.gray_black));
        }

        /**
         * This stores the flag and applies it at once on an unselected tab. A selected
         * tab applies the flag when it is deselected.
         */
        private void setRedPoint(boolean visible) {
            this.redPointVisible = visible;
            if (!selected) {
                redPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The first highlight follows the same flag that makes initData move to page 1 after 300 ms;
     * with the flag set, page 1's holder is selected and pages 0 and 2 are not, so the strip
     * agrees with the page that will be shown.
     */
    @Override public void initTab(View tabView, QsModelPager pager) {
        TabHolder tabHolder = new TabHolder(tabView, pager);
        tabList.put(pager.position, tabHolder);
        if (AppConfig.getInstance().isCommunityWhenExitApp) {
            tabHolder.setSelected(pager.position == 1);
        } else {
            tabHolder.setSelected(pager.position == 0);
        }
    }

    @Override public void onPageSelected(View currentView, View lastView, int currentPosition, int lastPosition) {
        super.onPageSelected(currentView, lastView, currentPosition, lastPosition);
        if (L.isEnable()) L.i(initTag(), "onPageSelected......position:" + currentPosition);
        if (lastView != null) {
            // Tags set in the TabHolder constructor are Integer positions, so the cast unboxes to
            // the key used in tabList.
            int lastPagerPosition = (int) lastView.getTag();
            tabList.get(lastPagerPosition).setSelected(false);
        }
        if (currentView != null) {
            int currentPagerPosition = (int) currentView.getTag();
            tabList.get(currentPagerPosition).setSelected(true);
        }
        // The presenter is told only after both holders have been updated.
        getPresenter().onPageSelectedChanged(currentPosition, lastPosition);
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Swiping is turned off; this activity changes pages through tab clicks and setIndex
        // calls.
        getViewPager().setCanScroll(false);
        setTabClickEvent();
        getPresenter().executeOldLogic();
        getPresenter().checkHasNews();
        // State 0 is the first of the timing-request states; onStart sets 1, onStop 2 and
        // onDestroy 3.
        getPresenter().setTimingRequestState(0);
        getPresenter().setDefaultMusicIfNeed();
        Uri deepLinkUri = getIntent().getData();
        // The deep-link result is only logged and does not change what the activity does next.
        boolean hasDeepLink = DeepLinkUtils.handleDeepLink(deepLinkUri);
        L.i(initTag(), "hasDeepLink......" + hasDeepLink);
        EventUploadUtils.onProfileSignIn();
        if (AppConfig.getInstance().isCommunityWhenExitApp) {
            // Page 1 is selected 300 ms later through the pager's message queue, matching the tab
            // highlight chosen in initTab.
            getViewPager().postDelayed(new Runnable() {
                @Override public void run() {
                    setIndex(1, false);
                }
            }, 300);
        }
    }

    public void updateExp() {
        new MxUpdateManage(this).update("YOUR_MX_UPDATE_APP_ID",this);
    }

    private void setTabClickEvent() {
        getTabs().setOnTabClickListener(new PagerSlidingTabStrip.OnTabItemClickListener() {
            @Override public void onClick(int newIndex) {
                int oldIndex = getViewPager().getCurrentItem();
                L.i(initTag(), "tab click..... copyIndex:" + newIndex + "   currentItem:" + oldIndex);
                // Tapping the current tab scrolls its fragment to the top if it implements
                // QsIFragment and does nothing otherwise; any other tab switches pages without a
                // smooth scroll.
                if (oldIndex == newIndex) {// 点击的是当前的tab，执行回滚顶部操作
                    QsModelPager item = getViewPagerAdapter().getData(newIndex);
                    if (item.fragment instanceof QsIFragment) {
                        ((QsIFragment) item.fragment).smoothScrollToTop(true);
                    }
                } else {
                    setIndex(newIndex, false);
                }
            }
        });
        // The long-press handler that opens OfflineDebugDialog is registered only when logging is
        // enabled.
        if (QsHelper.isLogOpen()) getTabs().setOnTabLongClickListener(new PagerSlidingTabStrip.OnTabItemClickListener() {
            @Override public void onClick(int newIndex) {
                L.i(initTag(), "tab long click..... copyIndex:" + newIndex);
                QsHelper.commitDialogFragment(getSupportFragmentManager(), new OfflineDebugDialog());
            }
        });
    }

    /**
     * Marked with ThreadPoint(ThreadType.MAIN) because it changes tab views. The dot is shown if
     * any of the five news counters is above zero, an app update is pending, or
     * isShowPWSettingView is false; for example, all counters at 0, no update and
     * isShowPWSettingView true leave it hidden.
     */
    @ThreadPoint(ThreadType.MAIN) private void updateTips() {
        boolean tips = false;
        if (UserConfig.getInstance().collectionNews > 0 || UserConfig.getInstance().copyNews > 0 ||
                UserConfig.getInstance().friendNews > 0 || UserConfig.getInstance().noticeNews > 0 ||
                UserConfig.getInstance().messageNews > 0 || AppConfig.getInstance().isAppShouldUpdate() ||
                !UserConfig.getInstance().isShowPWSettingView) {
            tips = true;
        }
        if (L.isEnable())
            L.i(initTag(), "updateTips news.....\nfriendNews:" + UserConfig.getInstance().friendNews + "\ncollectionNews:" + UserConfig.getInstance().collectionNews + "\ncopyNews:" + UserConfig.getInstance().copyNews
                    + "\nnoticeNews:" + UserConfig.getInstance().noticeNews + "\nmessageNews:" + UserConfig.getInstance().messageNews + "\nisShowPWSettingView:" + UserConfig.getInstance().isShowPWSettingView + "\nshowUserTips:" + tips);
        // size() - 1 is used as a key, not an index: with three tabs registered it is 2, the last
        // tab.
        tabList.get(tabList.size() - 1).setRedPoint(tips);
    }

    /**
     * Events without a clip rectangle are ignored. The listener set on the first call keeps that
     * first event, so later events only show the inflated view again and their clipRect is not
     * used.
     */
    private void showNoviceGuide(final AppUpdateEvents.NoviceGuideHighlightEvent event) {
        if (event != null && event.clipRect != null) {
            if (noviceGuideView == null) {
                noviceGuideView = ((ViewStub) findViewById(R.id.vs_novice_guide)).inflate();
                final NoviceGuideFrameView guideFrame = (NoviceGuideFrameView) noviceGuideView.findViewById(R.id.ng_frame);
                final TextView descView = (TextView) noviceGuideView.findViewById(R.id.tv_desc);
                final View fingerView = noviceGuideView.findViewById(R.id.iv_finger);
                final View tipsView = noviceGuideView.findViewById(R.id.tv_click_tips);
                descView.setText(getSpanned(getString(R.string.home_guide_0, UserConfig.getInstance().nikeName)));
                tipsView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_challenge_guide_twinkle));
                // The frame's tag tracks the guide step: "0" shows the first text, a tap outside
                // the clip moves to "1" with the second text, and another tap outside moves to
                // "2".
                guideFrame.setTag("0");
                guideFrame.setOnClipSpaceClickListener(new NoviceGuideFrameView.OnClipSpaceClickListener() {
                    @Override public void onClipInnerClick(NoviceGuideFrameView view) {
                        // Taps inside the clip start the challenge on page 0's fragment, with
                        // quick repeat taps ignored.
                        if (!DisplayUtils.isFastClick()) {
                            Fragment fragment = getViewPagerAdapter().getAllData()[0].fragment;
                            if (fragment instanceof MainFragment) {
                                ((MainFragment) fragment).startChallenge();
                            }
                        }
                    }

                    @Override public void onClipOutClick(NoviceGuideFrameView view) {
                        if ("0".equals(view.getTag())) {
                            view.setTag("1");
                            Spanned text = getSpanned(QsHelper.getString(R.string.home_guide_1));
                            descView.setText(text);
                        } else if ("1".equals(view.getTag())) {
                            tipsView.clearAnimation();
                            tipsView.setVisibility(View.GONE);
                            view.setTag("2");
                            Spanned text = getSpanned(QsHelper.getString(R.string.home_guide_2));
                            descView.setText(text);
                            // A radius of half the height rounds the ends into a pill; for
                            // example, a height of 80 gives radii of 40 and 40.
                            view.clipRoundRect(event.clipRect, event.clipRect.height() / 2.0F, event.clipRect.height() / 2.0F, true);
                            fingerView.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutParams = fingerView.getLayoutParams();
                            // Margins are applied only when the params support them; the finger's
                            // top-left corner goes to the clip centre, so a centre of (300, 500)
                            // gives a left margin of 300 and a top margin of 500.
                            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins((int) event.clipRect.centerX(), (int) event.clipRect.centerY(), 0, 0);
                            }
                            Animation animation = AnimationUtils.loadAnimation(fingerView.getContext(), R.anim.anim_challenge_guide_finger);
                            fingerView.startAnimation(animation);
                            // The last step returns the pager to page 0, where the highlighted
                            // control lives in MainFragment.
                            setIndex(0, false);
                        }
                    }
                });
            } else {
                noviceGuideView.setVisibility(View.VISIBLE);
            }
        }
    }

    private Spanned getSpanned(String text) {
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }

    @Override protected void onStart() {
        super.onStart();
        getPresenter().setTimingRequestState(1);
    }

    @Override protected void onResume() {
        super.onResume();
        updateTips();
        getPresenter().checkAppUpdate(false);
        QsModelPager[] pagers = getViewPagerAdapter().getViewPagerData();
        int index = getViewPager().getCurrentItem();
        // The bounds check keeps the title lookup inside the pager data; analytics resume is
        // reported under the current page's title.
        if (index > -1 && index < pagers.length) {
            EventUploadUtils.onFragmentResume(pagers[index].title);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Mirrors onResume so each page reported as resumed is reported as paused under the same
        // title.
        QsModelPager[] pagers = getViewPagerAdapter().getViewPagerData();
        int index = getViewPager().getCurrentItem();
        if (index > -1 && index < pagers.length) {
            EventUploadUtils.onFragmentPause(pagers[index].title);
        }
    }

    @Override protected void onStop() {
        super.onStop();
        getPresenter().setTimingRequestState(2);
    }

    @Override protected void onDestroy() {
        // State 3 is set and the shared music player and sound pool are released before
        // super.onDestroy.
        getPresenter().setTimingRequestState(3);
        MusicPlayerHelper.getInstance().release();
        CopySoundPool.getInstance().release();
        super.onDestroy();
    }

    /**
     * Back is always consumed: when DisplayUtils.isFastClick(1000L) reports a quick repeat press,
     * every activity except the main one is popped, and otherwise a toast asks for a second press.
     */
    @Override public boolean onKeyDown(KeyEvent event, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DisplayUtils.isFastClick(1000L)) {
                QsHelper.getScreenHelper().popAllActivityExceptMain(null);
                // The community exit event is uploaded only when the app is left from the
                // community flag state.
                if (AppConfig.getInstance().isCommunityWhenExitApp) {
                    L.i(initTag(), "退出app，当前停留在社区页");
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.社区_退出);
                }
            } else {
                QsToast.show("再按一次退出应用");
            }
            return true;
        }
        return super.onKeyDown(event, keyCode);
    }

    /**
     * 请求检查是否有新消息
     */
    @Subscribe public void onEvent(AppUpdateEvents.NewMessageCheckEvent e) {
        L.i(initTag(), "onEvent 收到请求检查是否有新消息事件........");
        getPresenter().checkHasNews();
    }

    /**
     * A news result only refreshes the red dot; the counters it reads live in UserConfig.
     */
    @Subscribe public void onEvent(AppUpdateEvents.HasNewsEvent e) {
        L.i(initTag(), "onEvent 收到新消息........");
        updateTips();
    }

    /**
     * 不支持的徽章
     */
    @Subscribe public void onEvent(AppUpdateEvents.UnsupportedBadgeEvent e) {
        L.i(initTag(), "onEvent 收到新消息...不支持的徽章.....");
        UpgradeDialogHelper.showNewVersionDialog(this);
    }

    /**
     * 检查升级回调事件
     */
    @Subscribe public void onEvent(AppUpdateEvents.AppUpdateCallbackEvent e) {
        L.i(initTag(), "onEvent 检查客户端版本升级回调事件........");
        updateTips();
    }

    /**
     * 检查 客户端版本升级
     */
    @Subscribe public void onEvent(AppUpdateEvents.CheckUpdateEvent e) {
        L.i(initTag(), "onEvent 收到请求检查客户端版本升级事件........");
        getPresenter().checkAppUpdate(true);
    }

    /**
     * 切换首页tab
     */
    @Subscribe public void onEvent(AppUpdateEvents.SwitchTabEvent e) {
        // The index from the event is passed to setIndex as it is, with no smooth scroll.
        setIndex(e.tabIndex, false);
    }

    @Subscribe public void onEvent(AppUpdateEvents.AppUpdateTipsEvent e) {
        updateTips();
    }

    @Subscribe public void onEvent(AppUpdateEvents.NoviceGuideHighlightEvent e) {
        L.i(initTag(), "onEvent......收到请求展示新手引导层");
        showNoviceGuide(e);
    }

    @Subscribe public void onEvent(GuideEvents.GuideHideEvent e) {
        // The overlay is hidden only when the guide has been completed and was already inflated.
        if (e.guideCompleted && noviceGuideView != null) {
            noviceGuideView.setVisibility(View.GONE);
        }
    }
}
