/*
 * Composes the finished challenge page into one image, uploads it to OSS, submits the challenge
 * results and passes the outcome to the view and event bus; it also sends a receive-treasure
 * choice. uploadCopyPic drives the flow. getBigPreviewPic pastes each stored character image,
 * scaled and rotated into its layout slot, onto a square canvas, lays that over the copybook
 * background and saves a temp file. uploadChallengeTaskCopy then gets an OSS object path from the
 * server, uploads the file to it, and submits scores, stars, stroke-rating counts and flags that
 * refer to that path. Both public methods are marked to run on the HTTP thread and report back
 * through getView().
 */
package com.prinerex.function.writingcopyfinish.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinerex.FontApplication;
import com.prinerex.StoragePaths;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.GuideEvents;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelBookCopyCreateReq;
import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;
import com.prinerex.common.http.model.resp.ModelReceiveTreasure;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writingcopyfinish.fragment.ChallengeSuccessFragment;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.SignUtil;
import com.prinerex.util.StackBlur;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;

public class ChallengeSuccessPresenter extends FontWriterPresenter<ChallengeSuccessFragment> {

    /**
     * Any throwable from composing the image or uploading it, including the missing-background
     * exception, ends in uploadCopyPicError(null, null); server rejections are reported inside
     * uploadChallengeTaskCopy instead.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void uploadCopyPic(CopyData copyData, CopyTransformData transformData) {
        try {
            String copyTempPicPath = StoragePaths.IMG_TEMP_COPY_FILE;
            // countWriten counts only the character images that were actually decoded and drawn,
            // and it is later sent as new_count.
            int countWriten = getBigPreviewPic(copyData, copyTempPicPath);
            L.e("ETag", countWriten + "   = countWriten");
            uploadChallengeTaskCopy(copyData, transformData, copyTempPicPath, countWriten);
        } catch (Throwable e) {
            e.printStackTrace();
            getView().uploadCopyPicError(null, null);
        }
    }

    private void uploadChallengeTaskCopy(final CopyData copyData, final CopyTransformData transformData, String copyTempPicPath, int countWriten) throws Exception {
        // The same timestamp is signed together with the app version name and also sent in plain
        // form, so both must come from this one value.
        String timestamp = "" + System.currentTimeMillis();
        ModelChallengeCopyCreateResponse response = createHttpRequest(ChallengeTaskHttp.class).requestChallengeCopyCreate(copyData.bookId,
                SignUtil.sign(AppVersionUtil.getVersionName(FontApplication.getInstance()) + timestamp), timestamp);
        // Only result "0" with a non-empty img_path goes on to the upload; any other response
        // shows a toast and the error view rather than calling uploadCopyPicError.
        if (response != null && "0".equals(response.result) && response.info != null && !TextUtils.isEmpty(response.info.img_path)) {
            String ossPath = response.info.img_path;
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            // 30 * 60 * 1000 ms gives a 30-minute socket timeout for the file transfer, against 15
            // s to connect.
            conf.setSocketTimeout(30 * 60 * 1000);
            // 设置最大并发请求数
            conf.setMaxConcurrentRequest(5);
            // 设置失败请求重试次数
            conf.setMaxErrorRetry(2);
            // Both are refreshed before the client is built if either is empty.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket))
                TokenRefresher.refreshToken();

            // Endpoint and bucket are read from DeviceInfo after the possible refresh, so the
            // client uses the refreshed values.
            OSSClient oss = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);
            L.i(initTag(), "oss 游戏挑战临摹图上传：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + ossPath + "    fileLocalPath=" + copyTempPicPath);
            PutObjectRequest request = new PutObjectRequest(DeviceInfo.ossBucket, ossPath, copyTempPicPath);
            // putObject runs synchronously on this thread, and a failure throws out to
            // uploadCopyPic's catch before any results are submitted.
            PutObjectResult result = oss.putObject(request);

            L.i(initTag(), "UploadSuccess......");
            L.d(initTag(), "eTag:" + result.getETag());
            L.d(initTag(), "RequestId:" + result.getRequestId());

            int score = getAllScore(copyData);
            ModelBookCopyCreateReq req = new ModelBookCopyCreateReq();
            req.level_id = copyData.bookId;
            req.coin_num = copyData.coinAdded + "";
            // Stars are rated against a maximum of 100 points per word, so 3 words give a maximum
            // of 300.
            req.star_num = StarsShowView.getStarCount(score,copyData.words.size()*100) + "";
            req.score = String.valueOf(score);
            req.new_count = String.valueOf(countWriten);
            req.combo = copyData.combo + "";
            req.copy_type = "2";
            req.img_path = response.info.img_path;
            req.char_scores = getWordScore(copyData);
            // Stroke counts per rating, ordered from rating 4 down to 0.
            req.level_strokes_num = getScoreRatingStr(copyData);
            req.is_novice_guide = copyData.isNoviceGuide ? "1" : "0";
            // Sends "0" when there is no game mode or its mode is 0 or less.
            req.game_mode = copyData.gameMode != null && copyData.gameMode.mode > 0 ? String.valueOf(copyData.gameMode.mode) : "0";
            req.is_play_again = copyData.isPlayAgain ? "1" : "0";
            req.incr_rate = 100;
            ModelChallengeCopyCreateResponse respNew = createHttpRequest(ChallengeTaskHttp.class, EncryptionParams.createMarker()).requestChallengeCopyCreateUpdated(req);
            if (respNew != null) {
                if ("0".equals(respNew.getResult()) && respNew.info != null) {
                    // Score and the local image path are attached to the response object so that
                    // the view receives them together with the server data.
                    respNew.info.score = score;
                    respNew.info.copyTempPicPath = copyTempPicPath;
                    getView().onUploadSuccess(respNew.info, getScoreRating(copyData));

                    if (copyData.isGameType()) {
                        QsHelper.eventPost(new GuideEvents.GuideHideEvent(copyData.bookId, copyData.isNoviceGuide));

                        // A jump target takes priority over next; next is unlocked only with at
                        // least 2 stars, so star_num "1" posts no unlock event.
                        if (respNew.info.jump != null && !TextUtils.isEmpty(respNew.info.jump.task_id)) {
                            QsHelper.eventPost(new GuideEvents.TaskUnlockEvent(false, respNew.info.jump));
                        } else if (respNew.info.next != null && !TextUtils.isEmpty(respNew.info.next.task_id) && DisplayUtils.parseInt(req.star_num) >= 2) {
                            QsHelper.eventPost(new GuideEvents.TaskUnlockEvent(true, respNew.info.next));
                        }

                        // The ink point is granted only for game-type copies outside the novice
                        // guide.
                        if (!copyData.isNoviceGuide) InkPointHelper.getInstance().addOneInkPoint(null);
                    }
                } else {
                    getView().uploadCopyPicError(respNew.result, respNew.getMessage());
                }
            } else {
                getView().uploadCopyPicError(null, null);
            }
        } else {
            QsToast.show("挑战结果创建失败");
            getView().showErrorView();
        }
    }

    /**
     * Character images are numbered from 1 while words is indexed from 0, so image i pairs with
     * words.get(i - 1). Layout values are multiplied by modeScale, and the canvas side is 640 *
     * modeScale, so a modeScale of 1.25 gives an 800x800 canvas. Missing or undecodable files are
     * skipped and not counted.
     */
    private int getBigPreviewPic(CopyData data, String copyTempPicPath) throws Throwable {
        //合成一个大图
        int countWriten = 0;
        int W = (int) (640f * data.modeScale);
        Bitmap bitmapTarget = Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= data.modelCharsCount; i++) {
            String filePath = FontCharacterInfo.getWritenChallengeImage(data.bookId, i, data.isGameType());
            if (new File(filePath).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    countWriten++;
                    StackBlur stackBlur = new StackBlur(bitmap);
                    Bitmap resultImage = stackBlur.scaleBitmap((int) (data.words.get(i - 1).width * data.modeScale), (int) (data.words.get(i - 1).width * data.modeScale));
                    // The decoded source is recycled once the scaled copy exists; the scaled copy
                    // is recycled after it has been drawn.
                    bitmap.recycle();
                    bitmapTarget = toConformFontBitmap(bitmapTarget, resultImage, (int) (data.words.get(i - 1).x * data.modeScale), (int) (data.words.get(i - 1).y * data.modeScale), -data.words.get(i - 1).rotation);
                    resultImage.recycle();
                } else L.i(initTag(), "无法读取小图，忽略" + i);
            }
        }
        String pathBg = TFontsInfo.getPathBg(data.bookId, data.isGameType());
        L.i(initTag(), pathBg);

        Bitmap mergeImage = null;
        try {
            // The background is copied into a mutable ARGB_8888 bitmap so that a Canvas can draw
            // on it; a load failure leaves mergeImage null, which throws below.
            Bitmap bitmap1 = BitmapUtils.loadScaledBitmap(pathBg, 640, 640);
            mergeImage = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
            bitmap1.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mergeImage == null) {
            throw new Exception("error");
        } else {
            // Centres the larger canvas over the 640 background: with an 800 canvas the offset is
            // 80, and translating by -80 aligns their centres.
            float offset = (bitmapTarget.getWidth() - 640) / 2f;
            // Each axis is stretched on its own to exactly 640, so a 480x640 file gets an x scale
            // of about 1.333 and a y scale of 1.
            if (mergeImage.getWidth() != 640 || mergeImage.getHeight() != 640) {
                L.e(initTag(), "size of copybook bg pic file is not 640x640");
                // need scale
                float scaleByWidth = 640f / mergeImage.getWidth();
                float scaleByHeight = 640f / mergeImage.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleByWidth, scaleByHeight);
                mergeImage = Bitmap.createBitmap(mergeImage, 0, 0, mergeImage.getWidth(), mergeImage.getHeight(), matrix, true);
            }
            Canvas canvas = new Canvas(mergeImage);
            Matrix matrix = new Matrix();
            // The steps apply in order: centre the canvas, rotate by -modeAngle about the
            // background centre (320, 320), then shift by modeOffsetX and modeOffsetY.
            matrix.postTranslate(-offset, -offset);
            if (data.modeAngle != 0) {
                matrix.postRotate(-data.modeAngle, 320, 320);
            }
            matrix.postTranslate(data.modeOffsetX, data.modeOffsetY);
            canvas.drawBitmap(bitmapTarget, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.save();

            // Saved at quality 95 before both bitmaps are recycled.
            BitmapUtils.saveBitmap(mergeImage, copyTempPicPath, 95);

            bitmapTarget.recycle();
            mergeImage.recycle();
        }
        return countWriten;
    }

    /**
     * Draws small at (x, y) on target, rotating about small's own centre when the angle is
     * non-zero, and returns the same target bitmap; a null target returns null and draws nothing.
     */
    private Bitmap toConformFontBitmap(Bitmap target, Bitmap small, int x, int y, float angle) {
        if (target != null) {
            Canvas canvas = new Canvas(target);
            Bitmap bitmap = small;
            if (angle - 0f != 0) {//旋转角度
                Matrix matrix = new Matrix();
                matrix.postTranslate(x, y);
                // The rotation is added after the translation, so the pivot is the centre of the
                // placed image: x plus half its width, y plus half its height.
                matrix.postRotate(angle, x + small.getWidth() / 2f, y + small.getHeight() / 2f);
                canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            } else {
                canvas.drawBitmap(bitmap, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            canvas.save();
            return target;
        }
        return null;
    }


    /**
     * Word scores of 0 or less are left out, and extraScore is added in every case; for example
     * scores 80, -1 and 90 with an extraScore of 10 give 180.
     */
    private int getAllScore(CopyData data) {
        int score = 0;
        for (int i = 0; i < data.words.size(); i++) {
            try {
                int now = data.words.get(i).score;
                if (now > 0) {
                    score += now;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        score += data.extraScore;
        return score;
    }

    private String getWordScore(CopyData data) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < data.words.size(); i++) {
            try {
                str.append(data.words.get(i).score).append(",");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Removes the trailing comma, so "80,-1,90," becomes "80,-1,90"; unlike getAllScore,
        // negative scores are kept here.
        return str.toString().substring(0, str.toString().length() - 1);
    }

    /**
     * 按评级 4 到 0 的顺序拼接各评级的笔画数量
     */
    private String getScoreRatingStr(CopyData data) {
        // For example, counts {1,2,3,4,5} for ratings 0 to 4 give "5,4,3,2,1".
        int[] rating = getScoreRating(data);
        return rating[4] + "," +
                rating[3] + "," +
                rating[2] + "," +
                rating[1] + "," +
                rating[0];
    }

    /**
     * 统计每个评级（0-4）的笔画数量
     */
    private int[] getScoreRating(CopyData data) {
        // Each strokeRating is used as an index into this array, so it must lie between 0 and 4;
        // an exception inside one word skips that word's remaining strokes and moves on to the
        // next word.
        int[] counts = new int[5];
        for (int i = 0; i < data.words.size(); i++) {
            try {
                for (CopyData.ModelLine modelLine : data.words.get(i).lineList) {
                    counts[modelLine.strokeRating]++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return counts;
    }

    /**
     * Uploads an open or give-up analytics event first, then sends "1" to accept or "2" to
     * decline, and always closes the loading view. Only an accepted, successful response shows the
     * dialog and posts the coin change; the response to a decline is not used.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestReceiveTreasure(boolean isReceive) {
        if (isReceive) {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.宝箱_打开);
        } else {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.宝箱_放弃);
        }
        ModelReceiveTreasure resp = QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker()).requestReceiveTreasure(isReceive ? "1" : "2");
        getView().loadingClose();
        if (isReceive) {
            if (isSuccess(resp) && "0".equals(resp.result) && resp.info != null) {
                getView().showReceiveTreasureDialog(resp.info);
                QsHelper.eventPost(new UserEvent.CoinChangedEvent(resp.info.coin_num));
            } else {
                // The toast appears only when a response object came back.
                if (resp != null) QsToast.show(resp.getMessage());
            }
        }
    }
}
