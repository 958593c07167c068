/*
 * Publishes a lesson homework post in two server steps around an OSS upload. uploadHomework first
 * compresses the picked images into a temp folder, building an index-plus-extension list and a
 * width_height list, and sends both with the text in the first request, which returns one OSS path
 * per image and a dynamic_id. Each compressed file is put to the path at the same index, and only
 * after all puts succeed is the dynamic_id sent in the second request.
 */
package com.prinerex.openclass.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelMomentUploadResponse;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.openclass.OpenClassHomeworkEditActivity;
import com.prinerex.openclass.cache.HomeworkDirs;
import com.prinerex.util.BitmapUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

public class OpenClassHomeworkEditActivityPresenter extends FontWriterPresenter<OpenClassHomeworkEditActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void uploadHomework(String classId, String lessonId, ArrayList<String> pics, String text) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());

        getView().loading(false);

        //图片压缩
        String[] infos = new String[]{"", ""};
        // compressList receives one local path for each image actually saved, in the same order as
        // the entries in infos, and that order is what pairs each file with an OSS path later.
        ArrayList<String> compressList = new ArrayList<>();
        // Compression must come first because infos is sent in the first request; any image
        // failure aborts before the server is contacted.
        boolean result = compressPics(infos, pics, compressList);
        if (!result) {
            onUploadError("发布失败，图片处理异常");
            return;
        }

        // With no usable pictures, infos holds two nulls, and the server must then return an empty
        // up_path for the flow to continue.
        ModelMomentUploadResponse responseOne = http.uploadOpenClassLessonHomeworkOne(lessonId, infos[0], infos[1], text);
        if (responseOne != null && "0".equals(responseOne.result) && responseOne.info != null) {
            // up_path is paired with compressList by index, so its size must match exactly; for
            // example, three compressed files and two paths end here.
            if (responseOne.info.up_path == null || responseOne.info.up_path.size() != compressList.size()) {
                onUploadError("发布失败，图片地址获取异常");
                return;
            }

            //上传图片到阿里云
            try {
                uploadPicToOss(responseOne.info.up_path, compressList);
            } catch (Exception e) {
                e.printStackTrace();
                onUploadError("发布失败，图片上传错误");
                return;
            }

            // Sends the dynamic_id from the first response back to the server; only a result of
            // "0" counts as success.
            BaseModel responseTwo = http.uploadOpenClassLessonHomeworkTwo(responseOne.info.dynamic_id);
            if (responseTwo != null && "0".equals(responseTwo.result)) {
                onUploadSuccess(responseOne.info.dynamic_id);
                QsHelper.eventPost(new MomentEvents.HomeworkRefreshEvent(responseOne.info.dynamic_id));
            } else {
                onUploadError("发布失败，请稍候再试");
            }
        } else {
            // A failed first response is mapped by its result code: -5 gives the sensitive-words
            // message, -4 gives the muted-by-admin message, and null or any other code gives the
            // generic retry message.
            if (responseOne == null) {
                onUploadError("发布失败，请稍候再试");
            } else if ("-5".equals(responseOne.result)) {
                onUploadError("您发布的文字含有敏感词汇，请修改后再试");
            } else if ("-4".equals(responseOne.result)) {
                onUploadError("您已被管理员禁言，无法提交作业");
            } else {
                onUploadError("发布失败，请稍候再试");
            }
        }
    }

    private void onUploadError(String msg) {
        getView().onUploadError(msg);
    }

    private void onUploadSuccess(String dynamicId) {
        getView().onUploadSuccess(dynamicId);
    }

    /**
     * Puts picList.get(i) to the OSS key ossList.get(i) for each i with the synchronous putObject,
     * so the method returns only after every file is stored, or throws at the first failure.
     */
    private void uploadPicToOss(ArrayList<String> ossList, ArrayList<String> picList) throws Exception {
        for (int i = 0, size = picList.size(); i < size; i++) {
            String pic_ossPath = ossList.get(i);//oss动态图上传路径
            String pic_fileLocalPath = picList.get(i);//压缩后文件本地地址
            ClientConfiguration config = new ClientConfiguration();
            config.setConnectionTimeout(15 * 1000);            // 连接超时
            config.setSocketTimeout(30 * 60 * 1000);            // socket超时
            config.setMaxConcurrentRequest(5);                 // 最大并发请求数
            config.setMaxErrorRetry(2);                        // 失败后最大重试次数

            // A refresh is needed when either value is empty, because both are used below.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }
            OSSClient ossClient = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), config);
            L.e("test", "oss 动态图上传：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + pic_ossPath + "    fileLocalPath=" + pic_fileLocalPath);
            // The request is made of the bucket, the server-given path as the object key and the
            // local compressed file; the SDK's putObject throws on client or service errors.
            PutObjectRequest put = new PutObjectRequest(DeviceInfo.ossBucket, pic_ossPath, pic_fileLocalPath);
            ossClient.putObject(put);
        }
    }

    /**
     * 压缩图片
     *
     * @param infos     压缩完成之后随请求发送到服务器的信息：infos[0] 为“序号+后缀”列表，infos[1] 为“宽_高”列表，均以逗号分隔
     * @param pics      文件源地址
     * @param compress  压缩后图片的本地地址列表
     * @return true：压缩完成; false:异常压缩失败
     */
    private boolean compressPics(String[] infos, ArrayList<String> pics, ArrayList<String> compress) {
        // Returns false when decoding or saving an image throws, or an exception escapes this
        // outer block.
        try {
            // destPath is tempPath concatenated directly with the file name, so tempPath must
            // already end with a separator for the files to land inside it.
            String tempPath = HomeworkDirs.tempPath;
            if (pics != null && pics.size() > 0) {
                for (String src : pics) {
                    File srcFile = new File(src);
                    // Missing files and names without a dot are skipped silently, so compress can
                    // end up shorter than pics; the dot is needed later to cut out the extension.
                    if (srcFile.exists() && srcFile.getName().contains(".")) {//必须要包含后缀
                        try {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inJustDecodeBounds = true;
                            // Only the bounds are decoded here; a file that is not a decodable
                            // image leaves outWidth or outHeight non-positive and is skipped.
                            BitmapFactory.decodeFile(src, opt);
                            if (opt.outWidth > 0 && opt.outHeight > 0) {
                                String name = srcFile.getName().toLowerCase();
                                // The lowercased source name, prefixed with its index, is used
                                // under tempPath, so the source's extension is kept and two
                                // pictures with the same name do not overwrite each other.
                                String destPath = tempPath + compress.size() + "_" + name;
                                // Images with both sides at most 1024 are saved at their own size,
                                // and larger ones are scaled first; .jpg, .jpeg and any other
                                // extension use the JPEG savers at quality 90, while .png uses the
                                // PNG savers at 100.
                                if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                                    if (opt.outWidth <= 1024 && opt.outHeight <= 1024) {
                                        saveJpgQualityCompress(src, opt, destPath, infos, compress);
                                    } else {
                                        saveJpgSizeQualityCompress(src, opt, destPath, infos, compress);
                                    }
                                } else if (name.endsWith(".png")) {
                                    if (opt.outWidth <= 1024 && opt.outHeight <= 1024) {
                                        savePng(src, opt, destPath, infos, compress);
                                    } else {
                                        savePngSizeCompress(src, opt, destPath, infos, compress);
                                    }
                                } else {
                                    if (opt.outWidth <= 1024 && opt.outHeight <= 1024) {
                                        saveJpgQualityCompress(src, opt, destPath, infos, compress);
                                    } else {
                                        saveJpgSizeQualityCompress(src, opt, destPath, infos, compress);
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            // Catching Throwable also catches an image whose decode runs out of
                            // memory; the whole compression then fails.
                            throwable.printStackTrace();
                            return false;
                        }
                    }
                }
            }

            // Numbers the saved paths by position and strips the trailing comma from both lists:
            // 0_a.jpg at 800x600 and 1_b.png at 1024x768 give "0.jpg,1.png" and
            // "800_600,1024_768".
            if (compress.size() > 0) {
                for (int i = 0; i < compress.size(); i++) {
                    String path = compress.get(i);
                    String extension = path.substring(path.lastIndexOf("."), path.length());
                    infos[0] = infos[0] + i + extension + ",";
                }
                infos[0] = infos[0].substring(0, infos[0].length() - 1);
                infos[1] = infos[1].substring(0, infos[1].length() - 1);
            } else {
                infos[0] = infos[1] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The recorded size is the scaled bitmap's real width and height, and the path is added only
     * after the save succeeds, so compress and infos[1] stay in step.
     */
    private void saveJpgSizeQualityCompress(String src, BitmapFactory.Options opt, String destPath, String[] infos, ArrayList<String> compress) throws Exception {
        Bitmap bitmap = getBitmapMax1024(src, opt.outWidth, opt.outHeight);
        BitmapUtils.saveJpeg(bitmap, destPath, 90);
        infos[1] = infos[1] + bitmap.getWidth() + "_" + bitmap.getHeight() + ",";
        bitmap.recycle();
        compress.add(destPath);
    }

    /**
     * Decodes the full image with the same options, now with inJustDecodeBounds turned off, and
     * records outWidth and outHeight, which the decode sets to the size it produced.
     */
    private void saveJpgQualityCompress(String src, BitmapFactory.Options opt, String destPath, String[] infos, ArrayList<String> compress) throws Exception {
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, opt);
        BitmapUtils.saveJpeg(bitmap, destPath, 90);
        infos[1] = infos[1] + opt.outWidth + "_" + opt.outHeight + ",";
        bitmap.recycle();
        compress.add(destPath);
    }

    private void savePngSizeCompress(String src, BitmapFactory.Options opt, String destPath, String[] infos, ArrayList<String> compress) throws Exception {
        Bitmap bitmap = getBitmapMax1024(src, opt.outWidth, opt.outHeight);
        BitmapUtils.savePng(bitmap, destPath, 100);
        infos[1] = infos[1] + bitmap.getWidth() + "_" + bitmap.getHeight() + ",";
        bitmap.recycle();
        compress.add(destPath);
    }

    private void savePng(String src, BitmapFactory.Options opt, String destPath, String[] infos, ArrayList<String> compress) throws Exception {
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, opt);
        BitmapUtils.savePng(bitmap, destPath, 100);
        infos[1] = infos[1] + opt.outWidth + "_" + opt.outHeight + ",";
        bitmap.recycle();
        compress.add(destPath);
    }

    /**
     * Sets the longer side to 1024 and keeps the aspect ratio by integer division: 4000x3000 gives
     * 1024x768, 3000x4000 gives 768x1024, and 5000x3 rounds down to 1024x0.
     */
    private Bitmap getBitmapMax1024(String src, int width, int height) {
        //图片的新宽高
        int newWidth, newHeight;
        if (width > height) {
            newWidth = 1024;
            newHeight = (1024 * height) / width;
        } else {
            newHeight = 1024;
            newWidth = (1024 * width) / height;
        }
        return BitmapUtils.loadScaledBitmap(src, newWidth, newHeight);
    }


}
