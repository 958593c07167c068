/*
 * Hosts two BookGroupListFragment pages in a view pager and a category panel that slides down over
 * them. Page 0 lists type "0" and page 1 lists type "1". initData builds the pages, hides the
 * panel by moving it up by its own height, and asks the presenter for the category tree. The reply
 * reaches updateCategoryView, which hands the rebuild to ThreadAspect through
 * UpdateCategoryViewClosure. Picking a category stores its id, relabels tv_category, reselects the
 * items and pushes the id into the visible page. The click, animation and rebuild paths share
 * categoryId and isCategoryViewShow.
 */
package com.prinerex.bookgroup.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookgroup.presenter.BookGroupListMainPresenter;
import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.prinerex.common.http.model.resp.ModelBookGroupCategoryList;
import com.prinerex.common.http.model.resp.ModelBookGroupCategoryList.ModelType;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Presenter(BookGroupListMainPresenter.class)
public class BookGroupListMainFragment extends BaseViewpagerFragment<BookGroupListMainPresenter> {
    /**
     * Static descriptor of the updateCategoryView execution. The static initializer builds it
     * once, and each call uses it to make its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * The selected category id, where "0" means all categories and is labelled 全部. The argument
     * injector sets it, initData defaults it, and category item clicks replace it.
     */
    String      categoryId;
    String      showType;// 0 热门 1 最新

    TextView     tv_category;
    TextView     tv_hottest;
    TextView     tv_newest;
    ViewGroup    vg_category_main;
    ViewGroup    vg_category_container;
    View         view_intercept_click;

