/*
 * Shows the user's profile page and opens the related screens when its parts are clicked. The page
 * holds the avatar, name, fan, follow, copy and like counts, a skin header image and unread-count
 * badges. Values are read from the UserConfig singleton, while MinePresenter refreshes the profile
 * info and fetches the skin bitmap that showSkinBgPic fades into the header. updateView,
 * showSkinBgPic, setAppUpdateTipsState and updateTipsState are marked @ThreadPoint(MAIN). Each one
 * builds an AspectJ JoinPoint and hands a closure to ThreadAspect.onMainExecutor; the work itself
 * sits in the static method with the same name plus _aroundBody. EventBus events trigger the
 * badge, tip and info updates again. Pulling down only zooms the header, because onRefresh stops
 * at once.
 */
package com.prinerex.home.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.account.MyAccountActivity;
import com.prinerex.common.base.fragment.BasePullFragment;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.preview.PreviewHelper;
import com.prinerex.function.persionalmain.PersonalBookGroupActivity;
import com.prinerex.function.personal.UserInfoActivity;
import com.prinerex.function.settings.SettingsActivity;
import com.prinerex.home.HomeActivity;
import com.prinerex.home.presenter.MinePresenter;
import com.prinerex.openclass.OpenClassListActivity;
import com.prinerex.practice.MyFontBookListActivity;
import com.prinerex.user.UserAchievementActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.user.UserMessageActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandlerImpl;
import com.garletix.qsbase.common.widget.ptr.indicator.PtrIndicator;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(MinePresenter.class)
public class MineFragment extends BasePullFragment<MinePresenter> {
    /**
     * Static join-point descriptors, one for each thread-pointed method. They are built once in
     * ajc$preClinit and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        // Runs when the class is initialised, so the descriptors exist before the first updateView
        // or badge update.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each makeSJP call describes one method: its kind, modifier code, name, declaring class,
        // parameter types and names, and return type. Modifier "1" goes with the public methods
        // and "2" with the private ones, matching Java's modifier bits.
        Factory factory = new Factory("MineFragment.java", MineFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateView", "com.prinerex.home.fragment.MineFragment", "", "", "", "void"), 125);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showSkinBgPic", "com.prinerex.home.fragment.MineFragment", "android.graphics.Bitmap:java.lang.String", "bitmap:url", "", "void"), 152);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setAppUpdateTipsState", "com.prinerex.home.fragment.MineFragment", "", "", "", "void"), 292);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateTipsState", "com.prinerex.home.fragment.MineFragment", "", "", "", "void"), 304);
    }

    /**
     * This class never assigns these view fields; it reads them as already-bound views.
     * view_setting_tips and tv_fans_tips are null-checked before use, and the others are not.
     */
    ImageView iv_user_header, iv_header_bg;
    LinearLayout layout_mine_top;
    TextView tv_user_name, tv_fans, tv_follow, tv_copy, tv_zan, tv_fans_tips, tv_copy_tips, tv_zan_tips, tv_message_tips;
    View view_setting_tips;

    /**
     * Pull-to-refresh loads nothing here and ends the refresh immediately, so the gesture only
     * drives the header zoom set up in initData.
     */
    @Override public void onRefresh() {
        stopRefreshing();
    }

    @Override
    public boolean isDelayData() {
        return false;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_main_mine_container;
    }

    @Override
    public int viewLayoutId() {
        return R.layout.fragment_main_mine;
    }

