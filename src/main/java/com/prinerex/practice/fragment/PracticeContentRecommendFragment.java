/*
 * Shows recommended practice texts as tabbed pages, one per category. initData asks
 * PracticeContentRecommendPresenter for the category list. updateView, run on the ThreadAspect
 * main executor, turns each category into a page holding a PracticeContentRecommendChildFragment
 * that loads its own texts.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.prinerex.common.http.model.resp.ModelPracticeContentCategory;
import com.prinerex.practice.presenter.PracticeContentRecommendPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(PracticeContentRecommendPresenter.class)
public class PracticeContentRecommendFragment extends BaseViewpagerFragment<PracticeContentRecommendPresenter> {
    /**
     * Join point description for updateView, set once from the static initializer and used by each
     * updateView call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PracticeContentRecommendFragment.java", PracticeContentRecommendFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateView", "com.prinerex.practice.fragment.PracticeContentRecommendFragment", "java.util.List", "modelList", "", "void"), 31);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        getPresenter().requestRecommendCategoryData();
    }

    /**
     * Builds one pager per category in list order, each holding a child fragment for that
     * category_id and titled with category_name; an empty list gives an empty array.
     */
    static final void updateView_aroundBody0(PracticeContentRecommendFragment fragment, List<ModelPracticeContentCategory.TagModel> modelList, JoinPoint joinPoint) {
        QsModelPager[] pagers = new QsModelPager[modelList.size()];
        int i = 0;
        for (ModelPracticeContentCategory.TagModel tagModel : modelList) {
            QsModelPager pager = new QsModelPager();
            pager.fragment = PracticeContentRecommendChildFragment.getInstance(tagModel.category_id);
            pager.title = tagModel.category_name;
            pagers[i++] = pager;
        }
        fragment.initViewPager(pagers, 3);
    }

    /**
     * Wraps the fragment, the list and a JoinPoint from ajc$tjp_0 into an
     * UpdateContentRecommendViewClosure and hands it to ThreadAspect's main executor, which runs
     * updateView_aroundBody0; any Throwable is rethrown unchecked through sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateView(List<ModelPracticeContentCategory.TagModel> modelList) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, modelList);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, modelList, joinPoint};
            aspect.onMainExecutor(new UpdateContentRecommendViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onActionBar() {
        super.onActionBar();
        setActivityTitle("好文推荐");
    }

    /**
     * Pages come later from updateView, once the categories arrive, rather than from this method
     * during setup.
     */
    @Override
    public QsModelPager[] getModelPagers() {
        return null;//不走多次网络请求模式,获取的内容直接显示到对应的列表
    }

    @Override
    protected int getTabsIndicatorColor() {
        return 0;
    }

    @Override
    protected int getTabsTitleSize() {
        return 20;
    }

    /**
     * Throws any Throwable unchecked through a generic cast; the RuntimeException return type only
     * lets the caller write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
