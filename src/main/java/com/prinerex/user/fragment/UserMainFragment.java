/*
 * Shows a user's profile page: a pull-to-zoom header with avatar, background, counts and a follow
 * button, above a tab pager of that user's book list, dynamic list and, for validated users, an
 * about page. onCreateView resolves targetUserId and wires the zoom and fade effects, initData
 * asks the presenter for the user's info, and updateHeader fills the header and builds the tabs
 * from that info. Child lists report counts back through OnChildListTitleChanged into
 * updateTabTitle. Follow state arrives from clicks and UserFollowEvent through
 * setFollowButtonState, whose body is handed to ThreadAspect.
 */
package com.prinerex.user.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullHeaderViewpagerFragment;
import com.prinerex.common.dialog.AchievementType;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelEmblemsAll;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.preview.PreviewHelper;
import com.prinerex.user.UserAchievementActivity;
import com.prinerex.user.presenter.UserMainPresenter;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.glide.transform.BlurTransformation;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandlerImpl;
import com.garletix.qsbase.common.widget.ptr.indicator.PtrIndicator;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.mvp.adapter.QsViewPagerAdapter;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(UserMainPresenter.class)
public class UserMainFragment extends BasePullHeaderViewpagerFragment<UserMainPresenter> {
    /**
     * Static description of setFollowButtonState(boolean liked), built once when the class loads
     * and reused for every JoinPoint made in setFollowButtonState.
     */
    private static JoinPoint.StaticPart setFollowButtonStatePart;

    static {
        initJoinPointParts();
    }

    private static void initJoinPointParts() {
        Factory factory = new Factory("UserMainFragment.java", UserMainFragment.class);
        setFollowButtonStatePart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setFollowButtonState", "com.prinerex.user.fragment.UserMainFragment", "boolean", "liked", "", "void"), 350);
    }

    ImageView      iv_user_header, iv_emblem, iv_header_bg;
    TextView       tv_follow_count, tv_fans_count, tv_copy_count, tv_zan_count, tv_user_name, tv_sign, tv_join_time, tv_follow;
    ImageView      iv_actionbar_left;
    ViewGroup      vg_actionbar;
    View           iv_header_bg_frame, vg_header;
    int            showIndex;      //展示哪个tab
    String         targetUserId;   //显示的用户id
    /**
     * Base tab titles that updateTabTitle extends with a count by index, so their order must match
     * the page order built in updateHeader.
     */
    private String[]      titles = {"字帖", "动态", "关于Ta"};//标题
    /**
     * Last info given to updateHeader; while it is null, follow clicks do nothing.
     */
    private ModelUserInfo mUserInfo;


    @Override @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // With no id supplied the page shows the logged-in user, and the follow button is hidden
        // whenever the shown user is the logged-in one.
        if (TextUtils.isEmpty(targetUserId)) targetUserId = UserConfig.getInstance().getUserId();
        if (UserConfig.getInstance().getUserId().equals(targetUserId)) tv_follow.setVisibility(View.GONE);

