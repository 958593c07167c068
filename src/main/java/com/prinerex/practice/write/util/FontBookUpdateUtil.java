/*
 * Uploads a font book's practice files (character images, whole-page images and a record ini file)
 * to OSS, then reports progress to the server and to a caller-supplied listener. Each upload adds
 * a task key to a shared in-flight list, and the async OSS callback later parses that key to find
 * which listener method to call. When a page image upload succeeds, a page-update request also
 * goes to the server. updateFontBookChar works on its own: it recomputes completion totals from
 * the local record and posts them. The public entry points hand their work to ThreadAspect with a
 * prepared JoinPoint.
 */
package com.prinerex.practice.write.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelFontBookUpdateDynamicReq;
import com.prinerex.common.http.model.req.ModelFontBookUpdateReq;
import com.prinerex.common.http.model.resp.ModelFontBookUpdate;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.model.FontBookHistoryConfig;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.practice.write.model.FontBookRecordInfo;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Singleton holding the in-flight upload keys and a lazily built HTTP service shared by both
 * server requests.
 */
public class FontBookUpdateUtil extends QsModel {
    /**
     * Built once in the static block from method signature strings, and passed to Factory.makeJP
     * each time the matching method is entered.
     */
    private static JoinPoint.StaticPart uploadPagePicFilePart;
    private static JoinPoint.StaticPart afterAliyunTokenUploadFilePart;
    private static JoinPoint.StaticPart updateFontBookCharPart;

    static {
        initJoinPointParts();
    }

