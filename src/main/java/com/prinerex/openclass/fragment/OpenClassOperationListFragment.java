/*
 * Lists the lessons of one class for one kind of operation (ask, visit lesson or homework), chosen
 * by operationType, under a header with the course picture, name and teacher. initData turns off
 * pull loading and refreshing, marks the footer as the end and requests the lesson list for
 * classId. Refresh and ClassRefreshEvent make the same request, and onLoad does nothing because
 * the whole list comes in one response. Results come back through showViews, which hands its body,
 * showViewsImpl, to ThreadAspect. showViewsImpl shows the error view for an empty result, or else
 * fills the header and the list.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.EmptyEvents.ClassRefreshEvent;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.openclass.adapter.OpenClassOperationAskAdapterItem;
import com.prinerex.openclass.adapter.OpenClassOperationHomeworkAdapterItem;
import com.prinerex.openclass.adapter.OpenClassOperationVisitLessonAdapterItem;
import com.prinerex.openclass.presenter.OpenClassOperationListPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(OpenClassOperationListPresenter.class)
public class OpenClassOperationListFragment extends BasePullListFragment<OpenClassOperationListPresenter, ModelOpenClassLessonInfo> {
    /**
     * Static join point part for showViews, set once in the static block.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassOperationListFragment.java", OpenClassOperationListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showViews", "com.prinerex.openclass.fragment.OpenClassOperationListFragment", "com.prinerex.common.http.model.resp.ModelOpenClassInfo", "data", "", "void"), 84);
    }

    @Override
    public QsListAdapterItem<ModelOpenClassLessonInfo> getListAdapterItem(int type) {
        // The type argument is ignored, so every row uses the same item kind. operationType 0
        // gives ask, 1 gives visit lesson and 2 gives homework. Any other value falls through to
        // the ask item after the switch.
        switch (operationType){
            case 0:
                return new OpenClassOperationAskAdapterItem(classId, className);
            case 1:
                return new OpenClassOperationVisitLessonAdapterItem(classId, className);
            case 2:
                return new OpenClassOperationHomeworkAdapterItem(classId, className);
        }
        return new OpenClassOperationAskAdapterItem(classId, className);
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_open_class_operation_list;
    }

    /**
     * This is the only key sent to requestLessonListData, so it must be set before initData runs.
     */
    String classId;

    int operationType;

    ImageView image_header;

    TextView tv_header_title;

    TextView tv_header_info;


    /**
     * Adapter items get whatever className holds when getListAdapterItem runs. It stays null until
     * showViewsImpl stores course_name.
     */
    private String className;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Pull loading and refreshing are closed and the footer is set to TheEnd at once, so no
        // load-more spinner appears for this single-response list.
        closePullLoading();
        closePullRefreshing();
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        getPresenter().requestLessonListData(classId);
    }

    @Override
    public void onRefresh() {
        getPresenter().requestLessonListData(classId);
    }

    @Override
    public void onLoad() {
    }

    static final void showViewsImpl(OpenClassOperationListFragment fragment, ModelOpenClassInfo data, JoinPoint joinPoint) {
        // A null info, a null lesson list or an empty list all show the error view and return
        // early, leaving the header and the current rows as they were.
        if(data.info == null || data.info.lession_list == null || data.info.lession_list.size() <= 0){
            fragment.showErrorView();
            return;
        }

        // className is stored before setData fills the list.
        fragment.className = data.info.course_name;
        fragment.tv_header_title.setText(data.info.course_name);
        // Plain string concatenation, so a null teacher_name shows as "null/讲".
        fragment.tv_header_info.setText(data.info.teacher_name + "/讲");
        QsHelper.getImageHelper().createRequest().load(data.info.course_pic).into(fragment.image_header);
        fragment.setData(data.info.lession_list);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void showViews(ModelOpenClassInfo data) {
        try {
            // Builds the join point with this fragment and data, then gives ShowViewsClosure the
            // state array of fragment, data and join point, in that order, for ThreadAspect to
            // run.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new ShowViewsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Subscribe
    public void onEvent(ClassRefreshEvent event) {
        getPresenter().requestLessonListData(classId);
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
