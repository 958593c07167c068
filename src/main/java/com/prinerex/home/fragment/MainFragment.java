/*
 * Drives a home screen that shows the user's current challenge, currency, ink points and a level
 * map above a pull-to-refresh, paged list of open classes. initData binds the views, loads the
 * header and asks MainPresenter for the class list and user info. The public updateUserInfo and
 * showADView methods hand their arguments to ThreadAspect, which runs the static aroundBody
 * methods holding the real work. Starting a challenge goes through the canChallenge guard, an
 * InkPointHelper check, a consumption animation and then GameLoaderDialog. EventBus handlers
 * refresh state on guide, task, avatar, coin and achievement events.
 */
package com.prinerex.home.fragment;

import com.prinerex.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.account.MyAccountActivity;
import com.prinerex.challengetasks.TaskMainActivity;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.event.GuideEvents;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.gameLoader.GameLaunchTracker;
import com.prinerex.common.gameLoader.GameLoaderDialog;
import com.prinerex.common.gameLoader.GameType;
import com.prinerex.common.http.model.resp.ModelADInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelUserHomePractise;
import com.prinerex.common.model.ModelMapInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.common.utils.ScreenNotchHelper;
import com.prinerex.common.utils.ViewAnimUtils;
import com.prinerex.common.widget.inkPointAdd.InkPointAddDialog;
import com.prinerex.common.widget.refreshHeader.DrinkTeaRefreshHeader;
import com.prinerex.home.adapter.OpenClassListAdapterItem;
import com.prinerex.home.presenter.MainPresenter;
import com.prinerex.home.widget.AdDialog;
import com.prinerex.home.widget.HomeMapView;
import com.prinerex.home.widget.TaskUnlockedDialog;
import com.prinerex.homeachievement.HomeAchievementActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.NumberFormatUtils;
import com.keien.mxupdateandroidmodule.MxBannerManage;
import com.keien.mxupdateandroidmodule.activity.WabActivity;
import com.keien.mxupdateandroidmodule.utils.Backbean;
import com.keien.mxupdeteandroid.FlyBanner;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Fragment whose header layout holds the challenge card and map, and whose list rows are open
 * classes paged through MainPresenter.
 */
@Presenter(value = MainPresenter.class)
public class MainFragment extends BasePullListFragment<MainPresenter, ModelOpenClassInfo.OpenClassInfo> {
    /**
     * Static join-point descriptor for updateUserInfo, built once in ajc$preClinit and passed to
     * Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Static join-point descriptor for showADView, used the same way as ajc$tjp_0.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs before any instance exists, so both descriptors are set before updateUserInfo or
        // showADView can be called.
        ajc$preClinit();
    }

    /**
     * Records each intercepted method's name, declaring class, parameter types and parameter
     * names. The join point built at call time then carries that signature.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MainFragment.java", MainFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserInfo", "com.prinerex.home.fragment.MainFragment", "boolean:com.prinerex.common.http.model.resp.ModelUserHomePractise$ModelUserHomeInfo:boolean:com.prinerex.common.model.ModelMapInfo", "isCache:info:checkNoviceGuide:mapInfo", "", "void"), 352);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showADView", "com.prinerex.home.fragment.MainFragment", "com.prinerex.common.http.model.resp.ModelADInfo", "data", "", "void"), 468);
    }

    View iv_start_task;
    TextView tv_task_name;
    ImageView iv_task_bg;
    ImageView img_task_logo;
    ProgressBar pb_task;
    TextView tv_task_progress;
    ProgressBar pb_score;
    TextView tv_score_progress;
    TextView tv_diamonds;
    TextView tv_gold_coin;
    HomeMapView view_map;
    ImageView img_main_header;
    TextView tv_main_header;
    TextView tv_user_level;

    LinearLayout layout_main_top; // 顶部，用来适配状态栏
    ImageView tv_change_task; // 切换任务图标
    View loading_footer;
    ImageView view_normore;
    View view_achievement_new;

    ImageView img_inkpoint_1;
    ImageView img_inkpoint_2;
    ImageView img_inkpoint_3;
    ImageView img_inkpoint_4;
    ImageView img_inkpoint_5;

    TextView tv_time;
    View iv_blood_reduce;

    /**
     * Last ink-point count painted onto the five dots. The -1 start differs from any real count,
     * so the first callback always paints them.
     */
    private int mCurrentInkPointCount = -1;