        //背景图片放大效果
        getPtrFrameLayout().getHeaderView().setVisibility(View.INVISIBLE);
        // The pull gesture is used only for the background zoom below, so the refresh header stays
        // invisible and is not kept during refresh; onRefresh ends refreshing at once.
        getPtrFrameLayout().setKeepHeaderWhenRefresh(false);
        getPtrFrameLayout().setBackgroundColor(Color.TRANSPARENT);
        getPtrFrameLayout().addPtrUIHandler(new PtrUIHandlerImpl() {
            @Override public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                // Scales the background by 70% of the pull percent; for example, a percent of 0.5
                // gives a scale of 1.35 on both axes.
                float percent = ptrIndicator.getCurrentPercent();
                float scaleOff = percent * 0.7f;
                iv_header_bg.setScaleX(1 + scaleOff);
                iv_header_bg.setScaleY(1 + scaleOff);
            }
        });
        //顶部颜色渐变
        final int acHeight = DisplayUtils.dpToPx(70);
        // The 70dp bar height is added to the pager's stable area and also subtracted from the
        // header height below, so the fade ends when the scroll offset equals header height minus
        // that bar.
        headerViewPager.addCustomStableAreaHeight(acHeight);
        headerViewPager.setOnHeaderScrollListener(new HeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int currentY) {
                // Shifts the background up by the scroll offset so it moves with the header.
                iv_header_bg.setTranslationY(-currentY);
                // Fraction of the scrollable header distance; for example, a 400px header with a
                // 210px bar leaves 190px, so currentY 152 gives 0.8.
                float heightFraction = currentY * 1f / (vg_header.getHeight() - acHeight);
                if (heightFraction > 0.5f) {
                    // Maps fractions from 0.5 to 1 onto 0 to 1; at 0.8 this is 0.6, so the back
                    // icon gets alpha 0.4 and the bar and name are 60% of the way to white and
                    // dark grey.
                    float alphaFraction = heightFraction * 2 - 1;
                    iv_actionbar_left.setAlpha(1 - alphaFraction);
                    // Masking the alpha off white gives transparent white, so the blend only fades
                    // white in instead of passing through a darker tint.
                    int bgColor = ColorUtils.blendARGB(Color.WHITE & 0x00ffffff, Color.WHITE, alphaFraction);
                    vg_actionbar.setBackgroundColor(bgColor);
                    int textColor = ColorUtils.blendARGB(0xffffffff, 0xff333333, alphaFraction);
                    tv_user_name.setTextColor(textColor);
                } else {
                    // In the lower half the bar stays transparent, the back icon fully opaque and
                    // the name white.
                    iv_actionbar_left.setAlpha(1f);
                    vg_actionbar.setBackgroundColor(Color.TRANSPARENT);
                    tv_user_name.setTextColor(Color.WHITE);
                }
            }
        });
        return rootView;
    }

    @Override public ViewGroup createTabView() {
        // Inflated without a parent, so layout params are set here: full width, with a 40dp
        // height.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.qs_layout_tabs, null);
        viewGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40)));
        viewGroup.setBackgroundColor(Color.WHITE);
        return viewGroup;
    }

    @Override public int layoutId() {
        return R.layout.fragment_user_main;
    }

    @Override protected int getTabsTitleSize(){
        return 16;
    }
    @Override protected float getTabsIndicatorWidth() {
        return 22;
    }

    @Override public boolean isOpenViewState() {
        return true;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public int getHeaderLayout() {
        return R.layout.header_user_main;
    }//头布局-头像/关注数量等

    /**
     * 这里不使用这个方法，而是在拿到用户信息后，在
     * {@link UserMainFragment#updateHeader(ModelUserInfo)} 中配置
     */
    @Override public QsModelPager[] getModelPagers() {
        return null;
    }

    @Override public void initData(Bundle bundle) {
        super.initData(bundle);
        // Requests the profile of targetUserId from the presenter; the pager is not built here but
        // in updateHeader.
        getPresenter().requestUserInfo(targetUserId);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow://关注该用户
                // Follow clicks are ignored before the profile has loaded, when offline, and while
                // the button's look disagrees with mUserInfo.is_friend.
                if (mUserInfo == null) return;
                if (!getPresenter().isNetworkAvailable(true)) return;
                if (isFollowButtonClicked(tv_follow)) {
                    QsToast.show("您点得太快了~");
                    return;
                }
                // Sends the request, then flips the button at once to the opposite of the stored
                // is_friend instead of waiting for a reply.
                getPresenter().requestFollowUser(mUserInfo);
                setFollowButtonState(!mUserInfo.is_friend);
                break;
            case R.id.iv_actionbar_left://返回
                activityFinish();
                break;
            case R.id.tv_follow_count://关注的人
                goAchievementView("achievement_type_follow");
                break;
            case R.id.tv_fans_count: //粉丝人气王
                goAchievementView("achievement_type_fans");
                break;
            case R.id.tv_copy_count://临摹Ta的字帖
                goAchievementView("achievement_type_copy");
                break;
            case R.id.tv_zan_count://字帖动态获赞数
                goAchievementView("achievement_type_fabulous");
                break;
            // The two title views select the first and second pager pages directly.
            case R.id.tv_title_left:
                getViewPager().setCurrentItem(0);
                break;
            case R.id.tv_title_right:
                getViewPager().setCurrentItem(1);
                break;
        }
    }

    /**
     * Opens the achievement screen for the shown user; the type key tells the four counters apart.
     */
    private void goAchievementView(String achievementType) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_user_id", targetUserId);
        bundle.putString("bundle_key_achievement_type", achievementType);
        intent2Activity(UserAchievementActivity.class, bundle);
    }

    @SuppressLint("SetTextI18n")
    @ThreadPoint(ThreadType.MAIN) public void updateHeader(final ModelUserInfo userInfo) {
        // A null result leaves the page as it was; otherwise the info is kept for later follow
        // clicks.
        if (userInfo == null) return;
        this.mUserInfo = userInfo;
        //背景
        if (!TextUtils.isEmpty(userInfo.bg_pic)) {
            // A background picture is shown blurred with its frame visible; without one, the whole
            // frame is hidden.
            QsHelper.getImageHelper().createRequest().load(userInfo.bg_pic).enableHolder(false)
                    .transform(new BlurTransformation(15)).into(iv_header_bg);
            iv_header_bg_frame.setVisibility(View.VISIBLE);
        } else {
            iv_header_bg_frame.setVisibility(View.GONE);
        }
        //头像
        QsHelper.getImageHelper().createRequest().load(userInfo.user_img_url).circleCrop().into(iv_user_header);
        PreviewHelper.newBuilder(getActivity()).setImages(userInfo.user_img_url).register(iv_user_header);
        //用户名
        String userName = userInfo.user_name;
        // Names over six characters are cut to five plus an ellipsis, so an eight-character name
        // becomes six characters; the cut name is written back into userInfo.user_name.
        if (!TextUtils.isEmpty(userName) && userName.length() > 6) {
            userInfo.user_name = userInfo.user_name.substring(0, 5) + "…";
        }
        tv_user_name.setText(userInfo.user_name);
        //签名
        tv_sign.setText("个性签名：" + userInfo.user_sign);
        //加入时间
        if (!TextUtils.isEmpty(userInfo.register_date)) {
            // register_date is read as epoch milliseconds; a value that does not parse as a long
            // is caught and leaves the join-time text unchanged.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日加入", Locale.getDefault());
                tv_join_time.setText(sdf.format(Long.parseLong(userInfo.register_date)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //关注
        setFollowButtonState(userInfo.is_friend);

        //配置信息
        setTextReplace(tv_follow_count, R.string.replace_follow, NumberFormatUtils.formatNumber(userInfo.friends_count));
        setTextReplace(tv_fans_count, R.string.replace_fans, NumberFormatUtils.formatNumber(userInfo.followers_count));
        setTextReplace(tv_copy_count, R.string.replace_copy, NumberFormatUtils.formatNumber(userInfo.be_copied_count));
        // The like counter adds three collected counts before formatting.
        setTextReplace(tv_zan_count, R.string.replace_zan,
                NumberFormatUtils.formatNumber(userInfo.be_collected_count + userInfo.copy_be_collected_count + userInfo.dynamic_collected_count));

        //初始化viewpager
        ChildListTitleListener listener = new ChildListTitleListener(this); //子列表回调
        // Both list tabs share one listener, so both report their counts through updateTabTitle.
        QsModelPager pagerBook = new QsModelPager();
        pagerBook.fragment = UserBookListFragment.getInstance(listener);
        // Each child gets this fragment's arguments, so a bundle_key_user_id passed to this page
        // also reaches the children, where the list binders read that key.
        pagerBook.fragment.setArguments(getArguments());
        pagerBook.title = titles[0];

        QsModelPager pagerDynamic = new QsModelPager();
        pagerDynamic.fragment = UserDynamicListFragment.getInstance(listener);
        pagerDynamic.fragment.setArguments(getArguments());
        pagerDynamic.title = titles[1];

        // The third tab is added with validate_desc only when is_validata is 1; otherwise the
        // pager has two pages and titles[2] is unused.
        if (userInfo.is_validata == 1) {
            QsModelPager pagerAbout = new QsModelPager();
            pagerAbout.fragment = UserAboutFragment.getInstance(userInfo.validate_desc);
            pagerAbout.fragment.setArguments(getArguments());
            pagerAbout.title = titles[2];
            initViewPager(new QsModelPager[]{pagerBook, pagerDynamic, pagerAbout}, 3);
        } else {
            initViewPager(new QsModelPager[]{pagerBook, pagerDynamic}, 2);
        }
        // Selects the tab at showIndex once the pages exist.
        setIndex(showIndex, false);//切换到指定tab

        //是否有勋章展示
        if (userInfo.emblems != null && !userInfo.emblems.isEmpty()) {
            // Only the first emblem is shown; a type and level with no matching AchievementType
            // hides the icon, as an empty list does.
            ModelEmblemsAll.ModelEmblem modelEmblem = userInfo.emblems.get(0);
            AchievementType achievementType = AchievementType.getAchievementType(modelEmblem.emblem_type, modelEmblem.emblem_level);
            if (achievementType != null) {
                iv_emblem.setVisibility(View.VISIBLE);
                iv_emblem.setImageResource(achievementType.getImageResId());
            } else {
                iv_emblem.setVisibility(View.GONE);
            }
        } else {
            iv_emblem.setVisibility(View.GONE);
        }
        //body显示出来
        showContentView();
    }

    @ThreadPoint(ThreadType.MAIN)
    final void updateTabTitle(int index, int countVal) {
        //tab字样
        QsViewPagerAdapter adapter = getViewPagerAdapter();
        // Indexes beyond the built pages are skipped, such as 2 when only two tabs exist; index 0
        // with count 12 gives the title 字帖12.
        if (adapter != null && adapter.getAllData() != null && index < adapter.getAllData().length) {
            adapter.getAllData()[index].title = titles[index] + countVal;
        }
        // Tabs are refreshed even when no title changed.
        getTabs().notifyDataSetChanged();
    }

    //设置color和文字
    private void setTextReplace(TextView textView, int resId, String value) {
        // Fills the string resource with the number, splits the result at each '#', and passes the
        // pieces with two color resources to joinColored for the styled text.
        String replaceContent = QsHelper.getString(resId, NumberFormatUtils.formatNumber(value));
        textView.setText(NumberFormatUtils.joinColored(replaceContent.split("#"), R.color.font_dark, R.color.font_black));
    }

    /**
     * True when the button's look disagrees with mUserInfo.is_friend, where the unfollowed look
     * shows the follow string and the followed look shows empty text. Right after a click flips
     * the button, while is_friend still holds the old value, a quick second tap is refused.
     */
    private boolean isFollowButtonClicked(TextView textView) {
        CharSequence text = textView.getText();
        boolean isFollow = QsHelper.getString(R.string.follow).equals(text.toString());
        return mUserInfo != null && mUserInfo.is_friend != !isFollow;
    }

    /**
     * Followed shows only an icon on a grey outline with 15dp sides; unfollowed shows the follow
     * text on red with 50dp sides; vertical padding is 4dp either way. The empty text of the
     * followed look is what isFollowButtonClicked relies on.
     */
    static final void setFollowButtonState_aroundBody4(UserMainFragment fragment, boolean liked, JoinPoint joinPoint) {
        int padding = DisplayUtils.dpToPx(4);
        if (liked) {
            int padding1 = DisplayUtils.dpToPx(15);
            fragment.tv_follow.setText("");
            fragment.tv_follow.setCompoundDrawablesWithIntrinsicBounds(QsHelper.getDrawable(R.mipmap.ic_already_follow), null, null, null);
            fragment.tv_follow.setBackgroundResource(R.drawable.shape_rect_gray_20radius_stroke);
            fragment.tv_follow.setPadding(padding1, padding, padding1, padding);
        } else {
            int padding2 = DisplayUtils.dpToPx(50);
            fragment.tv_follow.setText(R.string.follow);
            // Passing nulls clears the icon left by the followed look.
            fragment.tv_follow.setCompoundDrawables(null, null, null, null);
            fragment.tv_follow.setBackgroundResource(R.drawable.shape_rect_red_20radius);
            fragment.tv_follow.setPadding(padding2, padding, padding2, padding);
        }
    }

    /**
     * Packs this, the boxed flag and a new JoinPoint into the closure state and passes the closure
     * to ThreadAspect.onMainExecutor, which decides how the body runs.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void setFollowButtonState(boolean liked) {
        try {
            JoinPoint joinPoint = Factory.makeJP(setFollowButtonStatePart, this, this, Conversions.booleanObject(liked));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(liked), joinPoint};
            aspect.onMainExecutor(new SetFollowButtonStateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Delivered by EventBus, enabled by isOpenEventBus; only the button changes here,
     * mUserInfo.is_friend is left alone.
     */
    @Subscribe
    public void onEvent(UserEvent.UserFollowEvent followEvent) {
        setFollowButtonState(followEvent.isFollow);
    }

    @Override public void onRefresh() {
        // Pulling only zooms the background, so a refresh ends immediately.
        stopRefreshing();
    }

    @Override public boolean isShowBackButtonInDefaultView() {
        return true;
    }


    /**
     * Implemented by ChildListTitleListener to report a count for a tab index.
     */
    public interface OnChildListTitleChanged {

        void onChanged(int tabIndex, int countVal);
    }

    /**
     * Casting to the erased type T lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
