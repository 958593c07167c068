package com.prinerex.practice.presenter;

import android.text.TextUtils;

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

public class TypefaceDetailPresenter extends FontWriterPresenter<TypefaceDetailFragment> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestTypefaceDetailData(String typefaceId) {
        FontBookHttp http = createHttpRequest(FontBookHttp.class);
        ModelTypefaceInfo iModel = http.requestTypefaceDetailData(typefaceId);
        // The stored download record is preferred so local download state is kept. A model built
        // from server info is used only when none exists.
        if (isSuccess(iModel)) {
            FontDownloadModel iTypefaceModel = TypefaceDaoHelper.getInstance().queryById(typefaceId);
            if (iTypefaceModel == null) iTypefaceModel = getModelTypeface(iModel.info);
            getView().updateMyView(iModel, iTypefaceModel);
            getView().showContentView();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void upLoadDownloadEvent(String typefaceId) {
        // The event is counted even for an empty id. The server upload happens only when the id is
        // non-empty.
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.字体库_下载);
        if (!TextUtils.isEmpty(typefaceId)) {
            QsHelper.getHttpHelper().create(FontBookHttp.class, System.currentTimeMillis()).uploadTypefaceDownloadEvent(typefaceId);
        }
    }

    /**
     * This mapping matches TypefaceListPresenter.getModelTypeface, so change both together.
     */
    private FontDownloadModel getModelTypeface(ModelTypefaceInfo.TypefaceDetail iModel) {
        FontDownloadModel iTypefaceModel = new FontDownloadModel();
        iTypefaceModel.setFontId(iModel.ziku_id);
        iTypefaceModel.setFontName(iModel.ziku_name);
        iTypefaceModel.setFontNameImageUrl(iModel.ziku_pic);
        iTypefaceModel.setDownloadUrl(iModel.zip_url);
        iTypefaceModel.setPressMode(DisplayUtils.parseInt(iModel.mode));
        iTypefaceModel.setBrushType(DisplayUtils.parseInt(iModel.brush_type));
        iTypefaceModel.setBrushWidth(DisplayUtils.parseInt(iModel.brush_width));
        return iTypefaceModel;
    }
}