    private ModelUserHomePractise.ModelUserHomeInfo mInfo;
    /**
     * False until the first onResume, so that resume only arms the flag and does not repeat the
     * request initData already made.
     */
    private boolean mNeedRefreshWhenBack;

    private PopupWindow goldCoinTipsView;
    /**
     * The five dot views in order, filled in initData. displayInkPointAnim scans this array to
     * pick the animation's start view.
     */
    private View[] inkPointViews;

    /**
     * Guards the start-task click. It is cleared when a challenge starts and set again on every
     * failure path, on a dialog dismissal, or when the game loader closes.
     */
    private boolean canChallenge = true;
    /**
     * Kept so that an ExchangeTaskEvent can dismiss the unlock dialog opened by the
     * TaskUnlockEvent handler.
     */
    private TaskUnlockedDialog mDlgNextTask;

    /**
     * Set true in initData and then tracked by onFragmentSelectedInViewPager. onResume resumes the
     * map only while it is true.
     */
    private boolean isSelectedInViewpager;

    /**
     * 墨点信息更新
     */
    private InkPointHelper.InkPointShowListener mInkPointListener = new InkPointHelper.InkPointShowListener() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onInkPointChanged(int currentInkPointCount, long remainTime, int secondRemainTime) {
            // The view may not be bound yet or may already be gone, because the helper's callbacks
            // are not tied to the view lifecycle.
            if (tv_time != null) {
                if (tv_time.getVisibility() != View.VISIBLE) {
                    tv_time.setVisibility(View.VISIBLE);
                }
                // Splits the milliseconds into minutes and seconds; for example, 125000 ms gives
                // min 2 and sec 5, each passed through toTwoDigits.
                int min = (int) (remainTime / 60000);
                int sec = (int) (remainTime % 60000 / 1000);
                tv_time.setText(NumberFormatUtils.toTwoDigits(min) + ":" + NumberFormatUtils.toTwoDigits(sec));
            }
            // Repaints the dots only when the count changes. Dot n is selected when the count is
            // greater than n-1, so a count of 3 selects dots 1 to 3.
            if (mCurrentInkPointCount != currentInkPointCount) {
                mCurrentInkPointCount = currentInkPointCount;
                if (img_inkpoint_1 != null) img_inkpoint_1.setSelected(currentInkPointCount > 0);
                if (img_inkpoint_2 != null) img_inkpoint_2.setSelected(currentInkPointCount > 1);
                if (img_inkpoint_3 != null) img_inkpoint_3.setSelected(currentInkPointCount > 2);
                if (img_inkpoint_4 != null) img_inkpoint_4.setSelected(currentInkPointCount > 3);
                if (img_inkpoint_5 != null) img_inkpoint_5.setSelected(currentInkPointCount > 4);
            }
        }

        @Override
        public void onInkPointError() {
            QsToast.show("墨点数据获取失败");
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is added after the base class has built the view, because it is placed into
        // R.id.mxcounent inside that view.
        initMxBanner(view);
    }


    private void initMxBanner(View view) {
        LinearLayout mContainer = view.findViewById(R.id.mxcounent);

        mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The banner is 180 dp tall and spans the full width of the container. With density 2.0
        // that is 360 px.
        final FlyBanner flyBanner = new FlyBanner(getActivity());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dip2px(getActivity() ,180));

        mContainer.addView(flyBanner,layoutParams);
        // Filled by the update callback with link URLs, aligned by index with the banner images. A
        // click is ignored until at least one link has arrived.
        final List<String> urlist = new ArrayList<>();
        MxBannerManage mxBannerManage = new MxBannerManage(getActivity());