    @Override
    public void initData(Bundle bundle) {
        // The pull header is hidden, is not kept during refresh, and has a transparent background,
        // so a pull shows no refresh indicator, only the scaled header image.
        getPtrFrameLayout().getHeaderView().setVisibility(View.GONE);
        getPtrFrameLayout().setKeepHeaderWhenRefresh(false);
        getPtrFrameLayout().setBackgroundColor(Color.TRANSPARENT);
        getPtrFrameLayout().addPtrUIHandler(new PtrUIHandlerImpl() {
            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                // The scale grows linearly with the pull. A percent of 0 gives 1.0, 0.5 gives 1.35
                // and 1.0 gives 1.7.
                final float percent = ptrIndicator.getCurrentPercent();
                final float scale = 1 + (percent * 0.7f);
                iv_header_bg.setScaleX(scale);
                iv_header_bg.setScaleY(scale);
            }
        });
        // The views are filled from cached UserConfig values first, and then the presenter is
        // asked for fresh info with true; onResume passes false instead.
        updateView();
        getPresenter().requestRefreshMineInfo(true);
        // From KitKat on, the top layout is padded by the status bar height so that its content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layout_mine_top.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Body of updateView. The like count is the sum of the book, copy and moment collected counts,
     * so 3 + 5 + 2 shows 10. The other counts are shown as they are.
     */
    static final void updateView_aroundBody0(MineFragment fragment, JoinPoint joinPoint) {
        UserConfig config = UserConfig.getInstance();
        // The avatar is loaded with a circle crop and is also registered for tap-to-preview of the
        // same URL.
        QsHelper.getImageHelper().createRequest(fragment).load(config.userPhotoUrl).circleCrop().into(fragment.iv_user_header);
        PreviewHelper.newBuilder(fragment.getActivity()).setImages(config.userPhotoUrl).register(fragment.iv_user_header);
        fragment.tv_user_name.setText(config.nikeName);
        fragment.tv_fans.setText(String.valueOf(config.fansCount));
        fragment.tv_follow.setText(String.valueOf(config.followCount));
        fragment.tv_copy.setText(String.valueOf(config.beCopiedCount));
        fragment.tv_zan.setText(String.valueOf(config.bookBeCollectedCount + config.copyBeCollectedCount + config.momentBeCollectedCount));
        // With no skin URL, the bundled header image is shown. A new URL is stored in the view's
        // tag before the presenter is asked for its bitmap, so later calls with the same URL
        // request nothing more.
        if (TextUtils.isEmpty(config.userSkinPicUrl)) {
            fragment.iv_header_bg.setVisibility(View.VISIBLE);
            fragment.iv_header_bg.setImageResource(R.mipmap.bg_header_user_main);
        } else if (!config.userSkinPicUrl.equals(fragment.iv_header_bg.getTag())) {
            fragment.iv_header_bg.setTag(config.userSkinPicUrl);
            fragment.getPresenter().getSkinBgBitmap(config.userSkinPicUrl);
        }
    }

    /**
     * Builds the join point from ajc$tjp_0 and passes a closure whose state is this and the join
     * point, in that order, to ThreadAspect.onMainExecutor. Any Throwable is rethrown unchecked
     * through sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateView() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new MineFragmentUpdateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of showSkinBgPic, with three cases. A null bitmap shows the default header. A GONE
     * header gets the bitmap as its background under shape_mine_imageview and fades in from 0.1 to
     * 1 over 300 ms. A visible header first fades out over 300 ms and swaps in the bitmap only
     * when the fade-out ends.
     */
    static final void showSkinBgPic_aroundBody2(MineFragment fragment, final Bitmap bitmap, String url, JoinPoint joinPoint) {
        if (bitmap == null) {
            fragment.iv_header_bg.setVisibility(View.VISIBLE);
            fragment.iv_header_bg.setImageResource(R.mipmap.bg_header_user_main);
        } else if (fragment.iv_header_bg.getVisibility() == View.GONE) {
            fragment.iv_header_bg.setBackground(new BitmapDrawable(fragment.getResources(), bitmap));
            fragment.iv_header_bg.setImageResource(R.drawable.shape_mine_imageview);
            fragment.iv_header_bg.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
            animation.setDuration(300);
            fragment.iv_header_bg.startAnimation(animation);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }

                // Swapping after the fade-out keeps the old image on screen until it is nearly
                // transparent, and then a second 300 ms fade-in follows, about 600 ms in all.
                @Override public void onAnimationEnd(Animation animation) {
                    fragment.iv_header_bg.setImageResource(R.drawable.shape_mine_imageview);
                    fragment.iv_header_bg.setBackground(new BitmapDrawable(fragment.getResources(), bitmap));
                    AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1f);
                    fadeIn.setDuration(300);
                    fragment.iv_header_bg.startAnimation(fadeIn);
                }

