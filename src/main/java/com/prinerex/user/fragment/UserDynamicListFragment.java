package com.prinerex.user.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.MomentEvents.MomentDeletedEvent;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.user.adapter.UserDynamicListAdapterItem;
import com.prinerex.user.presenter.UserDynamicListPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.viewpager.headerpager.InnerListView;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Pull list of one user's moments, one moment per row.
 */
@Presenter(value = UserDynamicListPresenter.class)
public class UserDynamicListFragment extends BasePullListFragment<UserDynamicListPresenter, ModelMomentInfo.ModelMomentInfoDetail> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("UserDynamicListFragment.java", UserDynamicListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFooterVisible", "com.prinerex.user.fragment.UserDynamicListFragment", "boolean", "visible", "", "void"), 105);
    }

    private UserMainFragment.OnChildListTitleChanged mListener;
    /**
     * When empty at initData, this falls back to the current user's id. Set it before initData to
     * show another user.
     */
    String targetUserId;

    public static Fragment getInstance(UserMainFragment.OnChildListTitleChanged listener) {
        UserDynamicListFragment fragment = new UserDynamicListFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override public QsListAdapterItem<ModelMomentInfo.ModelMomentInfoDetail> getListAdapterItem(int type) {
        return new UserDynamicListAdapterItem();
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
    }

    @Override public void initData(Bundle savedInstanceState) {
        // The pull header is hidden and pull refresh closed. onRefresh still reloads from the
        // first page (isLoadMore false).
        getPtrFrameLayout().getHeaderView().setVisibility(View.INVISIBLE);//隐藏headerView
        closePullRefreshing();

        initMyListView();
        if (TextUtils.isEmpty(targetUserId))
            targetUserId = UserConfig.getInstance().getUserId();
        getPresenter().requestDynamicList(targetUserId, false, mListener);
    }

    @Override public void onRefresh() {
        getPresenter().requestDynamicList(targetUserId, false, mListener);
    }

    @Override public void onLoad() {
        getPresenter().requestDynamicList(targetUserId, true, mListener);
    }

    private void initMyListView() {
        getPtrFrameLayout().setBackgroundColor(Color.TRANSPARENT);
        InnerListView listView = ((InnerListView) getListView());
        listView.setBackgroundResource(R.color.bg_light);

        View inflate = View.inflate(getContext(), R.layout.default_empty_view, null);
        inflate.setBackgroundResource(R.color.bg_light);
        listView.setCustomEmptyView(inflate);
        // The empty view gets a fixed 400dp height and the same background as the list.
        listView.setCustomEmptyViewHeight(DisplayUtils.dpToPx(400), 0);
    }

    @Override public void onFragmentSelectedInViewPager(boolean isFirstTime, int oldPosition, int newPosition) {
        super.onFragmentSelectedInViewPager(isFirstTime, oldPosition, newPosition);
        // Done only on the first selection, only while the list view exists, and only for lists
        // under 10 rows.
        if (isFirstTime && getListView() != null) {
            if (getData().size() < 10) {
                InnerListView listView = (InnerListView) getListView();
                listView.triggerOuterScroll();//调用此方法后，再次滚动listView为负，就会触发上拉头部滚动
                listView.smoothScrollBy(-1, 0);//这里-1的滚动保证父布局顶部被滚动
            }
        }
    }

    static final void setFooterVisible_aroundBody0(UserDynamicListFragment fragment, boolean visible, JoinPoint joinPoint) {
        // The footer count checks make repeated calls with the same flag do nothing.
        if (visible && fragment.getListView().getFooterViewsCount() == 0) {
            fragment.getListView().addFooterView(fragment.getFooterView());
        } else if (!visible && fragment.getListView().getFooterViewsCount() > 0) {
            fragment.getListView().removeFooterView(fragment.getFooterView());
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setFooterVisible(boolean visible) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(visible));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(visible), joinPoint};
            aspect.onMainExecutor(new DynamicListFooterClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Subscribe
    public void onEvent(MomentDeletedEvent event) {
        // Removes the first moment with a matching dynamic_id and stops. Breaking right after
        // remove keeps the for-each from iterating a list it has just changed. A null
        // event.dynamicId matches nothing.
        List<ModelMomentInfo.ModelMomentInfoDetail> list = getData();
        for (ModelMomentInfo.ModelMomentInfoDetail detail : list) {
            if (event.dynamicId != null && event.dynamicId.equals(detail.dynamic_id)) {
                list.remove(detail);
                setData(list);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