        mxBannerManage.update("123", new Backbean() {
            @Override
            public void Callblackbean(List<String> imageUrls, List<String> linkUrls) {
                flyBanner.setImagesUrl(imageUrls);
                urlist.addAll(linkUrls);

            }
        });


        flyBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (urlist.size() > 0) {
                    // The clicked banner position indexes straight into the link list, which is
                    // then opened in WabActivity under the "url" extra.
                    String wap_url = urlist.get(position);
                    Intent intent = new Intent(getActivity(), WabActivity.class);
                    intent.putExtra("url", wap_url);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Converts dp to px with rounding to nearest: density 1.5 and 180 dp give 270.5, which
     * truncates to 270.
     */
    public static int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    @Override
    public PtrUIHandler getPtrUIHandlerView() {
        DrinkTeaRefreshHeader header = new DrinkTeaRefreshHeader(getContext());
        // Sets a dismiss type of 1 on the refresh header.
        header.setHeaderDismissType(1);
        return header;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = super.initView(inflater);
        // Keeps the list content still while the header is pulled.
        getPtrFrameLayout().setPinContent(true);
        // On notched screens the pull distance needed to refresh is 1.5 times the header height,
        // and the header stays 90 dp out while loading.
        if (ScreenNotchHelper.hasNotchInScreen()) {
            getPtrFrameLayout().setRatioOfHeaderHeightToRefresh(1.5f);
            getPtrFrameLayout().setOffsetToKeepHeaderWhileLoading(DisplayUtils.dpToPx(90));
        }
        return view;
    }

    @Override
    public int getFooterLayout() {
        return com.prinerex.R.layout.footer_index_openclass_list;
    }

    @Override
    public int getHeaderLayout() {
        return com.prinerex.R.layout.fragment_main_content;
    }

    @Override
    public QsListAdapterItem<ModelOpenClassInfo.OpenClassInfo> getListAdapterItem(int i) {
        return new OpenClassListAdapterItem();
    }

    @Override
    public int layoutId() {
        return com.prinerex.R.layout.fragment_main;
    }

    @Override
    public int viewStateInAnimationId() {
        return 0;
    }

    @Override
    public void setLoadingState(final LoadingFooter.State a) {
        super.setLoadingState(a);
        QsHelper.post(new Runnable() {
            @Override
            public void run() {
                // At the end of the list the loading footer becomes INVISIBLE, so it keeps its
                // space, and the no-more image shows in its place. Any other state reverses this.
                if (a == LoadingFooter.State.TheEnd) {
                    loading_footer.setVisibility(View.INVISIBLE);
                    view_normore.setVisibility(View.VISIBLE);
                } else {
                    loading_footer.setVisibility(View.VISIBLE);
                    view_normore.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads the class list from the start and also reloads the user info.
        getPresenter().requestOpenClassList(false);
        getPresenter().requestUserInfo(false, false, true);
    }

    @Override
    public void onLoad() {
        // Paging asks the presenter for the next page of classes only; the user info is not
        // reloaded.
        getPresenter().requestOpenClassList(true);
    }

    @Override
    public boolean isOpenEventBus() {
        // Turns on EventBus registration in the base class, which the @Subscribe handlers below
        // depend on.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is resumed only while this page is selected in the pager, so a resume on a
        // hidden page leaves it paused.
        if (isSelectedInViewpager) {
            view_map.resume();
        }
        // Every resume after the first reloads the user info, picking up changes made on other
        // screens.
        if (mNeedRefreshWhenBack) {
            getPresenter().requestUserInfo(false, false, false);
        } else {
            mNeedRefreshWhenBack = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        view_map.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the map. The ink-point listener is removed here because initData adds it, and the
        // count is reset so a recreated view repaints its dots.
        view_map.destroy();
        InkPointHelper.getInstance().removeShowListener(mInkPointListener);
        mCurrentInkPointCount = -1;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initData starts with the page counted as selected.
        isSelectedInViewpager = true;
        // Must run after the views are bound, since it copies the current references of the five
        // dot views.
        inkPointViews = new View[5];
        inkPointViews[0] = img_inkpoint_1;
        inkPointViews[1] = img_inkpoint_2;
        inkPointViews[2] = img_inkpoint_3;
        inkPointViews[3] = img_inkpoint_4;
        inkPointViews[4] = img_inkpoint_5;
        UserConfig config = UserConfig.getInstance();
        QsHelper.getImageHelper().createRequest(this).load(config.userPhotoUrl).circleCrop().into(img_main_header);
        tv_main_header.setText(config.nikeName);
        getPresenter().requestOpenClassList(false);
        // The first user-info request passes true for all three flags, while later refreshes pass
        // false for the first two.
        getPresenter().requestUserInfo(true, true, true);
        showContentView();
        // The top bar is padded by the status bar height on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layout_main_top.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        }
        // Registers the listener before asking for a refresh, so the refreshed ink-point data
        // reaches the listener.
        InkPointHelper.getInstance().addShowListener(mInkPointListener);
        InkPointHelper.getInstance().refreshInkPointInfo();
    }

    /**
     * Body of updateUserInfo. The header avatar and nickname are always reloaded from UserConfig.
     * A null info stops there; otherwise the info is stored in mInfo and fills the level, coins,
     * diamonds, achievement badge, challenge card and map.
     */
    static final void updateUserInfo_aroundBody0(MainFragment fragment, boolean isCache, ModelUserHomePractise.ModelUserHomeInfo info, boolean checkNoviceGuide, ModelMapInfo mapInfo, JoinPoint joinPoint) {
        UserConfig config = UserConfig.getInstance();
        QsHelper.getImageHelper().createRequest(fragment).load(config.userPhotoUrl).circleCrop().into(fragment.img_main_header);
        fragment.tv_main_header.setText(config.nikeName);
        if (info == null) return;

        fragment.mInfo = info;
        fragment.tv_user_level.setText("Lv." + fragment.mInfo.user_level);
        // An empty coin string is shown as "0". Diamonds are cut to at most 5 characters by
        // getLimitNumber.
        fragment.tv_gold_coin.setText(TextUtils.isEmpty(fragment.mInfo.coin_num) ? "0" : fragment.mInfo.coin_num);
        fragment.tv_diamonds.setText(fragment.getLimitNumber(fragment.mInfo.android_diamond_num, 5));

        if (DisplayUtils.parseInt(fragment.mInfo.user_new_emblems) > 0) {
            fragment.view_achievement_new.setVisibility(View.VISIBLE);
        } else {
            fragment.view_achievement_new.setVisibility(View.GONE);
        }
        if (info.curr_challenge != null) {
            QsHelper.getImageHelper().createRequest(fragment).placeholder(com.prinerex.R.mipmap.index_default_bg).error(com.prinerex.R.mipmap.index_default_bg).load(info.curr_challenge.bg_pic).into(fragment.iv_task_bg);
            QsHelper.getImageHelper().createRequest(fragment).placeholder(com.prinerex.R.mipmap.index_default_logo).error(com.prinerex.R.mipmap.index_default_logo).load(info.curr_challenge.task_logo_url).into(fragment.img_task_logo);
            fragment.tv_task_name.setText(fragment.mInfo.curr_challenge.task_name);
            fragment.setProgress(fragment.pb_task, fragment.tv_task_progress, fragment.mInfo.curr_challenge.curr_level, fragment.mInfo.curr_challenge.level_num);
            // Star progress is the sum of max_star over the child levels against three stars per
            // level. For example, children with 3, 2 and 1 stars out of 10 levels show 6/30.
            int maxScore = 0;
            if (info.curr_challenge.children != null) {
                for (ModelUserHomePractise.ChildTaskScoreInfo childInfo : info.curr_challenge.children) {
                    maxScore += DisplayUtils.parseInt(childInfo.max_star);
                }
            }
            int allScore = DisplayUtils.parseInt(info.curr_challenge.level_num) * 3;
            fragment.setProgress(fragment.pb_score, fragment.tv_score_progress, String.valueOf(maxScore), String.valueOf(allScore));
            // Cached info never updates the map. Fresh info first trims the children to
            // mapInfo.levelSize, so the map gets at most one entry per level it holds.
            if (mapInfo != null && !isCache) {
                if (fragment.mInfo.curr_challenge.children != null && fragment.mInfo.curr_challenge.children.size() > mapInfo.levelSize) {
                    fragment.mInfo.curr_challenge.children = fragment.mInfo.curr_challenge.children.subList(0, mapInfo.levelSize);
                }
                fragment.view_map.setData(mapInfo, fragment.mInfo.curr_challenge.children, info.shouldNoviceGuide());
            }
        } else if (mapInfo != null) {
            fragment.view_map.setData(mapInfo, null, false);
        }
        ((AnimationDrawable) fragment.tv_change_task.getDrawable()).start();

        // The novice guide takes priority. Only when no guide is shown and the data is not cached
        // is the ad info requested, so cached data never triggers an ad.
        if (info.shouldNoviceGuide() && checkNoviceGuide) {
            fragment.requestShowNoviceGuide();
        } else if (!isCache) {
            fragment.getPresenter().requestADInfo();
        }
    }

    /**
     * Boxes the arguments into a join point and a state array and passes a closure over them to
     * ThreadAspect.onMainExecutor. Any Throwable is rethrown unchanged through sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    @SuppressLint("SetTextI18n")
    public void updateUserInfo(boolean isCache, ModelUserHomePractise.ModelUserHomeInfo info, boolean checkNoviceGuide, ModelMapInfo mapInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{Conversions.booleanObject(isCache), info, Conversions.booleanObject(checkNoviceGuide), mapInfo});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isCache), info, Conversions.booleanObject(checkNoviceGuide), mapInfo, joinPoint};
            aspect.onMainExecutor(new UpdateUserInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Copies at most max+1 characters. If exactly max+1 were kept and the last is a digit after no
     * dot, or is the dot itself, one more is dropped. For example, "1234567" gives "12345",
     * "123.456" gives "123.45", "12345.6" gives "12345", and "1234" is returned as is.
     */
    private String getLimitNumber(String number, int max) {
        // Null or empty input shows as "0".
        if (TextUtils.isEmpty(number)) return "0";
        StringBuilder builder = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            if (i >= max + 1) break;
            builder.append(c);
        }
        String limitNum = builder.toString();
        if (limitNum.length() == max + 1) {
            int index = limitNum.indexOf(".");
            if (index == -1 || index == limitNum.length() - 1) {
                limitNum = limitNum.substring(0, limitNum.length() - 1);
            }
        }
        return limitNum;
    }

    @Override
    public void onFragmentSelectedInViewPager(boolean isSelected, int position, int itemCount) {
        L.i(initTag(), "onFragmentSelectedInViewPager.............view_map=" + (view_map == null));
        isSelectedInViewpager = isSelected;
        // The guide is re-requested only when page 0 becomes selected, the loaded info still needs
        // the guide and the start-task view is bound.
        if (isSelectedInViewpager && position == 0 && mInfo != null && mInfo.shouldNoviceGuide() && iv_start_task != null) {
            requestShowNoviceGuide();
            L.i(initTag(), "requestShowNoviceGuide by onFragmentSelectedInViewPager.............");
        }
        // The map may be null if this is called before the views are bound. Otherwise it pauses on
        // deselect and resumes on select.
        if (view_map != null) {
            if (!isSelectedInViewpager) {
                view_map.pause();
            } else {
                view_map.resume();
            }
        }
    }

    private void requestShowNoviceGuide() {
        // Scrolls the list to the top before measuring, so the start-task button's window position
        // matches what the guide overlay will cover.
        getListView().setSelection(0);
        int[] location = new int[2];
        iv_start_task.getLocationInWindow(location);
        // The highlight rect is in window coordinates. A button at (40, 600) that is 200 by 80
        // gives (40, 600, 240, 680).
        RectF rectF = new RectF(location[0], location[1], location[0] + iv_start_task.getWidth(), location[1] + iv_start_task.getHeight());
        QsHelper.eventPost(new AppUpdateEvents.NoviceGuideHighlightEvent(rectF));
    }

    /**
     * Body of showADView. It logs the ad event, then shows an AdDialog built from the link URL and
     * image URL in data.info.ad_info.
     */
    static final void showADView_aroundBody2(MainFragment fragment, ModelADInfo data, JoinPoint joinPoint) {
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.开屏广告);
        AdDialog dialog = new AdDialog();
        dialog.setAdInfo(data.info.ad_info.url, data.info.ad_info.img_url);
        dialog.show(fragment.getActivity());
        L.i(fragment.initTag(), "showADView");
    }

    /**
     * Dispatches through ThreadAspect in the same way as updateUserInfo.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void showADView(ModelADInfo data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new ShowADViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setProgress(ProgressBar progressBar, TextView courseProgressTextView, String value, String max) {
        int intMax = DisplayUtils.parseInt(max);
        int intValue = DisplayUtils.parseInt(value);
        if (intMax > 0) {
            progressBar.setMax(intMax);
            progressBar.setProgress(intValue);
        } else {
            progressBar.setProgress(0);
        }
        courseProgressTextView.setText(intValue + "/" + intMax);
    }

    @Override
    public void onViewClick(View view) {
        // Taps that DisplayUtils flags as too fast are dropped before any action runs.
        if (DisplayUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case com.prinerex.R.id.vg_gold_coin:
                showGoldCoinTips();
                break;
            case com.prinerex.R.id.vg_diamonds:
                intent2Activity(MyAccountActivity.class);
                break;
            case com.prinerex.R.id.img_main_header:
                intent2Activity(UserHomeActivity.class);
                break;
            case com.prinerex.R.id.tv_change_task:
                // Opens the task list with no location, so only the current task and category are
                // passed.
                goToAllTasks(null, null);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页_当前挑战);
                break;
            case com.prinerex.R.id.lv_jump_achievement:
                intent2Activity(HomeAchievementActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.查看成就);
                break;
            case com.prinerex.R.id.iv_start_task:
                // Ignores the tap while a challenge start is still in progress.
                if (canChallenge) {
                    startChallenge();
                }
                break;
            case com.prinerex.R.id.lv_inkpoint_add:
                new InkPointAddDialog().show(getActivity());
                break;
        }
    }

    /**
     * Creates the popup on the first tap and shows it below the coin count. Later taps toggle it
     * between shown and dismissed.
     */
    private void showGoldCoinTips() {
        L.i(initTag(), "showGoldCoinTips..........");
        if (goldCoinTipsView != null) {
            if (goldCoinTipsView.isShowing()) {
                goldCoinTipsView.dismiss();
            } else {
                goldCoinTipsView.showAsDropDown(tv_gold_coin, 0, 0);
            }
        } else {
            goldCoinTipsView = new PopupWindow(getContext());
            goldCoinTipsView.setOutsideTouchable(true);
            // 需要设置一下此参数，点击外边可消失
            goldCoinTipsView.setBackgroundDrawable(new BitmapDrawable());
            TextView tv = new TextView(getContext());
            tv.setText(QsHelper.getString(com.prinerex.R.string.gold_coin_tips));
            tv.setTextSize(14);
            tv.setLineSpacing(DisplayUtils.dpToPx(2), 1);
            tv.setTextColor(QsHelper.getColor(com.prinerex.R.color.font_dark));
            tv.setBackgroundResource(com.prinerex.R.mipmap.bg_gold_coin_tips);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            goldCoinTipsView.setContentView(tv);
            goldCoinTipsView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            goldCoinTipsView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            goldCoinTipsView.showAsDropDown(tv_gold_coin, 0, 0);
        }
    }

    /**
     * Needs loaded info with a current task id and a selected map level; otherwise the guard is
     * released at once. Guide users go straight to the game, while others need an ink point. The
     * start event is uploaded in every case.
     */
    public void startChallenge() {
        canChallenge = false;
        if (mInfo != null && mInfo.curr_challenge != null && !TextUtils.isEmpty(mInfo.curr_challenge.task_id)
                && view_map.getSelectedItem() != null) {
            //新手导学则不检查当前墨点信息
            if (mInfo.shouldNoviceGuide()) {
                startLoadingGame();
            } else {
                loading(false);
                //1.检查当前墨点信息
                InkPointHelper.getInstance().checkInkPointAvailable(new InkPointHelper.InkPointEventListener() {

                    @Override
                    public void onCallback(boolean success, boolean hasInkPoint) {
                        // The loading view is closed before branching, so every outcome below runs
                        // without it.
                        loadingClose();

                        if (success) {
                            if (hasInkPoint) {
                                //2.有墨点：播放墨点消耗动画以及开始游戏
                                displayInkPointAnim();
                            } else {
                                //3.无墨点
                                showInkPointAddDialog();
                            }
                        } else {
                            canChallenge = true;
                            QsToast.show("获取数据异常，请重试");
                        }
                    }
                });
            }
        } else {
            canChallenge = true;
        }
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页_开始临摹吧);
    }

    /**
     * Lets the user add ink points. After a success it checks the stock again and only then plays
     * the consumption animation. Closing the dialog releases the challenge guard.
     */
    private void showInkPointAddDialog() {

        InkPointAddDialog addDialog = new InkPointAddDialog();
        addDialog.setDialogListener(new InkPointAddDialog.InkPointAddDialogListener() {
            @Override
            public void onInkPointAddedSuccess(InkPointAddDialog dialog) {
                // The dialog is closed before the recheck. Its onDismiss may therefore release the
                // guard while the check is still pending.
                dialog.dismissAllowingStateLoss();

                // 查询墨点列表检查是否有墨点增加
                InkPointHelper.getInstance().checkInkPointAvailable(new InkPointHelper.InkPointEventListener() {
                    @Override
                    public void onCallback(boolean success, boolean hasInkPoint) {
                        if (success) {
                            if (hasInkPoint) {
                                //有墨点，重新进行墨点消耗
                                displayInkPointAnim();
                            } else {
                                canChallenge = true;
                                QsToast.show("数据异常");
                            }
                        } else {
                            canChallenge = true;
                            QsToast.show("获取数据异常，请重试");
                        }
                    }
                });
            }

            @Override
            public void onDismiss() {
                canChallenge = true;
            }
        });

        addDialog.show();
    }


    /**
     * Animates from the highest selected dot, for example the third dot when three points remain,
     * to the blood-reduce view. It falls back to the first dot when none is selected, and the game
     * loads when the animation ends.
     */
    private void displayInkPointAnim() {
        View startImage = inkPointViews[0];
        for (int index = inkPointViews.length - 1; index > -1; index--) {
            if (inkPointViews[index].isSelected()) {
                startImage = inkPointViews[index];
                break;
            }
        }

        ViewAnimUtils.runViewTransition(getActivity(), startImage, iv_blood_reduce, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startLoadingGame();
            }
        });
    }

    /**
     * 开始游戏
     */
    private void startLoadingGame() {

        // The selected level is read again here because the animation or dialog may have run in
        // between. A null level releases the guard.
        ModelUserHomePractise.ChildTaskScoreInfo item = view_map.getSelectedItem();
        if (item != null) {
            final GameType type = GameType.LEVEL_GAME;
            final GameLoaderDialog dialog = new GameLoaderDialog();
            dialog.setTitle(mInfo.curr_challenge.task_cate_name);
            dialog.setSubTitle(mInfo.curr_challenge.task_name + "-" + item.level_name);
            dialog.setNoviceGuide(mInfo.shouldNoviceGuide());
            dialog.show(getActivity(), item.level_id, type);
            dialog.setOnDismissListener(new GameLoaderDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The guard is released only when the loader closes, so the start button stays
                    // blocked while a game is loading.
                    canChallenge = true;
                }
            });
            // Records the launch of this level with the same level id and game type that were
            // given to the dialog.
            GameLaunchTracker.load(item.level_id, type);
        } else {
            QsToast.show("数据异常");
            canChallenge = true;
        }
    }

    /**
     * Opens TaskMainActivity with the current task and category. The location keys are added only
     * when a category id is given. Nothing opens without a current task id.
     */
    private void goToAllTasks(String categoryId, String taskId) {
        if (mInfo == null || mInfo.curr_challenge == null || TextUtils.isEmpty(mInfo.curr_challenge.task_id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bk_selected_task_id", mInfo.curr_challenge.task_id);
        bundle.putString("bk_selected_category_id", mInfo.curr_challenge.task_cate_id);
        bundle.putString("bk_task_fragment_index", mInfo.curr_challenge.cover_pic);
        if (!TextUtils.isEmpty(categoryId)) {
            bundle.putString("bk_location_task_id", taskId);
            bundle.putString("bk_location_category_id", categoryId);
        }
        intent2Activity(TaskMainActivity.class, bundle);
    }

    @Subscribe
    public void onEvent(GuideEvents.GuideHideEvent event) {
        // A completed guide is turned off in the cached info, so later selection changes do not
        // highlight again. The user info is reloaded in either case.
        if (event.guideCompleted && mInfo != null) {
            mInfo.disableNoviceGuide();
        }
        getPresenter().requestUserInfo(false, false, true);
    }

    @Subscribe
    public void onEvent(final GuideEvents.TaskUnlockEvent event) {
        // Skipped when the fragment is detached. The dialog is stored so that a later exchange
        // event can dismiss it.
        if (getActivity() != null) {
            mDlgNextTask = new TaskUnlockedDialog();
            mDlgNextTask.setTaskInfo(!event.canExchange, event.taskInfo, new TaskUnlockedDialog.TaskUnlockedDialogListener() {
                @Override
                public void onOk() {
                    // When the task can be exchanged, OK asks the presenter to exchange it.
                    // Otherwise it opens the task list scrolled to the unlocked task.
                    if (event.canExchange) {
                        getPresenter().requestExchangeTask(event.taskInfo.task_id);
                    } else {
                        goToAllTasks(event.taskInfo.task_cate_id, event.taskInfo.task_id);
                    }
                }
            });
            mDlgNextTask.show(getActivity());
        }
    }

    @Subscribe
    public void onEvent(GuideEvents.ExchangeTaskEvent event) {
        if (event.taskId == null) return;
        if (mDlgNextTask != null) {
            mDlgNextTask.dismissAllowingStateLoss();
        }
        // The map is reset and the user info reloaded only when the exchanged task differs from
        // the current one, or when there is no current task.
        if (mInfo == null || mInfo.curr_challenge == null || !event.taskId.equals(mInfo.curr_challenge.task_id)) {
            view_map.reset();
            getPresenter().requestUserInfo(false, false, true);
        }
    }

    @Subscribe
    public void onEvent(UserEvent.UserAvatarChangedEvent event) {
        try {
            QsHelper.getImageHelper().createRequest(this).load(event.avatarUrl).circleCrop().into(img_main_header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(UserEvent.CoinChangedEvent event) {
        try {
            // Empty coin values are ignored. Otherwise the cached info is updated together with
            // the label, so the two agree.
            if (!TextUtils.isEmpty(event.coinNum)) {
                if (mInfo != null) {
                    mInfo.coin_num = event.coinNum;
                }
                tv_gold_coin.setText(event.coinNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(UserEvent.UserInfoRefreshEvent event) {
        getPresenter().requestUserInfo(false, false, false);
    }

    @Subscribe
    public void onEvent(AppUpdateEvents.AchievementViewedEvent event) {
        // Hides the new-achievement badge. It shows again only if a later user-info load reports
        // new emblems.
        view_achievement_new.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