    /**
     * Names and parameter lists in these signatures must match the wrapped methods exactly, since
     * the join points describe those calls to the aspect.
     */
    private static void initJoinPointParts() {
        Factory factory = new Factory("FontBookUpdateUtil.java", FontBookUpdateUtil.class);
        uploadPagePicFilePart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "uploadPagePicFile", "com.prinerex.practice.write.util.FontBookUpdateUtil", "java.lang.String:java.lang.String:int:java.lang.String:java.lang.String:com.prinerex.practice.write.util.FontBookUpdateUtil$FontBookUploadOssListener", "fontBookId:fontBookType:pagePosition:ossPath:score:listener", "", "void"), 137);
        afterAliyunTokenUploadFilePart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterAliyunTokenUploadFile", "com.prinerex.practice.write.util.FontBookUpdateUtil", "java.lang.String:java.lang.String:java.lang.String:com.prinerex.practice.write.util.FontBookUpdateUtil$FontBookUploadOssListener", "ossPath:fileLocalPath:taskKey:listener", "", "void"), 148);
        updateFontBookCharPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateFontBookChar", "com.prinerex.practice.write.util.FontBookUpdateUtil", "java.lang.String:java.lang.String:int:int:boolean:com.prinerex.practice.write.util.FontBookUpdateUtil$FontBookUploadOssListener", "fontBookId:fontBookType:pagePosition:characterPosition:isNewChar:listener", "", "void"), 286);
    }

    private OSSClient mOssClient;
    private static FontBookUpdateUtil mInstance;
    /**
     * Task keys of uploads still in flight, guarded by synchronizing on the list itself. Keys are
     * added on start and removed on success, failure or exception. An ArrayList allows duplicates,
     * so remove drops only the first match.
     */
    ArrayList<String> mUploadingChar = new ArrayList<>();

    private FontBookUpdateUtil() {
    }

    /**
     * Lazy creation with no locking; the first caller builds the instance.
     */
    public static FontBookUpdateUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FontBookUpdateUtil();
        }
        return mInstance;
    }

    /**
     * 清空数据
     */
    public void clearTaskList() {
        synchronized (mUploadingChar) {
            if (mUploadingChar.size() > 0) {
                mUploadingChar.clear();
            }
        }
    }

    /**
     * 是否在上传文件
     */
    public String isDoingUploadCharacter() {
        // Returns the oldest queued key plus the total count, e.g. "charpic-12-0-4  all size=2",
        // or null when nothing is uploading.
        synchronized (mUploadingChar) {
            if (mUploadingChar.size() > 0) {
                return mUploadingChar.get(0) + "  all size=" + mUploadingChar.size();
            }
        }
        return null;
    }

    @ThreadPoint(ThreadType.HTTP)
    public void uploadCharacterPic(String fontBookId, String fontBookType, int pagePosition, int characterPosition, final String ossPath, final FontBookUploadOssListener listener) {
        // The key carries every value the completion callback needs. For book 12, page 0, char 4
        // it is "charpic-12-0-4", and the callback splits it on "-" to recover those positions.
        final String taskKey = "charpic-" + fontBookId + "-" + pagePosition + "-" + characterPosition;
        try {
            synchronized (mUploadingChar) {
                mUploadingChar.add(taskKey);
            }
            L.e("test", "上传队列加入" + taskKey);
            // Callers pass 0-based positions, while local file names and OSS object names use
            // 1-based ones, so page 0 char 4 maps to page 1 char 5.
            int ossCharPosition = characterPosition + 1;
            int ossPagePosition = pagePosition + 1;
            String localPath = FontBookUtil.getCameraPngPath(fontBookId, fontBookType, ossPagePosition, ossCharPosition);
            afterAliyunTokenUploadFile(ossPath + FontBookUtil.getPointPngName(ossPagePosition, ossCharPosition), localPath, taskKey, listener);
        } catch (Throwable e) {
            e.printStackTrace();
            synchronized (mUploadingChar) {
                if (mUploadingChar.contains(taskKey)) {
                    mUploadingChar.remove(taskKey);
                    L.e("test", "上传队列移走  key=" + taskKey);
                }
            }
            if (listener != null) listener.onCharPicUploadFinished(false, fontBookId, pagePosition, characterPosition);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void uploadIniFile(String fontBookId, int pagePosition, int characterPosition, String ossPath, String fileLocalPath, boolean isNewChar, final FontBookUploadOssListener listener) {
        String isNew = isNewChar ? "yes" : "no";
        // "-yes"/"-no" is appended so the callback can rebuild isNewChar from the fifth key
        // segment.
        final String taskKey = "ini-" + fontBookId + "-" + pagePosition + "-" + characterPosition + "-" + isNew;
        // Same format as the key built in uploadCharacterPic, so a failure here can also clear
        // that character's pending image entry.
        String charKey = "charpic-" + fontBookId + "-" + pagePosition + "-" + characterPosition;
        try {
            synchronized (mUploadingChar) {
                mUploadingChar.add(taskKey);
            }
            L.e("test", "上传队列加入" + taskKey);
            afterAliyunTokenUploadFile(ossPath + FontBookUtil.getRecordIniName(), fileLocalPath, taskKey, listener);
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure the character image key and the ini key are both dropped, and only the
            // ini callback is fired, with isNewChar false.
            synchronized (mUploadingChar) {
                if (mUploadingChar.contains(charKey)) {
                    mUploadingChar.remove(charKey);
                    L.e("test", "上传队列移走  key=" + charKey);
                }
                if (mUploadingChar.contains(taskKey)) {
                    mUploadingChar.remove(taskKey);
                    L.e("test", "上传队列移走  key=" + taskKey);
                }
            }
            if (listener != null) {
                listener.onIniFileUploadFinished(false, fontBookId, pagePosition, characterPosition, false);
            }
        }
    }

    /**
     * 上传整页的图片
     *
     * @param fontBookId
     * @param fontBookType
     * @param pagePosition
     * @param ossPath
     * @param score
     * @param listener
     */
    static final void uploadPagePicFile_aroundBody4(FontBookUpdateUtil util, String fontBookId, String fontBookType, int pagePosition, String ossPath, String score, final FontBookUploadOssListener listener, JoinPoint joinPoint) {
        // The score rides in the fourth key segment. On success it is read back and sent in the
        // page-update request, e.g. "pagepic-12-2-85" gives score "85".
        String taskKey = "pagepic-" + fontBookId + "-" + (pagePosition) + "-" + score;
        String localPath = FontBookUtil.getCameraPageJpgPath(fontBookId, fontBookType, pagePosition + 1);
        String ossName = FontBookUtil.getPageJpgName(fontBookId, pagePosition + 1);
        util.afterAliyunTokenUploadFile(ossPath + ossName, localPath, taskKey, listener);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void uploadPagePicFile(String fontBookId, String fontBookType, int pagePosition, String ossPath, String score, final FontBookUploadOssListener listener) {
        try {
            // Packs the arguments, with ints boxed, into a JoinPoint, and passes the same values
            // plus that JoinPoint in the state array for the wrapper object that ThreadAspect
            // receives.
            JoinPoint joinPoint = Factory.makeJP(uploadPagePicFilePart, this, this, new Object[]{fontBookId, fontBookType, Conversions.intObject(pagePosition), ossPath, score, listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, fontBookId, fontBookType, Conversions.intObject(pagePosition), ossPath, score, listener, joinPoint};
            // The aspect decides how and where the wrapped body, uploadPagePicFile_aroundBody4,
            // runs; this method only hands it over.
            aspect.onCheckNetHttpExecutor(new UploadPagePicFileClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a new OSS client for each upload from the current endpoint, bucket and credential
     * provider, then starts an async put. The task key is attached as a callback parameter so the
     * result handlers can tell which upload finished.
     */
    static final void afterAliyunTokenUploadFile_aroundBody6(FontBookUpdateUtil util, String ossPath, String fileLocalPath, String taskKey, final FontBookUploadOssListener listener, JoinPoint joinPoint) {
        try {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            // 15 s to connect, but 30 min per socket read/write, which leaves room for large page
            // images on slow links. Up to 2 retries after a failure.
            conf.setSocketTimeout(30 * 60 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数

            // Endpoint and bucket come from static device info. If either is empty, the token is
            // refreshed first so the client below is not built with blank values.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }

            OSSClient ossClient = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);
            Uri uri = Uri.parse(ossPath);
            L.e("test", "result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + uri.getPath().substring(1, uri.getPath().length()) + "    fileLocalPath=" + fileLocalPath);
            PutObjectRequest put = new PutObjectRequest(DeviceInfo.ossBucket, uri.getPath().substring(1, uri.getPath().length()), fileLocalPath);
            HashMap<String, String> params = new HashMap<>();
            // Stored on the request under "key" and read back in both handlers, so one anonymous
            // callback serves every kind of upload.
            params.put("key", taskKey);
            put.setCallbackParam(params);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    logProgress(request, currentSize, totalSize);
                }

                public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    L.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleUploadSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handleUploadFailure(request, clientException, serviceException);
                }

                // 上传成功后的处理。
                public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The key is read from the request instead of the captured taskKey, so it
                    // reflects what was actually attached to this put.
                    String key = String.valueOf(request.getCallbackParam().get("key"));
                    L.e("test", "oss 文件上传成功  key=" + key);
                    synchronized (util.mUploadingChar) {
                        if (util.mUploadingChar.contains(key)) {
                            util.mUploadingChar.remove(key);
                            L.e("test", "上传队列移走  key=" + key);
                        }
                    }
                    // Dispatch uses the key prefix ("pagepic", "charpic" or "ini"). Each branch
                    // splits on "-" and turns the numeric segments into ints for the matching
                    // listener method.
                    if (key.startsWith("pagepic")) {
                        if (listener != null) {
                            String[] strings = key.split("-");
                            listener.onPagePicUploadFinished(true, strings[1], DisplayUtils.parseInt(strings[2]));
                            // Only a page image starts the follow-up server request, and only when
                            // a listener was given. It receives the page's OSS URL and the score
                            // from segment 3.
                            util.updateFontBookDynamic(strings[1], DisplayUtils.parseInt(strings[2]), ossPath, strings[3]);
                        }
                    } else if (key.startsWith("charpic")) {
                        if (listener != null) {
                            String[] strings = key.split("-");
                            listener.onCharPicUploadFinished(true, strings[1], DisplayUtils.parseInt(strings[2]), DisplayUtils.parseInt(strings[3]));
                        }
                    } else if (key.startsWith("ini")) {
                        if (listener != null) {
                            String[] strings = key.split("-");
                            listener.onIniFileUploadFinished(true, strings[1], DisplayUtils.parseInt(strings[2]), DisplayUtils.parseInt(strings[3]), "yes".equals(strings[4]));
                        }
                    }
                    L.d("PutObject", "UploadSuccess");
                    L.d("ETag", result.getETag());
                    L.d("RequestId", result.getRequestId());
                }

                // 上传失败后的处理。
                public void handleUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    String key = String.valueOf(request.getCallbackParam().get("key"));
                    // Clears the key and notifies the listener before logging, so callers learn of
                    // the failure even if logging a detail throws.
                    util.onUploadFailed(key, listener);
                    if (clientException != null) {
                        // 本地异常，比如：网络异常
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        L.e("ErrorCode", serviceException.getErrorCode());
                        L.e("RequestId", serviceException.getRequestId());
                        L.e("HostId", serviceException.getHostId());
                        L.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Covers errors thrown while building the client or request, such as bad endpoint data
            // or a URI with no path. The key is then failed through the same path as async
            // failures.
            util.onUploadFailed(taskKey, listener);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void afterAliyunTokenUploadFile(String ossPath, String fileLocalPath, String taskKey, final FontBookUploadOssListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(afterAliyunTokenUploadFilePart, this, this, new Object[]{ossPath, fileLocalPath, taskKey, listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, ossPath, fileLocalPath, taskKey, listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new AfterAliyunTokenUploadClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Failure counterpart of handleUploadSuccess. It removes the key, then calls the same listener
     * method with success false. No server update is sent for a failed page image.
     */
    final void onUploadFailed(String key, FontBookUploadOssListener listener) {
        L.e("test", "oss 文件上传失败 key=" + key);
        synchronized (mUploadingChar) {
            if (mUploadingChar.contains(key)) {
                mUploadingChar.remove(key);
                L.e("test", "上传队列移走  key=" + key);
            }
        }
        if (key.startsWith("pagepic")) {
            if (listener != null) {
                String[] strings = key.split("-");
                listener.onPagePicUploadFinished(false, strings[1], DisplayUtils.parseInt(strings[2]));
            }
        } else if (key.startsWith("charpic")) {
            if (listener != null) {
                String[] strings = key.split("-");
                listener.onCharPicUploadFinished(false, strings[1], DisplayUtils.parseInt(strings[2]), DisplayUtils.parseInt(strings[3]));
            }
        } else if (key.startsWith("ini")) {
            if (listener != null) {
                String[] strings = key.split("-");
                // A failed ini upload always reports isNewChar false, whatever the key's
                // "yes"/"no" segment says.
                listener.onIniFileUploadFinished(false, strings[1], DisplayUtils.parseInt(strings[2]), DisplayUtils.parseInt(strings[3]), false);
            }
        }
    }

    /**
     * Built on first use by either request method and reused afterwards.
     */
    private FontBookHttp fontBookHttp;

    /**
     * Loads the local record, derives completion totals over every page and character, and sends
     * them as a signed update request. Any exception reports failure to the listener with null
     * counts.
     */
    static final void updateFontBookChar_aroundBody8(FontBookUpdateUtil util, String fontBookId, String fontBookType, int pagePosition, int characterPosition, boolean isNewChar, final FontBookUploadOssListener listener, JoinPoint joinPoint) {
        String isNew = isNewChar ? "yes" : "no";
        String taskKey = "charpic-" + fontBookId + "-" + pagePosition + "-" + characterPosition + isNew;
        try {
            if (util.fontBookHttp == null) {
                util.fontBookHttp = QsHelper.getHttpHelper().create(FontBookHttp.class, System.currentTimeMillis());
            }
            FontBookRecordInfo recordInfo = FontBookUtil.loadRecordTempInfo(fontBookId, fontBookType);
            int allRecord = 0;
            String completePages = "";
            int finished_total = 0;
            int isFinished = 1;
            // A character counts as done only when its state is 2. One unfinished character clears
            // both the book flag and its page flag, and only finished characters add their record
            // score.
            for (int i = 0; i < recordInfo.pages.size(); i++) {
                int isCurPageFinished = 1;
                for (int k = 0; k < recordInfo.pages.get(i).chars.size(); k++) {
                    // state 2: 该字已完成
                    if (recordInfo.pages.get(i).chars.get(k).state == 2) {
                        finished_total++;
                        allRecord += recordInfo.pages.get(i).chars.get(k).record;
                    } else {
                        isFinished = 0;
                        isCurPageFinished = 0;
                    }
                }
                if (isCurPageFinished == 1) {
                    // Complete pages are listed 1-based with a trailing comma; for example,
                    // finished pages 0 and 2 build "1,3,".
                    completePages = completePages + (i + 1) + ",";
                }
            }

            // Rounds the mean up in integer arithmetic: total 250 over 3 characters gives 83 + 1 =
            // 84. The result is then widened to float, so it is sent as "84.0".
            float averageScore = allRecord / finished_total + (allRecord % finished_total > 0 ? 1 : 0);

            final ModelFontBookUpdateReq request = new ModelFontBookUpdateReq();
            request.book_id = fontBookId;
            request.new_count = isNewChar ? "1" : "0";
            request.complete_count = String.valueOf(finished_total);
            request.average_score = String.valueOf(averageScore);
            request.complete_state = isFinished == 1 ? "1" : "0";
            // Drops the trailing comma, so "1,3," becomes "1,3"; an empty list stays "".
            request.complete_page = TextUtils.isEmpty(completePages) ? "" : completePages.substring(0, completePages.length() - 1);
            L.e("test", "complete_count = " + request.complete_count + "  state=" + request.complete_state + "   pages=" + request.complete_page);
            // The token is a nested signature. The inner sign covers average_score, new_count and
            // sys, and the outer one wraps book_id, that inner value and user_id, so these fields
            // must be set before signing.
            String sign = SignUtil.sign(request.average_score + request.new_count + request.sys);
            request.token = SignUtil.sign(request.book_id + sign + request.user_id);
            final ModelFontBookUpdate response = util.fontBookHttp.requesFontBookUpdate(request);
            // result is concatenated with "" so a null or non-string value compares as text; only
            // "0" counts as success.
            if (response != null && "0".equals(response.result + "")) {
                // Stores the server's returned date for this book before the listener hears of
                // success.
                FontBookHistoryConfig.getInstance().insertUpdateTime(fontBookId, fontBookType, response.date);
                if (listener != null) listener.onUpdateFontBookCharFinished(true, fontBookId, pagePosition, characterPosition, response.day_count, response.total_count);
            } else {
                if (listener != null) listener.onUpdateFontBookCharFinished(false, fontBookId, pagePosition, characterPosition, null, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) listener.onUpdateFontBookCharFinished(false, fontBookId, pagePosition, characterPosition, null, null);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void updateFontBookChar(String fontBookId, String fontBookType, int pagePosition, int characterPosition, boolean isNewChar, final FontBookUploadOssListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateFontBookCharPart, this, this, new Object[]{fontBookId, fontBookType, Conversions.intObject(pagePosition), Conversions.intObject(characterPosition), Conversions.booleanObject(isNewChar), listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, fontBookId, fontBookType, Conversions.intObject(pagePosition), Conversions.intObject(characterPosition), Conversions.booleanObject(isNewChar), listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new UpdateFontBookCharClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 更新动态
     *
     * @param fontBookId
     * @param pagePosition 页码
     * @param ossPath      服务器地址
     * @param score
     */
    @ThreadPoint(ThreadType.SINGLE_WORK)
    final void updateFontBookDynamic(String fontBookId, int pagePosition, String ossPath, String score) {
        try {
            if (fontBookHttp == null) {
                fontBookHttp = QsHelper.getHttpHelper().create(FontBookHttp.class, System.currentTimeMillis());
            }
            ModelFontBookUpdateDynamicReq modelFontBookUpdateDynamicReq = new ModelFontBookUpdateDynamicReq();
            modelFontBookUpdateDynamicReq.book_id = fontBookId;
            // The server expects a 1-based page number, matching the page image's file name.
            modelFontBookUpdateDynamicReq.page_num = String.valueOf(pagePosition + 1);
            modelFontBookUpdateDynamicReq.score = score;
            // Sends only the part of the URL after "zitie". For example ".../zitie/12/p1.jpg"
            // gives "/12/p1.jpg".
            modelFontBookUpdateDynamicReq.pic_url = ossPath.substring(ossPath.indexOf("zitie") + 5, ossPath.length());
            L.e("init", " request.pic_url=" + modelFontBookUpdateDynamicReq.pic_url + "  request.page_num=" + modelFontBookUpdateDynamicReq.page_num);
            // Signed in two steps like the character update, from user_id, t and book_id, then
            // page_num and score. None of these may change after this line.
            String bookSign = SignUtil.sign(modelFontBookUpdateDynamicReq.user_id + modelFontBookUpdateDynamicReq.t + modelFontBookUpdateDynamicReq.book_id);
            modelFontBookUpdateDynamicReq.token = SignUtil.sign(modelFontBookUpdateDynamicReq.page_num + bookSign + modelFontBookUpdateDynamicReq.score);
            final BaseModel response = fontBookHttp.requesFontBookDynamicUpdate(modelFontBookUpdateDynamicReq);
            if (response != null && response.result != null && "0".equals(response.result)) {
                QsHelper.eventPost(new TypefaceEvents.DynamicUpdateCreatedEvent(fontBookId));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion callbacks with a success flag plus the identifiers parsed back from the task key
     * or passed in directly. The dayCount and totalCount values are the server's counts, or null
     * on failure.
     */
    public interface FontBookUploadOssListener {
        public void onCharPicUploadFinished(boolean success, String fontBookId, int pagePosition, int charPosition);

        public void onPagePicUploadFinished(boolean success, String fontBookId, int pagePosition);

        public void onIniFileUploadFinished(boolean success, String fontBookId, int pagePosition, int charPosition, boolean isNewChar);

        public void onUpdateFontBookCharFinished(boolean success, String fontBookId, int pagePosition, int charPosition, String dayCount, String totalCount);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
