/*
 * Shows the composed copy image and publishes it when the upload button is tapped. The tap first
 * checks the network and that at least one character was written. Then, on a worker thread, it
 * saves the image, creates a copy record on the server, uploads the file to OSS under the returned
 * path, and sends the score and written count in an update request. Each method marked with
 * @ThreadPoint builds a JoinPoint and a state array and hands a closure to ThreadAspect, while the
 * matching static _aroundBody method holds the real logic. Errors and the final response return
 * through main-thread methods that close the loading dialog.
 */
package com.prinerex.function.writing.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.common.event.PairEvents.BookCopyUpdateEvent;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.model.req.ModelBookCopyCreateReq;
import com.prinerex.common.http.model.resp.ModelBookCopyCreateResponse;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.GlyphLayout;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writingcopyfinish.CopyScoreShowActivity;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import java.io.File;
import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class CopyWritingPreviewFragment extends QsFragment {
    /**
     * Static join-point parts for the three dispatched methods. They are filled once in the static
     * initializer, and makeJP reads them on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Must run before any instance method builds a JoinPoint, because the dispatch methods
        // pass these static parts to Factory.makeJP.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CopyWritingPreviewFragment.java", CopyWritingPreviewFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "uploadCopyPicLogined", "com.prinerex.function.writing.fragment.CopyWritingPreviewFragment", "", "", "", "void"), 135);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "uploadCopypicError", "com.prinerex.function.writing.fragment.CopyWritingPreviewFragment", "java.lang.String", "showInfo", "", "void"), 219);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "uploadCopypicFinished", "com.prinerex.function.writing.fragment.CopyWritingPreviewFragment", "com.prinerex.common.http.model.resp.ModelBookCopyCreateResponse", "response", "", "void"), 225);
    }

    /**
     * resetView and initData dereference these views, so they must be bound before initData runs.
     */
    LinearLayout layout_bookpic;
    ImageView    img_bookpic;
    LinearLayout tv_upload;
    /**
     * Copied from the host activity in initData. It keys the written-image file paths, the stored
     * scores and both server requests.
     */
    private String                mFontId;
    private CopyWritingActivity   mCopyWritingActivity;

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_copy_preview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast assumes the host is a CopyWritingActivity; any other host throws
        // ClassCastException here.
        mCopyWritingActivity = (CopyWritingActivity) getActivity();
        mFontId = mCopyWritingActivity.mFontId;
        resetView();
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadCopyPic();
            }
        });
    }

    /**
     * Gives the image view a square side of screen width minus the width_60 dimension. For
     * example, a 1080 px screen with width_60 at 60 px gives a 1020 x 1020 image.
     */
    private void resetView() {
        // The cast requires layout_bookpic's parent to be a RelativeLayout, and img_bookpic's
        // parent to be a LinearLayout below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_bookpic.getLayoutParams();
        layoutParams.setMargins((int) QsHelper.getDimension(R.dimen.width_10), 0, (int) QsHelper.getDimension(R.dimen.width_10), 0);
        layout_bookpic.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_bookpic.getLayoutParams();
        layoutParams1.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        layoutParams1.height = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        layoutParams1.setMargins((int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_50));
        img_bookpic.setLayoutParams(layoutParams1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The catch also absorbs a null or differently typed activity after detach, leaving the
        // old image in place.
        try{
            img_bookpic.setImageBitmap(((CopyWritingActivity) getActivity()).mBitmapBackground);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the activity's current mBitmapBackground, the same as onResume, so the preview can
     * be updated while the fragment is already showing.
     */
    public void refresh(){
        try{
            img_bookpic.setImageBitmap(((CopyWritingActivity) getActivity()).mBitmapBackground);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the click thread. Both guards return before the loading dialog opens, so no dialog
     * is left open on these early exits.
     */
    private void uploadCopyPic() {
        if (!DeviceUtils.isNetworkConnected(QsHelper.getApplication())) {
            QsToast.show(R.string.network_bad);
            return;
        }
        // A character counts as unwritten when neither its small nor its large image file exists.
        // For example, 8 characters with no files give 8 == 8, and publishing is refused.
        if (getUnWriteCount(mCopyWritingActivity.mCharacters, mFontId) == mCopyWritingActivity.mCharacters.size()) {
            QsToast.show(R.string.str_writing_no_continue);
            return;
        }
        // This dialog is closed only by uploadCopypicError or uploadCopypicFinished. Each exit of
        // the worker body, including the outer catch, calls one of them.
        loading("发布中...", false);
        uploadCopyPicLogined();
    }

    /**
     * Worker-thread body of uploadCopyPicLogined. It makes blocking file, HTTP and OSS calls in
     * sequence, and each step depends on the previous one succeeding.
     */
    static final void uploadCopyPicLogined_aroundBody0(CopyWritingPreviewFragment fragment, JoinPoint joinPoint) {
        int countWriten = 0;
        try {
            //保存主图
            try {
                // Writes the background at quality 95 to IMG_TEMP_COPY_FILE. The same path is
                // uploaded below and passed to the score screen, so a failed save aborts before
                // any network call.
                BitmapUtils.saveBitmap(fragment.mCopyWritingActivity.mBitmapBackground, StoragePaths.IMG_TEMP_COPY_FILE, 95);
            } catch (Exception e) {
                e.printStackTrace();
                fragment.uploadCopypicError(fragment.getString(R.string.str_writing_try_again));
                return;
            }

            // The complement of getUnWriteCount. For example, 10 characters with files for 3 of
            // them give countWriten = 3, which is later sent as new_count.
            for (int j = 0; j < fragment.mCopyWritingActivity.mCharacters.size(); j++) {
                File countfile = new File(FontCharacterInfo.getWritenSmallImage(fragment.mFontId, fragment.mCopyWritingActivity.mCharacters.get(j).getN_character_id()));
                File countfileLarge = new File(FontCharacterInfo.getWritenImage(fragment.mFontId, fragment.mCopyWritingActivity.mCharacters.get(j).getN_character_id()));
                L.e("tst", countfile.getAbsolutePath() + "   " + countfileLarge.getAbsolutePath() + "  testfile countWriten");
                if (countfile.exists() || countfileLarge.exists()) {
                    countWriten = countWriten + 1;
                    L.e("ETag", countWriten + "   = countWriten++");
                }
            }
            L.e("ETag", countWriten + "   = countWriten");
            //创建临摹，获取上传路径
            CopyHttp copyHttp = QsHelper.getHttpHelper().create(CopyHttp.class, "CopyHttp");
            ModelBookCopyCreateReq createReq = new ModelBookCopyCreateReq();
            createReq.font_id = fragment.mFontId;
            // The token nests two SignUtil.sign calls over request fields. user_id, t, sys and
            // clientSW are read but not set in this method, so their values come from
            // ModelBookCopyCreateReq itself.
            createReq.token = SignUtil.sign(createReq.font_id + SignUtil.sign(createReq.user_id + createReq.t + createReq.sys) + createReq.clientSW);
            ModelBookCopyCreateResponse response = copyHttp.requestBookCopyCreate(createReq);
            // Both file_name and path are required: path becomes the OSS object key, and file_name
            // is echoed back in the update request.
            if (response == null || !"0".equals(response.result) || TextUtils.isEmpty(response.file_name) || TextUtils.isEmpty(response.path)) {
                fragment.uploadCopypicError("创建临摹失败");
                return;
            }
            //上传oss
            ClientConfiguration conf = new ClientConfiguration();
            // The connection timeout is 15 s, and the socket timeout of 30 minutes allows slow
            // uploads of the full image.
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(30 * 60 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            // DeviceInfo.ossEndpoint and ossBucket are read again after this call, so whatever
            // refreshToken stores is what the client and the put request use.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }
            // The OSS SDK takes the second argument as the endpoint. Here that is
            // DeviceInfo.ossEndpoint, which is refreshed above when empty.
            OSSClient mOssClient = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);
            L.e("test", "oss 临摹图上传：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + response.path + "    fileLocalPath=" + StoragePaths.IMG_TEMP_COPY_FILE);
            // In PutObjectRequest the first argument is the bucket, here DeviceInfo.ossBucket,
            // and the second is the object key returned by the create call.
            PutObjectRequest put = new PutObjectRequest(DeviceInfo.ossBucket, response.path, StoragePaths.IMG_TEMP_COPY_FILE);
            // A blocking upload on the worker thread; any exception it throws reaches the outer
            // catch and shows the generic publish failure.
            PutObjectResult putResult = mOssClient.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", putResult.getETag());
            Log.d("RequestId", putResult.getRequestId());
            //更新临摹信息
            ModelBookCopyCreateReq updateReq = new ModelBookCopyCreateReq();
            updateReq.font_id = fragment.mFontId;
            // The score is recomputed from stored per-index values, with the same sum the score
            // screen later receives.
            updateReq.score = String.valueOf(fragment.getAllScore(fragment.mCopyWritingActivity.mCharacters.size()));
            updateReq.file_name = response.file_name;
            updateReq.new_count = String.valueOf(countWriten);
            // This signature covers a different field order than the create token, including score
            // and file_name, so changing either field changes the token.
            updateReq.token = SignUtil.sign(updateReq.user_id + SignUtil.sign(updateReq.score + updateReq.file_name + updateReq.t + updateReq.sys) + updateReq.font_id + updateReq.clientSW);
            // The create response is replaced by the update response; uploadCopypicFinished
            // handles a null here.
            response = copyHttp.requestBookCopyCreateUpdated(updateReq);
            fragment.uploadCopypicFinished(response);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.uploadCopypicError("发布临摹失败");
        }
    }

    /**
     * Callers return at once; the body runs through ThreadAspect.onWorkExecutor on a worker
     * thread.
     */
    @ThreadPoint(ThreadType.WORK)
    private void uploadCopyPicLogined() {
        try {
            // The fragment is passed as both the this object and the target of the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // The state order {fragment, join point} must match what UploadCopyPicLoginedAction
            // unpacks.
            aspect.onWorkExecutor(new UploadCopyPicLoginedAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable from the aspect unchanged, without declaring checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Main-thread body for every failure path: it closes the dialog opened in uploadCopyPic and
     * shows the given text.
     */
    static final void uploadCopypicError_aroundBody2(CopyWritingPreviewFragment fragment, String showInfo, JoinPoint joinPoint) {
        fragment.loadingClose();
        QsToast.show(showInfo);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void uploadCopypicError(String showInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, showInfo);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The state order {fragment, message, join point} must match what
            // UploadCopypicErrorAction unpacks.
            Object[] state = {this, showInfo, joinPoint};
            aspect.onMainExecutor(new UploadCopypicErrorAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Main-thread handler for the update response. It always closes the loading dialog first, and
     * then branches on the result code.
     */
    static final void uploadCopypicFinished_aroundBody4(CopyWritingPreviewFragment fragment, ModelBookCopyCreateResponse response, JoinPoint joinPoint) {
        fragment.loadingClose();
        if (response == null) {
            QsToast.show(R.string.str_writing_commit_fail);
            return;
        }
        String result = response.result;
        Log.d(fragment.initTag(), "result=" + result);
        // On success it stops saving character positions on exit, opens CopyScoreShowActivity with
        // the copy data, posts BookCopyUpdateEvent and finishes the host activity.
        if ("0".equals(result)) {
            fragment.mCopyWritingActivity.mSavePositionWhenExit = false;//提交后不保存文字位置信息

            Bundle bundle = new Bundle();
            bundle.putString("fontId", fragment.mFontId);
            bundle.putInt("score", fragment.getAllScore(fragment.mCopyWritingActivity.mCharacters.size()));
            bundle.putString("img", StoragePaths.IMG_TEMP_COPY_FILE);
            bundle.putInt("type", 0);
            bundle.putString("mRank", response.rowIndex);
            bundle.putString("all_copy_count", response.copy_count);
            bundle.putString("brush_color", fragment.mCopyWritingActivity.brushColor);
            bundle.putString("copyId", response.copy_id);
            // For new fonts the count comes from the font XML; otherwise it is the row length of
            // the activity's layout type.
            bundle.putInt("charactersCount", TFontsInfo.isNewFont(fragment.mFontId, false) ? fragment.mCopyWritingActivity.mFontXmlInfo.fontCount : GlyphLayout.getInstance().getRowLength(fragment.mCopyWritingActivity.layout_type));
            bundle.putBoolean("candelete", true);
            fragment.intent2Activity(CopyScoreShowActivity.class, bundle);
            QsHelper.eventPost(new BookCopyUpdateEvent(fragment.mFontId, response.copy_id));
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        } else if ("2".equals(result)) {
            QsToast.show(R.string.str_writing_paper_delete);
            fragment.mCopyWritingActivity.RESULT_CODE = -1;
        } else if ("4".equals(result)) {
            QsToast.show(R.string.alert_copy);
        } else {
            QsToast.show(R.string.str_writing_try_commit);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void uploadCopypicFinished(ModelBookCopyCreateResponse response) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, response);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, response, joinPoint};
            // The state order {fragment, response, join point} must match what
            // UploadCopypicFinishedAction unpacks.
            aspect.onMainExecutor(new UploadCopypicFinishedAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sums the stored values for indices 0 to characterSize - 1 and skips zero or negative values.
     * For example, 80, -1 and 90 give 170.
     */
    private int getAllScore(int characterSize) {
        int sumScore = 0;
        for (int i = 0; i < characterSize; i++) {
            int score = AppConfig2.getInstance().getUserIndexedValue(mFontId, i);
            if (score > 0) {// 累加分数
                sumScore += score;
            }
        }
        return sumScore;
    }

    /**
     * The loop bound comes from characterInfos, but the files are looked up through
     * mCopyWritingActivity.mCharacters. A character counts only when both its small and large
     * files are missing.
     */
    private int getUnWriteCount(ArrayList<FontCharacterInfo> characterInfos, String fontid) {
        int countUnwrite = 0;
        for (int j = 0; j < characterInfos.size(); j++) {
            File fileSmall = new File(FontCharacterInfo.getWritenSmallImage(fontid, mCopyWritingActivity.mCharacters.get(j).getN_character_id()));
            File countfileLarge = new File(FontCharacterInfo.getWritenImage(fontid, mCopyWritingActivity.mCharacters.get(j).getN_character_id()));
            if (!fileSmall.exists() && !countfileLarge.exists()) {
                countUnwrite = countUnwrite + 1;
            }
        }
        return countUnwrite;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
