/*
 * Copies a remote file to a local path and reports each outcome against a caller-chosen key, so
 * callers sharing the one instance can tell their results apart. The public downloadFile and the
 * private OSS fallback are thin wrappers that pass their arguments to
 * ThreadAspect.onCheckNetHttpExecutor. That aspect then runs the matching _aroundBody method. The
 * HTTP body streams the response to disk, and if anything on that path throws it calls the
 * fallback, whose asynchronous OSS callback writes the file or reports failure. The last listener
 * given is kept in mListener, which methodError uses for failed requests tagged getosskey-.
 */
package com.prinerex.practice.write.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.prinerex.common.event.CopyEvents;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Singleton downloader. It first tries a plain HTTP GET of the URL and, on any error, falls back
 * to an OSS get-object request for the URL's path. Each result goes to the listener if one is
 * given; otherwise it is posted as a CopyEvents.GenericEvent carrying the same key.
 */
public class OssDownloadUtil extends QsModel {
    /**
     * These static join-point descriptions of downloadFile and tryDownloadAliyunOssPrivateFile are
     * filled in by ajc$preClinit and passed on with every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    /**
     * Runs from the static initializer so both descriptions exist before either wrapper builds a
     * JoinPoint. It records each method's name, parameter types and parameter names.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("OssDownloadUtil.java", OssDownloadUtil.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "downloadFile", "com.prinerex.practice.write.util.OssDownloadUtil", "java.lang.String:java.lang.String:java.lang.String:com.prinerex.practice.write.util.OssDownloadUtil$OssDownloadUtilListener", "ossPathFilePathName:saveLocalFilePath:key:listener", "", "void"), 56);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "tryDownloadAliyunOssPrivateFile", "com.prinerex.practice.write.util.OssDownloadUtil", "java.lang.String:java.lang.String:java.lang.String:com.prinerex.practice.write.util.OssDownloadUtil$OssDownloadUtilListener", "ossFilePath:saveLocalFilePath:key:listener", "", "void"), 123);
    }

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static OssDownloadUtil mInstance;
    private OSSClient mOssClient;
    /**
     * Each downloadFile call overwrites this, so it holds only the most recent listener, and
     * methodError is its only reader.
     */
    private OssDownloadUtilListener mListener;

    public interface OssDownloadUtilListener {
        void downloadFinished(boolean isSuccess, String ossKey);
    }

    private OssDownloadUtil() {

    }

