/*
 * Shows the current user's ranking result, with a friend tab and a nationwide tab. initData asks
 * the presenter for the world and friend rankings of levelId, which the view binder fills from the
 * arguments. updateView takes both lists, fills the header row (photo, name, stars, score, rank,
 * crown) from the world list, and builds two tabs, each holding a SuccessRankingListFragment that
 * receives its list through arguments. updateView hands its body to ThreadAspect as an
 * UpdateViewClosure, so the view work runs in updateView_aroundBody0 on the main thread as its
 * annotation asks. Clicking the bound next view finishes the activity.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.writingcopyfinish.presenter.ChallengeSuccessRankingPresenter;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Presenter(value = ChallengeSuccessRankingPresenter.class)
public class ChallengeSuccessRankingFragment extends BaseViewpagerFragment<ChallengeSuccessRankingPresenter> {
    /**
     * Static description of updateView's execution, created once in the class initializer;
     * updateView uses it to build each JoinPoint it hands to ThreadAspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Level whose rankings are requested. ChallengeSuccessRankingViewBinder.bindExtras sets it
     * from the "bk_level_id" argument; if that argument is absent it stays null, and null is
     * passed to both presenter requests.
     */
    String levelId;

    /**
     * Header views filled by ChallengeSuccessRankingViewBinder.bindViews; a view whose id is
     * missing from the layout stays null.
     */
    TextView tv_rank;
    TextView tv_user_name;
    TextView tv_score;
    ImageView iv_user_header;
    ImageView iv_king_hat;
    StarsShowView ssv_stars;

    static {
        // Must run before any updateView call, since updateView reads ajc$tjp_0.
        ajc$preClinit();
    }

    // Static join point describing the execution of updateView
    private static void ajc$preClinit() {
        Factory factory = new Factory("ChallengeSuccessRankingFragment.java", ChallengeSuccessRankingFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateView", "com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessRankingFragment",
                        "com.prinerex.common.http.model.resp.ModelBookCopyUserList:com.prinerex.common.http.model.resp.ModelBookCopyUserList",
                        "worldData:friendData", "", "void"), 64);
    }

    /**
     * No pagers are supplied here. updateView builds them with createModelPagers and passes them
     * to initViewPager once both ranking lists are available.
     */
    @Override public QsModelPager[] getModelPagers() {
        return null;
    }


    @Override public int layoutId() {
        return R.layout.fragment_challenge_success_ranking;
    }

    @Override protected int getTabsIndicatorColor() {
        return 0;
    }

    /**
     * Opaque ARGB colors: unselected tab titles use the darker 0xFF615333 and the selected title
     * uses the lighter 0xFFC1A76B.
     */
    @Override protected int getTabsTitleColor() {
        return 0xFF615333;
    }

    @Override protected int getTabsSelectedTitleColor() {
        return 0xFFC1A76B;
    }

    @Override protected int getTabsTitleSize() {
        return 18;
    }


    @Override public boolean isShowBackButtonInDefaultView() {
        return true;
    }

    /**
     * The base initData runs first, then both requests are made with the same levelId.
     */
    @Override public void initData(Bundle bundle) {
        super.initData(bundle);
        getPresenter().requestWorldRankingData(levelId);
        getPresenter().requestFriendRankingData(levelId);
    }

    /**
     * The binder wires this only to the tv_next view; the activity is finished before the event is
     * uploaded.
     */
    @Override public void onViewClick(View view) {
        activityFinish();
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.挑战成功_下一关);
    }

    /**
     * Body of {@link #updateView}, run by the closure on the main thread.
     */
    static final void updateView_aroundBody0(ChallengeSuccessRankingFragment fragment, ModelBookCopyUserList worldData,
            ModelBookCopyUserList friendData, JoinPoint joinPoint) {
        // Switches to the content view, then fills the header. Photo and nickname come from
        // UserConfig; stars, score and rank come only from worldData, and friendData is used only
        // for its tab.
        fragment.showContentView();

        QsHelper.getImageHelper().createRequest().load(UserConfig.getInstance().userPhotoUrl).circleCrop().into(fragment.iv_user_header);
        fragment.tv_user_name.setText(UserConfig.getInstance().nikeName);
        fragment.ssv_stars.showStars(DisplayUtils.parseInt(worldData.star_num), StarsShowView.Color_DarkYellow, false);

        // The combo text appears only when the parsed combo is positive: user_combo "5" with
        // user_score "90" gives "连击5/90分", while a combo of 0 gives "90分".
        if (DisplayUtils.parseInt(worldData.user_combo) > 0) {
            fragment.tv_score.setText(String.format("连击%s/%s分", worldData.user_combo, worldData.user_score));
        } else {
            fragment.tv_score.setText(worldData.user_score + "分");
        }

        // Any exception while setting the rank text or crown is printed and swallowed, so the tab
        // pager below is still built.
        try {
            fragment.tv_rank.setText(fragment.getRankStr(worldData.user_order));
            // Ranks 1 to 3 each get their own crown image, which is made visible. Any other rank
            // hides the crown with GONE, so it takes no layout space.
            if (worldData.user_order == 1) {
                fragment.iv_king_hat.setImageResource(R.mipmap.ic_king_hat1);
                fragment.iv_king_hat.setVisibility(View.VISIBLE);
            } else if (worldData.user_order == 2) {
                fragment.iv_king_hat.setImageResource(R.mipmap.ic_king_hat2);
                fragment.iv_king_hat.setVisibility(View.VISIBLE);
            } else if (worldData.user_order == 3) {
                fragment.iv_king_hat.setImageResource(R.mipmap.ic_king_hat3);
                fragment.iv_king_hat.setVisibility(View.VISIBLE);
            } else {
                fragment.iv_king_hat.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each call hands freshly created tab fragments to initViewPager.
        fragment.initViewPager(fragment.createModelPagers(worldData, friendData), 3);
    }

    /**
     * 刷新数据
     *
     * @param worldData  全国排行数据
     * @param friendData 好友排行数据
     */
    @ThreadPoint(ThreadType.MAIN) public void updateView(ModelBookCopyUserList worldData, ModelBookCopyUserList friendData) {
        // Packs the fragment, both lists and the JoinPoint in the order UpdateViewClosure.run
        // reads them (indexes 0 to 3). It then hands the closure to ThreadAspect.onMainExecutor,
        // which runs updateView_aroundBody0. Any Throwable is rethrown unchanged.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, worldData, friendData);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, worldData, friendData, joinPoint};
            aspect.onMainExecutor(new UpdateViewClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Friend ranking is the first tab (position 0) and nationwide ranking the second (position 1);
     * each tab gets its own list fragment.
     */
    private QsModelPager[] createModelPagers(ModelBookCopyUserList worldData, ModelBookCopyUserList friendData) {
        QsModelPager pager_friend_ranking = new QsModelPager();
        {
            pager_friend_ranking.fragment = createListFragment(friendData);
            pager_friend_ranking.position = 0;
            pager_friend_ranking.title = "好友排行";
        }
        QsModelPager pager_world_ranking = new QsModelPager();
        {
            pager_world_ranking.fragment = createListFragment(worldData);
            pager_world_ranking.position = 1;
            pager_world_ranking.title = "全国排行";
        }
        return new QsModelPager[]{pager_friend_ranking, pager_world_ranking};
    }

    private SuccessRankingListFragment createListFragment(ModelBookCopyUserList data) {
        // The key "bk_ranking_data" must match the one SuccessRankingListBinder.bindExtras reads.
        // A null list is stored as null, the binder then skips it, and the list fragment shows its
        // empty view.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bk_ranking_data", data);
        SuccessRankingListFragment listFragment = new SuccessRankingListFragment();
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * Pads single-digit ranks to two characters: 7 gives "07", 0 gives "00" and 12 gives "12".
     */
    private String getRankStr(int rank) {
        return rank < 10 ? "0" + rank : String.valueOf(rank);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable, checked or not, propagates
        // as is. The RuntimeException return type lets callers write throw rethrow(t) so the
        // statement ends the method.
        throw (T) thrown;
    }
}
