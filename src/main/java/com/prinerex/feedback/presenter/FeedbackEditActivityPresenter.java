/*
 * Sends a user feedback entry with optional pictures in two server steps, with an image upload to
 * object storage between them. uploadFeedback first re-encodes each readable picture into the temp
 * folder, scaling it when either side is over 1024. It then calls uploadFeedbackOne with the
 * picture list and sizes to get a feedback id and one storage path per picture. Next it puts each
 * re-encoded file to its path and finally confirms with uploadFeedbackTwo. Every outcome goes back
 * to the view as onUploadSuccess or onUploadError.
 */
package com.prinerex.feedback.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.SettingsHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelMomentUploadResponse;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.feedback.FeedbackEditActivity;
import com.prinerex.openclass.cache.HomeworkDirs;
import com.prinerex.util.AppInfoUtil;
import com.prinerex.util.BitmapUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

public class FeedbackEditActivityPresenter extends FontWriterPresenter<FeedbackEditActivity> {

    /**
     * The steps run in a fixed order and each stops the flow on failure. uploadFeedbackTwo is
     * reached only after the first call succeeded and, when pictures were given, every storage
     * upload finished without an exception.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void uploadFeedback(ArrayList<String> pics, String text, int type) {
        SettingsHttp http = createHttpRequest(SettingsHttp.class, EncryptionParams.createMarker());
        getView().loading(false);

        //picInfo[0]: 序号+扩展名，picInfo[1]: 宽_高，均以逗号分隔
        String[] picInfo = {"", ""};

        // Holds only the pictures that were actually re-encoded, so it can be shorter than pics
        // when some files are missing or cannot be read as images.
        ArrayList<String> compressFileList = new ArrayList<String>();
        //压缩图片
        boolean isSuccess = compressPics(picInfo, pics, compressFileList);

        if (!isSuccess) {
            getView().onUploadError("发布失败，图片处理异常");
            return;
        }
        //上传反馈并获取oss上传路径
        ModelMomentUploadResponse response = http.uploadFeedbackOne(picInfo[0], picInfo[1], String.valueOf(type), text, AppInfoUtil.getAppInfo());
        // A result of "0" with a non-null info counts as success; any other response is reported
        // with the same generic message.
        if (response != null && "0".equals(response.result) && response.info != null) {

            if (pics != null && pics.size() > 0) {
                // The server must return exactly one path per re-encoded file, because
                // uploadPicToOss pairs the two lists by index.
                if (response.info.up_path == null || response.info.up_path.size() != compressFileList.size()) {
                    getView().onUploadError("发布失败，图片地址获取异常");
                    return;
                }
                try {
                    uploadPicToOss(response.info.up_path, compressFileList);
                } catch (Exception e) {
                    e.printStackTrace();
                    getView().onUploadError("发布失败，图片上传错误");
                    return;
                }
            }

            //上传反馈完成
            BaseModel model = http.uploadFeedbackTwo(response.info.feedback_id);
            if (model != null && "0".equals(model.result)) {
                getView().onUploadSuccess(response.info.feedback_id);
            } else {
                getView().onUploadError("发布失败，请稍候再试");
            }
        } else {
            if (response == null) {
                getView().onUploadError("发布失败，请稍候再试");
            } else {
                getView().onUploadError("发布失败，请稍候再试");
            }
        }
    }

    /**
     * Uploads files in index order, putting localPaths[i] under objectPaths[i]. The first failing
     * putObject throws out of the loop, so later files are not sent. A new client with the same
     * timeouts and retry settings is built for each file.
     */
    private void uploadPicToOss(ArrayList<String> objectPaths, ArrayList<String> localPaths) throws Exception {
        for (int i = 0; i < localPaths.size(); i++) {
            String ossPath = objectPaths.get(i);
            String fileLocalPath = localPaths.get(i);
            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setConnectionTimeout(15 * 1000); // 连接超时
            configuration.setSocketTimeout(1800 * 1000); // socket超时
            configuration.setMaxConcurrentRequest(5); // 最大并发请求数
            configuration.setMaxErrorRetry(2); // 失败后最大重试次数

            L.e("test", "oss 反馈图上传1：result.Bucket=" + DeviceInfo.ossBucket + "endpoint=" + DeviceInfo.ossEndpoint + "      ossPath=" + ossPath + "    fileLocalPath=" + fileLocalPath);
            // When the shared endpoint or bucket is still empty, a token refresh is requested
            // first. DeviceInfo is read again only after that call, when the client and request
            // are built.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                L.e("test", "=========================AppConstants.Oss_EndPoint   为空");
                TokenRefresher.refreshToken();
            }
            OSSClient oss = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), configuration);
            L.e("test", "oss 反馈图上传2：result.Bucket=" + DeviceInfo.ossBucket + "endpoint=" + DeviceInfo.ossEndpoint + "      ossPath=" + ossPath + "    fileLocalPath=" + fileLocalPath);
            PutObjectRequest request = new PutObjectRequest(DeviceInfo.ossBucket, ossPath, fileLocalPath);
            oss.putObject(request);
        }
    }

    //压缩图片 宽度高度 超过1024 压缩
    private boolean compressPics(String[] picInfo, ArrayList<String> localPics, ArrayList<String> compressedPics) {
        try {
            String tempPath = HomeworkDirs.tempPath;

            if (localPics != null && localPics.size() > 0) {
                for (String path : localPics) {
                    File file = new File(path);
                    // A dot in the name is needed because the extension is later cut from the last
                    // dot of the saved path.
                    if (file.exists() && file.getName().contains(".")) {
                        //获取图片宽高
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, only the width and height are read, so
                            // a large image is not loaded just to choose how to save it.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            if (options.outWidth > 0 && options.outHeight > 0) {
                                String srcName = file.getName().toLowerCase();
                                // The prefix is the current count of saved files, so two sources
                                // with the same name still get distinct temp files. That index
                                // also matches the picture's position in picInfo[0].
                                String savePath = tempPath + compressedPics.size() + "_" + srcName;
                                if ((srcName.endsWith(".jpg") || srcName.endsWith(".jpeg"))) {
                                    if (options.outWidth > 1024 || options.outHeight > 1024) {
                                        saveJpgSizeQualityCompress(path, options, savePath, picInfo, compressedPics);
                                    } else {
                                        saveJpgQualityCompress(path, options, savePath, picInfo, compressedPics);
                                    }
                                } else if (srcName.endsWith(".png")) {
                                    if (options.outWidth > 1024 || options.outHeight > 1024) {
                                        savePngSizeCompress(path, options, savePath, picInfo, compressedPics);
                                    } else {
                                        savePng(path, options, savePath, picInfo, compressedPics);
                                    }
                                } else {
                                    if (options.outWidth > 1024 || options.outHeight > 1024) {
                                        saveJpgSizeQualityCompress(path, options, savePath, picInfo, compressedPics);
                                    } else {
                                        saveJpgQualityCompress(path, options, savePath, picInfo, compressedPics);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
            }

            // For example, a.jpg and b.PNG give saved names 0_a.jpg and 1_b.png, and picInfo[0]
            // becomes "0.jpg,1.png". The trailing comma is then cut from both strings, and
            // picInfo[1] becomes something like "1024_768,800_600".
            if (compressedPics.size() > 0) {
                for (int i = 0; i < compressedPics.size(); i++) {
                    String imgPath = compressedPics.get(i);
                    String format = imgPath.substring(imgPath.lastIndexOf("."), imgPath.length());
                    picInfo[0] += i + format + ",";
                }
                picInfo[0] = picInfo[0].substring(0, picInfo[0].length() - 1);
                picInfo[1] = picInfo[1].substring(0, picInfo[1].length() - 1);
            } else {
                // With no saved pictures, both values are sent to the server as null rather than
                // empty strings.
                picInfo[0] = picInfo[1] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads a scaled bitmap and saves it as JPEG at quality 90. The size recorded is the scaled
     * bitmap's own width and height, read before recycle frees it.
     */
    private void saveJpgSizeQualityCompress(String path, BitmapFactory.Options o, String
            savePath, String[] picInfo, ArrayList<String> compressedPics) throws Exception {
        Bitmap newBitmap = getBitmapMax1024(path, o.outWidth, o.outHeight);
        BitmapUtils.saveJpeg(newBitmap, savePath, 90);
        picInfo[1] += newBitmap.getWidth() + "_" + newBitmap.getHeight() + ",";
        newBitmap.recycle();
        compressedPics.add(savePath);
    }

    /**
     * Reuses the options from the bounds pass. Turning inJustDecodeBounds off makes this a full
     * decode at the original size, which is then recorded.
     */
    private void saveJpgQualityCompress(String path, BitmapFactory.Options o, String savePath, String[] picInfo, ArrayList<String> compressedPics) throws Exception {
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        BitmapUtils.saveJpeg(bitmap, savePath, 90);
        picInfo[1] += o.outWidth + "_" + o.outHeight + ",";
        bitmap.recycle();
        compressedPics.add(savePath);
    }

    /**
     * Same as the scaled JPEG path, but saves as PNG at quality 100.
     */
    private void savePngSizeCompress(String path, BitmapFactory.Options o, String savePath, String[] picInfo, ArrayList<String> compressedPics) throws Exception {
        Bitmap newBitmap = getBitmapMax1024(path, o.outWidth, o.outHeight);
        BitmapUtils.savePng(newBitmap, savePath, 100);
        picInfo[1] += newBitmap.getWidth() + "_" + newBitmap.getHeight() + ",";
        newBitmap.recycle();
        compressedPics.add(savePath);
    }

    /**
     * Decodes the PNG at full size and saves it again as PNG at quality 100, recording the
     * original width and height.
     */
    private void savePng(String path, BitmapFactory.Options o, String savePath, String[] picInfo, ArrayList<String> compressedPics) throws Exception {
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        BitmapUtils.savePng(bitmap, savePath, 100);
        picInfo[1] += o.outWidth + "_" + o.outHeight + ",";
        bitmap.recycle();
        compressedPics.add(savePath);
    }

    /**
     * For a 4000 by 3000 image, width is greater, so newHeight is 1024 and newWidth is
     * 3000*1024/4000 = 768. These values are passed as (1024, 768). Integer division rounds the
     * computed side down.
     */
    private Bitmap getBitmapMax1024(String path, int width, int height) {
        int newWidth;
        int newHeight;
        if (width > height) {
            newHeight = 1024;
            newWidth = height * 1024 / width;
        } else {
            newWidth = 1024;
            newHeight = width * 1024 / height;
        }
        return BitmapUtils.loadScaledBitmap(path, newHeight, newWidth);
    }
}
