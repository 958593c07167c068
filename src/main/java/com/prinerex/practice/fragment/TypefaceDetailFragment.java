/*
 * Shows the details of one font and lets the user download it or make it the font in use. initData
 * reads the font id from the arguments, asks the presenter for the detail data, and registers this
 * fragment with TypefaceDownloadManager. updateMyView hands its body to ThreadAspect's main
 * executor; that body stores mTypeface, fills the text views, sets the button label and builds the
 * sample grid. Download callbacks and clicks are ignored until mTypeface is set, and callbacks
 * only count when their font id matches it. The callback registration is removed in onDestroyView.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.TypefaceDownloadManager;
import com.prinerex.common.download.callback.DownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelTypefaceDao;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.model.resp.ModelTypefaceInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.practice.presenter.TypefaceDetailPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(TypefaceDetailPresenter.class)
public class TypefaceDetailFragment extends BaseFragment<TypefaceDetailPresenter> implements DownloadCallback {
    /**
     * Join-point descriptors for updateMyView and requestUsing, filled in by ajc$preClinit and
     * read by Factory.makeJP each time those methods run.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs when the class is initialised, so both descriptors exist before the first
        // updateMyView or requestUsing call needs them.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TypefaceDetailFragment.java", TypefaceDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMyView", "com.prinerex.practice.fragment.TypefaceDetailFragment", "com.prinerex.common.http.model.resp.ModelTypefaceInfo:com.prinerex.common.download.model.FontDownloadModel", "data:typeface", "", "void"), 79);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestUsing", "com.prinerex.practice.fragment.TypefaceDetailFragment", "java.lang.String", "fontId", "", "void"), 192);
    }

    ViewGroup vg_item_container;
    TextView tv_style;
    TextView tv_from;
    TextView tv_download_count;
    TextView tv_complete_count;
    TextView tv_download;

    /**
     * Stays null until updateMyView's body runs; the null checks in updateButtonState, onViewClick
     * and the download callbacks rely on this.
     */
    private FontDownloadModel mTypeface;

    @Override public void onActionBar() {
        super.onActionBar();
        Bundle bundle = getArguments();
        // With no arguments the activity title is left as the superclass set it.
        if (bundle == null) return;

        String title = bundle.getString("bundle_key_typeface_name");
        // A null or empty name falls back to the app name. For example, an empty
        // "bundle_key_typeface_name" gives the title R.string.app_name.
        setActivityTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title, 2);
    }

    @Override public int layoutId() {
        return R.layout.fragment_typeface_detail;
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) return;

        // The id is passed on even if it is null. The callback is registered right after the
        // request, but events are dropped until the detail data has set mTypeface.
        String fontId = bundle.getString("bundle_key_typeface_id");
        // 网络请求获取字体相关信息
        getPresenter().requestTypefaceDetailData(fontId);
        // 订阅下载状态监听
        TypefaceDownloadManager.getInstance().addDownloadCallback(this);
    }

    /**
     * Body of updateMyView, run by the closure on the main executor. It reads data.info without a
     * null check, unlike updateItemView.
     */
    static final void updateMyView_aroundBody0(TypefaceDetailFragment fragment, ModelTypefaceInfo data, FontDownloadModel typeface, JoinPoint joinPoint) {
        fragment.mTypeface = typeface;
        fragment.tv_style.setText(QsHelper.getString(R.string.style_replace, data.info.getStyle_name()));
        fragment.tv_from.setText(QsHelper.getString(R.string.from_replace, data.info.getUser_name()));
        // The complete count arrives as a string. It is parsed through DisplayUtils.parseInt and
        // formatted together with a fixed second value.
        fragment.tv_complete_count.setText(QsHelper.getString(R.string.ratio_replace, DisplayUtils.parseInt(data.info.getComplete_count()), 6886));
        fragment.tv_download_count.setText(QsHelper.getString(R.string.download_count_replace, data.info.getDownload_count()));

        // The label first shows the state stored in the model when the data arrived; later
        // download callbacks overwrite it.
        fragment.updateButtonState(fragment.mTypeface.getDownloadState(), fragment.mTypeface.getDownloadProgress());
        fragment.updateItemView(data);
    }

    /**
     * Packs this, data, typeface and the join point into a state array, in the order of
     * updateMyView_aroundBody0's parameters. The closure is handed to ThreadAspect.onMainExecutor,
     * so the view updates run on the main thread. Any throwable is rethrown unchecked.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateMyView(ModelTypefaceInfo data, FontDownloadModel typeface) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, data, typeface);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, typeface, joinPoint};
            aspect.onMainExecutor(new UpdateTypefaceDetailViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void updateItemView(ModelTypefaceInfo data) {
        if (data == null || data.info == null) return;
        // The title switches to the name from the response. The grid is only built when there are
        // images and late_data is non-empty.
        setActivityTitle(data.info.getZiku_name(), 2);
        // 当图片数量大于0 并且 late_data不为空时
        if (data.images == null || data.images.size() <= 0 || TextUtils.isEmpty(data.info.getLate_data())) return;

        // Clears rows from an earlier call so repeated updates do not stack duplicate rows.
        vg_item_container.removeAllViews();
        List<String> urls = data.images;
        // Titles are separated by underscores, and only as many items as both lists cover are
        // shown. For example, "A_B_C" with five URLs gives count 3.
        String[] titles = data.info.getLate_data().trim().split("_");
        int count = Math.min(titles.length, urls.size());

        for (int i = 0; i < count; i++) {
            // Each inflated row holds four slots. With count 6, the row at i=0 fills slots 0 to 3;
            // the row at i=4 fills 4 and 5 and hides slots for 6 and 7.
            if (i % 4 == 0) {
                View rootView = View.inflate(getContext(), R.layout.item_typeface_show, null);
                vg_item_container.addView(rootView);
                setItemViewState(i + 0, count, titles, urls, rootView, R.id.vg_container_1, R.id.tv_title_1, R.id.iv_text_1);
                setItemViewState(i + 1, count, titles, urls, rootView, R.id.vg_container_2, R.id.tv_title_2, R.id.iv_text_2);
                setItemViewState(i + 2, count, titles, urls, rootView, R.id.vg_container_3, R.id.tv_title_3, R.id.iv_text_3);
                setItemViewState(i + 3, count, titles, urls, rootView, R.id.vg_container_4, R.id.tv_title_4, R.id.iv_text_4);
            }
        }
    }

    /**
     * Fills one slot with title i and image URL i, or hides it when i is past count. INVISIBLE
     * keeps the empty slot's space, so the last row's visible items keep their widths.
     */
    private void setItemViewState(int i, int count, String[] titles, List<String> urls, View rootView, int vg_container_id, int tv_title_id, int iv_text_id) {
        ViewGroup vg_container = rootView.findViewById(vg_container_id);
        if (i < count) {
            vg_container.setVisibility(View.VISIBLE);
            TextView tv_title = rootView.findViewById(tv_title_id);
            ImageView iv_text = rootView.findViewById(iv_text_id);
            tv_title.setText(titles[i]);
            QsHelper.getImageHelper().createRequest(getContext()).load(urls.get(i)).into(iv_text);
        } else {
            vg_container.setVisibility(View.INVISIBLE);
        }
    }

    private void updateButtonState(DownloadState downloadState, int progress) {
        if (mTypeface == null) return;

        // INIT and ERROR both offer download. DOWNLOADING shows the percentage, e.g. 42 becomes
        // "42%". COMPLETE shows whether the font is in use. Any other state leaves the label
        // unchanged.
        switch (downloadState) {
            case DOWNLOAD_INIT:
            case DOWNLOAD_ERROR:
                tv_download.setText("下载");
                break;
            case DOWNLOAD_ING:
                tv_download.setText(progress + "%");
                break;
            case DOWNLOAD_COMPLETE:
                boolean isSystemUsing = mTypeface.isSystemUsing();
                tv_download.setText(isSystemUsing ? "使用中" : "使用");
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the current stored state of the model. DOWNLOAD_ING callbacks only relabel the
     * button, so the label can differ from mTypeface.getDownloadState().
     */
    @Override public void onViewClick(View v) {
        if (v.getId() == R.id.tv_download) {
            if (mTypeface == null) return;

            switch (mTypeface.getDownloadState()) {
                case DOWNLOAD_INIT:
                case DOWNLOAD_ERROR:
                    TypefaceDownloadManager.getInstance().requestDownload(mTypeface);
                    // The download request is handed to the manager and the presenter reports the
                    // download for this font id; progress then arrives through the callbacks
                    // below.
                    getPresenter().upLoadDownloadEvent(mTypeface.getFontId());     // 上传下载量
                    break;
                case DOWNLOAD_ING:
                    QsToast.show("下载中...");
                    break;
                case DOWNLOAD_COMPLETE:
                    // requestUsing runs on the work executor, so the database writes stay off the
                    // main thread.
                    requestUsing(mTypeface.getFontId());
                    break;
            }
        }
    }


    /**
     * Body of requestUsing, run on the work executor.
     */
    static final void requestUsing_aroundBody2(TypefaceDetailFragment fragment, String fontId, JoinPoint joinPoint) {
        // The event is uploaded before the id is checked, so it is sent even when the id is empty
        // or unknown.
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.字体库_下载_使用);
        if (TextUtils.isEmpty(fontId)) return;

        // The font is re-read from the database instead of using mTypeface, so the in-use check
        // sees the stored flag.
        FontDownloadModel typeface = TypefaceDaoHelper.getInstance().queryById(fontId);
        if (typeface == null) return;
        if (typeface.isSystemUsing()) {
            QsToast.show("当前字体正在使用中");
            return;
        }

        // Every font currently flagged as in use is cleared and saved first, so on this path only
        // the chosen font ends up flagged.
        List<FontDownloadModel> typefaces = TypefaceDaoHelper.getInstance().queryByProperty(ModelTypefaceDao.Properties.IsSystemUsing, true);
        if (typefaces != null && !typefaces.isEmpty()) {
            for (FontDownloadModel font : typefaces) {
                L.e(fragment.initTag(), "old using font......fontName:" + font.getFontName());
                font.setSystemUsing(false);
            }
            TypefaceDaoHelper.getInstance().updateAll(typefaces);
        }
        // After the flag is saved, an event carries the font id to other screens, and then the
        // current activity is closed.
        typeface.setSystemUsing(true);
        TypefaceDaoHelper.getInstance().update(typeface);
        // 通知其他界面字体改变
        QsHelper.eventPost(new TypefaceEvents.TypefaceUsedEvent(typeface.getFontId()));
        QsHelper.getScreenHelper().popActivity(QsHelper.getScreenHelper().currentActivity());   // 返回上级页面
    }

    /**
     * Packs this, fontId and the join point in the order of requestUsing_aroundBody2's parameters
     * and hands the closure to ThreadAspect.onWorkExecutor.
     */
    @ThreadPoint(ThreadType.WORK)
    private void requestUsing(String fontId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, fontId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, fontId, joinPoint};
            aspect.onWorkExecutor(new RequestUsingClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unregisters before the view is torn down so the manager stops calling back into views that
     * no longer exist.
     */
    @Override public void onDestroyView() {
        // 取消下载状态监听
        TypefaceDownloadManager.getInstance().removeDownloadCallback(this);
        super.onDestroyView();
    }

    @Override public void onDownloadStart(String fontId) {
        // Events for other fonts, or events that arrive before the detail data, are ignored.
        if (mTypeface == null || !fontId.equals(mTypeface.getFontId())) return;

        // A fresh download starts its label at "0%".
        updateButtonState(DownloadState.DOWNLOAD_ING, 0);
    }

    @Override public void onDownloading(String fontId, int downloadProgress) {
        if (mTypeface == null || !fontId.equals(mTypeface.getFontId())) return;

        updateButtonState(DownloadState.DOWNLOAD_ING, downloadProgress);
    }

    @Override public void onDownloadComplete(String fontId) {
        if (mTypeface == null || !fontId.equals(mTypeface.getFontId())) return;

        updateButtonState(DownloadState.DOWNLOAD_COMPLETE, 0);
    }

    @Override public void onDownloadFailed(String fontId, int lastProgress, String error) {
        if (mTypeface == null || !fontId.equals(mTypeface.getFontId())) return;

        // A failure returns the button to the download label; the last progress and the error text
        // are not shown.
        updateButtonState(DownloadState.DOWNLOAD_ERROR, 0);
    }

    /**
     * The cast to T is unchecked and erased, so a checked throwable is rethrown without being
     * declared. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
