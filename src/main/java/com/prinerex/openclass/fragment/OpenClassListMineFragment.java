/*
 * Shows the user's own classes in a pull-to-refresh list, each row a ValueHolder-wrapped class
 * entry drawn by OpenClassListMineAdapterItem. The first load, pull refresh, load-more and every
 * ClassRefreshEvent from the event bus all call the presenter's requestMyClassData, so each of
 * them re-requests the same data. The footer toggle has its work in showOrHideListFooterImpl,
 * while the public showOrHideListFooter only hands that work to ThreadAspect.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.View;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.EmptyEvents.ClassRefreshEvent;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.openclass.adapter.OpenClassListMineAdapterItem;
import com.prinerex.openclass.presenter.OpenClassListMinePresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * @describe 我的课程
 */
@Presenter(OpenClassListMinePresenter.class)
public class OpenClassListMineFragment extends BasePullListFragment<OpenClassListMinePresenter, ValueHolder<ModelOpenClassInfo.OpenClassInfo>> {
    /**
     * Describes showOrHideListFooter for join points; it is filled once by the static block,
     * before any instance can call that method.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassListMineFragment.java", OpenClassListMineFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showOrHideListFooter", "com.prinerex.openclass.fragment.OpenClassListMineFragment", "boolean", "hide", "", "void"), 54);
    }

    @Override
    public QsListAdapterItem<ValueHolder<ModelOpenClassInfo.OpenClassInfo>> getListAdapterItem(int type) {
        return new OpenClassListMineAdapterItem();
    }

    @Override
    public void onRefresh() {
        getPresenter().requestMyClassData();
    }

    @Override
    public void onLoad() {
        getPresenter().requestMyClassData();
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        getPresenter().requestMyClassData();
    }

    /**
     * Does the real footer toggle: hide true gives GONE, so the footer takes no space, and false
     * gives VISIBLE.
     */
    static final void showOrHideListFooterImpl(OpenClassListMineFragment fragment, boolean hide, JoinPoint joinPoint) {
        fragment.getFooterView().setVisibility(hide?View.GONE:View.VISIBLE);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void showOrHideListFooter(boolean hide) {
        try {
            // The boolean is boxed because a join point carries its arguments as objects.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(hide));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The state array holds the fragment, the boxed flag and the join point, in that
            // order, and is given to ShowOrHideListFooterClosure.
            Object[] state = {this, Conversions.booleanObject(hide), joinPoint};
            aspect.onMainExecutor(new ShowOrHideListFooterClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Subscribe
    public void onEvent(ClassRefreshEvent event) {
        getPresenter().requestMyClassData();
    }

    /**
     * The generic cast is erased at run time, so any throwable, even a checked one, is rethrown
     * unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
