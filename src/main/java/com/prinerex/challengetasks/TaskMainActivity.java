/*
 * Shows task categories as pages of a view pager, each page a TaskListFragment, in front of a wide
 * background image that scrolls with the pages and shifts sideways when the container is pulled
 * past its edges. initData sets up the background and asks the presenter for category data.
 * updateView hands its arguments to ThreadAspect's main executor, and the body in
 * updateView_aroundBody0 builds one pager entry per category, picks the starting page and shows
 * the content. The id fields are set from extras by TaskMainActivityBinder, decide the starting
 * page and are copied into each fragment's arguments.
 */
package com.prinerex.challengetasks;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.prinerex.R;
import com.prinerex.challengetasks.fragment.TaskListFragment;
import com.prinerex.challengetasks.presenter.TaskMainPresenter;
import com.prinerex.common.base.activity.BaseViewpagerActivity;
import com.prinerex.common.http.model.resp.ModelMainTasksCategoryList;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.imageview.OverDrawImageView;
import com.prinerex.common.widget.overscroll.OverScrollLayout;
import com.prinerex.common.widget.overscroll.OverScrollListener;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 游戏(任务)
@Presenter(value = TaskMainPresenter.class)
public class TaskMainActivity extends BaseViewpagerActivity<TaskMainPresenter> {
    /**
     * Describes the execution of updateView. It is built once in the static initializer and used
     * in updateView to make the join point handed to ThreadAspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Category whose page is opened first. A match here overrides a match on mSelectedCategoryId
     * in updateView_aroundBody0.
     */
    String mLocationCategoryId;
    String mLocationTaskId;
    /**
     * Fallback category for the starting page, used only when no category matches
     * mLocationCategoryId. It is also copied into every fragment's arguments.
     */
    String mSelectedCategoryId;
    String mSelectedTaskId;
    String mBgPicUrl;

