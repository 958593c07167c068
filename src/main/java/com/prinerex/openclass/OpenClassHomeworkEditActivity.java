/*
 * Lets the user write a homework post for a lesson, with limited-length text and images from the
 * camera or a picker, then passes both to the presenter's uploadHomework. mPicsSelected holds the
 * chosen image paths and is the shared state. The picker result replaces it, a camera result
 * appends to it, and delete icons remove from it. Each change is followed by refreshImages, which
 * rebuilds the thumbnail row and hides the add button at nine images. Title state 1 is set while
 * there is text or an image, and 0 when there is neither. The camera goes through
 * PermissionAspect, and the refresh and upload callbacks go through ThreadAspect.onMainExecutor.
 */
package com.prinerex.openclass;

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
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.PicPickDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.openclass.cache.HomeworkDirs;
import com.prinerex.openclass.presenter.OpenClassHomeworkEditActivityPresenter;
import com.prinerex.photo.PhotoChooseActivity;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import org.aspectj.lang.ProceedingJoinPoint;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(OpenClassHomeworkEditActivityPresenter.class)
public class OpenClassHomeworkEditActivity extends BaseABActivity<OpenClassHomeworkEditActivityPresenter> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    /**
     * Creates the static join-point descriptors for the four wrapped methods once at class load;
     * each wrapper passes its own descriptor to Factory.makeJP per call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassHomeworkEditActivity.java", OpenClassHomeworkEditActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startTakePhoto", "com.prinerex.openclass.OpenClassHomeworkEditActivity", "", "", "", "void"), 152);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("16", "refreshImages", "com.prinerex.openclass.OpenClassHomeworkEditActivity", "", "", "", "void"), 170);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUploadError", "com.prinerex.openclass.OpenClassHomeworkEditActivity", "java.lang.String", "info", "", "void"), 269);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUploadSuccess", "com.prinerex.openclass.OpenClassHomeworkEditActivity", "java.lang.String", "id", "", "void"), 275);
    }

    TextView tv_actionbar_title;
    ImageView iv_actionbar_right;
    EditText edit_moment_text;
    LinearLayout layout_moment_pics;
    ImageView img_moment_addpic;
    TextView text_moment_textleft;
    /**
     * Image paths in display order. It starts empty but becomes null when the picker returns no
     * data, so every reader checks for null first.
     */
    ArrayList<String> mPicsSelected = new ArrayList<>();

    /**
     * mLessonName becomes the action bar title, and all three go with the text and images to
     * uploadHomework.
     */
    String mClassId, mLessonId, mLessonName;

    @Override
    public int layoutId() {
        return R.layout.activity_open_class_homework_edit;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tv_actionbar_title.setText(mLessonName);
        iv_actionbar_right.setVisibility(View.VISIBLE);
        showContentView();

        // Text is capped at 510 through EditTextLimiter, with text_moment_textleft passed along.
        // After each change, non-blank text sets title state 1. Blank text sets 0 only when no
        // images are chosen, so with text "  " and two images the state stays 1.
        new EditTextLimiter().setLimit(edit_moment_text, "内容已达到最大长度", 510, text_moment_textleft, new EditTextWatcher() {
            @Override
            public void afterChanged() {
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

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            // The right action bar icon starts the upload, which validates the input before
            // calling the presenter.
            case R.id.iv_actionbar_right:
                doUpload();
                break;
            case R.id.img_moment_addpic:
                PicPickDialog dialog = new PicPickDialog();
                dialog.setButtonClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 opens the camera. Position 1 opens PhotoChooseActivity with
                        // request code 256, passing the current list under the same key its result
                        // is read back from.
                        switch (position) {
                            case 0://拍照
                                startTakePhoto();
                                break;
                            case 1://从相册选择
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("bundle_key_max_selected_path", mPicsSelected);
                                intent2Activity(PhotoChooseActivity.class, bundle, 256, null, 0, 0);
                                break;
                        }
                    }
                });
                QsHelper.commitDialogFragment(dialog);
                break;
            case R.id.vg_actionbar_left:
                onBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Leaving with unsent text or images asks for confirmation first; only button 0 finishes, and
     * button 1 leaves the screen open.
     */
    private void onBack() {
        if (hasEditContents()) {//有编辑内容
            CommonDialog.createBuilder().setTitle("提示").setMessage("确定要放弃本次编辑？").setPositiveButton(0, "放弃").setNegativeButton(1, "取消").setItemClickListener(new SimpleClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        finish();
                    }
                }
            }).show();
        } else {
            finish();
        }
    }

    /**
     * Output file of the current capture, set before the camera starts and checked when request
     * code 257 returns.
     */
    private File mFileTakePoto;//保存拍照的照片

    static final void startTakePhoto_aroundBody0(OpenClassHomeworkEditActivity activity, JoinPoint joinPoint) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo gets a timestamp-named file under HomeworkDirs.cachePath. The path is kept in
        // a field so the result for code 257 can find it. The parent directory is created before
        // the camera writes to it.
        activity.mFileTakePoto = new File(HomeworkDirs.cachePath + System.currentTimeMillis() + ".jpg");
        if (!activity.mFileTakePoto.getParentFile().exists()) activity.mFileTakePoto.getParentFile().mkdirs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(activity.getContext(), "com.prinerex.FileProvider", activity.mFileTakePoto);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.mFileTakePoto));
        }
        activity.startActivityForResult(intent, 257);
    }

    /**
     * The body is handed to PermissionAspect.onPermissionExecute together with this method's
     * Permission annotation. The annotation is read by reflection on the first call and cached in
     * ajc$anno$0 after that.
     */
    @Permission(value = Manifest.permission.CAMERA, forceGoOn = true)
    private void startTakePhoto() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new HomeworkEditStartTakePhotoAdvice(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = OpenClassHomeworkEditActivity.class.getDeclaredMethod("startTakePhoto").getAnnotation(Permission.class);
                ajc$anno$0 = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rebuilds the whole thumbnail row from mPicsSelected rather than patching it, so any change
     * to the list only needs a call to refreshImages.
     */
    static final void refreshImages_aroundBody2(OpenClassHomeworkEditActivity activity, JoinPoint joinPoint) {
        activity.layout_moment_pics.removeAllViews();
        if (activity.mPicsSelected != null && activity.mPicsSelected.size() > 0) {
            activity.setActivityTitle("", 1);
            // The add button hides at exactly nine images: with eight it stays visible, with nine
            // it is gone.
            activity.img_moment_addpic.setVisibility(activity.mPicsSelected.size() == 9 ? View.GONE : View.VISIBLE);
            for (String url : activity.mPicsSelected) {
                // Each entry is a square RelativeLayout of width_120 with a width_12 right margin.
                // It holds the center-cropped thumbnail and a width_30 delete icon pinned to its
                // right edge.
                int width = (int) activity.getResources().getDimension(R.dimen.width_120);
                RelativeLayout layout = new RelativeLayout(activity.getContext());
                LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(width, width);
                layoutparam.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.width_12), 0);
                layout.setLayoutParams(layoutparam);

                ImageView img_pic = new ImageView(activity.getContext());
                img_pic.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                img_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int delWidth = (int) activity.getResources().getDimension(R.dimen.width_30);
                ImageView img_delete = new ImageView(activity.getContext());
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(delWidth, delWidth);
                rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int padding = (int) activity.getResources().getDimension(R.dimen.width_6);
                img_delete.setPadding(padding, padding, padding, padding);
                img_delete.setLayoutParams(rParams);
                img_delete.setScaleType(ImageView.ScaleType.FIT_XY);
                img_delete.setImageResource(R.mipmap.ic_moment_pic_delete);
                // The path is stored as the tag so the delete handler removes that entry by value.
                // If the same path appears twice, only the first copy goes, and then the row is
                // rebuilt.
                img_delete.setTag(url);
                img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.mPicsSelected != null && activity.mPicsSelected.contains((String) v.getTag())) {
                            activity.mPicsSelected.remove((String) v.getTag());
                            activity.refreshImages();
                        }
                    }
                });
                // Tapping a thumbnail reopens the picker with the current list, the same way as
                // the album choice in the pick dialog.
                img_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("bundle_key_max_selected_path", activity.mPicsSelected);
                        activity.intent2Activity(PhotoChooseActivity.class, bundle, 256, null, 0, 0);
                    }
                });
                L.e(activity.initTag(), "img url = " + url);
                QsHelper.getImageHelper().createRequest().roundedCorners(10).load(new File(url)).into(img_pic);

                layout.addView(img_pic);
                layout.addView(img_delete);
                activity.layout_moment_pics.addView(layout);
            }
        } else {
            // With no images the add button returns, and title state drops to 0 only if the text
            // is blank too, the same rule the text watcher applies.
            activity.img_moment_addpic.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(activity.edit_moment_text.getText()) || TextUtils.isEmpty(activity.edit_moment_text.getText().toString().trim())) {
                activity.setActivityTitle("", 0);
            }
        }
    }

    /**
     * Hands the rebuild to ThreadAspect.onMainExecutor, matching the MAIN thread type; the delete
     * handler and both result cases call it this way.
     */
    @ThreadPoint(ThreadType.MAIN)
    final void refreshImages() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new HomeworkEditRefreshImagesAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 判断有无编辑的内容
    public boolean hasEditContents() {
        // True when the trimmed text is non-empty or at least one image is chosen. For text "   "
        // and no images it is false, so back finishes without a dialog.
        return (!TextUtils.isEmpty(edit_moment_text.getText()) && !TextUtils.isEmpty(edit_moment_text.getText().toString().trim())) || (mPicsSelected != null && mPicsSelected.size() > 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or camera leaves mPicsSelected and the row
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The picker result replaces the list instead of merging with it, since the picker
                // was given the current list. No data clears it to null, which refreshImages
                // treats as empty.
                case 256://多选图片回调
                    if (data != null) {
                        mPicsSelected = data.getStringArrayListExtra("bundle_key_max_selected_path");
                    } else {
                        mPicsSelected = null;
                    }
                    refreshImages();
                    break;
                case 257://拍照返回
                    // The photo is appended only if the camera actually wrote the file. The list
                    // is recreated if an earlier picker result set it to null.
                    if (mFileTakePoto != null && mFileTakePoto.exists()) {
                        if (mPicsSelected == null) mPicsSelected = new ArrayList<>();
                        mPicsSelected.add(mFileTakePoto.getAbsolutePath());
                        refreshImages();
                    } else {
                        QsToast.show("获取图片失败");
                    }
                    break;
            }
        }
    }

    /**
     * Ends the loading state and shows the failure text exactly as given.
     */
    static final void onUploadError_aroundBody4(OpenClassHomeworkEditActivity activity, String info, JoinPoint joinPoint) {
        activity.loadingClose();
        QsToast.show(info);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onUploadError(String info) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, joinPoint};
            aspect.onMainExecutor(new HomeworkEditUploadErrorAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * After a successful upload, deleteRecursively runs on both HomeworkDirs folders, which covers
     * camera photos stored under cachePath. Then this screen finishes and MomentDetailActivity
     * opens with the returned id as moment_id.
     */
    static final void onUploadSuccess_aroundBody6(OpenClassHomeworkEditActivity activity, String id, JoinPoint joinPoint) {
        activity.loadingClose();
        QsToast.show("作业发布成功");
        FileUtil.deleteRecursively(new File(HomeworkDirs.cachePath), false);
        FileUtil.deleteRecursively(new File(HomeworkDirs.tempPath), false);
        activity.activityFinish();

        Bundle bundle = new Bundle();
        bundle.putString("moment_id", id);
        activity.intent2Activity(MomentDetailActivity.class, bundle);
    }

    /**
     * Same main-executor wrapping as onUploadError, so both result callbacks match the MAIN thread
     * type.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void onUploadSuccess(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, id);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, id, joinPoint};
            aspect.onMainExecutor(new HomeworkEditUploadSuccessAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Checks text before images, so with both missing only the text toast shows. The text sent is
     * trimmed, then passed through filterText and then formatText, in that order.
     */
    public void doUpload() {
        if (TextUtils.isEmpty(edit_moment_text.getText()) || TextUtils.isEmpty(edit_moment_text.getText().toString().trim())) {
            QsToast.show("请填写作业内容");
            return;
        }
        if (mPicsSelected == null || mPicsSelected.size() == 0) {
            QsToast.show("请插入作业图片");
            return;
        }
        getPresenter().uploadHomework(mClassId, mLessonId, mPicsSelected, NumberFormatUtils.formatText(NumberFormatUtils.filterText(edit_moment_text.getText().toString().trim())));
    }

    /**
     * Rethrows the caught Throwable unchanged and undeclared; the return type only lets the
     * wrappers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
