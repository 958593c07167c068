/*
 * Shows the screen after an open class has been paid for: a header with the course picture, name,
 * teacher and a start-time or replay line, above a list of the class's lessons. Each onResume asks
 * the presenter for the lessons of mClassId and mLessonId. showContentViews takes a
 * ModelOpenClassInfo and hands it, through AspectJ's ThreadAspect under @ThreadPoint(MAIN), to
 * showContentViews_aroundBody0, which fills the header and the list. mData is assigned only there,
 * and both list row creation and the contact-service click read it.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.openclass.OpenClassConnectServerActivity;
import com.prinerex.openclass.adapter.OpenClassPaySuccessListAdapterItem;
import com.prinerex.openclass.presenter.OpenClassPaySuccessFragmentPresenter;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(value = OpenClassPaySuccessFragmentPresenter.class)
public class OpenClassPaySuccessFragment extends BaseListFragment<OpenClassPaySuccessFragmentPresenter, ModelOpenClassLessonInfo> {
    /**
     * Static join-point description for showContentViews. The static initializer builds it once,
     * and every call reuses it to create its JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassPaySuccessFragment.java", OpenClassPaySuccessFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showContentViews", "com.prinerex.openclass.fragment.OpenClassPaySuccessFragment", "com.prinerex.common.http.model.resp.ModelOpenClassInfo", "data", "", "void"), 70);
    }

    ImageView  image_header;
    TextView   tv_header_title;
    TextView   tv_header_info;
    TextView   tv_start_time;
    TextView   tv_connect_me;
    /**
     * Nothing in this class assigns mClassId or mLessonId, yet onResume passes them straight to
     * the presenter, so they must be set before the fragment resumes.
     */
    String     mClassId;
    String     mLessonId;
    private ModelOpenClassInfo mData;

    @Override
    public int layoutId() {
        return R.layout.fragment_open_class_lessons_pay_success;
    }

    @Override
    public QsListAdapterItem<ModelOpenClassLessonInfo> getListAdapterItem(int i) {
        // Reads mData.info.course_name, so rows can be created only after
        // showContentViews_aroundBody0 has stored mData.
        return new OpenClassPaySuccessListAdapterItem(mClassId, mData.info.course_name);
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_open_class_lessons_pay_success;
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request sits in onResume rather than initData, so it runs again every time the
        // fragment returns to the foreground.
        getPresenter().getLessons(mClassId, mLessonId);
    }

    static final void showContentViews_aroundBody0(OpenClassPaySuccessFragment fragment, ModelOpenClassInfo data, JoinPoint joinPoint) {
        // A missing info, a missing lesson list or an empty list each show the error view and
        // return before mData is assigned, so any earlier mData is kept.
        if (data.info == null || data.info.lession_list == null || data.info.lession_list.size() <= 0) {
            fragment.showErrorView();
            return;
        }

        fragment.mData = data;
        QsHelper.getImageHelper().createRequest().load(data.info.course_pic).into(fragment.image_header);
        fragment.tv_header_title.setText(String.valueOf(data.info.course_name));
        // String.valueOf does not guard against null here: a null teacher_name is concatenated
        // first and shows as the text "null" before the suffix.
        fragment.tv_header_info.setText(String.valueOf(data.info.teacher_name + "/讲"));
        // is_finish is compared with the string "1". Any other value, including null, takes the
        // else branch, which formats last_lessiontime.
        if ("1".equals(data.info.is_finish)) {
            fragment.tv_start_time.setText("您可查看课程回看");
            fragment.tv_connect_me.setText("点这里“联系客服”");
        } else {
            fragment.tv_start_time.setText(String.valueOf("上课时间：" + DateUtils.formatDateTime(data.info.last_lessiontime)));
            fragment.tv_connect_me.setText("点这里“联系客服，进群听课”");
        }
        fragment.setData(data.info.lession_list);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void showContentViews(ModelOpenClassInfo data) {
        try {
            // The state array holds this, data and joinPoint in the same order as the parameters
            // of showContentViews_aroundBody0. ThreadAspect.onMainExecutor receives the linked
            // closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new OpenClassPaySuccessShowContentViewsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is rethrown as is through sneakyThrow rather
            // than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.tv_connect_me) {
            // Taps before any data has been shown do nothing.
            if (mData == null) return;
            // The fragment's own arguments bundle is reused: it gains "bk_url" set to
            // info.wechat_pic before it is passed to the next activity.
            Bundle bd = getArguments();
            bd.putString("bk_url", mData.info.wechat_pic);
            intent2Activity(OpenClassConnectServerActivity.class, bd);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
