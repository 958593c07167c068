/*
 * Renders a finished copy exercise into a single image, uploads it to OSS and reports the result
 * to the server and the view. uploadCopyPic composes the picture with getBigPreviewPic, then
 * branches on the game type. Each branch first asks the server for an object key, uploads the
 * saved file under that key, and then sends the score, written count and combo in a second
 * request. The outcome goes to the view, and book copies also post a BookCopyUpdateEvent. Anything
 * thrown on the way is reported as uploadCopyPicError(null).
 */
package com.prinerex.function.writingcopyfinish.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.StoragePaths;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.PairEvents.BookCopyUpdateEvent;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.CopyHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelBookCopyCreateReq;
import com.prinerex.common.http.model.resp.ModelBookCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writingcopyfinish.ChallengeBookScoreShowActivity;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.SignUtil;
import com.prinerex.util.StackBlur;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;

public class ChallengeBookScoreShowPresenter extends FontWriterPresenter<ChallengeBookScoreShowActivity> {

    /**
     * Marked to run on the HTTP thread type, because every step below blocks: bitmap decoding,
     * file writing, two server calls and a synchronous OSS upload.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void uploadCopyPic(CopyData copyData) {
        try {
            // A single fixed temp path is reused, so each upload overwrites the previous picture.
            // The same path is later handed to the view as copyTempPicPath.
            String fileLocalPath = StoragePaths.IMG_TEMP_COPY_FILE;

            // If the background image cannot be loaded, this throws and no request is sent.
            int countWriten = getBigPreviewPic(copyData, fileLocalPath);


            L.e("ETag", countWriten + "   = countWriten");
            if (copyData.isGameType()) {
                uploadChallengeTaskCopy(copyData, fileLocalPath, countWriten);
            } else {
                uploadBookCopy(copyData, fileLocalPath, countWriten);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            getView().uploadCopyPicError(null);
        }

    }

    private void uploadBookCopy(CopyData copyData, String fileLocalPath, int countWriten) throws Exception {
        CopyHttp copyHttp = createHttpRequest(CopyHttp.class);
        ModelBookCopyCreateReq bookCopyCreateReq = new ModelBookCopyCreateReq();
        bookCopyCreateReq.font_id = copyData.bookId;
        // user_id, t, sys and clientSW are not assigned here, so the token uses whatever the new
        // request object holds. The inner signature covers user_id, t and sys, and the outer one
        // wraps it between font_id and clientSW.
        bookCopyCreateReq.token = SignUtil.sign(bookCopyCreateReq.font_id + SignUtil.sign(bookCopyCreateReq.user_id + bookCopyCreateReq.t + bookCopyCreateReq.sys) + bookCopyCreateReq.clientSW);
        ModelBookCopyCreateResponse createCopyResponse = copyHttp.requestBookCopyCreate(bookCopyCreateReq);
        // Both file_name and path must be present. Otherwise nothing is uploaded, and the user
        // sees a toast and the error view instead of an uploadCopyPicError callback.
        if (createCopyResponse != null && "0".equals(createCopyResponse.result) && !TextUtils.isEmpty(createCopyResponse.file_name) && !TextUtils.isEmpty(createCopyResponse.path)) {

            // The connect timeout is 15 s. The socket timeout is 30 × 60 × 1000 = 1,800,000 ms,
            // which is 30 minutes and allows slow uploads of the full-size image. At most 5
            // concurrent requests and 2 retries are allowed.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(30 * 60 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            // The client below reads DeviceInfo.ossEndpoint at construction, so a missing endpoint
            // or bucket is refreshed first.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }
            OSSClient client = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);

            L.e("test", "oss 临摹图上传：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + createCopyResponse.path + "    fileLocalPath=" + fileLocalPath);
            // The server-given path is the object key.
            PutObjectRequest put = new PutObjectRequest(DeviceInfo.ossBucket, createCopyResponse.path, fileLocalPath);
            // putObject blocks until the upload finishes. A failed upload throws into
            // uploadCopyPic's catch, and the second request is never sent.
            PutObjectResult result = client.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());
            ModelBookCopyCreateReq uploadCopyBookReq = new ModelBookCopyCreateReq();
            uploadCopyBookReq.font_id = copyData.bookId;
            int score = getAllScore(copyData.words.size(), copyData);
            uploadCopyBookReq.score = String.valueOf(score);
            uploadCopyBookReq.file_name = createCopyResponse.file_name;
            uploadCopyBookReq.new_count = String.valueOf(countWriten);
            uploadCopyBookReq.copy_type = "2";
            uploadCopyBookReq.combo = copyData.combo + "";
            // The field order differs from the first token: user_id, then a signature over score,
            // file_name, t and sys, then font_id and clientSW.
            uploadCopyBookReq.token = SignUtil.sign(uploadCopyBookReq.user_id + SignUtil.sign(uploadCopyBookReq.score + uploadCopyBookReq.file_name + uploadCopyBookReq.t + uploadCopyBookReq.sys) + uploadCopyBookReq.font_id + uploadCopyBookReq.clientSW);
            ModelBookCopyCreateResponse uploadCopyBookResponse = copyHttp.requestBookCopyCreateUpdated(uploadCopyBookReq);
            if (uploadCopyBookResponse != null) {
                if ("0".equals(uploadCopyBookResponse.getResult())) {
                    // The locally computed score and the local file path are written onto the
                    // response, so the view shows those rather than any server-side values.
                    uploadCopyBookResponse.score = score;
                    uploadCopyBookResponse.copyTempPicPath = fileLocalPath;
                    getView().onUploadSuccess(uploadCopyBookResponse.copy_id, uploadCopyBookResponse.copyTempPicPath, uploadCopyBookResponse.rowIndex, uploadCopyBookResponse.challenge_share_url ,uploadCopyBookResponse.copy_count, uploadCopyBookResponse.score);
                    // Only the book branch posts this event; the challenge-task branch notifies
                    // the view alone.
                    QsHelper.eventPost(new BookCopyUpdateEvent(copyData.bookId, uploadCopyBookResponse.copy_id));
                } else {
                    getView().uploadCopyPicError(uploadCopyBookResponse.getResult());
                }
            } else {
                getView().uploadCopyPicError(null);
            }
        } else {
            QsToast.show("挑战结果创建失败");
            getView().showErrorView();
        }
    }


    private void uploadChallengeTaskCopy(CopyData copyData, String fileLocalPath, int countWriten) throws Exception {
        ChallengeTaskHttp challengeTaskHttp = createHttpRequest(ChallengeTaskHttp.class);
        String time = System.currentTimeMillis() + "";
        // time is the current epoch milliseconds as text. It is signed together with the app
        // version name and also sent on its own.
        ModelChallengeCopyCreateResponse createCopyChallengeTaskResponse = challengeTaskHttp.requestChallengeCopyCreate(copyData.bookId, SignUtil.sign(AppVersionUtil.getVersionName(FontApplication.getInstance()) + time), time);
        // Success needs result "0", a non-null info and a non-empty img_path, which becomes the
        // OSS object key.
        if (createCopyChallengeTaskResponse != null && "0".equals(createCopyChallengeTaskResponse.result) && createCopyChallengeTaskResponse.info != null && !TextUtils.isEmpty(createCopyChallengeTaskResponse.info.img_path)) {

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(30 * 60 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }
            OSSClient client = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);

            L.e("test", "oss 游戏挑战临摹图上传：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + createCopyChallengeTaskResponse.info.img_path + "    fileLocalPath=" + fileLocalPath);
            PutObjectRequest put = new PutObjectRequest(DeviceInfo.ossBucket, createCopyChallengeTaskResponse.info.img_path, fileLocalPath);
            PutObjectResult result = client.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());
            ModelBookCopyCreateReq uploadCopyChallengeTaskReq = new ModelBookCopyCreateReq();
            // In this branch the bookId is sent as level_id rather than font_id.
            uploadCopyChallengeTaskReq.level_id = copyData.bookId;
            int score = getAllScore(copyData.words.size(), copyData);
            uploadCopyChallengeTaskReq.score = String.valueOf(score);
            uploadCopyChallengeTaskReq.new_count = String.valueOf(countWriten);
            uploadCopyChallengeTaskReq.combo = copyData.combo + "";
            uploadCopyChallengeTaskReq.img_path = createCopyChallengeTaskResponse.info.img_path;
            // The update request goes through a second HTTP proxy built with the EncryptionParams
            // marker. The create call above used the plain proxy.
            ChallengeTaskHttp challengeTaskEncHttp = createHttpRequest(ChallengeTaskHttp.class, EncryptionParams.createMarker());
            ModelChallengeCopyCreateResponse uploadCopyBookResponse = challengeTaskEncHttp.requestChallengeCopyCreateUpdated(uploadCopyChallengeTaskReq);
            if (uploadCopyBookResponse != null) {
                // A success flag without an info body is still treated as an error and reported
                // with the response's result code.
                if (isSuccess(uploadCopyBookResponse) && uploadCopyBookResponse.info != null) {
                    uploadCopyBookResponse.info.score = score;
                    uploadCopyBookResponse.info.copyTempPicPath = fileLocalPath;
                    getView().onUploadSuccess(uploadCopyBookResponse.info.copy_id, uploadCopyBookResponse.info.copyTempPicPath, uploadCopyBookResponse.info.rowIndex, uploadCopyBookResponse.info.challenge_share_url, uploadCopyBookResponse.info.copy_count, uploadCopyBookResponse.info.score);
                } else {
                    getView().uploadCopyPicError(uploadCopyBookResponse.result);
                }
            } else {
                getView().uploadCopyPicError(null);
            }
        } else {
            QsToast.show("挑战结果创建失败");
            getView().showErrorView();
        }
    }


    // Draws the written characters onto the copybook background, saves it to savePath and returns how many were written
    private int getBigPreviewPic(CopyData copydata, String savePath) throws Throwable {
        // The copybook background is always normalised to 640×640. The character layer is drawn at
        // modeScale and then mapped back onto it.
        int width = 640;
        int heigth = 640;
        // For example, modeScale 1.5 gives a 960×960 layer.
        int show_width = (int) (width * copydata.modeScale);
        int show_height = (int) (heigth * copydata.modeScale);
        Bitmap bitmapPreview = Bitmap.createBitmap(show_width, show_height, Bitmap.Config.ARGB_8888);
        int countWriten = 0;
        // Character files are numbered from 1, while the words list is zero-based, hence the i - 1
        // lookups.
        for (int i = 1; i <= copydata.modelCharsCount; i++) {
            String localPath = FontCharacterInfo.getWritenChallengeImage(copydata.bookId, i, copydata.isGameType());
            File writenFile = new File(localPath);
            if (writenFile.exists()) {
                Bitmap writenImageResource = BitmapFactory.decodeFile(localPath);
                // A file that exists but cannot be decoded is skipped and not counted as written.
                if (writenImageResource == null) {
                    continue;
                }
                countWriten++;
                StackBlur stackBlur = new StackBlur(writenImageResource);
                // Each glyph is scaled to a square of side word width × modeScale. A width of 100
                // at scale 1.5 becomes 150×150.
                int w = (int) (copydata.words.get(i - 1).width * copydata.modeScale);
                Bitmap writenImageBitmap = stackBlur.scaleBitmap(w, w);
                // Source and scaled glyph bitmaps are recycled right after use to keep peak memory
                // low across many characters.
                writenImageResource.recycle();
                // The word's rotation is negated before drawing. toConformFontBitmap draws onto
                // bitmapPreview and returns that same bitmap.
                bitmapPreview = toConformFontBitmap(bitmapPreview, writenImageBitmap, (int) (copydata.words.get(i - 1).x * copydata.modeScale), (int) (copydata.words.get(i - 1).y * copydata.modeScale), -copydata.words.get(i - 1).rotation);
                writenImageBitmap.recycle();
            }
        }

        String bgPic = TFontsInfo.getPathBg(copydata.bookId, copydata.isGameType());
        AppLog.logInfo(initTag(), bgPic);
        Bitmap bg = null;
        try {
            Bitmap b = BitmapUtils.loadScaledBitmap(bgPic, 640, 640);
            // A mutable copy is needed because a Canvas can only draw into a mutable bitmap. Any
            // failure, including a null result from the loader, leaves bg null and ends in the
            // exception below.
            bg = b.copy(Bitmap.Config.ARGB_8888, true);
            b.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bg == null) {
            throw new Exception("error");
        }

        // The subtraction and halving are integer operations before the float conversion. For
        // example, 960 gives (960 - 640) / 2 = 160, and 961 also gives 160.
        float bg_trans = (show_width - 640) / 2;
        // A background of another size is stretched to exactly 640×640. For example, 1280×960 is
        // scaled by 0.5 horizontally and about 0.667 vertically.
        if ((bg.getWidth() != 640) || (bg.getHeight() != 640)) {
            AppLog.logError("", "size of copybook bg pic file is not 640x640");
            float scaledWidth = 640.0f / bg.getWidth();
            float scaledHeight = 640.0f / bg.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaledWidth, scaledHeight);
            bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(),
                    matrix, true);
        }
        Canvas canvas = new Canvas(bg);
        Matrix matrix = new Matrix();
        // Each post operation applies after the previous ones. The layer is first shifted by
        // -bg_trans to centre it over the background, then rotated by -modeAngle about (320, 320),
        // then moved by the mode offsets.
        matrix.postTranslate(-bg_trans, -bg_trans);
        if (copydata.modeAngle != 0.0f) {
            matrix.postRotate(-copydata.modeAngle, width / 2,
                    heigth / 2);
        }
        matrix.postTranslate(copydata.modeOffsetX, copydata.modeOffsetY);
        canvas.drawBitmap(bitmapPreview, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.save();

        // The image is saved at quality 95 to the same path that is uploaded later.
        BitmapUtils.saveBitmap(bg, savePath, 95);
        bitmapPreview.recycle();
        bg.recycle();
        return countWriten;
    }

    /**
     * Draws textbitmap onto bg in place and returns bg. A null bg returns null without drawing.
     */
    private Bitmap toConformFontBitmap(Bitmap bg, Bitmap textbitmap,
                                       int left_top_x, int left_top_y, float rotate) {
        if (bg == null) {
            return null;
        }
        // For a non-zero angle, the glyph is placed at its top-left corner and then rotated about
        // its own centre. A zero angle uses a plain offset draw.
        if (rotate - 0.0f != 0.0f) {
            Canvas canvas = new Canvas(bg);
            float temp_x = left_top_x;
            float temp_y = left_top_y;
            Matrix matrix = new Matrix();
            matrix.postTranslate(temp_x, temp_y);
            matrix.postRotate(rotate, temp_x + textbitmap.getWidth()
                    / 2.0f, temp_y + textbitmap.getHeight() / 2.0f);
            canvas.drawBitmap(textbitmap, matrix,
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.save();
        } else {
            Canvas canvas = new Canvas(bg);
            canvas.drawBitmap(textbitmap, left_top_x, left_top_y,
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.save();
        }

        return bg;
    }

    /**
     * Sums the word scores, ignoring zero and negative ones. For example, scores 80, -1 and 90
     * give 170. An exception for a single word is printed and that word is skipped, so one bad
     * entry does not stop the total.
     */
    private int getAllScore(int size, CopyData copyData) {
        int score = 0;
        for (int i = 0; i < size; i++) {
            try {
                int wordScore = copyData.words.get(i).score;
                if (wordScore > 0)
                    score += wordScore;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return score;
    }
}