    /**
     * Flipped before each animation starts, so during a slide it holds the state the panel is
     * moving toward.
     */
    private boolean              isCategoryViewShow;
    /**
     * Panel height in pixels; the hidden position is a Y translation of minus this value.
     */
    private int                  categoryViewHeight;
    private ModelBookGroupCategoryList mCategoryData;
    /**
     * Created on the first toggle and reused after that; later toggles change only its start and
     * end values.
     */
    private ValueAnimator valueAnimator;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BookGroupListMainFragment.java", BookGroupListMainFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateCategoryView", "com.prinerex.bookgroup.fragment.BookGroupListMainFragment",
                        "com.prinerex.common.http.model.resp.ModelBookGroupCategoryList", "categoryData", "", "void"), 181);
    }

    @Override public QsModelPager[] getModelPagers() {
        return null;
    }

    @Override public int layoutId() {
        return R.layout.fragment_bookgroup_list_main;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (categoryId == null) categoryId = "0";// 默认查全部
        L.i(initTag(), "initData.......  categoryId:" + categoryId + "  showType:" + showType);
        // Both pages start with the same category. The second argument fixes each page's list
        // type, which matches the showType codes.
        QsModelPager pager0 = createModelPager(0, BookGroupListFragment.getInstance(categoryId, "0"));
        QsModelPager pager1 = createModelPager(1, BookGroupListFragment.getInstance(categoryId, "1"));
        initViewPager(new QsModelPager[]{pager0, pager1}, 1);
        exchangeTabState(0);
        // showType "1" opens the second page without a smooth scroll; any other value, null
        // included, stays on page 0.
        if ("1".equals(showType)) setIndex(1, false);

        categoryViewHeight = (int) QsHelper.getDimension(R.dimen.book_group_category_container_height);
        // The panel starts fully above its resting place and the overlay starts hidden and
        // transparent, which matches isCategoryViewShow being false.
        vg_category_main.setTranslationY(-categoryViewHeight);
        vg_category_main.setVisibility(View.VISIBLE);
        view_intercept_click.setVisibility(View.GONE);
        view_intercept_click.setAlpha(0);

        getPresenter().requestBookGroupCategoryData();
    }

    @Override public void onPageSelected(View oldView, View currentView, int currentPosition, int oldPosition) {
        super.onPageSelected(oldView, currentView, currentPosition, oldPosition);
        // Each page keeps its own category, so every page switch tells the newly shown page the
        // current id; setCategoryId ignores an unchanged one.
        updateListIfCategoryIdChanged();
        exchangeTabState(currentPosition);
    }

    @Override public boolean isOpenViewState() {
        return true;
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_category:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品集_全部);
                exchangeCategoryChooseView();
                break;
            case R.id.view_intercept_click:
                // Tapping the overlay only closes the panel, never opens it.
                if (isCategoryViewShow) exchangeCategoryChooseView();
                break;
            case R.id.tv_hottest:
                // Switching tabs also closes an open panel so the new list is visible.
                setIndex(0, true);
                if (isCategoryViewShow) exchangeCategoryChooseView();
                break;
            case R.id.tv_newest:
                setIndex(1, true);
                if (isCategoryViewShow) exchangeCategoryChooseView();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品集_最新);
                break;
        }
    }

    private QsModelPager createModelPager(int position, BookGroupListFragment fragment) {
        QsModelPager pager = new QsModelPager();
        pager.position = position;
        pager.fragment = fragment;
        return pager;
    }

    private void exchangeTabState(int currentPosition) {
        // Position 0 turns tv_hottest red and position 1 turns tv_newest red; any other position
        // leaves both gray.
        tv_hottest.setTextColor(currentPosition == 0 ? QsHelper.getColor(R.color.font_red) : QsHelper.getColor(R.color.font_gray));
        tv_newest.setTextColor(currentPosition == 1 ? QsHelper.getColor(R.color.font_red) : QsHelper.getColor(R.color.font_gray));
    }

    /**
     * Toggles the panel. The first call builds an animator from -height to 0, marks the panel
     * shown and starts it. Later calls set the range from the current state (shown: 0 to -height,
     * hidden: -height to 0), flip the flag, then start. Calls made while a slide is running are
     * ignored, so fast taps cannot reverse a slide midway.
     */
    private void exchangeCategoryChooseView() {
        L.i(initTag(), "exchangeCategoryChooseView......... categoryViewHeight:" + categoryViewHeight + "  isCategoryViewShow:" + isCategoryViewShow);
        // The overlay must be visible before an opening slide so its fade-in shows; it is hidden
        // again only after a closing slide ends.
        if (!isCategoryViewShow) view_intercept_click.setVisibility(View.VISIBLE);
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofInt(-categoryViewHeight, 0);
            valueAnimator.setInterpolator(new DecelerateInterpolator(2f));
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int moveY = (int) animation.getAnimatedValue();
                    BookGroupListMainFragment.this.vg_category_main.setTranslationY(moveY);
                    // Maps the translation to overlay alpha. With a height of 300, moveY -300
                    // gives 0, -150 gives 0.5 and 0 gives 1, so the overlay is fully opaque once
                    // the panel is in place.
                    float alpha = (moveY + categoryViewHeight) / (float) categoryViewHeight;
                    BookGroupListMainFragment.this.view_intercept_click.setAlpha(alpha);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The flag was flipped before the slide started, so false here means a closing
                    // slide just finished.
                    if (!isCategoryViewShow) view_intercept_click.setVisibility(View.GONE);
                }
            });
            isCategoryViewShow = true;
            valueAnimator.start();
        } else if (!valueAnimator.isRunning()) {
            valueAnimator.setIntValues(isCategoryViewShow ? 0 : -categoryViewHeight, isCategoryViewShow ? -categoryViewHeight : 0);
            isCategoryViewShow = !isCategoryViewShow;
            valueAnimator.start();
        }
    }

    public void updateListIfCategoryIdChanged() {
        // An empty id does nothing. Only the visible page is updated here; the other page catches
        // up in onPageSelected when it is shown.
        if (!TextUtils.isEmpty(categoryId)) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof BookGroupListFragment) ((BookGroupListFragment) fragment).setCategoryId(categoryId);
        }
    }

    static final void updateCategoryView_aroundBody0(BookGroupListMainFragment fragment, ModelBookGroupCategoryList categoryData, JoinPoint joinPoint) {
        // Missing or empty category data leaves the current panel and title unchanged and skips
        // showContentView.
        if (categoryData == null || categoryData.typearray == null || categoryData.typearray.isEmpty()) return;
        fragment.mCategoryData = categoryData;
        fragment.updateCategoryTitle();

        // Clearing first keeps a repeated response from adding the groups twice.
        fragment.vg_category_container.removeAllViews();//清空布局
        //全部item
        TextView tv_category_all = (TextView) fragment.vg_category_main.findViewById(R.id.tv_category_title);
        // The fixed item carries tag "0", the id that updateCategoryTitle labels as 全部 and that
        // selection compares against.
        tv_category_all.setTag("0");
        fragment.updateCategoryItemState(tv_category_all);
        fragment.setCategoryItemClickListener(tv_category_all);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Four items share the screen width after 32dp of margin. For example, a 1080px screen
        // with dpToPx(32) returning 96 gives (1080 - 96) / 4 = 246px per item.
        int textViewWith = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(32)) / 4;

        for (ModelBookGroupCategoryList.ModelTypeList typeList : categoryData.typearray) {
            if (typeList == null) continue;
            // Groups without children are skipped entirely, so no empty box is added.
            if (typeList.sonarray != null && typeList.sonarray.isEmpty() == false) {
                LinearLayout vg_box = new LinearLayout(fragment.getContext());
                vg_box.setOrientation(LinearLayout.VERTICAL);
                vg_box.setPadding(0, 0, 0, 20);
                vg_box.setLayoutParams(p);
                // This row is only a placeholder: at i == 0, i % 4 is 0, so a real row replaces it
                // before any item is added.
                LinearLayout vg_line = new LinearLayout(fragment.getContext());
                int arrLen = typeList.sonarray.size();
                for (int i = 0; i < arrLen; i++) {
                    ModelType type = typeList.sonarray.get(i);
                    // A new horizontal row starts at every fourth child, so 10 children give rows
                    // of 4, 4 and 2.
                    if (i % 4 == 0) {
                        vg_line = new LinearLayout(fragment.getContext());
                        vg_line.setOrientation(LinearLayout.HORIZONTAL);
                        vg_line.setLayoutParams(p);
                        vg_box.addView(vg_line);
                    }
                    View view = fragment.createCategoryItemView(type, textViewWith, i);
                    fragment.updateCategoryItemState(view);
                    vg_line.addView(view);
                }
                fragment.vg_category_container.addView(vg_box);
            }
        }
        fragment.showContentView();
    }

    // 通过 ThreadAspect 切到主线程执行
    @ThreadPoint(ThreadType.MAIN) public void updateCategoryView(ModelBookGroupCategoryList categoryData) {
        // Packs the fragment, the data and a new join point into the state array in the order
        // UpdateCategoryViewClosure unpacks them. The rebuild body runs when the aspect runs the
        // closure.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, categoryData);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, categoryData, joinPoint};
            aspect.onMainExecutor(new UpdateCategoryViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked or not, is thrown on unchanged instead of
            // being wrapped.
            throw rethrow(throwable);
        }
    }

    private void updateCategoryItemState(View view) {
        Object object = view.getTag();
        // Selects a view exactly when its String tag equals categoryId and leaves views without a
        // String tag alone. categoryId must be non-null here.
        if (object instanceof String) view.setSelected(categoryId.equals(object));
    }
    private void updateAllCategoryItemState(View view) {
        // Walks the tree depth first and applies the tag check to every TextView leaf, which
        // reaches items nested in boxes, rows and FrameLayout wrappers.
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                updateAllCategoryItemState(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            updateCategoryItemState(view);
        }
    }

    private View createCategoryItemView(ModelType type, int width, int position) {
        // Each item is width pixels wide and 40dp tall.
        LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(40));
        Context context = getContext();
        TextView tv = new TextView(context);
        tv.setLayoutParams(textlp);
        tv.setText(type.son_name);
        // The tag holds son_id, which click handling and selection read back as the category id.
        tv.setTag(type.son_id);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.selector_red_gray_mark);
        setCategoryItemClickListener(tv);
        //第一个item外包一层灰色背景的布局
        if (position == 0 && context != null) {
            FrameLayout frameLayout = new FrameLayout(context);
            // The wrapper reuses textlp, so it is the same size as the item it holds.
            frameLayout.setLayoutParams(textlp);
            frameLayout.setBackgroundColor(getResources().getColor(R.color.gray_light));
            frameLayout.addView(tv);
            return frameLayout;
        } else {
            return tv;
        }
    }
    private void setCategoryItemClickListener(TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Object object = v.getTag();
                String categoryIdTemp = (String) object;
                // Re-clicking the selected item changes nothing in the selection but still toggles
                // the panel.
                if (BookGroupListMainFragment.this.categoryId.equals(categoryIdTemp) == false) {
                    BookGroupListMainFragment.this.categoryId = categoryIdTemp;
                    updateCategoryTitle();
                    updateAllCategoryItemState(vg_category_main);
                    updateListIfCategoryIdChanged();
                }
                exchangeCategoryChooseView();
            }
        });
    }
    private void updateCategoryTitle() {
        // Category "0" is labelled without the data. Other ids are looked up in the cached tree,
        // and an id with no match leaves the label unchanged.
        if ("0".equals(categoryId)) {
            tv_category.setText("全部");
        } else if (mCategoryData != null && mCategoryData.typearray != null) {
            for (ModelBookGroupCategoryList.ModelTypeList list : mCategoryData.typearray) {
                if (list == null || list.sonarray == null) continue;
                for (ModelType type : list.sonarray) {
                    if (type != null && categoryId.equals(type.son_id)) {
                        tv_category.setText(type.son_name);
                        // break ends only the inner loop, so later groups are still scanned and a
                        // later match would overwrite the label.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Declared to return RuntimeException so a caller can write throw rethrow(t). The generic cast
     * is unchecked, so the Throwable escapes as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
