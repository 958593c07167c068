/*
 * Feedback screen where the user picks one of three feedback types, writes text capped at 1000
 * characters, attaches images from the camera or from PhotoChooseActivity, and submits them
 * through the presenter. The camera launch and the three UI callbacks (refreshImages,
 * onUploadError, onUploadSuccess) go through AspectJ. Each of these methods builds a JoinPoint,
 * packs the instance and its arguments into a closure, and hands it to PermissionAspect or
 * ThreadAspect, which then runs the matching static *_aroundBody method. mPicsSelected is the
 * shared list of image paths read by the text watcher, refreshImages, hasEditContents and
 * doUpload. Together, text and pictures decide whether setActivityTitle is given state 1 or 0.
 */
package com.prinerex.feedback;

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

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.PicPickDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.feedback.presenter.FeedbackEditActivityPresenter;
import com.prinerex.openclass.cache.HomeworkDirs;
import com.prinerex.photo.PhotoChooseActivity;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 意见反馈界面
 */

@Presenter(value = FeedbackEditActivityPresenter.class)
public class FeedbackEditActivity extends BaseABActivity<FeedbackEditActivityPresenter> {
    /**
     * Permission annotation of startTakePhoto, read by reflection on the first call and reused on
     * later calls.
     */
    private static Annotation ajc$anno$0;
    /**
     * Static join-point descriptions for the four advised methods, built once in ajc$preClinit and
     * passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    /**
     * View fields are filled by FeedbackEditActivityViewBinder and stay null if the layout lacks
     * the matching id.
     */
    EditText edit_text;
    TextView text_textleft;
    TextView tv_actionbar_title;
    LinearLayout layout_pics;
    ImageView img_addpic;
    ImageView img_radio_one;
    ImageView img_radio_two;
    ImageView img_radio_three;
    TextView tv_actionbar_right;
    /**
     * Chosen feedback type: 0 means none chosen yet, and 1 to 3 match the three radio rows;
     * doUpload refuses to submit while it is 0.
     */
    private int mItemSelected;
    /**
     * Camera output file, set before the camera is launched and checked in onActivityResult for
     * request 0x101.
     */
    private File mFileTakePoto;
    /**
     * Absolute image paths. The picker result can replace this list or set it to null, so every
     * reader checks for null first.
     */
    ArrayList<String> mPicsSelected = new ArrayList<>();

