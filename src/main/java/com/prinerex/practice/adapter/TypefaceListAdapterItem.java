package com.prinerex.practice.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.TypefaceDownloadManager;
import com.prinerex.common.download.callback.DownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelTypefaceDao;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.practice.fragment.TypefaceDetailFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.io.File;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TypefaceListAdapterItem extends QsListAdapterItem<FontDownloadModel> implements DownloadCallback {
    /**
     * Static join point descriptions for upLoadDownloadEvent and requestUsing, built once in
     * ajc$preClinit and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    ImageView    iv_typeface_name;
    TextView     tv_download;
    ViewGroup    vg_progress_container;
    TextView     tv_progress;
    ProgressBar  pb_progress;
    private FontDownloadModel mInfo;

    static {
        ajc$preClinit();
    }

    /**
     * Called from the static initializer, so both static parts exist before any instance can call
     * the two wrapped methods.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("TypefaceListAdapterItem.java", TypefaceListAdapterItem.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "upLoadDownloadEvent", "com.prinerex.practice.adapter.TypefaceListAdapterItem", "", "", "",
                "void"), 85);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "requestUsing", "com.prinerex.practice.adapter.TypefaceListAdapterItem", "java.lang.String",
                "fontId", "", "void"), 93);
    }

    /**
     * A rebind resets the row from the model's own stored state and progress; later changes arrive
     * through the DownloadCallback methods.
     */
    @Override public void bindData(FontDownloadModel info, int position, int totalCount) {
        mInfo = info;
        updateView(mInfo.getDownloadState(), mInfo.getDownloadProgress());
    }

    @Override public int getItemLayout() {
        return R.layout.item_typeface_list;
    }

    /**
     * Last state passed to updateView. While it is still null before the first render, a tap on
     * tv_download falls through to the download branch.
     */
    private DownloadState mCurrentDownloadState;

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                // Example: a row rendered as DOWNLOAD_COMPLETE applies the font on tap, and one
                // rendered as DOWNLOAD_ING only toasts. DOWNLOAD_INIT, DOWNLOAD_ERROR or a null
                // state requests a download and reports the event.
                if (mCurrentDownloadState == DownloadState.DOWNLOAD_COMPLETE) {
                    requestUsing(mInfo.getFontId());
                } else if (mCurrentDownloadState == DownloadState.DOWNLOAD_ING) {
                    QsToast.show("下载中...");
                } else {
                    TypefaceDownloadManager.getInstance().requestDownload(mInfo);
                    upLoadDownloadEvent();
                }
                break;

            case R.id.vg_container:
                // The detail fragment receives the font id and name as string arguments and is
                // committed onto the back stack, so back returns to this list.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_typeface_id", mInfo.getFontId());
                bundle.putString("bundle_key_typeface_name", mInfo.getFontName());
                TypefaceDetailFragment fragment = new TypefaceDetailFragment();
                fragment.setArguments(bundle);
                QsHelper.commitBackStackFragment(fragment);
                break;
        }
    }

    /**
     * Packages the item and a fresh join point into an UploadDownloadEventClosure and hands it to
     * ThreadAspect.onCheckNetHttpExecutor; the work itself is in upLoadDownloadEventBody.
     */
    @ThreadPoint(ThreadType.HTTP) private void upLoadDownloadEvent() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Order matters: UploadDownloadEventClosure reads index 0 as the item and index 1 as
            // the join point.
            Object[] args = {this, point};
            // the body runs on the http thread through the aspect
            aspect.onCheckNetHttpExecutor(new UploadDownloadEventClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ rethrows the caught Throwable itself, checked or not, instead of wrapping
            // it.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Records the download event through EventUploadUtils first. Then, only when a model is bound
     * and its font id is non-empty, it creates a FontBookHttp client with the current time in
     * milliseconds as the second argument and sends the font id.
     */
    static final void upLoadDownloadEventBody(TypefaceListAdapterItem item, JoinPoint point) {
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.字体库_下载);
        if (item.mInfo != null && !TextUtils.isEmpty(item.mInfo.getFontId())) {
            QsHelper.getHttpHelper().create(FontBookHttp.class, System.currentTimeMillis())
                    .uploadTypefaceDownloadEvent(item.mInfo.getFontId());
        }
    }

    /**
     * Same pattern as upLoadDownloadEvent, but the closure goes to ThreadAspect.onWorkExecutor and
     * carries the font id as well.
     */
    @ThreadPoint(ThreadType.WORK) private void requestUsing(String fontId) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, fontId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // RequestUsingClosure reads index 0 as the item, 1 as the font id and 2 as the join
            // point, so this array order must stay in step with it.
            Object[] args = {this, fontId, point};
            // the body runs on a work thread through the aspect
            aspect.onWorkExecutor(new RequestUsingClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The use event is recorded before any check, so an empty id or an id absent from the database
     * still counts. A font already flagged as system-using only gets a toast. Otherwise every
     * flagged model is cleared and saved in one updateAll, then the chosen model is flagged and
     * saved, leaving it as the single flagged font when both writes succeed. A TypefaceUsedEvent
     * then carries the id, and the current activity is popped.
     */
    static final void requestUsingBody(TypefaceListAdapterItem item, String fontId, JoinPoint point) {
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.字体库_下载_使用);
        if (TextUtils.isEmpty(fontId)) return;
        FontDownloadModel fontModel = TypefaceDaoHelper.getInstance().queryById(fontId);
        if (fontModel == null) return;

        if (fontModel.isSystemUsing()) {
            QsToast.show("当前字体正在使用中");
            return;
        }
        //clear the flag on the fonts currently in use
        List<FontDownloadModel> oldModels = TypefaceDaoHelper.getInstance().queryByProperty(ModelTypefaceDao.Properties.IsSystemUsing, true);
        if (oldModels != null && !oldModels.isEmpty()) {
            for (FontDownloadModel oldModel : oldModels) {
                L.e(item.initTag(), "old using font......fontName:" + oldModel.getFontName());
                oldModel.setSystemUsing(false);
            }
            TypefaceDaoHelper.getInstance().updateAll(oldModels);
        }

        // The chosen model was already checked to be unflagged, so the query above could not have
        // returned it, and setting it after the clear cannot be undone by updateAll.
        fontModel.setSystemUsing(true);
        TypefaceDaoHelper.getInstance().update(fontModel);
        QsHelper.eventPost(new TypefaceEvents.TypefaceUsedEvent(fontModel.getFontId()));
        QsHelper.getScreenHelper().popActivity(QsHelper.getScreenHelper().currentActivity());
    }


    /**
     * Each callback carries a font id; isCurrent makes only the row whose model has that id react,
     * and every other row ignores it.
     */
    @Override public void onDownloadStart(String id) {
        if (isCurrent(id)) {
            updateView(DownloadState.DOWNLOAD_ING, 0);
        }
    }

    @Override public void onDownloading(String id, int progress) {
        if (isCurrent(id)) {
            updateView(DownloadState.DOWNLOAD_ING, progress);
        }
    }

    /**
     * The 100 passed here is not read by the DOWNLOAD_COMPLETE branch of updateView, which hides
     * the progress group.
     */
    @Override public void onDownloadComplete(String id) {
        if (isCurrent(id)) {
            updateView(DownloadState.DOWNLOAD_COMPLETE, 100);
        }
    }

    /**
     * A failure returns the row to the download button; lastProgress and msg are not shown.
     */
    @Override public void onDownloadFailed(String id, int lastProgress, String msg) {
        if (isCurrent(id)) {
            updateView(DownloadState.DOWNLOAD_ERROR, 0);
        }
    }

    /**
     * False when no model is bound or the id is null; otherwise a case-sensitive comparison with
     * the model's font id.
     */
    private boolean isCurrent(String id) {
        return mInfo != null && id != null && id.equals(mInfo.getFontId());
    }

    /**
     * Returns before recording the state when no model is bound, so mCurrentDownloadState keeps
     * its previous value in that case.
     */
    private void updateView(DownloadState state, int progress) {
        if (mInfo == null) return;
        L.i(initTag(), "updateView........." + state + "  fontName:" + mInfo.getFontName() + "  fontId:" + mInfo.getFontId());
        mCurrentDownloadState = state;
        switch (state) {
            case DOWNLOAD_INIT:
            case DOWNLOAD_ERROR:
                tv_download.setVisibility(View.VISIBLE);
                vg_progress_container.setVisibility(View.INVISIBLE);
                tv_download.setText("下载");
                QsHelper.getImageHelper().createRequest().load(mInfo.getFontNameImageUrl()).into(iv_typeface_name);
                break;
            case DOWNLOAD_ING:
                tv_download.setVisibility(View.INVISIBLE);
                vg_progress_container.setVisibility(View.VISIBLE);
                QsHelper.getImageHelper().createRequest().load(mInfo.getFontNameImageUrl()).into(iv_typeface_name);
                // Example: progress 42 sets the text to 42% and the bar to 42.
                tv_progress.setText(String.valueOf(progress + "%"));
                pb_progress.setProgress(progress);
                break;
            case DOWNLOAD_COMPLETE:
                tv_download.setVisibility(View.VISIBLE);
                vg_progress_container.setVisibility(View.INVISIBLE);
                // The button text switches between 使用中 and 使用 from this model's flag. A tap on it
                // still goes to requestUsing, whose body checks the flag again on the model it
                // queries by id.
                boolean isUsing = mInfo.isSystemUsing();
                tv_download.setText(isUsing ? "使用中" : "使用");
                // Image source: a non-empty path to an existing file is loaded from disk, while an
                // empty path or a missing file falls back to the model's image URL.
                String path = mInfo.getFontNameImagePath();
                if (TextUtils.isEmpty(path)) {
                    QsHelper.getImageHelper().createRequest().load(mInfo.getFontNameImageUrl()).into(iv_typeface_name);
                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        QsHelper.getImageHelper().createRequest().load(file).into(iv_typeface_name);
                    } else {
                        QsHelper.getImageHelper().createRequest().load(mInfo.getFontNameImageUrl()).into(iv_typeface_name);
                    }
                }
                break;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable leave methods that declare no throws clause; the
     * RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