    public static OssDownloadUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OssDownloadUtil();
        }
        return mInstance;
    }

    /**
     * This is downloadFile's body, which runs with the caller's arguments once ThreadAspect
     * invokes the closure. An empty path fails at once without touching the network.
     */
    static final void downloadFile_aroundBody0(OssDownloadUtil util, final String ossPathFilePathName, final String saveLocalFilePath, final String key, OssDownloadUtilListener listener, JoinPoint joinPoint) {
        util.mListener = listener;
        if (TextUtils.isEmpty(ossPathFilePathName)) {
            if (listener != null) {
                listener.downloadFinished(false, key);
            } else {
                QsHelper.eventPost(new CopyEvents.GenericEvent(false, key, ossPathFilePathName, saveLocalFilePath));
            }
            return;
        }

        try {
            Log.e("test", "downloadUrl:" + ossPathFilePathName);
            String downloadUrl = "";
            // Image URLs get the current time in milliseconds as a query, so .../a.png becomes
            // .../a.png?<millis> and every image request has a distinct URL. Other files use the
            // URL unchanged.
            if (ossPathFilePathName.endsWith("png") || ossPathFilePathName.endsWith("jpg")) {
                downloadUrl = ossPathFilePathName + "?" + System.currentTimeMillis();
            } else {
                downloadUrl = ossPathFilePathName;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                connection.setDoInput(true);
                connection.connect();
                // HttpURLConnection throws here for error status codes, so a server error also
                // reaches the catch below and triggers the OSS fallback.
                inputStream = connection.getInputStream();
                // Parent directories are created first, and the file is written from the start
                // rather than appended to.
                File parentFile = new File(saveLocalFilePath).getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                new File(saveLocalFilePath).createNewFile();
                fileOutputStream = new FileOutputStream(saveLocalFilePath);
                byte[] tagbytes = new byte[1024];
                int readIndex = 0;
                while ((readIndex = inputStream.read(tagbytes)) != -1) {
                    fileOutputStream.write(tagbytes, 0, readIndex);
                }
                fileOutputStream.close();
            } finally {
                // Runs on both success and failure, closing both streams and releasing the
                // connection before any result is reported.
                StreamCloseUtils.close(fileOutputStream, inputStream);
                connection.disconnect();
            }
            // Success is reported only after the whole body has been copied and the streams
            // closed.
            if (listener != null) {
                listener.downloadFinished(true, key);
            } else {
                QsHelper.eventPost(new CopyEvents.GenericEvent(true, key, ossPathFilePathName, saveLocalFilePath));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                util.tryDownloadAliyunOssPrivateFile(ossPathFilePathName, saveLocalFilePath, key, listener);
            } catch (Throwable e2) {
                e2.printStackTrace();
                if (listener != null) {
                    listener.downloadFinished(false, key);
                } else {
                    QsHelper.eventPost(new CopyEvents.GenericEvent(false, key, ossPathFilePathName, saveLocalFilePath));
                }
            }

        }
    }

    /**
     * Packs the arguments and a JoinPoint into a closure and hands it to
     * ThreadAspect.onCheckNetHttpExecutor, which decides where downloadFile_aroundBody0 runs.
     * Whether this call returns before the download ends depends on that aspect.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void downloadFile(final String ossPathFilePathName, final String saveLocalFilePath, final String key, OssDownloadUtilListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{ossPathFilePathName, saveLocalFilePath, key, listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, ossPathFilePathName, saveLocalFilePath, key, listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new DownloadFileClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect throws, checked or not, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Fetches the same object through the OSS SDK, taking the endpoint and bucket from DeviceInfo
     * and the credentials from OssCredentialProvider.
     */
    static final void tryDownloadAliyunOssPrivateFile_aroundBody2(OssDownloadUtil util, final String ossFilePath, final String saveLocalFilePath, final String key, final OssDownloadUtilListener listener, JoinPoint joinPoint) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(300 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // Both are refreshed first if either one is empty.
        if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
            TokenRefresher.refreshToken();
        }
        // A new client is built on every call, so an endpoint set by the refresh above takes
        // effect immediately.
        OSSClient ossClient = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);
        final Uri uri = Uri.parse(ossFilePath);
        L.e("test", "uri=" + ossFilePath);
        L.e("test", "downloadUrl ossget=" + uri.getPath().substring(1, uri.getPath().length()));
        // The object key is the URL's path without its leading slash, so a path of /books/12.zip
        // gives the key books/12.zip. The URL's host is not used, because the bucket comes from
        // DeviceInfo.
        GetObjectRequest get = new GetObjectRequest(DeviceInfo.ossBucket, uri.getPath().substring(1, uri.getPath().length()));
        // The request completes asynchronously and either onSuccess or onFailure reports the
        // outcome, so this method returns before the file is written.
        ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                writeObjectToFile(request, result);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                handleDownloadError(request, clientExcepion, serviceException);
            }

            // Streams the object body into the local file, replacing any existing content. Success
            // is reported after both streams are closed, and any exception while writing reports
            // failure instead.
            public void writeObjectToFile(GetObjectRequest request, GetObjectResult result) {
                InputStream objectContent = result.getObjectContent();
                byte[] buffer = new byte[2018];
                FileOutputStream fileOutputStream = null;
                try {
                    File parentFile = new File(saveLocalFilePath).getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(saveLocalFilePath);
                    int len;
                    while ((len = objectContent.read(buffer)) != -1) {
                        // 处理下载的数据
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.close();
                    if (objectContent != null) {
                        objectContent.close();
                    }
                    if (listener != null) {
                        listener.downloadFinished(true, key);
                    } else {
                        QsHelper.eventPost(new CopyEvents.GenericEvent(true, key, ossFilePath, saveLocalFilePath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.downloadFinished(false, key);
                    } else {
                        QsHelper.eventPost(new CopyEvents.GenericEvent(false, key, ossFilePath, saveLocalFilePath));
                    }
                } finally {
                    // Closes the streams again on every path, which covers an exception that
                    // skipped the explicit closes above.
                    StreamCloseUtils.close(fileOutputStream, objectContent);
                }
            }

            // Prints a client error and logs a service error field by field, then reports failure
            // with the original key.
            public void handleDownloadError(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    L.e("ErrorCode", serviceException.getErrorCode());
                    L.e("RequestId", serviceException.getRequestId());
                    L.e("HostId", serviceException.getHostId());
                    L.e("RawMessage", serviceException.getRawMessage());
                }
                if (listener != null) {
                    listener.downloadFinished(false, key);
                } else {
                    QsHelper.eventPost(new CopyEvents.GenericEvent(false, key, ossFilePath, saveLocalFilePath));
                }
            }
        });
    }

    /**
     * Hands the OSS fallback body to ThreadAspect in the same way downloadFile does for the HTTP
     * body.
     */
    @ThreadPoint(ThreadType.HTTP)
    private void tryDownloadAliyunOssPrivateFile(final String ossFilePath, final String saveLocalFilePath, final String key, final OssDownloadUtilListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{ossFilePath, saveLocalFilePath, key, listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, ossFilePath, saveLocalFilePath, key, listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new TryDownloadAliyunOssPrivateFileClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Handles failed requests tagged getosskey-<id>. With a stored listener it reports failure
     * with a null key. Otherwise it posts a failure event keyed by the text after the first dash,
     * so getosskey-42 gives 42 and getosskey-a-b gives a.
     */
    public void methodError(QsException e) {
        if (!TextUtils.isEmpty(String.valueOf(e.getRequestTag())) && String.valueOf(e.getRequestTag()).startsWith("getosskey-")) {
            if (mListener != null) {
                mListener.downloadFinished(false, null);
            } else {
                QsHelper.eventPost(new CopyEvents.GenericEvent(false, String.valueOf(e.getRequestTag()).split("-")[1], null, null));
            }
        }
    }

    /**
     * The generic cast lets any Throwable escape without being declared. It always throws, and
     * callers put throw before it only so the statement ends on a throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