    static {
        // The static descriptors must exist before any advised method builds a join point from
        // them.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each StaticPart records the join-point kind plus a method signature: modifiers, name,
        // declaring type, parameter types and names, and return type.
        Factory factory = new Factory("FeedbackEditActivity.java", FeedbackEditActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startTakePhoto", "com.prinerex.feedback.FeedbackEditActivity", "", "", "", "void"), 217);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "refreshImages", "com.prinerex.feedback.FeedbackEditActivity", "", "", "", "void"), 236);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onUploadError", "com.prinerex.feedback.FeedbackEditActivity", "java.lang.String", "errorInfo",
                        "", "void"), 294);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onUploadSuccess", "com.prinerex.feedback.FeedbackEditActivity", "java.lang.String", "id", "",
                        "void"), 299);
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_feedback_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("意见反馈");
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("提交");
        showContentView();
        // Caps the text at 1000 characters through EditTextLimiter, with text_textleft passed as
        // the counter view and the given message for when the cap is hit.
        new EditTextLimiter().setLimit(edit_text, "内容已达到最大长度", 1000, text_textleft, new EditTextWatcher() {
            @Override
            public void afterChanged() {
                // Non-blank text sets state 1. Blank text drops to state 0 only when no pictures
                // are attached, so pictures alone keep state 1, which matches refreshImages.
                if (!TextUtils.isEmpty(edit_text.getText()) && !TextUtils.isEmpty(edit_text.getText().toString().trim())) {
                    setActivityTitle("", 1);
                } else if (mPicsSelected == null || mPicsSelected.size() == 0) {
                    setActivityTitle("", 0);
                }
            }
        });

        // Records the 反馈 event each time initData runs.
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.反馈);
    }

    @Override
    public void onViewClick(View v) {
        // The view binder routes every registered click here, and dispatch is by view id.
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                onBack();
                break;
            case R.id.btn_personal_settings_feedback_qqgroup://QQ群1
                // Connectivity is checked first: when offline, network_bad is shown without trying
                // the join intent; when online but the intent cannot start, a different toast is
                // shown.
                if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    if (!joinQQGroup("YOUR_QQ_GROUP_KEY_1")) {
                        ToastUtil.showToast(R.string.str_settingsFeedbackActivity_qq_serach);
                    }
                } else {
                    ToastUtil.showToast(R.string.network_bad);
                }
                break;
            case R.id.btn_personal_settings_feedback_qqgroup_two://QQ群2
                if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    if (!joinQQGroup("YOUR_QQ_GROUP_KEY_2")) {
                        ToastUtil.showToast(R.string.str_settingsFeedbackActivity_qq_serach);
                    }
                } else {
                    ToastUtil.showToast(R.string.network_bad);
                }
                break;
            case R.id.img_addpic:
                // Dialog position 0 opens the camera. Position 1 opens PhotoChooseActivity with
                // the current paths, and its result comes back under request 0x100.
                PicPickDialog dialog = new PicPickDialog();
                dialog.setButtonClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                startTakePhoto();
                                break;
                            case 1:
                                Bundle bd = new Bundle();
                                bd.putStringArrayList("bundle_key_max_selected_path", mPicsSelected);
                                intent2Activity(PhotoChooseActivity.class, bd, 0x100, null, 0, 0);
                                break;
                        }
                    }
                });
                QsHelper.commitDialogFragment(dialog);
                break;
            case R.id.layout_radio_one:
                onItemClicked(1);
                break;
            case R.id.layout_radio_two:
                onItemClicked(2);
                break;
            case R.id.layout_radio_three:
                onItemClicked(3);
                break;
            case R.id.tv_actionbar_right:
                // isFastClick drops rapid repeat taps so one submit is not sent twice.
                if (!DisplayUtils.isFastClick()) {
                    doUpload();
                }
                break;
        }
    }

    /**
     * Selects one of three mutually exclusive types, updating mItemSelected and the selected state
     * of the three radio images; an index outside 1 to 3 changes nothing.
     */
    private void onItemClicked(int radioIndex) {
        // Tapping the type that is already chosen does nothing.
        if (mItemSelected == radioIndex) {
            return;
        }
        switch (radioIndex) {
            case 1:
                mItemSelected = 1;
                img_radio_one.setSelected(true);
                img_radio_two.setSelected(false);
                img_radio_three.setSelected(false);
                break;
            case 2:
                mItemSelected = 2;
                img_radio_one.setSelected(false);
                img_radio_two.setSelected(true);
                img_radio_three.setSelected(false);
                break;
            case 3:
                mItemSelected = 3;
                img_radio_one.setSelected(false);
                img_radio_two.setSelected(false);
                img_radio_three.setSelected(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same discard check as the action-bar back button.
        onBack();
    }

    private void onBack() {
        // If there is unsaved text or any picture, a dialog asks first. Only position 0 (放弃)
        // finishes the screen, and any other position keeps it open.
        if (hasEditContents()) {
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
     * The camera launch runs through PermissionAspect for the CAMERA permission, and the
     * annotation, including forceGoOn, is passed to the aspect.
     */
    @Permission(value = android.Manifest.permission.CAMERA, forceGoOn = true)
    private void startTakePhoto() {
        try {
            // Packs this and the join point into a StartTakePhotoClosure, through which the aspect
            // can proceed to startTakePhoto_aroundBody0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartTakePhotoClosure(state).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection only while ajc$anno$0 is null, then
            // cached.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = FeedbackEditActivity.class.getDeclaredMethod("startTakePhoto").getAnnotation(Permission.class);
                ajc$anno$0 = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // rethrow$ lets any Throwable from the aspect escape, even checked ones, without a
            // throws clause.
            throw rethrow$(throwable);
        }
    }

    /**
     * Names a file after the current millis under HomeworkDirs.cachePath, creates its folder if
     * needed, and asks the camera app to write the photo there; onActivityResult collects the file
     * under request 0x101.
     */
    static final void startTakePhoto_aroundBody0(FeedbackEditActivity activity, JoinPoint joinPoint) {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.mFileTakePoto = new File(HomeworkDirs.cachePath + System.currentTimeMillis() + ".jpg");
        if (!activity.mFileTakePoto.getParentFile().exists()) {
            activity.mFileTakePoto.getParentFile().mkdirs();
        }

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity.getContext(), "com.prinerex.FileProvider", activity.mFileTakePoto);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(activity.mFileTakePoto);
        }
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(takePhotoIntent, 0x101);
    }

    /**
     * Hands the rebuild to ThreadAspect.onMainExecutor through RefreshImagesClosure, so
     * refreshImages_aroundBody2 runs under the aspect's main-thread executor.
     */
    @ThreadPoint(ThreadType.MAIN)
    final void refreshImages() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new RefreshImagesClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Rebuilds the thumbnail row from mPicsSelected on each call. Removing all child views first
     * keeps repeated calls from duplicating thumbnails.
     */
    static final void refreshImages_aroundBody2(final FeedbackEditActivity activity, JoinPoint joinPoint) {
        activity.layout_pics.removeAllViews();
        if (activity.mPicsSelected != null && activity.mPicsSelected.size() > 0) {
            // Any attached picture sets state 1, matching the text watcher.
            activity.setActivityTitle("", 1);
            // The add button hides at exactly nine paths: with 8 paths it shows, and with 9 it is
            // gone.
            activity.img_addpic.setVisibility(activity.mPicsSelected.size() == 9 ? View.GONE : View.VISIBLE);
            for (final String url : activity.mPicsSelected) {
                final int width = (int) activity.getResources().getDimension(R.dimen.width_100);
                final int padding = (int) activity.getResources().getDimension(R.dimen.width_6);

                // Delete badge: a width_30 square with width_6 padding, aligned to the right edge
                // of its cell.
                RelativeLayout.LayoutParams imgDeleteLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.width_30),
                        (int) activity.getResources().getDimension(R.dimen.width_30));
                imgDeleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                final ImageView img_delete = new ImageView(activity.getContext());
                img_delete.setPadding(padding, padding, padding, padding);
                img_delete.setLayoutParams(imgDeleteLayoutParams);
                img_delete.setScaleType(ImageView.ScaleType.FIT_XY);
                img_delete.setImageResource(R.mipmap.ic_moment_pic_delete);
                // The path is stored as the tag so the click removes this entry. If the same path
                // appears twice, remove(Object) drops only the first one.
                img_delete.setTag(url);
                img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.mPicsSelected != null && activity.mPicsSelected.contains((String) v.getTag())) {
                            activity.mPicsSelected.remove((String) v.getTag());
                            // Rebuilding after a removal reaches the empty branch when the last
                            // picture goes, which shows the add button again and may reset the
                            // title.
                            activity.refreshImages();
                        }
                    }
                });

                final ImageView imageView = new ImageView(activity.getContext());
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Tapping a thumbnail reopens the picker with the current list, just as the add
                // button does.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bd = new Bundle();
                        bd.putStringArrayList("bundle_key_max_selected_path", activity.mPicsSelected);
                        activity.intent2Activity(PhotoChooseActivity.class, bd, 0x100, null, 0, 0);
                    }
                });
                L.e(activity.initTag(), "img url = " + url);
                // Loads the local file at the stored path into the thumbnail with rounded corners
                // of 10.
                QsHelper.getImageHelper().createRequest().roundedCorners(10).load(new File(url)).into(imageView);
                RelativeLayout singleLayout = new RelativeLayout(activity.getContext());
                // Each cell is a width_100 square with a width_12 right margin, holding the image
                // and its delete badge.
                LinearLayout.LayoutParams slParams = new LinearLayout.LayoutParams(width, width);
                slParams.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.width_12), 0);
                singleLayout.setLayoutParams(slParams);
                singleLayout.addView(imageView);
                singleLayout.addView(img_delete);
                activity.layout_pics.addView(singleLayout);
            }
        } else {
            // With no pictures the add button shows, and the title drops to state 0 only if the
            // text is also blank.
            activity.img_addpic.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(activity.edit_text.getText()) || TextUtils.isEmpty(activity.edit_text.getText().toString().trim())) {
                activity.setActivityTitle("", 0);
            }
        }
    }

    /**
     * Closes the loading indicator and shows the error text it was given.
     */
    static final void onUploadError_aroundBody4(FeedbackEditActivity activity, String errorInfo, JoinPoint joinPoint) {
        activity.loadingClose();
        QsToast.show(errorInfo);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onUploadError(String errorInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, errorInfo);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, errorInfo, joinPoint};
            aspect.onMainExecutor(new UploadErrorClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Closes the loading indicator, shows a thank-you toast and ends the screen.
     */
    static final void onUploadSuccess_aroundBody6(FeedbackEditActivity activity, String id, JoinPoint joinPoint) {
        activity.loadingClose();
        QsToast.show("感谢您的反馈！");
        activity.activityFinish();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onUploadSuccess(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, id);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, id, joinPoint};
            aspect.onMainExecutor(new UploadSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * 执行上传，上传类型
     */
    public void doUpload() {
        // Checks run in order: type first, then non-blank text. Pictures are optional.
        if (mItemSelected == 0) {
            QsToast.show("请选择反馈类型");
            return;
        }
        if (TextUtils.isEmpty(edit_text.getText()) || TextUtils.isEmpty(edit_text.getText().toString().trim())) {
            QsToast.show("请填写反馈内容");
            return;
        }
        // The trimmed text goes through filterText and then formatText. The presenter receives it
        // with the path list, which may be null or empty, and the type index.
        getPresenter().uploadFeedback(mPicsSelected, NumberFormatUtils.formatText(NumberFormatUtils.filterText(edit_text.getText().toString()
                .trim())), mItemSelected);
        // The submit event is logged only after both checks pass.
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.反馈_提交);
    }

    /**
     * 是否有反馈内容
     */
    public boolean hasEditContents() {
        // True if the text has any non-whitespace character or at least one path is held; for
        // example, only spaces and no pictures gives false.
        return !(TextUtils.isEmpty(edit_text.getText()) || TextUtils.isEmpty(edit_text.getText().toString().trim())) || (mPicsSelected != null &&
                mPicsSelected.size() > 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x100:
                    if (data != null) {
                        // The returned list replaces the current one rather than merging with it,
                        // so paths missing from it are dropped. A null intent sets the list to
                        // null, which refreshImages treats as empty.
                        mPicsSelected = data.getStringArrayListExtra("bundle_key_max_selected_path");
                    } else {
                        mPicsSelected = null;
                    }
                    refreshImages();
                    break;
                case 0x101:
                    // Uses the file set in startTakePhoto_aroundBody0. If the camera wrote
                    // nothing, the file is absent and the failure toast shows instead.
                    if (mFileTakePoto != null && mFileTakePoto.exists()) {
                        if (mPicsSelected == null) {
                            mPicsSelected = new ArrayList<>();
                        }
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
     * 发起添加群流程
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(String key) {
        // Appends the group key to a deep-link Uri and returns false when startActivity throws
        // because no app can handle it.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 不声明地重新抛出任意异常
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T erases to Throwable, so the unchecked cast lets any Throwable be thrown unchanged. The
        // RuntimeException return type only lets callers write "throw rethrow$(...)".
        throw (T) thrown;
    }
}
