/*
 * Runs an edit screen where the user types text and attaches local images, then hands both to the
 * presenter for upload. The list of picked image paths is held in mPicsSelected. The gallery
 * picker (request 256) replaces that list, the camera (request 257) appends one file, and a delete
 * badge removes one entry. Each of these changes calls refreshImages, which rebuilds the thumbnail
 * row. startTakePhoto, refreshImages and the two upload callbacks wrap their static *Body methods
 * in AroundClosure objects and pass them to PermissionAspect or ThreadAspect, which decide when
 * each body runs. The title flag (0 or 1) passed to setActivityTitle follows whether any trimmed
 * text or any image exists.
 */
package com.prinerex.moment.edit.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.dialog.PicPickDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.home.HomeActivity;
import com.prinerex.moment.cache.MomentCachePaths;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.moment.edit.presenter.MomentEditFragmentPresenter;
import com.prinerex.photo.PhotoChooseActivity;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Presenter(value = MomentEditFragmentPresenter.class)
public class MomentEditFragment extends QsFragment<MomentEditFragmentPresenter> {
    /**
     * Holds the Permission annotation of startTakePhoto. It is read once by reflection on the
     * first call and then reused, and being static it is shared by every instance.
     */
    private static Annotation takePhotoPermission;
    /**
     * Each static part describes one wrapped method to the aspects. initJoinPoints fills them in
     * the static initializer, so they are set before any wrapper can read them.
     */
    private static JoinPoint.StaticPart takePhotoPart;
    private static JoinPoint.StaticPart refreshImagesPart;
    private static JoinPoint.StaticPart uploadErrorPart;
    private static JoinPoint.StaticPart uploadSuccessPart;

    EditText edit_moment_text;
    TextView text_moment_textleft;
    LinearLayout layout_moment_pics;
    ImageView img_moment_addpic;
    /**
     * Shared path list, passed by reference into the picker Bundle. It may become null when the
     * picker returns no data, so every reader checks for null first.
     */
    ArrayList<String> mPicsSelected = new ArrayList<>();

    /**
     * Target file for the camera output. It is assigned just before the camera starts and checked
     * when request 257 returns, and stays null until the first photo attempt.
     */
    private File mFileTakePoto;

    static {
        initJoinPoints();
    }

