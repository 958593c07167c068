/*
 * Publishes a post made of optional text and images, reporting each outcome to the fragment
 * through onUploadSuccess or onUploadError. compressPics re-encodes each readable image into the
 * moment cache temp directory and writes the comma-separated name and size lists into the first
 * request. When that request returns upload paths, uploadPicToOss pushes each compressed file to
 * the OSS object at the matching path, and a second request carrying the returned dynamic_id
 * completes the post. The only shared state is the lazily created http client; the images must be
 * compressed before the first request, and the OSS upload must finish before the second.
 */
package com.prinerex.moment.edit.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.MomentHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelMomentUploadReq;
import com.prinerex.common.http.model.resp.ModelMomentUploadResponse;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.moment.cache.MomentCachePaths;
import com.prinerex.moment.edit.fragment.MomentEditFragment;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

public class MomentEditFragmentPresenter extends FontWriterPresenter<MomentEditFragment> {
    private MomentHttp http;

    @ThreadPoint(ThreadType.HTTP)
    public void uploadMoment(ArrayList<String> pics, String text) {
        // The client is created on first use and reused by later calls on this presenter.
        if (http == null) http = createHttpRequest(MomentHttp.class, "moment");
        getView().loading(false);
        ModelMomentUploadReq req = new ModelMomentUploadReq();
        // Both fields start empty rather than null because the compress helpers append to them
        // with +=, which would otherwise begin the text with "null".
        req.pic_name = "";
        req.pic_size = "";
        ArrayList<String> localPaths = new ArrayList<>();
        // This fails only on an error outside the per-image handling; an image that cannot be read
        // or re-encoded is skipped silently.
        if (!compressPics(req, pics, localPaths)) {
            getView().onUploadError("发布失败，图片处理异常");
            return;
        }
        req.s_desc = TextUtils.isEmpty(text) ? null : text;
        // The token uses user_id, sys, t and clientSW, which this method never assigns, so their
        // values come from the request object itself.
        req.token = SignUtil.digest(req.user_id + SignUtil.digest(req.sys + req.t) + req.clientSW);
        ModelMomentUploadResponse resp = http.uploadMomentOne(req);
        if (resp != null && "0".equals(resp.result) && resp.info != null) {
            // pic_name is null when no image survived compression, so the post is finished by this
            // single request with no OSS or second step.
            if (TextUtils.isEmpty(req.pic_name)) {
                getView().onUploadSuccess(resp.info.dynamic_id);
            } else {
                // Paths are paired with local files by index, so a list of a different length
                // would upload files to the wrong objects or run out of paths.
                if (resp.info.up_path == null || resp.info.up_path.size() != localPaths.size()) {
                    getView().onUploadError("发布失败，图片地址获取异常");
                    return;
                }
                try {
                    uploadPicToOss(resp.info.up_path, localPaths);
                } catch (Exception e) {
                    e.printStackTrace();
                    getView().onUploadError("发布失败，图片上传错误");
                    return;
                }
                ModelMomentUploadReq reqTwo = new ModelMomentUploadReq();
                reqTwo.dynamic_id = resp.info.dynamic_id;
                // The confirmation token mixes the same kinds of fields in a different order from
                // the first request and includes dynamic_id.
                reqTwo.token = SignUtil.digest(reqTwo.sys + reqTwo.t + SignUtil.digest(reqTwo.dynamic_id + reqTwo.clientSW) + reqTwo.user_id);
                BaseModel resultTwo = http.uploadMomentTwo(reqTwo);
                if (resultTwo != null && "0".equals(resultTwo.result)) {
                    getView().onUploadSuccess(resp.info.dynamic_id);
                } else {
                    getView().onUploadError("发布失败，请稍候再试");
                }
            }
        } else if (resp != null && "4".equals(resp.result)) {
            getView().onUploadError("您已被管理员禁言，无法发布动态");
        } else if (resp != null && "5".equals(resp.result)) {
            getView().onUploadError("您发布的文字含有敏感词汇，请修改后再试");
        } else {
            getView().onUploadError("发布失败，请稍候再试");
        }
    }


