/*
 * Pull-to-refresh list of one lesson's questions, with like buttons, an ask action and reloads
 * driven by EventBus. initData, onRefresh and the QuestionAnsweredEvent subscriber call
 * presenter.getQuestions with true; onLoad passes false. The model is stored only through
 * updateData, and rows are shown through setData. A like tapped in a row reaches the presenter
 * through mItemCallback. afterFavourQuestion runs its body on the main thread via ThreadAspect;
 * the body patches the matching question in mData and resets the list.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.dialog.CommonProgressDialogNoDimAmout;
import com.prinerex.common.event.EmptyEvents.QuestionAnsweredEvent;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonQuestionList;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.openclass.OpenClassQuestionEditActivity;
import com.prinerex.openclass.adapter.OpenClassQuestionListAdapterItem;
import com.prinerex.openclass.presenter.OpenClassQuestionListFragmentPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(value = OpenClassQuestionListFragmentPresenter.class)
public class OpenClassQuestionListFragment extends BasePullListFragment<OpenClassQuestionListFragmentPresenter, ModelOpenClassLessonQuestionList.ModelOpenClassLessonQuestionInfo> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassQuestionListFragment.java", OpenClassQuestionListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "afterFavourQuestion", "com.prinerex.openclass.fragment.OpenClassQuestionListFragment", "java.lang.String:boolean", "questionId:favour", "", "void"), 78);
    }

    /**
     * These are set from outside this class. mLessonId keys every question request, and all three
     * are forwarded to the ask screen.
     */
    String mLessonId;
    String mClassId;
    String mLessonName;

    /**
     * Holds the last model passed to updateData. doAsk checks it for null, but
     * afterFavourQuestion_aroundBody0 dereferences it directly.
     */
    private ModelOpenClassLessonQuestionList mData;

    private OpenClassQuestionListAdapterItem.OpenClassQuestionListAdapterItemCallback mItemCallback = new OpenClassQuestionListAdapterItem.OpenClassQuestionListAdapterItemCallback() {
        @Override
        public void doFavour(boolean isFavour, String questionId) {
            // The presenter is called only when isFavour is true; a false value does nothing here.
            if (isFavour)
                getPresenter().doFavourQuestions(questionId, isFavour);
        }
    };

    @Override
    public QsListAdapterItem<ModelOpenClassLessonQuestionList.ModelOpenClassLessonQuestionInfo> getListAdapterItem(int i) {
        return new OpenClassQuestionListAdapterItem(mItemCallback);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = super.initView(inflater);
        // Runs after super.initView so getPtrFrameLayout has a layout to return. 0xfff0f0f0 is an
        // opaque ARGB light grey.
        getPtrFrameLayout().setBackgroundColor(0xfff0f0f0);

        return v;
    }

    @Override
    public void initData(Bundle bundle) {
        // 加载互动
        getPresenter().getQuestions(mLessonId, true);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_open_class_lesson_question_list;
    }

    @Override
    public QsProgressDialog getLoadingDialog() {
        // A new dialog instance is created on every call.
        return new CommonProgressDialogNoDimAmout();
    }

    static final void afterFavourQuestion_aroundBody0(OpenClassQuestionListFragment fragment, String questionId, boolean favour, JoinPoint joinPoint) {
        QsToast.show(favour ? "点赞成功" : "点赞已取消");
        // Linear scan by question_id: the first match is updated and the loop stops, so later
        // duplicates stay unchanged. If no id matches, the list is still reset. Example: a
        // like_count of "4" is stored as "5".
        for (ModelOpenClassLessonQuestionList.ModelOpenClassLessonQuestionInfo questionInfo:
                fragment.mData.info.questions) {
            if (questionInfo.question_id.equals(questionId)) {
                questionInfo.is_liked = favour;
                questionInfo.like_count = String.valueOf(DisplayUtils.parseInt(questionInfo.like_count) + 1);
                break;
            }
        }
        // The same list object is passed back, so the adapter redraws the changed like state and
        // count.
        fragment.setData(fragment.mData.info.questions);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void afterFavourQuestion(String questionId, boolean favour) {
        try {
            // favour is boxed with Conversions.booleanObject for the JoinPoint and the state
            // array. The state order matches the parameters of afterFavourQuestion_aroundBody0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, questionId, Conversions.booleanObject(favour));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, questionId, Conversions.booleanObject(favour), joinPoint};
            aspect.onMainExecutor(new OpenClassQuestionAfterFavourClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void doAsk() {
        // Nothing happens until a model with info has arrived through updateData.
        if (mData == null || mData.info == null) return;
        // If the user has already asked, only a toast is shown. Otherwise the ask screen gets the
        // class id, lesson id and lesson name in a new bundle.
        if (mData.info.is_asked) {
            QsToast.show("已提问");
            return;
        }

        Bundle bd = new Bundle();
        bd.putString("bk_class_id", mClassId);
        bd.putString("bk_lesson_id", mLessonId);
        bd.putString("bk_lesson_name", mLessonName);
        intent2Activity(OpenClassQuestionEditActivity.class, bd);
    }

    public void updateData(ModelOpenClassLessonQuestionList data) {
        mData = data;
    }

    @Override
    public void onRefresh() {
        getPresenter().getQuestions(mLessonId, true);
    }

    @Override
    public void onLoad() {
        getPresenter().getQuestions(mLessonId, false);
    }

    /**
     * description:监听产生eventBus的事件
     */
    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * 问题回答完毕事件，刷新问题列表
     *
     * @param questionAnsweredEvent 回答完毕问题的事件
     */
    @Subscribe
    public void onEvent(QuestionAnsweredEvent questionAnsweredEvent) {
        // Sends the same request as onRefresh, with true.
        getPresenter().getQuestions(mLessonId, true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the caught Throwable unchanged, using the same generic trick as in
        // afterFavourQuestion's catch block.
        throw (T) thrown;
    }
}