    /**
     * Assigned by TaskMainActivityBinder.bindViews, and left null if the layout has no view with
     * that id.
     */
    HorizontalScrollView hsv_bg;
    OverDrawImageView iv_bg;
    OverScrollLayout osl_container;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TaskMainActivity.java", TaskMainActivity.class);
        // Signature of updateView(List categoryList) returning void, registered as a
        // method-execution join point.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateView", "com.prinerex.challengetasks.TaskMainActivity", "java.util.List",
                        "categoryList", "", "void"), 95);
    }

    @Override public int layoutId() {
        return R.layout.fragment_challenge_category_maintask_new;
    }

    @Override public boolean isOpenViewState() {
        return true;
    }

    @Override public boolean isTransparentStatusBar() {
        return true;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initBackground runs before category loading starts, so iv_bg and osl_container are
        // configured before any page exists.
        initBackground();
        getPresenter().getCategoryData();
    }

    @Override public QsModelPager[] getModelPagers() {
        // No pages at start; the pager is filled later by initViewPager in updateView_aroundBody0.
        return null;
    }

    @Override public int getTabItemLayout() {
        return 0;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = getViewPagerAdapter().getAllData().length;
        if (count < 2) return;
        // The background's extra width is spread evenly across the page gaps, so the last page
        // reaches the image's right edge. Example: image 2080 px, screen 1080 px, 3 pages gives
        // offsetX = 1000 / 2 = 500. Position 1 at offset 0.5 then scrolls to 750. The count < 2
        // return above avoids dividing by zero.
        float offsetX = (iv_bg.getWidth() - DisplayUtils.getScreenWidth()) / (count - 1.0f);
        hsv_bg.scrollTo((int) (position * offsetX + offsetX * positionOffset), 0);

        // The current page's shadow fades as the other fades in. At offset 0.3 the current page
        // gets 0.7 and both neighbours get 0.3. Out-of-range neighbours are skipped in
        // setPagerShadowAlpha.
        setPagerShadowAlpha(position, 1 - positionOffset);
        setPagerShadowAlpha(position - 1, positionOffset);
        setPagerShadowAlpha(position + 1, positionOffset);
    }

    private void setPagerShadowAlpha(int position, float alpha) {
        // Bounds check drops position - 1 on the first page and position + 1 on the last. The cast
        // relies on every page fragment coming from createChildFragment.
        if (position > -1 && position < getViewPagerAdapter().getCount()) {
            TaskListFragment fragment = (TaskListFragment) getViewPagerAdapter().getData(position).fragment;
            fragment.setShadowAlpha(alpha);
        }
    }

    @Override public void initTab(View view, QsModelPager tab) {

    }

    @Override public void onViewClick(View view) {
        // Only iv_back is bound to this handler in the binder, so the click always closes the
        // screen.
        activityFinish();
    }

    private void initBackground() {
        // The image gets 50 dp of over space on both sides. While the container is pulled, the
        // image moves opposite the pull by 40% of the offset: a 100 px pull gives setX(-40).
        int overSpace = DisplayUtils.dpToPx(50.0f);
        iv_bg.setOverSpace(overSpace, overSpace);
        osl_container.setFraction(0.8f);
        osl_container.setOnOverScrollListener(new OverScrollListener() {
            @Override public void onOverScrollLeft(float offset) {
                iv_bg.setX(-offset * 0.4f);
            }

            @Override public void onOverScrollRight(float offset) {
                iv_bg.setX(-offset * 0.4f);
            }
        });
    }

    /**
     * Runs through UpdateViewClosure with the activity passed explicitly. Entries follow list
     * order, and an empty list gives an empty pager with no selection. A match on
     * mLocationCategoryId always overrides an earlier selection. With ids [a, b, c], location c
     * and selected a, index 0 is picked first and then replaced by 2.
     */
    static final void updateView_aroundBody0(TaskMainActivity activity, List<ModelMainTasksCategoryList.CategoryInfo> categoryList, JoinPoint joinPoint) {
        QsModelPager[] qsModelPagers = new QsModelPager[categoryList.size()];
        int selectedIndex = -1;
        for (int i = 0; i < categoryList.size(); i++) {
            ModelMainTasksCategoryList.CategoryInfo categoryInfo = categoryList.get(i);
            qsModelPagers[i] = new QsModelPager();
            qsModelPagers[i].position = i;
            qsModelPagers[i].fragment = activity.createChildFragment(i, categoryInfo);

            if (categoryInfo.cate_id.equals(activity.mLocationCategoryId)) {
                selectedIndex = i;
            } else if (selectedIndex == -1 && categoryInfo.cate_id.equals(activity.mSelectedCategoryId)) {
                selectedIndex = i;
            }
        }
        activity.initViewPager(qsModelPagers, 2);
        activity.getViewPager().setPageMargin(DisplayUtils.dpToPx(10.0f));
        // With no matching category, the pager stays on whatever page initViewPager left current.
        if (selectedIndex >= 0) {
            activity.getViewPager().setCurrentItem(selectedIndex, false);
        }
        activity.showContentView();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateView(List<ModelMainTasksCategoryList.CategoryInfo> categoryList) {
        // The try block passes the receiver, the list and a fresh join point to
        // ThreadAspect.onMainExecutor. Any Throwable is rethrown unchanged through sneakyThrow,
        // without wrapping.
        try {
            // 通过 ThreadAspect 切到主线程执行
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, categoryList);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order activity, list, join point must match the casts in UpdateViewClosure.run.
            Object[] state = {this, categoryList, joinPoint};
            aspect.onMainExecutor(new UpdateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Each fragment gets its own category id, lock state and page index. It also gets the
     * activity-wide selection and location ids, which are the same for every page.
     */
    private TaskListFragment createChildFragment(int index, ModelMainTasksCategoryList.CategoryInfo categoryInfo) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bk_category_id", categoryInfo.cate_id); //类目对应的id信息
        bundle.putString("bk_selected_category_id", mSelectedCategoryId); //跳转都当前的categoryId信息
        bundle.putString("bk_selected_task_id", mSelectedTaskId); //跳转都当前的taskid信息
        bundle.putString("bk_location_task_id", mLocationTaskId); //跳转都当前的taskid信息
        bundle.putInt("bk_task_fragment_index", index);
        bundle.putBoolean("bk_is_category_locked", categoryInfo.isLockedState());
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