    /**
     * Each file gets its own OSSClient. A failed putObject throws out of the loop, so files
     * earlier in the list stay uploaded while later ones are never sent.
     */
    private void uploadPicToOss(ArrayList<String> ossPath, ArrayList<String> fileLocalPath) throws Exception {
        for (int i = 0; i < fileLocalPath.size(); i++) {
            String ossPathOne = ossPath.get(i);
            String fileLocalPathOne = fileLocalPath.get(i);
            // 初始化OSSClient
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(30 * 60 * 1000); // socket超时30分钟
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            // Both are refreshed if either is empty.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }
            OSSClient oss = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);
            L.e("test", "oss 动态图上传：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint
                    + "      ossPath=" + ossPathOne + "    fileLocalPath=" + fileLocalPathOne);
            PutObjectResult put = oss.putObject(new PutObjectRequest(DeviceInfo.ossBucket, ossPathOne, fileLocalPathOne));
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", put.getETag());
            Log.d("RequestId", put.getRequestId());
        }
    }

    private boolean compressPics(ModelMomentUploadReq req, ArrayList<String> pics, ArrayList<String> outPaths) {
        try {
            String tempDirPath = MomentCachePaths.tempDir;
            if (pics != null && pics.size() > 0) {
                for (String path : pics) {
                    File f = new File(path);
                    // A name without a dot is skipped because the extension is later cut from the
                    // output path with lastIndexOf(".").
                    if (!f.exists() || !f.getName().contains(".")) continue;
                    try {
                        BitmapFactory.Options optionStart = new BitmapFactory.Options();
                        optionStart.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, optionStart);
                        // The bounds-only decode reads just the dimensions; a non-positive size
                        // means the file is not a decodable image, so it is skipped.
                        if (optionStart.outWidth <= 0 || optionStart.outHeight <= 0) continue;
                        String name = f.getName().toLowerCase();
                        // The current output count is used as a prefix, so two inputs both named
                        // a.jpg become 0_a.jpg and 1_a.jpg and cannot overwrite each other.
                        String outPath = tempDirPath + outPaths.size() + "_" + name;
                        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                            if (optionStart.outWidth > 1024 || optionStart.outHeight > 1024) {
                                saveJpgSizeQualityCompress(path, optionStart, outPath, req, outPaths);
                            } else {
                                saveJpgQualityCompress(path, optionStart, outPath, req, outPaths);
                            }
                        } else if (name.endsWith(".png")) {
                            if (optionStart.outWidth > 1024 || optionStart.outHeight > 1024) {
                                savePngSizeCompress(path, optionStart, outPath, req, outPaths);
                            } else {
                                savePng(path, optionStart, outPath, req, outPaths);
                            }
                        } else {
                            if (optionStart.outWidth > 1024 || optionStart.outHeight > 1024) {
                                saveJpgSizeQualityCompress(path, optionStart, outPath, req, outPaths);
                            } else {
                                saveJpgQualityCompress(path, optionStart, outPath, req, outPaths);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if(outPaths.size() > 0) {
                for(int i =0;i<outPaths.size();i++){
                    String outPath = outPaths.get(i);
                    String imgPostfix = outPath.substring(outPath.lastIndexOf("."),outPath.length());
                    // Names are the output index plus the lowercased extension; for outputs
                    // 0_a.jpg and 1_b.png this gives "0.jpg,1.png," before the trailing comma is
                    // removed.
                    req.pic_name += i + imgPostfix + ",";
                }
                req.pic_name = req.pic_name.substring(0,req.pic_name.length()-1);
                // pic_size received one "w_h," entry per entry in outPaths, so it is non-empty
                // here and its trailing comma can be cut the same way.
                req.pic_size = req.pic_size.substring(0,req.pic_size.length()-1);
            }else {
                // Null here is what makes uploadMoment take the text-only path.
                req.pic_size = null;
                req.pic_name = null;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // png 宽或高超过1024的 压缩
    private void savePngSizeCompress(String filePath, BitmapFactory.Options optionStart, String outPath,
                                     ModelMomentUploadReq req, ArrayList<String> outPaths) throws Exception {
        Bitmap bitmapMax1024 = getBitmapMax1024(filePath, optionStart.outWidth, optionStart.outHeight);
        BitmapUtils.savePng(bitmapMax1024, outPath, 100);
        bitmapMax1024.recycle();
        // The recorded size is that of the scaled bitmap, not of the source file.
        req.pic_size += bitmapMax1024.getWidth() + "_" + bitmapMax1024.getHeight() + ",";
        outPaths.add(outPath);
    }

    // png 宽和高都不超过1024的 原尺寸保存
    private void savePng(String filePath, BitmapFactory.Options optionStart, String outPath,
                         ModelMomentUploadReq req, ArrayList<String> outPaths) throws Exception {
        // The options object from the bounds pass is reused for a full decode at the original
        // size, which also keeps outWidth and outHeight for the size entry.
        optionStart.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, optionStart);
        BitmapUtils.savePng(bitmap, outPath, 100);
        bitmap.recycle();
        req.pic_size += optionStart.outWidth + "_" + optionStart.outHeight + ",";
        outPaths.add(outPath);
    }


    // 宽和高都不超过1024的 压缩图片质量
    private void saveJpgQualityCompress(String filePath, BitmapFactory.Options optionStart, String outPath,
                                        ModelMomentUploadReq req, ArrayList<String> outPaths) throws Exception {
        optionStart.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, optionStart);
        // JPEGs that already fit within 1024 keep their dimensions and are only re-encoded at
        // quality 90.
        BitmapUtils.saveJpeg(bitmap, outPath, 90);
        bitmap.recycle();
        req.pic_size += optionStart.outWidth + "_" + optionStart.outHeight + ",";
        outPaths.add(outPath);
    }

    // 宽或高任一个大于1024的 压缩图片大小和质量
    private void saveJpgSizeQualityCompress(String filePath, BitmapFactory.Options optionStart, String outPath,
                                            ModelMomentUploadReq req, ArrayList<String> outPaths) throws Exception {
        // Images wider or taller than 1024 are first scaled into a box from getBitmapMax1024 and
        // then saved as JPEG at quality 90.
        Bitmap bitmapMax1024 = getBitmapMax1024(filePath, optionStart.outWidth, optionStart.outHeight);
        BitmapUtils.saveJpeg(bitmapMax1024, outPath, 90);
        bitmapMax1024.recycle();
        req.pic_size += bitmapMax1024.getWidth() + "_" + bitmapMax1024.getHeight() + ",";
        outPaths.add(outPath);
    }


    /**
     * The longer side is capped at 1024 and the other side is scaled in proportion with integer
     * division. For example, 4000x3000 gives 1024x768, 2000x3000 gives 682x1024, and a square
     * image gives 1024x1024 through the else branch. The box is passed to
     * BitmapUtils.loadScaledBitmap, so the final bitmap size depends on that call.
     */
    private Bitmap getBitmapMax1024(String filePath, int width, int height) {
        int maxW = 1024;
        int maxH = 1024;
        if (width > height) {
            maxH = maxH * height / width;
        } else {
            maxW = maxW * width / height;
        }
        return BitmapUtils.loadScaledBitmap(filePath, maxW, maxH);
    }

}
