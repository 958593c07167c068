/*
 * Shows the practice ranking for one font book: a top-three header, the current user's own rank
 * and a list of the rest, loaded through FontBookPracticeRankingListPresenter. initData reads the
 * font book id and type from the arguments and asks the presenter for the ranking. updateHeader
 * and updateMyPracticeInfo carry the @ThreadPoint(MAIN) annotation; each wraps its arguments and a
 * join point into a closure and hands it to ThreadAspect.onMainExecutor, and their view work is in
 * the static aroundBody methods. Clicks on the header cards or the user's own avatar open a user
 * home page, using the list kept by updateHeader.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.http.model.resp.ModelPracticePeopleInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.practice.adapter.FontBookPracticeRankingAdapterItem;
import com.prinerex.practice.presenter.FontBookPracticeRankingListPresenter;
import com.prinerex.practice.write.FontBookWritePracticeDetailActivity;
import com.prinerex.user.UserHomeActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(FontBookPracticeRankingListPresenter.class)
public class FontBookPracticeRankingListFragment extends BaseListFragment<FontBookPracticeRankingListPresenter, ModelPracticePeopleInfo> {
    /**
     * Static join-point descriptors for the two main-thread methods, created once in the static
     * initializer and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookPracticeRankingListFragment.java", FontBookPracticeRankingListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateHeader", "com.prinerex.practice.fragment.FontBookPracticeRankingListFragment", "java.util.ArrayList", "list", "", "void"), 91);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMyPracticeInfo", "com.prinerex.practice.fragment.FontBookPracticeRankingListFragment", "com.prinerex.common.http.model.resp.ModelPracticePeopleInfo:int", "info:ranking", "", "void"), 122);
    }

    ViewGroup      vg_top_three;
    ImageView      iv_user_header_1;
    TextView       tv_user_name_1, tv_complete_state_1, tv_score_1;
    ViewGroup      vg_container_1;
    ImageView      iv_user_header_2;
    TextView       tv_user_name_2, tv_complete_state_2, tv_score_2;
    ViewGroup      vg_container_2;
    ViewGroup      vg_container_3;
    ImageView      iv_user_header_3;
    TextView       tv_user_name_3, tv_complete_state_3, tv_score_3;
    ViewGroup      vg_my_practice_container_out;
    ViewGroup      vg_my_practice_container_in;
    ImageView      iv_user_header;
    TextView       tv_user_name, tv_desc;
    TextView       tv_ranking;

    /**
     * The last non-empty header list, kept so clicks on the three cards can find which user each
     * card shows.
     */
    private ArrayList<ModelPracticePeopleInfo> mHeaderInfoList;

    @Override public int layoutId() {
        return R.layout.fragment_font_book_practice_ranking;
    }

    @Override public QsListAdapterItem<ModelPracticePeopleInfo> getListAdapterItem(int position) {
        return new FontBookPracticeRankingAdapterItem();
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        String fontBookId = arguments.getString("bundle_key_font_book_id");
        String fontBookType = arguments.getString("bundle_key_font_book_type");
        getPresenter().requestPracticeRankingData(fontBookId, fontBookType);
    }

    /**
     * A null info hides the card with INVISIBLE rather than GONE, so the other cards keep their
     * places; a non-null info fills avatar, name, progress and average score.
     */
    private void setUiData(ModelPracticePeopleInfo info, ImageView imageHeader, TextView tvName, TextView tvState, TextView tvScore, ViewGroup container) {
        if (info != null) {
            QsHelper.getImageHelper().createRequest(this).circleCrop().load(info.user_img)
                .into(imageHeader);
            tvName.setText(info.user_name);
            // Complete users show a fixed string; others show how many pages they finished, taken
            // from page_count.
            if (info.isComplete()) {
                tvState.setText(R.string.complete_all);
            } else {
                tvState.setText("完成" + info.page_count + "页");
            }
            tvScore.setText(QsHelper.getString(R.string.score_replace, info.average_score));
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty list hides the whole top-three block and leaves mHeaderInfoList unchanged;
     * otherwise each of the three cards takes the matching list entry or is hidden. E.g. a list of
     * two fills cards 1 and 2 and hides card 3.
     */
    static final void updateHeader_aroundBody0(FontBookPracticeRankingListFragment fragment, ArrayList<ModelPracticePeopleInfo> list, JoinPoint joinPoint) {
        if (list == null || list.isEmpty()) {
            fragment.vg_top_three.setVisibility(View.GONE);
        } else {
            fragment.vg_top_three.setVisibility(View.VISIBLE);
            fragment.mHeaderInfoList = list;
            int size = list.size();
            L.i(fragment.initTag(), "updateBanner... size:" + size);
            if (size > 0) {
                fragment.setUiData(list.get(0), fragment.iv_user_header_1, fragment.tv_user_name_1, fragment.tv_complete_state_1, fragment.tv_score_1, fragment.vg_container_1);
            } else {
                fragment.setUiData(null, fragment.iv_user_header_1, fragment.tv_user_name_1, fragment.tv_complete_state_1, fragment.tv_score_1, fragment.vg_container_1);
            }
            if (size > 1) {
                fragment.setUiData(list.get(1), fragment.iv_user_header_2, fragment.tv_user_name_2, fragment.tv_complete_state_2, fragment.tv_score_2, fragment.vg_container_2);
            } else {
                fragment.setUiData(null, fragment.iv_user_header_2, fragment.tv_user_name_2, fragment.tv_complete_state_2, fragment.tv_score_2, fragment.vg_container_2);
            }
            if (size > 2) {
                fragment.setUiData(list.get(2), fragment.iv_user_header_3, fragment.tv_user_name_3, fragment.tv_complete_state_3, fragment.tv_score_3, fragment.vg_container_3);
            } else {
                fragment.setUiData(null, fragment.iv_user_header_3, fragment.tv_user_name_3, fragment.tv_complete_state_3, fragment.tv_score_3, fragment.vg_container_3);
            }
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateHeader(ArrayList<ModelPracticePeopleInfo> list) {
        try {
            // The join point records the target and the list so the aspect has the full call
            // context.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, list);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The state array holds the fragment, the list and the join point, in that order, for
            // the closure.
            Object[] state = {this, list, joinPoint};
            aspect.onMainExecutor(new UpdateHeaderClosure2(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable, checked or not, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A non-null info hides the "not ranked" block and shows the user's avatar, name and
     * description; null does the reverse.
     */
    static final void updateMyPracticeInfo_aroundBody2(FontBookPracticeRankingListFragment fragment, ModelPracticePeopleInfo info, int ranking, JoinPoint joinPoint) {
        if (info != null) {
            fragment.vg_my_practice_container_out.setVisibility(View.GONE);
            fragment.vg_my_practice_container_in.setVisibility(View.VISIBLE);
            QsHelper.getImageHelper().createRequest(fragment).circleCrop().load(info.user_img)
                .into(fragment.iv_user_header);
            fragment.tv_user_name.setText(info.user_name);
            // The complete string takes only the average score, while the other one takes both the
            // page count and the average score.
            if (info.isComplete()) {
                fragment.tv_desc.setText(QsHelper.getString(R.string.practice_ranking_complete_replace, info.average_score));
            } else {
                fragment.tv_desc.setText(QsHelper.getString(R.string.practice_ranking_desc_replace, info.page_count, info.average_score));
            }
            // Ranks below 10 get a leading zero: 7 shows "07", 12 shows "12".
            fragment.tv_ranking.setText(ranking < 10 ? "0" + ranking : String.valueOf(ranking));
        } else {
            fragment.vg_my_practice_container_out.setVisibility(View.VISIBLE);
            fragment.vg_my_practice_container_in.setVisibility(View.GONE);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateMyPracticeInfo(ModelPracticePeopleInfo info, int ranking) {
        try {
            // The int ranking is boxed with Conversions.intObject so it fits in the join point's
            // Object arguments and the state array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, info, Conversions.intObject(ranking));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, Conversions.intObject(ranking), joinPoint};
            aspect.onMainExecutor(new RankingUpdateMyPracticeInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_header:
                // The user's own avatar opens the home page of the logged-in user from UserConfig,
                // not the id in the ranking info.
                String myUserId = UserConfig.getInstance().getUserId();
                intent2UserHomeActivity(myUserId);
                break;
            case R.id.vg_container_1:
                // Each card checks the list size before indexing, so a tap on a card with no entry
                // does nothing instead of going out of bounds.
                if (mHeaderInfoList == null || mHeaderInfoList.size() <= 0) return;
                ModelPracticePeopleInfo info = mHeaderInfoList.get(0);
                if (info == null) return;
                intent2UserHomeActivity(info.user_id);
                break;
            case R.id.vg_container_2:
                if (mHeaderInfoList == null || mHeaderInfoList.size() <= 1) return;
                info = mHeaderInfoList.get(1);
                if (info == null) return;
                intent2UserHomeActivity(info.user_id);
                break;
            case R.id.vg_container_3:
                if (mHeaderInfoList == null || mHeaderInfoList.size() <= 2) return;
                info = mHeaderInfoList.get(2);
                if (info == null) return;
                intent2UserHomeActivity(info.user_id);
                break;
            case R.id.tv_continue_refueling:
                // The same arguments, holding the font book id and type, are passed on to the
                // practice detail screen, and this screen then closes.
                intent2Activity(FontBookWritePracticeDetailActivity.class, getArguments());
                activityFinish();
                break;
        }
    }

    private void intent2UserHomeActivity(String user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_user_id", user_id);
        QsHelper.intent2Activity(UserHomeActivity.class, bundle);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
