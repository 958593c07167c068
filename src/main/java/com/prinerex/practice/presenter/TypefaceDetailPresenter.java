/*
 * Loads one typeface's detail from the server, pairs it with a download model for the fragment,
 * and reports download events. requestTypefaceDetailData and upLoadDownloadEvent each hand a
 * closure with their argument and join point to ThreadAspect, which decides how the matching
 * around body runs. The detail body prefers the locally stored download record for the id. It
 * builds a fresh record from server data only when none exists.
 */
package com.prinerex.practice.presenter;

import android.text.TextUtils;

import com.prinerex.bean.FontLibDetailInfoTop;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelTypefaceInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.practice.fragment.TypefaceDetailFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class TypefaceDetailPresenter extends FontWriterPresenter<TypefaceDetailFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Join point description for upLoadDownloadEvent; ajc$tjp_0 covers requestTypefaceDetailData.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TypefaceDetailPresenter.java", TypefaceDetailPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTypefaceDetailData", "com.prinerex.practice.presenter.TypefaceDetailPresenter", "java.lang.String", "typefaceId", "", "void"), 20);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "upLoadDownloadEvent", "com.prinerex.practice.presenter.TypefaceDetailPresenter", "java.lang.String", "typefaceId", "", "void"), 34);
    }

    static final void requestTypefaceDetailData_aroundBody0(TypefaceDetailPresenter presenter, String typefaceId, JoinPoint joinPoint) {
        FontBookHttp http = presenter.createHttpRequest(FontBookHttp.class);
        ModelTypefaceInfo iModel = http.requestTypefaceDetailData(typefaceId);
        // On an unsuccessful response nothing is sent to the view, so it keeps whatever state it
        // already shows.
        if (presenter.isSuccess(iModel)) {
            // A stored record is used as it is, so the view reflects what is saved locally for
            // this id; the server info is converted only when the lookup returns null.
            FontDownloadModel iTypefaceModel = TypefaceDaoHelper.getInstance().queryById(typefaceId);
            if (iTypefaceModel == null) iTypefaceModel = presenter.getModelTypeface(iModel.info);
            presenter.getView().updateMyView(iModel, iTypefaceModel);
            presenter.getView().showContentView();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTypefaceDetailData(String typefaceId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, typefaceId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, typefaceId, joinPoint};
            // The closure state holds the presenter, the id and the join point, in that order.
            aspect.onCheckNetHttpExecutor(new TypefaceDetailDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void upLoadDownloadEvent_aroundBody2(TypefaceDetailPresenter presenter, String typefaceId, JoinPoint joinPoint) {
        // The local event is recorded on every call, even with an empty id; only the server upload
        // is skipped for a null or empty id.
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.字体库_下载);
        if (!TextUtils.isEmpty(typefaceId)) {
            QsHelper.getHttpHelper().create(FontBookHttp.class, System.currentTimeMillis()).uploadTypefaceDownloadEvent(typefaceId);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void upLoadDownloadEvent(String typefaceId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, typefaceId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, typefaceId, joinPoint};
            // Same hand-off as requestTypefaceDetailData, with a closure that leads to
            // upLoadDownloadEvent_aroundBody2.
            aspect.onCheckNetHttpExecutor(new TypefaceDetailDownloadEventClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Copies the server's ziku fields into a new, unsaved download model, with the mode and brush
     * fields converted through DisplayUtils.parseInt; TypefaceListPresenter.getModelTypeface uses
     * the same mapping.
     */
    private FontDownloadModel getModelTypeface(FontLibDetailInfoTop iModel) {
        FontDownloadModel iTypefaceModel = new FontDownloadModel();
        iTypefaceModel.setFontId(iModel.getZiku_id());
        iTypefaceModel.setFontName(iModel.getZiku_name());
        iTypefaceModel.setFontNameImageUrl(iModel.getZiku_pic());
        iTypefaceModel.setDownloadUrl(iModel.getZip_url());
        iTypefaceModel.setPressMode(DisplayUtils.parseInt(iModel.getMode()));
        iTypefaceModel.setBrushType(DisplayUtils.parseInt(iModel.getBrush_type()));
        iTypefaceModel.setBrushWidth(DisplayUtils.parseInt(iModel.getBrush_width()));
        return iTypefaceModel;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