                @Override public void onAnimationRepeat(Animation animation) { }
            });
            fragment.iv_header_bg.startAnimation(animation);
        }
    }

    /**
     * Builds the join point from ajc$tjp_1 with bitmap and url, and hands the closure the state
     * this, bitmap, url, join point in that order.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void showSkinBgPic(final Bitmap bitmap, String url) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, bitmap, url);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, bitmap, url, joinPoint};
            aspect.onMainExecutor(new MineFragmentSkinBgPicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The extra refresh runs only when the host is HomeActivity and it reports this fragment as
     * its current one. Under any other host, or while another fragment is current, resume does
     * nothing more.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            if (((HomeActivity) activity).getCurrentFragment() == this) {
                this.refreshUserData();
            }
        }
    }

    /**
     * Updates the settings tip and the unread badges from cached config first, then asks the
     * presenter for fresh info with false.
     */
    private void refreshUserData() {
        setAppUpdateTipsState();
        updateTipsState();
        getPresenter().requestRefreshMineInfo(false);
    }

    /**
     * One handler serves every clickable group, matched by view id. The copy, like and fans cases
     * hide their badge before navigating. Every case except vg_openclass and vg_my_account uploads
     * an analytics event after opening its screen. Unknown ids are ignored.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_user://个人信息
                this.intent2Activity(UserInfoActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_个人信息);
                break;
            case R.id.vg_copy://成就——临摹
                tv_copy_tips.setVisibility(View.INVISIBLE);
                this.goAchievementView("achievement_type_copy");
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_成就);
                break;
            case R.id.vg_zan://成就——点赞
                tv_zan_tips.setVisibility(View.INVISIBLE);
                this.goAchievementView("achievement_type_fabulous");
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_成就_赞);
                break;
            case R.id.vg_follow://关注
                this.goAchievementView("achievement_type_follow");
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_关注);
                break;
            case R.id.vg_fans://成就——粉丝
                tv_fans_tips.setVisibility(View.INVISIBLE);
                this.goAchievementView("achievement_type_fans");
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_粉丝);
                break;
            case R.id.vg_works://用户作品页
                Bundle bundleWorks = new Bundle();
                bundleWorks.putString("bundle_key_user_id", UserConfig.getInstance().getUserId());
                QsHelper.intent2Activity(UserHomeActivity.class, bundleWorks);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_作品);
                break;
            case R.id.vg_dynamic://用户动态
                Bundle bundleDynamic = new Bundle();
                // Index 1 is passed together with the user id, while vg_works passes only the user
                // id.
                bundleDynamic.putInt("bundle_key_user_show_index", 1);
                bundleDynamic.putString("bundle_key_user_id", UserConfig.getInstance().getUserId());
                this.intent2Activity(UserHomeActivity.class, bundleDynamic);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_动态);
                break;
            case R.id.vg_openclass:// 公开课列表
                this.intent2Activity(OpenClassListActivity.class);
                break;
            case R.id.vg_practice_book: // 练字作品
                Bundle bundle1 = new Bundle();
                // The practice type is passed as the string "1", not as an int.
                bundle1.putString("bundle_key_my_practice_type", "1");
                this.intent2Activity(MyFontBookListActivity.class, bundle1);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_练字);
                break;
            case R.id.vg_book_set://展开作品集界面
                Bundle bundle = new Bundle();
                bundle.putBoolean("showall", true);
                this.intent2Activity(PersonalBookGroupActivity.class, bundle);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_作品集);
                break;
            case R.id.vg_my_account:
                this.intent2Activity(MyAccountActivity.class);
                break;
            case R.id.vg_setting:
                this.intent2Activity(SettingsActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_设置);
                break;
            case R.id.vg_message:
                intent2Activity(UserMessageActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_消息);
                break;
            default:
                break;
        }
    }

    /**
     * Opens UserAchievementActivity with one of the achievement_type_* strings used by the click
     * cases: copy, fabulous, follow or fans.
     */
    private void goAchievementView(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_achievement_type", type);
        this.intent2Activity(UserAchievementActivity.class, bundle);
    }

    /**
     * Body of setAppUpdateTipsState. The settings dot is shown when an app update is pending or
     * when isShowPWSettingView is false, and is hidden otherwise. Nothing happens if the view is
     * not bound.
     */
    static final void setAppUpdateTipsState_aroundBody4(MineFragment fragment, JoinPoint joinPoint) {
        if (fragment.view_setting_tips != null) {
            fragment.view_setting_tips.setVisibility((AppConfig.getInstance().isAppShouldUpdate() || !UserConfig.getInstance().isShowPWSettingView) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the join point from ajc$tjp_2 and runs the body through ThreadAspect.onMainExecutor.
     * The state is this and the join point.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void setAppUpdateTipsState() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new MineFragmentAppUpdateTipsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A null event is ignored; any other event makes the badges re-read their counts from
     * UserConfig.
     */
    @Subscribe public void onEvent(AppUpdateEvents.HasNewsEvent event) {
        L.i(initTag(), "onEvent receive news.....");
        if (event != null) updateTipsState();
    }

    /**
     * Body of updateTipsState. It runs only for a logged-in user, and tv_fans_tips stands in as
     * the check that the views are bound. Each count above 99 shows "99+", so 150 shows "99+" and
     * 7 shows "7". A count of zero or less hides the badge. The fans, copy and like badges become
     * INVISIBLE and keep their space.
     */
    static final void updateTipsState_aroundBody6(MineFragment fragment, JoinPoint joinPoint) {
        if (UserConfig.getInstance().isLogin() && fragment.tv_fans_tips != null) {
            int copyNews = UserConfig.getInstance().copyNews;
            int collectionNews = UserConfig.getInstance().collectionNews;
            int friendNews = UserConfig.getInstance().friendNews;
            if (friendNews > 0) {
                fragment.tv_fans_tips.setVisibility(View.VISIBLE);
                fragment.tv_fans_tips.setText(friendNews > 99 ? "99+" : String.valueOf(friendNews));
            } else {
                fragment.tv_fans_tips.setVisibility(View.INVISIBLE);
            }
            if (copyNews > 0) {
                fragment.tv_copy_tips.setVisibility(View.VISIBLE);
                fragment.tv_copy_tips.setText(copyNews > 99 ? "99+" : String.valueOf(copyNews));
            } else {
                fragment.tv_copy_tips.setVisibility(View.INVISIBLE);
            }
            if (collectionNews > 0) {
                fragment.tv_zan_tips.setVisibility(View.VISIBLE);
                fragment.tv_zan_tips.setText(collectionNews > 99 ? "99+" : String.valueOf(collectionNews));
            } else {
                fragment.tv_zan_tips.setVisibility(View.INVISIBLE);
            }
            // Notices and messages share one badge, so 60 + 50 = 110 shows "99+". Unlike the other
            // badges, this one becomes GONE when empty.
            int num = UserConfig.getInstance().noticeNews + UserConfig.getInstance().messageNews;
            if (num > 0) {
                fragment.tv_message_tips.setVisibility(View.VISIBLE);
                fragment.tv_message_tips.setText(num > 99 ? "99+" : String.valueOf(num));
            } else fragment.tv_message_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the join point from ajc$tjp_3 and runs the body through ThreadAspect.onMainExecutor.
     * Both the login path and the news event arrive here.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void updateTipsState() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new MineFragmentUpdateTipsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Both app-update events only re-evaluate the settings tip dot.
     */
    @Subscribe public void onEvent(AppUpdateEvents.AppUpdateTipsEvent event) {
        this.setAppUpdateTipsState();
    }

    @Subscribe public void onEvent(AppUpdateEvents.AppUpdateCallbackEvent event) {
        L.i(initTag(), "onEvent..... OnCheckAppUpdateCallback");
        setAppUpdateTipsState();
    }

    /**
     * A certification change reloads the profile info, passing true just as initData does.
     */
    @Subscribe public void onEvent(UserEvent.SirCertificationEvent event) {
        L.i(initTag(), "onEvent..... OnAccedeSirCertification");
        getPresenter().requestRefreshMineInfo(true);
    }

    /**
     * The URL goes into the tag first, so the next updateView treats it as current and does not
     * fetch it again. The presenter gets the event's image together with its URL.
     */
    @Subscribe public void onEvent(UserEvent.SkinImageChangedEvent onSkinImageChanged) {
        L.i(initTag(), "onEvent..... OnSkinImageChanged");
        iv_header_bg.setTag(onSkinImageChanged.url);
        getPresenter().getSkinBgBitmap(onSkinImageChanged.image, onSkinImageChanged.url);
    }

    /**
     * Lets a checked Throwable escape a method that has no throws clause. Generic erasure makes
     * the cast to T unchecked, so the same exception is thrown unchanged. The RuntimeException
     * return type is never produced; it only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
