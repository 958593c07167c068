/*
 * Builds the calligraphy practice home screen: a cover entry, the user's practice totals, the
 * user's own font books and rows of recommended font books. Its presenter fetches the data and
 * calls the three public update methods. Each of those methods packs its argument and a join point
 * into an array and passes a closure to ThreadAspect.onMainExecutor. The static aroundBody methods
 * hold the actual view changes. Tile rows share one builder, which caps a row at itemMaxCount
 * books plus a see-more tile. Pull-to-refresh and two EventBus events all re-run the same
 * presenter request.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullFragment;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.http.model.resp.ModelFontBookRecommendData;
import com.prinerex.common.http.model.resp.ModelUserPracticeInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.practice.AddFontBookListActivity;
import com.prinerex.practice.FontBookDetailActivity;
import com.prinerex.practice.MyFontBookListActivity;
import com.prinerex.practice.PracticeBookActivity;
import com.prinerex.practice.RecommendFontBookListActivity;
import com.prinerex.practice.presenter.PracticeMainPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(value = PracticeMainPresenter.class)
public class PracticeMainFragment extends BasePullFragment<PracticeMainPresenter> {
    /**
     * Static join-point descriptors for the three update methods, in declaration order. They are
     * filled in the static initializer, so they exist before any wrapper passes them to
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    /**
     * Each descriptor records the method name, the declaring class, the parameter type and name,
     * and a void return. The descriptors let the join point built at call time identify which
     * method it represents.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PracticeMainFragment.java", PracticeMainFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateRecommendFontGroup", "com.prinerex.practice.fragment.PracticeMainFragment", "com.prinerex.common.http.model.resp.ModelFontBookRecommendData", "data", "", "void"), 84);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMyPracticeInfo", "com.prinerex.practice.fragment.PracticeMainFragment", "com.prinerex.common.http.model.resp.ModelUserPracticeInfo", "data", "", "void"), 151);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMyPracticeFontBookInfo", "com.prinerex.practice.fragment.PracticeMainFragment", "java.util.List", "list", "", "void"), 164);
    }

    /**
     * Cap on book tiles per row. A tile whose index equals this value becomes the see-more tile,
     * so a row holds at most six tiles.
     */
    private int   itemMaxCount      = 5;

    /**
     * None of these view fields is assigned in this class. The update methods and onViewClick
     * dereference them directly, so the fields must be bound before those methods run.
     */
    ImageView iv_practice_book;
    ViewGroup vg_font_book_container;
    ViewGroup vg_my_practice_container;
    ViewGroup vg_my_practice_empty;
    ViewGroup sv_my_practice;
    TextView  tv_accumulative_day;
    TextView  tv_accumulative_word;
    TextView  tv_my_book_more;
    TextView  tv_add_book_button;
    View      iv_practice_info_main_no;
    View      vg_practice_info_main_yes;
    TextView  tv_complete_page_count;
    /**
     * Pixel margins computed in initData; both are zero until then.
     */
    private int fontBookItemEdgeSpace;
    private int fontBookItemCenterSpace;

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public int viewLayoutId() {
        return R.layout.fragment_practise_calligraphy;
    }

    @Override public void initData(Bundle bundle) {
        // The dp values are converted before the first request, so tiles built from its results
        // already have real margins.
        fontBookItemEdgeSpace = DisplayUtils.dpToPx(16f);
        fontBookItemCenterSpace = DisplayUtils.dpToPx(12f);
        QsHelper.getImageHelper().createRequest().load(R.mipmap.bg_practice_book_enter).roundedCorners(10).into(iv_practice_book);
        // Starts the first load; the presenter answers through the update methods below.
        getPresenter().requestData();
    }

    @Override public void onRefresh() {
        // Re-issues the same request as initData; both EventBus handlers route through here too.
        getPresenter().requestData();
    }

    /**
     * Holds the view work for updateRecommendFontGroup. Null data returns at once. Null or empty
     * info also changes nothing: the container is not cleared, so rows from an earlier load stay
     * on screen.
     */
    static final void updateRecommendFontGroup_aroundBody0(PracticeMainFragment fragment, final ModelFontBookRecommendData data, JoinPoint joinPoint) {
        if (data == null) return;

        if (data.info != null && !data.info.isEmpty()) {
            // Clearing first stops a refresh from appending duplicate rows. Only groups with at
            // least one recommendation get a row; the rest are skipped.
            fragment.vg_font_book_container.removeAllViews();
            for (int j = 0, size = data.info.size(); j < size; j++) {
                final ModelFontBookRecommendData.FontBookGroup group = data.info.get(j);
                if (group != null && group.recommends != null && !group.recommends.isEmpty()) {
                    View view = View.inflate(fragment.getContext(), R.layout.view_practice_font_book, null);
                    TextView  tv_font_book_group_name = view.findViewById(R.id.tv_font_book_group_name);
                    View      tv_font_book_more = view.findViewById(R.id.tv_font_book_more);
                    tv_font_book_more.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The header's more link and the see-more tile both open the group's
                            // full list through the same helper.
                            fragment.goRecommendFontBookListActivity(group);
                        }
                    });
                    tv_font_book_group_name.setText(group.s_name);

                    ViewGroup vg_container = view.findViewById(R.id.vg_container);
                    // This threshold is the literal 5, while the tile count below uses
                    // itemMaxCount. Both are 5 as written, so changing one without the other would
                    // desynchronise the more link and the see-more tile.
                    boolean   isShowMore   = group.recommends.size() > 5;
                    tv_font_book_more.setVisibility(isShowMore ? View.VISIBLE : View.GONE);

                    // Example with 8 recommendations: isShowMore is true and count is 6. Tiles 0
                    // to 4 are books and tile 5 is see-more, so books 6 to 8 appear only in the
                    // full list. With exactly 5 recommendations, count is 5 and no see-more tile
                    // is made.
                    int count = isShowMore ? fragment.itemMaxCount + 1 : group.recommends.size();
                    for (int i = 0; i < count; i++) {
                        if (i == fragment.itemMaxCount) {
                            View vg_item = fragment.createFontBookItemView(i, count, null, null);
                            vg_item.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    fragment.goRecommendFontBookListActivity(group);
                                }
                            });
                            vg_container.addView(vg_item);
                        } else {
                            // Here i is below count, and count never exceeds the list size, so
                            // get(i) stays in range.
                            final ModelFontBookInfo info    = group.recommends.get(i);
                            View                    vg_item = fragment.createFontBookItemView(i, count, info.s_pic, info.join_count);
                            vg_item.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bundle_key_font_book_id", info.book_id);
                                    fragment.intent2Activity(FontBookDetailActivity.class, bundle);
                                    // The click first opens the detail screen with the book id,
                                    // then uploads the recommended-content event.
                                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_推荐内容);
                                }
                            });
                            vg_container.addView(vg_item);
                        }
                    }
                    fragment.vg_font_book_container.addView(view);
                }
            }
        }
    }

    /**
     * Public entry point for the presenter. Instead of running the body here, it builds a
     * JoinPoint from ajc$tjp_0 with this fragment and the data. It then hands a closure over
     * {this, data, joinPoint} to the aspect's main executor.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateRecommendFontGroup(final ModelFontBookRecommendData data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new UpdateRecommendFontGroupClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from building or dispatching the closure propagates unchanged. The
            // throw keyword only satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Null data leaves the three counters showing their previous text. Otherwise each count is
     * shown as its plain decimal value via String.valueOf.
     */
    static final void updateMyPracticeInfo_aroundBody2(PracticeMainFragment fragment, ModelUserPracticeInfo data, JoinPoint joinPoint) {
        if (data == null) {
            return;
        }
        fragment.tv_accumulative_word.setText(String.valueOf(data.total_count));
        fragment.tv_accumulative_day.setText(String.valueOf(data.day_count));
        fragment.tv_complete_page_count.setText(String.valueOf(data.book_count));
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateMyPracticeInfo(ModelUserPracticeInfo data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new PracticeMainUpdateMyPracticeInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds the view work for updateMyPracticeFontBookInfo. A non-empty list shows the scrolling
     * list, the add button and the filled info panel. A null or empty list swaps all of these for
     * the empty-state views and hides the more link.
     */
    static final void updateMyPracticeFontBookInfo_aroundBody4(PracticeMainFragment fragment, List<ModelFontBookInfo> list, JoinPoint joinPoint) {
        if (list != null && !list.isEmpty()) {
            fragment.iv_practice_info_main_no.setVisibility(View.GONE);
            fragment.vg_practice_info_main_yes.setVisibility(View.VISIBLE);
            fragment.sv_my_practice.setVisibility(View.VISIBLE);
            fragment.vg_my_practice_empty.setVisibility(View.GONE);
            fragment.tv_add_book_button.setVisibility(View.VISIBLE);
            // The container is cleared only in this branch. After an empty result, the old tiles
            // stay inside the now hidden sv_my_practice until the next non-empty load replaces
            // them.
            fragment.vg_my_practice_container.removeAllViews();
            // Same tile rule as the recommendation rows. For example, 6 books give count 6: books
            // 1 to 5 plus a see-more tile, while the sixth book is reachable only from the full
            // list.
            boolean isShowMore = list.size() > fragment.itemMaxCount;
            fragment.tv_my_book_more.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            int count = isShowMore ? fragment.itemMaxCount + 1 : list.size();
            for (int i = 0; i < count; i++) {
                if (i == fragment.itemMaxCount) {
                    View vg_item = fragment.createFontBookItemView(i, count, null, null);
                    vg_item.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            fragment.goMyFontBookListActivity();
                        }
                    });
                    fragment.vg_my_practice_container.addView(vg_item);
                } else {
                    final ModelFontBookInfo info    = list.get(i);
                    View                    vg_item = fragment.createFontBookItemView(i, count, info.s_pic, info.join_count);
                    vg_item.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key_font_book_id", info.book_id);
                            fragment.intent2Activity(FontBookDetailActivity.class, bundle);
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_我的字帖);
                        }
                    });
                    fragment.vg_my_practice_container.addView(vg_item);
                }
            }
        } else {
            // The empty state shows the empty container and the no-info image; onViewClick sends
            // both of these to the add-book screen.
            fragment.sv_my_practice.setVisibility(View.GONE);
            fragment.tv_add_book_button.setVisibility(View.GONE);
            fragment.vg_my_practice_empty.setVisibility(View.VISIBLE);
            fragment.tv_my_book_more.setVisibility(View.GONE);
            fragment.iv_practice_info_main_no.setVisibility(View.VISIBLE);
            fragment.vg_practice_info_main_yes.setVisibility(View.GONE);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateMyPracticeFontBookInfo(List<ModelFontBookInfo> list) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, list);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, list, joinPoint};
            aspect.onMainExecutor(new UpdateMyPracticeFontBookInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Inflates one cover tile and sets its margins from its position in the row. For the see-more
     * index it ignores the url and count arguments; callers pass null there. Any other index loads
     * the image URL with 3dp rounded corners and formats the participant count into a string
     * resource.
     */
    private View createFontBookItemView(int index, int count, String iamgeUrl, String practiceUserCount) {
        View      view    = View.inflate(getContext(), R.layout.item_font_book_cover, null);
        ImageView iv_book = view.findViewById(R.id.iv_book);
        TextView tv_practice_user_count = view.findViewById(R.id.tv_practice_user_count);

        // The first tile gets a 16dp left edge, middle tiles
        // get 12dp, and the last gets 12dp left plus a 16dp right edge. With count 3 that is 16 |
        // 12 | 12+16. A single tile takes only the first branch, so it gets no right edge.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (index == 0) {
            lp.leftMargin = fontBookItemEdgeSpace;
        } else if (index == count - 1) {
            lp.leftMargin = fontBookItemCenterSpace;
            lp.rightMargin = fontBookItemEdgeSpace;
        } else {
            lp.leftMargin = fontBookItemCenterSpace;
        }
        view.setLayoutParams(lp);

        // This checks the index against itemMaxCount, not against count. A tile becomes see-more
        // only when callers actually reach index itemMaxCount.
        if (index == itemMaxCount) {
            QsHelper.getImageHelper().createRequest().load(R.mipmap.bg_see_more).roundedCorners(DisplayUtils.dpToPx(3f)).into
                    (iv_book);
            tv_practice_user_count.setVisibility(View.GONE);
        } else {
            QsHelper.getImageHelper().createRequest().load(iamgeUrl).roundedCorners(DisplayUtils.dpToPx(3f)).into(iv_book);
            tv_practice_user_count.setText(QsHelper.getString(R.string.practice_people_count_replace, practiceUserCount));
        }
        return view;
    }

    /**
     * Passes the group's recommend_id and s_name under fixed bundle keys, then uploads the
     * view-all event for recommended content.
     */
    final void goRecommendFontBookListActivity(ModelFontBookRecommendData.FontBookGroup item) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_font_book_group_id", item.recommend_id);
        bundle.putString("bundle_key_font_book_group_name", item.s_name);
        intent2Activity(RecommendFontBookListActivity.class, bundle);
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_推荐内容_查看全部);
    }

    /**
     * Shared by the see-more tile in the user's row and the tv_my_book_more click.
     */
    final void goMyFontBookListActivity() {
        intent2Activity(MyFontBookListActivity.class);
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_我的字帖_查看全部);
    }

    /**
     * Writing changes a book's progress, so the whole screen is reloaded rather than a single
     * tile.
     */
    @Subscribe
    public void onEvent(TypefaceEvents.FontBookChangeEvent event) {
        L.i(initTag(), "onEvent.............WhenExitFontBookWritingYouNeedRefreshUIAfterInfoChanged");
        onRefresh();
    }

    @Subscribe
    public void onEvent(TypefaceEvents.FontBookAddedEvent event) {
        L.i(initTag(), "onEvent.............OnFontBookAdded");
        onRefresh();
    }

    @Override public void onViewClick(View view) {
        // The no-info image, the add button and the empty container all lead to the add-book list.
        // The practice-book entry opens its own screen, and other ids are ignored.
        switch (view.getId()) {
            case R.id.iv_practice_info_main_no:
            case R.id.tv_add_book_button:
            case R.id.vg_my_practice_empty:
                intent2Activity(AddFontBookListActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_添加字帖);
                break;
            case R.id.tv_my_book_more:
                goMyFontBookListActivity();
                break;
            case R.id.vg_practice_book:
                intent2Activity(PracticeBookActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练习本);
                break;
            default:
                break;
        }
    }

    /**
     * Lets a checked Throwable escape a method that declares none. The cast to T is unchecked
     * because of erasure, so the original object is rethrown as is. Declaring RuntimeException as
     * the return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
