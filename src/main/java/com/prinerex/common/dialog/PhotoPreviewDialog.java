/*
 * Shows a zoomable preview of one image, taken from a file, a bitmap or a URL, and on request
 * saves it into DCIM/Camera on external storage, then asks the media scanner to index it. The
 * static showPhoto factories set one source and the save flag on a new instance and commit it.
 * initData loads that source and records the outcome in photoLoadingState. A click checks that
 * state and picks a store method for the source; each store method hands its body to ThreadAspect,
 * and each body builds a target via initPhotoDir and ends in sendBroadcastIfSuccess. Tapping the
 * photo dismisses the dialog.
 */
package com.prinerex.common.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.ImageHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.photo.OnPhotoTapListener;
import com.garletix.qsbase.common.widget.photo.PhotoView;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class PhotoPreviewDialog extends QsDialogFragment {
    /**
     * Join point descriptors, one for each store method, built once when the class loads and
     * passed to Factory.makeJP on every call, so ThreadAspect receives the method signature and
     * arguments.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    /**
     * Describes each store method as a method-execution join point. The Factory gets the source
     * file name and this class, and each signature lists the method name, declaring class,
     * parameter type and name, and void return.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PhotoPreviewDialog.java", PhotoPreviewDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "storeSDCardFile", "com.prinerex.common.dialog.PhotoPreviewDialog", "java.io.File", "imageFile", "", "void"), 147);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "storeNetworkFile", "com.prinerex.common.dialog.PhotoPreviewDialog", "java.lang.String", "url", "", "void"), 161);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "storeBitmap", "com.prinerex.common.dialog.PhotoPreviewDialog", "android.graphics.Bitmap", "bitmap", "", "void"), 184);
    }

    PhotoView pv_content;
    TextView  tv_desc, tv_save, tv_title;
    private String mImageUrl, mDesc, mTitle;
    /**
     * Defaults to true, so the save view stays visible unless a factory passes false.
     */
    private boolean    mCanSave = true;
    private File       mImageFile;
    private Bitmap     mImageBitmap;
    /**
     * Starts at 0 and is never reset once a callback has set it, so a click before any load result
     * arrives is refused.
     */
    private int        photoLoadingState;   //0:加载中; 1：加载完成; 2：加载失败

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override protected int layoutId() {
        return R.layout.dlg_photo_zoom;
    }

    @Override protected void initData() {
        // A null or empty title or description is shown as empty text.
        tv_title.setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        tv_desc.setText(TextUtils.isEmpty(mDesc) ? "" : mDesc);
        // When saving is off the save view is removed from the layout, so it cannot be clicked.
        tv_save.setVisibility(mCanSave ? View.VISIBLE : View.GONE);
        // Sources are tried in the order file, bitmap, URL. With none set nothing loads,
        // photoLoadingState stays 0 and every save click is refused.
        if (mImageFile != null) {
            // The file is read with disk and memory caching off and no placeholder; the listener
            // records 1 on success or 2 on failure.
            QsHelper.getImageHelper().createRequest().load(mImageFile).noDiskCache().noMemoryCache().enableHolder(false)
                    .into(pv_content, new ImageHelper.ImageRequestListener() {
                        @Override public void onLoadFailed(String message) {
                            photoLoadingState = 2;
                        }

                        @Override public void onSuccess(Drawable resource, Object extra) {
                            photoLoadingState = 1;
                        }
                    });
        } else if (mImageBitmap != null) {
            // A bitmap needs no loading, so the state becomes 1 at once.
            pv_content.setImageBitmap(mImageBitmap);
            photoLoadingState = 1;
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            // The URL goes through the image helper with its default caching; storeNetworkFile
            // later asks the same helper for the file it holds for this URL.
            QsHelper.getImageHelper().createRequest().load(mImageUrl).into(pv_content, new ImageHelper.ImageRequestListener() {
                @Override public void onLoadFailed(String message) {
                    photoLoadingState = 2;
                }

                @Override public void onSuccess(Drawable resource, Object extra) {
                    photoLoadingState = 1;
                }
            });
        }
        // A single tap on the photo closes the dialog, and the close still goes through when state
        // has already been saved.
        pv_content.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override public void onPhotoTap(ImageView view, float x, float y) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Any click that reaches this handler attempts a save, whatever the view id. Only state 1
     * proceeds; states 0 and 2 show a toast and return. The source is then chosen in the order
     * URL, file, bitmap, while initData checks the file before the URL.
     */
    @Override public void onViewClick(View v) {
        if (photoLoadingState == 0) {
            QsToast.show("图片未加载完成");
            return;
        } else if (photoLoadingState == 2) {
            QsToast.show("图片加载失败");
            return;
        }

        if (!TextUtils.isEmpty(mImageUrl)) {
            storeNetworkFile(mImageUrl);
        } else if (mImageFile != null) {
            storeSDCardFile(mImageFile);
        } else if (mImageBitmap != null) {
            storeBitmap(mImageBitmap);
        }
    }

    private void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    private void setImageFile(File imageFile) {
        this.mImageFile = imageFile;
    }

    private void setImageBitmap(Bitmap imageBitmap) {
        this.mImageBitmap = imageBitmap;
    }

    private void setDesc(String desc) {
        this.mDesc = desc;
    }

    private void setTitle(String title) {
        this.mTitle = title;
    }

    private void setCanSave(boolean canSave) {
        mCanSave = canSave;
    }

    /**
     * Body of storeSDCardFile. The copy is named after System.nanoTime(), e.g. 81234567890123.png,
     * so each save adds a new file instead of replacing one. A null or missing source file only
     * shows a toast, and nothing is written.
     */
    static final void storeSDCardFile_aroundBody0(PhotoPreviewDialog dialog, File imageFile, JoinPoint joinPoint) {
        if (imageFile != null && imageFile.exists()) {
            String fileName = System.nanoTime() + ".png";
            File photoDir = dialog.initPhotoDir();
            File targetFile = new File(photoDir, fileName);
            FileUtil.copyFile(imageFile, targetFile);
            dialog.sendBroadcastIfSuccess(targetFile);
        } else {
            QsToast.show("图片文件异常");
        }
    }

    @ThreadPoint(ThreadType.WORK) private void storeSDCardFile(File imageFile) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, imageFile);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, imageFile, joinPoint};
            aspect.onWorkExecutor(new PhotoPreviewDialogStoreFileCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of storeNetworkFile. The target name is SignUtil.digest(url) plus .png, so saving the
     * same URL again reuses the same name. The source is the file the image helper returns for the
     * URL; if that is null or missing, only a toast is shown.
     */
    static final void storeNetworkFile_aroundBody2(PhotoPreviewDialog dialog, String url, JoinPoint joinPoint) {
        final String fileName = SignUtil.digest(url) + ".png";
        File imageFile = QsHelper.getImageHelper().createRequest().getImageFile(url);
        if (imageFile != null && imageFile.exists()) {
            File photoDir = dialog.initPhotoDir();

            File targetFile = new File(photoDir, fileName);
            // An earlier copy for the same URL is deleted first. The delete result is only logged,
            // and the copy goes ahead either way.
            if (targetFile.exists()) {
                boolean isSuccess = targetFile.delete();
                L.i(dialog.initTag(), "storeNetworkFile...delete old file:" + isSuccess);
            }
            L.i(dialog.initTag(), "storeNetworkFile start copy file.... source file:" + imageFile.getPath() + "  targetFile:" + targetFile.getPath());
            FileUtil.copyFile(imageFile, targetFile);
            dialog.sendBroadcastIfSuccess(targetFile);
        } else {
            QsToast.show("图片下载失败");
        }
    }

    /**
     * Same hand-off as storeSDCardFile, with the URL in the state array.
     */
    @ThreadPoint(ThreadType.WORK) private void storeNetworkFile(String url) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, url);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, url, joinPoint};
            aspect.onWorkExecutor(new PhotoPreviewDialogStoreNetworkCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of storeBitmap. A null bitmap, or one whose width is zero or less, gets a toast before
     * any file is created. Otherwise the file is named from System.nanoTime() and written as PNG.
     */
    static final void storeBitmap_aroundBody4(PhotoPreviewDialog dialog, Bitmap bitmap, JoinPoint joinPoint) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getWidth() <= 0) {
            QsToast.show("图片异常");
            return;
        }
        String fileName = System.nanoTime() + ".png";
        File photoDir = dialog.initPhotoDir();
        File targetFile = new File(photoDir, fileName);
        FileOutputStream fos = null;
        boolean written = false;
        try {
            fos = new FileOutputStream(targetFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // written is true only when compress reported success and neither opening nor flushing
            // threw. The stream is closed in finally on every path.
            written = compressed;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamCloseUtils.close(fos);
        }
        // On failure the partly written file is removed and the result logged; no toast or
        // broadcast follows.
        if (!written) {
            boolean isDeleted = targetFile.delete();
            L.i(dialog.initTag(), "storeBitmap...write failed, delete file:" + isDeleted);
            return;
        }
        dialog.sendBroadcastIfSuccess(targetFile);
    }

    /**
     * Same hand-off as storeSDCardFile, with the bitmap in the state array.
     */
    @ThreadPoint(ThreadType.WORK) private void storeBitmap(Bitmap bitmap) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, bitmap);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, bitmap, joinPoint};
            aspect.onWorkExecutor(new PhotoPreviewDialogStoreBitmapCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns DCIM/Camera under the external storage root and creates any missing parents. The
     * mkdirs result is only logged, so callers get the path even when creation failed.
     */
    @NonNull private File initPhotoDir() {
        File sdDir = Environment.getExternalStorageDirectory();
        File photoDir = new File(sdDir, Environment.DIRECTORY_DCIM + "/Camera");
        if (!photoDir.exists()) {
            boolean isSuccess = photoDir.mkdirs();
            L.i(initTag(), "storeNetworkFile...create photo dir:" + isSuccess);
        }
        return photoDir;
    }

    /**
     * Success is judged only by the target existing afterwards. The scan broadcast is skipped when
     * the fragment has no context, but the success toast is still shown.
     */
    private void sendBroadcastIfSuccess(File targetFile) {
        if (targetFile.exists()) {
            Uri uri = Uri.parse("file://" + targetFile.getPath());
            L.i(initTag(), "sendBroadcastIfSuccess save bitmap:" + uri.toString());
            if (getContext() != null) getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            QsToast.show(R.string.save_success);
        }
    }

    /**
     * The single-argument variants allow saving.
     */
    public static void showPhoto(String url) {
        showPhoto(url, true);
    }

    /**
     * Each factory creates a new dialog and sets one source and the save flag before committing
     * it, so the values are in place when initData runs.
     */
    public static void showPhoto(final String url, final boolean canSave) {
        PhotoPreviewDialog previewDialog = new PhotoPreviewDialog();
        previewDialog.setImageUrl(url);
        previewDialog.setCanSave(canSave);
        QsHelper.commitDialogFragment(previewDialog);
    }

    public static void showPhoto(File file) {
        showPhoto(file, true);
    }

    public static void showPhoto(final File imageFile, final boolean canSave) {
        PhotoPreviewDialog previewDialog = new PhotoPreviewDialog();
        previewDialog.setImageFile(imageFile);
        previewDialog.setCanSave(canSave);
        QsHelper.commitDialogFragment(previewDialog);
    }

    public static void showPhoto(Bitmap bitmap) {
        showPhoto(bitmap, true);
    }

    public static void showPhoto(final Bitmap bitmap, final boolean canSave) {
        PhotoPreviewDialog previewDialog = new PhotoPreviewDialog();
        previewDialog.setImageBitmap(bitmap);
        previewDialog.setCanSave(canSave);
        QsHelper.commitDialogFragment(previewDialog);
    }

    /**
     * Rethrows any Throwable without declaring it, because the unchecked cast to T is erased. The
     * RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler sees
     * the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