    // Join point descriptors used by the woven aspect calls.
    private static void initJoinPoints() {
        // One Factory, tied to this class, produces all four static parts.
        Factory factory = new Factory("MomentEditFragment.java", MomentEditFragment.class);
        takePhotoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startTakePhoto", "com.prinerex.moment.edit.fragment.MomentEditFragment", "", "", "", "void"),
                122);
        refreshImagesPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "refreshImages", "com.prinerex.moment.edit.fragment.MomentEditFragment", "", "", "", "void"), 141);
        uploadErrorPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onUploadError", "com.prinerex.moment.edit.fragment.MomentEditFragment", "java.lang.String",
                        "errorInfo", "", "void"), 199);
        uploadSuccessPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onUploadSuccess", "com.prinerex.moment.edit.fragment.MomentEditFragment", "java.lang.String",
                        "id", "", "void"), 204);
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int layoutId() {
        return R.layout.fragment_moment_edit;
    }

    @Override public void initData(Bundle savedInstanceState) {
        // The content view is shown at once because this screen has no loading phase.
        showContentView();
        // Caps the text at 510 characters and updates the counter view. The watcher sets the title
        // flag to 1 when the trimmed text is non-empty, and to 0 only when the text is blank and
        // no image is attached. Blank text with images leaves the title unchanged.
        new EditTextLimiter().setLimit(edit_moment_text, "内容已达到最大长度", 510, text_moment_textleft, new EditTextWatcher() {
            @Override public void afterChanged() {
                // The trim makes whitespace count as empty, so "   " is treated like "".
                if (TextUtils.isEmpty(edit_moment_text.getText()) || TextUtils.isEmpty(edit_moment_text.getText().toString().trim())) {
                    if (mPicsSelected == null || mPicsSelected.size() == 0) {
                        setActivityTitle("", 0);
                    }
                } else {
                    setActivityTitle("", 1);
                }
            }
        });
    }

    /**
     * The binder attaches this listener only to img_moment_addpic, so that is the only id handled
     * here.
     */
    @Override public void onViewClick(View v) {
        if (v.getId() == R.id.img_moment_addpic) {
            PicPickDialog picPickDialog = new PicPickDialog();
            picPickDialog.setButtonClickListener(new SimpleClickListener() {
                @Override public void onItemClick(int position) {
                    // Position 0 opens the camera and position 1 opens the gallery picker; any
                    // other position does nothing.
                    switch (position) {
                        case 0:// 拍照
                            startTakePhoto();
                            break;
                        case 1:// 从相册中选取
                            Bundle bundle = new Bundle();
                            // The current list goes to the picker so it can start from the
                            // existing selection. Its result returns as request 256 and replaces
                            // the list.
                            bundle.putStringArrayList("bundle_key_max_selected_path", mPicsSelected);
                            intent2Activity(PhotoChooseActivity.class, bundle, 256, null, 0, 0);
                            break;
                    }
                }
            });
            QsHelper.commitDialogFragment(picPickDialog);
        }
    }

    /**
     * Does not open the camera itself. It wraps startTakePhotoBody in a StartTakePhotoAdvice
     * closure and gives that, with the CAMERA Permission annotation, to PermissionAspect, which
     * decides whether and when the body runs.
     */
    @Permission(forceGoOn = true, value = Manifest.permission.CAMERA)
    private void startTakePhoto() {
        try {
            JoinPoint joinPoint = Factory.makeJP(takePhotoPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartTakePhotoAdvice(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = takePhotoPermission;
            if (annotation == null) {
                // The reflective lookup happens only while the cache is null, which is on the
                // first call.
                annotation = MomentEditFragment.class.getDeclaredMethod("startTakePhoto")
                        .getAnnotation(Permission.class);
                takePhotoPermission = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            // Lets any throwable from the aspect pass out without declaring checked exceptions.
            throw rethrow(thrown);
        }
    }

    static final void startTakePhotoBody(MomentEditFragment fragment, JoinPoint joinPoint) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Names the file with a millisecond timestamp, for example cacheDir + "1234567890123" +
        // ".jpg", so each shot gets a distinct path inside the moment cache directory.
        fragment.mFileTakePoto = new File(MomentCachePaths.cacheDir + System.currentTimeMillis() + ".jpg");
        // Creates the parent directory first because the camera app writes the image into it.
        if (!fragment.mFileTakePoto.getParentFile().exists()) {
            fragment.mFileTakePoto.getParentFile().mkdirs();
        }
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(fragment.getContext(), "com.prinerex.FileProvider", fragment.mFileTakePoto);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(fragment.mFileTakePoto);
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The result arrives in onActivityResult under request code 257.
        fragment.startActivityForResult(camera, 257);
    }

    /**
     * The body is posted through ThreadAspect.onMainExecutor, because refreshImages touches views
     * and is also called from the delete click.
     */
    @ThreadPoint(ThreadType.MAIN) final void refreshImages() {
        try {
            JoinPoint joinPoint = Factory.makeJP(refreshImagesPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new RefreshImagesAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void refreshImagesBody(final MomentEditFragment fragment, JoinPoint joinPoint) {
        // The whole row is cleared and rebuilt each time, so it always mirrors mPicsSelected in
        // order.
        fragment.layout_moment_pics.removeAllViews();
        if (fragment.mPicsSelected != null && fragment.mPicsSelected.size() > 0) {
            fragment.setActivityTitle("", 1);
            // The add button is hidden when exactly nine paths are attached.
            fragment.img_moment_addpic.setVisibility(fragment.mPicsSelected.size() == 9 ? View.GONE : View.VISIBLE);
            for (String picPath : fragment.mPicsSelected) {
                // Each entry is a square of width_120 with a width_12 right margin. A width_30
                // delete badge with width_6 padding is pinned to its top right corner.
                int width = (int) fragment.getResources().getDimension(R.dimen.width_120);
                RelativeLayout childLayout = new RelativeLayout(fragment.getContext());
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, width);
                llParams.setMargins(0, 0, (int) fragment.getResources().getDimension(R.dimen.width_12), 0);
                childLayout.setLayoutParams(llParams);

                ImageView img = new ImageView(fragment.getContext());
                RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(width, width);
                img.setLayoutParams(ivParams);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);


                int widthDelete = (int) fragment.getResources().getDimension(R.dimen.width_30);
                ImageView deleteImg = new ImageView(fragment.getContext());
                RelativeLayout.LayoutParams ivDelParams = new RelativeLayout.LayoutParams(widthDelete, widthDelete);
                ivDelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int padding = (int) fragment.getResources().getDimension(R.dimen.width_6);
                deleteImg.setPadding(padding, padding, padding, padding);
                deleteImg.setLayoutParams(ivDelParams);
                deleteImg.setScaleType(ImageView.ScaleType.FIT_XY);
                deleteImg.setImageResource(R.mipmap.ic_moment_pic_delete);
                // The tag carries the path, so a click removes that entry. remove(Object) drops
                // only the first equal string, so a duplicated path is removed one copy per click.
                deleteImg.setTag(picPath);
                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (fragment.mPicsSelected != null && fragment.mPicsSelected.contains((String) v.getTag())) {
                            fragment.mPicsSelected.remove((String) v.getTag());
                            fragment.refreshImages();
                        }
                    }
                });

                // Tapping a thumbnail reopens the picker with the current list, the same as the
                // gallery option.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("bundle_key_max_selected_path", fragment.mPicsSelected);
                        fragment.intent2Activity(PhotoChooseActivity.class, bundle, 256, null, 0, 0);
                    }
                });

                L.e(fragment.initTag(), "img url = " + picPath);
                // Loads the local file into the thumbnail with a corner radius of 10.
                QsHelper.getImageHelper().createRequest().roundedCorners(10).load(new File(picPath)).into(img);

                childLayout.addView(img);
                childLayout.addView(deleteImg);
                fragment.layout_moment_pics.addView(childLayout);
            }
        } else {
            // With no images the add button is always shown. The title drops to 0 only if the
            // trimmed text is blank as well.
            fragment.img_moment_addpic.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(fragment.edit_moment_text.getText()) || TextUtils.isEmpty(fragment.edit_moment_text.getText().toString().trim())) {
                fragment.setActivityTitle("", 0);
            }
        }
    }

    static final void onUploadErrorBody(MomentEditFragment fragment, String errorInfo, JoinPoint joinPoint) {
        // Closes the loading indicator before showing the error text passed in.
        fragment.loadingClose();
        QsToast.show(errorInfo);
    }

    /**
     * Like refreshImages, the body is run through ThreadAspect's main executor using an
     * UploadErrorAdvice closure.
     */
    @ThreadPoint(ThreadType.MAIN) public void onUploadError(String errorInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(uploadErrorPart, this, this, errorInfo);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, errorInfo, joinPoint};
            aspect.onMainExecutor(new UploadErrorAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void onUploadSuccessBody(MomentEditFragment fragment, String id, JoinPoint joinPoint) {
        fragment.loadingClose();
        QsToast.show("发布成功");
        // Clears both the cache and temp directories. The camera photos live in cacheDir, so they
        // are removed once the upload succeeds.
        FileUtil.deleteRecursively(new File(MomentCachePaths.cacheDir), false);
        FileUtil.deleteRecursively(new File(MomentCachePaths.tempDir), false);
        // Finishes this screen, pops every activity except HomeActivity, opens the detail screen
        // for the new id, then posts a refresh event carrying the same id.
        fragment.activityFinish();
        QsHelper.getScreenHelper().popAllActivityExceptMain(HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("moment_id", id);
        fragment.intent2Activity(MomentDetailActivity.class, bundle);
        QsHelper.eventPost(new MomentEvents.HomeworkRefreshEvent(id));
    }

    /**
     * The body is run on the main executor through an UploadSuccessAdvice closure.
     */
    @ThreadPoint(ThreadType.MAIN) public void onUploadSuccess(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(uploadSuccessPart, this, this, id);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, id, joinPoint};
            aspect.onMainExecutor(new UploadSuccessAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void doUpload() {
        // Rejects the upload only when the trimmed text is blank and no image is attached; either
        // one on its own is enough to proceed.
        if ((TextUtils.isEmpty(edit_moment_text.getText()) || TextUtils.isEmpty(edit_moment_text.getText().toString().trim())) && (mPicsSelected == null || mPicsSelected.size() == 0)) {
            QsToast.show("请填写动态内容");
            return;
        }
        // The trimmed text passes through filterText and then formatText. The path list is sent as
        // it is and may be empty when only text exists.
        getPresenter().uploadMoment(mPicsSelected, NumberFormatUtils.formatText(NumberFormatUtils.filterText(edit_moment_text.getText().toString().trim())));
    }

    public boolean hasEditContents() {
        // Because && binds tighter than ||, this is true when the trimmed text is non-empty or at
        // least one image is attached.
        return !TextUtils.isEmpty(edit_moment_text.getText()) && !TextUtils.isEmpty(edit_moment_text.getText().toString().trim())
                || (mPicsSelected != null && mPicsSelected.size() > 0);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or camera leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 256:
                    // A picker result replaces the whole list, and missing data sets it to null.
                    if (data != null) mPicsSelected = data.getStringArrayListExtra("bundle_key_max_selected_path");
                    else mPicsSelected = null;
                    refreshImages();
                    break;
                case 257:
                    // 拍摄图片,单图
                    if (mFileTakePoto != null && mFileTakePoto.exists()) {
                        if (mPicsSelected == null) {
                            mPicsSelected = new ArrayList<>();
                        }
                        // Appends the photo, so images picked earlier are kept.
                        mPicsSelected.add(mFileTakePoto.getAbsolutePath());
                        refreshImages();
                    } else {
                        QsToast.show("获取图片失败");
                    }
                    break;
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
