/*
 * Shows and edits the signed-in user's profile: avatar, homepage background, nickname, password,
 * email, phone, real name, gender, address and signature. initData shows locally cached values,
 * then asks PersonalManager for server data; the reply arrives through mListener and fills the
 * views via refreshViewsFromServer. Text fields are edited in separate screens opened with
 * startActivityForResult, and their results update mInfo and the matching view in
 * onActivityResult. Images follow a fixed chain: camera or gallery, then the system crop screen
 * writing to imageUri, then afterPicCut decodes that file and uploads it, with the result handled
 * by mListener. A CAMERA permission aspect wraps the camera launch.
 */
package com.prinerex.function.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.account.old.ActivitySettingsBind;
import com.prinerex.account.old.ActivitySettingsChangeBind;
import com.prinerex.bean.PersinalInfo;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.Base64Utils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.PopupMenu;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import org.aspectj.lang.ProceedingJoinPoint;

public class UserInfoActivity extends BaseABActivity {
    /**
     * Static join point describing execution of doTakeCamera(boolean isPhoto); it is filled once
     * by the static initializer and reused on every camera request.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the signature of doTakeCamera (name, declaring class, one boolean parameter named
     * isPhoto, void return) so the permission aspect can be handed a join point for it.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("UserInfoActivity.java", UserInfoActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doTakeCamera", "com.prinerex.function.personal.UserInfoActivity", "boolean", "isPhoto", "", "void"), 501);
    }

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Codes 1 to 8 mark results from the text-editing screens and are handled by the first switch
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_CHANGE_NICKNAME = 1;
    private static final int REQUEST_CODE_CHANGE_PWD = 2;
    private static final int REQUEST_CODE_CHANGE_EMAIL = 3;
    private static final int REQUEST_CODE_CHANGE_TEL = 4;
    private static final int REQUEST_CODE_CHANGE_SEX = 5;
    private static final int REQUEST_CODE_CHANGE_NAME = 6;
    private static final int REQUEST_CODE_CHANGE_ADDR = 7;
    private static final int REQUEST_CODE_CHANGE_TAG = 8;
    /**
     * Codes 42 to 47 come in portrait/skin pairs for the three image steps (capture, gallery pick,
     * crop) and are handled by the second switch in onActivityResult; each step passes the isPhoto
     * choice on by which code of the pair it uses.
     */
    public static final int REQUEST_CODE_PHOTO_CAPTURE_PHOTO = 42;
    public static final int REQUEST_CODE_PHOTO_GALLERY_PHOTO = 43;
    public static final int REQUEST_CODE_PHOTO_CUT_PHOTO = 44;
    public static final int REQUEST_CODE_PHOTO_CAPTURE_SKIN = 45;
    public static final int REQUEST_CODE_PHOTO_GALLERY_SKIN = 46;
    public static final int REQUEST_CODE_PHOTO_CUT_SKIN = 47;
    /**
     * Static flag; when it is set, the next onActivityResult for any request reloads the profile
     * from the server and clears it.
     */
    public static boolean mRefresh;

    ImageView mImgPhoto;
    View mBtnChangeNickName;
    View mBtnChangePwd;

    public static final String TAG_NEW_LABEL = "newlabel";
    public static final String TAG_PWD = "pwd";
    TextView mTextName;
    TextView mTextNickName;
    TextView mTextEmail;
    TextView mTextSex;
    TextView mTextTel;
    TextView mTextAddr;
    TextView mTextTag;
    ImageView img_persional_skin;
    /**
     * Filled by refresh() from DraftManager; both are cleared to empty when no valid user id
     * exists.
     */
    private String mAccountName;
    private String mAccountNickName;
    private boolean mIsLogin;

    /**
     * Server profile, null until onPersonalInfo succeeds; most edit buttons refuse to open while
     * it is null, and onActivityResult writes edited values back into it.
     */
    private PersinalInfo mInfo;
    // 图片选取的临时返回结果
    private Uri imageUri;
    /**
     * Kept between upload start in afterPicCut and the upload callback so the view can show
     * exactly what was sent; recycled in onDestroy.
     */
    private Bitmap mBitmapPortraitTemp;//用户头像原始图片
    private Bitmap mBitmapSkinTemp;//主页背景原始图片
    /**
     * Callbacks from PersonalManager; each one first checks that this activity is still in the
     * activity stack, then moves to the UI thread and dismisses the loading dialog that was shown
     * before the request.
     */
    private PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onPortraitUploaded(final boolean success, final RequestResponse response) {
            super.onPortraitUploaded(success, response);
            if (!ActivityStackUtils.isActivityInStack(UserInfoActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(UserInfoActivity.this).dismiss();
                    if (!success) {
                        new AlertDialog.Builder(UserInfoActivity.this).setTitle(R.string
                                .persinal_change_main_uploadheadfailed).setMessage(R.string
                                .persinal_change_main_updoadfailedtip).setPositiveButton
                                (R.string.tip_dlg_ok, null).setCancelable(false).create()
                                .show();
                    } else {
                        // A reply counts as success only when result is non-empty and not "1"; for
                        // example result "0" shows the new avatar, while "1", empty or a null
                        // response shows the failure dialog.
                        if (response != null && !TextUtils.isEmpty(response.result) &&
                                !"1".equals(response.result)) {
                            ToastUtil.showToast(R.string
                                    .persinal_change_main_uploadhead_success);
                            // Uses the locally kept bitmap rather than reloading the server URL.
                            mImgPhoto.setImageBitmap(mBitmapPortraitTemp);
                        } else {
                            new AlertDialog.Builder(UserInfoActivity.this).setTitle(R.string.persinal_change_main_uploadheadfailed).setMessage(R.string.persinal_change_main_uploadfailed).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        }
                    }

                }
            });
        }

        @Override
        public void onSkinUploaded(final boolean success, final RequestResponse response) {
            super.onSkinUploaded(success, response);
            if (!ActivityStackUtils.isActivityInStack(UserInfoActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(UserInfoActivity.this).dismiss();
                    if (!success) {
                        new AlertDialog.Builder(UserInfoActivity.this).setTitle(R.string
                                .persinal_change_main_uploadheadfailed).setMessage(R.string
                                .persinal_change_main_updoadfailedtip).setPositiveButton(R.string
                                .tip_dlg_ok, null).setCancelable(false).create().show();
                    } else {
                        // Same success rule as the avatar upload: non-empty result other than "1".
                        if (response != null && !TextUtils.isEmpty(response.result) && !"1" .equals
                                (response.result)) {
                            ToastUtil.showToast("已修改主页背景");
                            img_persional_skin.setImageBitmap(mBitmapSkinTemp);
                            // Writes the uploaded background to a timestamp-named JPEG in the temp
                            // folder and posts an event carrying response.info and that path; a
                            // failure here is only printed and the upload is still treated as
                            // successful.
                            try {
                                String tempImg4New = StoragePaths
                                        .IMG_TEMP_DIR + System.currentTimeMillis() + ".jpg";
                                BitmapUtils.saveBitmap(mBitmapSkinTemp, tempImg4New, 100);
                                QsHelper.eventPost(
                                        new UserEvent.SkinImageChangedEvent(response.info,
                                                tempImg4New));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            new AlertDialog.Builder(UserInfoActivity.this).setTitle("提示").setMessage("背景图上传失败").setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                        }
                    }

                }
            });
        }


        @Override
        public void onPersonalInfo(final boolean success, final PersinalInfo info) {
            super.onPersonalInfo(success, info);
            if (!ActivityStackUtils.isActivityInStack(UserInfoActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(UserInfoActivity.this).dismiss();
                    if (!success) {
                        ToastUtil.showToast(R.string.persinal_change_main_getinfofailed);
                    } else {
                        if (info != null) {
                            // When the server has no email and the login name looks like an
                            // address (isEmail) and ends in neither listed suffix, the login name
                            // is shown as the email.
                            if ((info.user_email == null || info.user_email.length() <= 0)
                                    && info.login_name != null && !info.login_name.endsWith(
                                    "mail-one.example") && !info.login_name.endsWith
                                    ("mail-two.example") && isEmail(info.login_name)) {
                                info.user_email = info.login_name;
                            }
                            // Stored before refreshing so later edit clicks are allowed and
                            // onActivityResult can update its fields.
                            mInfo = info;
                            AppLog.logError("", "tru name =" + info.true_name);
                            refreshViewsFromServer();
                        } else {
                            ToastUtil.showToast(R.string.persinal_change_main_getinfofailed);
                        }
                    }

                }
            });
        }
    };

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.tv_actionbar_title);
        title.setText(R.string.persinal_change_main_title);
        QsHelper.getImageHelper().createRequest().load(DraftManager.getInstance().getUserPhotoUrl()).into(mImgPhoto);
        refresh();
        LoadingDialog.getInstance(this).show(R.string.tip_loading, true, false, null, null);
        PersonalManager.getInstance().getPersonalInfo(DraftManager.getInstance().getUserIdNumberOrZero(), mListener);
    }

    private void refresh() {
        mAccountName = DraftManager.getInstance().getAccountName();
        mAccountNickName = DraftManager.getInstance().getNikeName();
        // A user id of zero or below is treated as signed out, so the names are blanked instead of
        // showing stale values.
        if (DraftManager.getInstance().getUserIdNumberOrZero() <= 0) {
            mIsLogin = false;
            mAccountName = "";
            mAccountNickName = "";
        } else {
            mIsLogin = true;
        }
        AppLog.logError("", "mAccountName =" + mAccountName);
        AppLog.logError("", "mAccountNickName =" + mAccountNickName);
        mTextNickName.setText(mAccountNickName);
    }

    /**
     * Copies mInfo into the views; empty values show the "not set" text, address and signature are
     * cut to 20 characters, and an empty bg_pic falls back to the default header image.
     */
    private void refreshViewsFromServer() {
        if (mInfo == null) return;
        mTextName.setText(getLabel(false, mInfo.true_name));
        mTextEmail.setText(getLabel(false, mInfo.user_email));
        mTextSex.setText(getLabel(false, mInfo.user_gender));
        mTextTel.setText(getLabelTel(mInfo.user_phone));
        mTextAddr.setText(NumberFormatUtils.truncate(getLabel(false, mInfo.user_address), 20));
        mTextTag.setText(NumberFormatUtils.truncate(getLabel(false, mInfo.user_sign), 20));
        QsHelper.getImageHelper().createRequest().load(mInfo.user_img_url).into(mImgPhoto);
        if (!TextUtils.isEmpty(mInfo.bg_pic)) {
            QsHelper.getImageHelper().createRequest().load(mInfo.bg_pic).into(img_persional_skin);
        }else {
            img_persional_skin.setImageResource(R.mipmap.bg_header_user_main);
        }
    }

    /**
     * Returns the "not bound" text both for an empty number and when is_bind is 1; only is_bind
     * other than 1 with a non-empty number shows the number itself.
     */
    private String getLabelTel(String s) {
        if (s == null || s.equals("")) {
            return getString(R.string.persinal_change_main_notbind);
        } else if (mInfo.is_bind == 1) {
            return getString(R.string.persinal_change_main_notbind);
        }
        return s;
    }

    /**
     * Null or empty text becomes the "not set" string; any other text is returned unchanged.
     */
    private String getLabel(boolean isPwd, String s) {
        AppLog.logError("", "s=" + s);
        if (s == null || s.equals("")) {
            return getString(R.string.persinal_change_main_notset);
        }
        return s;
    }


    /**
     * Opens the system crop screen on uri; the crop result is written to imageUri and later read
     * by afterPicCut, which onActivityResult reaches through the CUT request code chosen here.
     */
    public void startPhotoZoom(boolean isPhoto, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // 设置裁剪  
        intent.putExtra("crop", "true");
        // Output size matches the aspect ratio in both cases: the avatar is 1:1 at 500x500, and
        // the background is 75:46 at 750x460, since 750/460 reduces to 75/46.
        if (isPhoto) {
            //头像
            intent.putExtra("aspectX", 1);
            // aspectX aspectY 是宽高的比例  
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高  
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);

        } else {
            //皮肤
            intent.putExtra("aspectX", 75);
            intent.putExtra("aspectY", 46);
            intent.putExtra("outputX", 750);
            intent.putExtra("outputY", 460);

        }
        // No bitmap is returned in the intent; the cropped image goes to the imageUri file, so
        // imageUri must already be set by the camera or gallery path.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // On API 24 and up, the crop app needs read permission on a content URI such as the
        // FileProvider one built in afterCapture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上才需要定义permission
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        if (isPhoto) {
            startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT_PHOTO);
        } else {
            startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT_SKIN);
        }

    }

    @Override
    public void onViewClick(View v) {
        // Avatar, background, nickname, password, phone and signature actions check the network
        // first; email, name, gender and address only need mInfo to be loaded.
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.layout_persionalaccount_img://change account portrait
                AppLog.logVerbose("", "photo=" + DraftManager.getInstance().getUserPhotoUrl());
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.persinal_change_main_changehead_error);
                    return;
                }
                // true selects the avatar flow, false the background flow, and the flag is carried
                // through every later step.
                showPickPortraitDlg(true);

                break;
            case R.id.layout_persional_skin://change account skin
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.persinal_change_main_changehead_error);
                    return;
                }
                showPickPortraitDlg(false);
                break;
            case R.id.layout_persional_change_nickname: //修改用户昵称
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                Intent intentNickname = new Intent(UserInfoActivity.this,
                        EditInfoChangeNickNameActivity.class);
                startActivityForResult(intentNickname, REQUEST_CODE_CHANGE_NICKNAME);
                break;
            case R.id.layout_persional_change_pwd:
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                Intent intentPwd = new Intent(UserInfoActivity.this, EditInfoChangePwdActivity
                        .class);
                startActivityForResult(intentPwd, REQUEST_CODE_CHANGE_PWD);
                break;
            case R.id.layout_persional_change_email:
                if (mInfo == null) {
                    ToastUtil.showToast(R.string.persinal_change_main_cannotchange);
                    return;
                }
                jumpChangePage(mInfo.user_email, EditInfoChangeEmailActivity.class,
                        REQUEST_CODE_CHANGE_EMAIL);
                break;
            case R.id.layout_persional_change_tel:
                if (mInfo == null) {
                    ToastUtil.showToast(R.string.persinal_change_main_cannotbind);
                    return;
                }
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // Per the code's own notes, 0 means a phone is bound and opens the change screen
                // with the current number, and 1 means none is bound and opens the bind screen;
                // any other value does nothing.
                switch (mInfo.is_bind) {
                    case 0:
                        // 0,已绑定
                        Intent intent2 = new Intent(UserInfoActivity.this,
                                ActivitySettingsChangeBind.class);
                        intent2.putExtra("phone", mInfo.user_phone + "");
                        startActivityForResult(intent2, REQUEST_CODE_CHANGE_TEL);
                        break;
                    case 1:// 1,为绑定，需要跳转绑定页面
                        startActivityForResult(new Intent(UserInfoActivity.this, ActivitySettingsBind.class), REQUEST_CODE_CHANGE_TEL);

                        break;
                }
                break;
            case R.id.layout_persional_change_name:
                if (mInfo == null) {
                    ToastUtil.showToast(R.string.persinal_change_main_cannotchange);
                    return;
                }
                jumpChangePage(mInfo.true_name, EditInfoChangeNameActivity.class,
                        REQUEST_CODE_CHANGE_NAME);
                break;
            case R.id.layout_persional_change_sex:
                if (mInfo == null) {
                    ToastUtil.showToast(R.string.persinal_change_main_cannotchange);
                    return;
                }
                jumpChangePage(mInfo.user_gender, EditInfoChangeSexActivity.class,
                        REQUEST_CODE_CHANGE_SEX);
                break;
            case R.id.layout_persional_change_addr:
                if (mInfo == null) {
                    ToastUtil.showToast(R.string.persinal_change_main_cannotchange);
                    return;
                }
                jumpChangePage(mInfo.user_address, EditInfoChangeAddrActivity.class,
                        REQUEST_CODE_CHANGE_ADDR);
                break;
            case R.id.layout_persional_change_tag:
                if (mInfo == null) {
                    ToastUtil.showToast(R.string.persinal_change_main_cannotchange);
                    return;
                }
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // An empty signature is passed as "" so the edit screen starts blank.
                jumpChangePage(TextUtils.isEmpty(mInfo.user_sign) ? "" : mInfo.user_sign, EditInfoChangeTagActivity.class, REQUEST_CODE_CHANGE_TAG);
                break;
            default:
                break;
        }
    }

    /**
     * Opens an edit screen with the current value under EditInfoChangeNameActivity.TAG_LABEL, the
     * one key used for every edit screen; the new value comes back under TAG_NEW_LABEL.
     */
    private void jumpChangePage(String oldContent, Class<?> cz, int requestCode) {
        Intent intent = new Intent(UserInfoActivity.this, cz);
        intent.putExtra(EditInfoChangeNameActivity.TAG_LABEL, oldContent + "");
        startActivityForResult(intent, requestCode);
    }

    private void showPickPortraitDlg(final boolean isPortrait) {
        // Positive button cancels, neutral starts the camera through doTakeCamera, and negative
        // opens the gallery; the dialog cannot be dismissed any other way.
        new AlertDialog.Builder(UserInfoActivity.this).setTitle(isPortrait ? getString(R.string.persinal_change_main_dlg_changehead_title) : "上传背景").setMessage(R.string.persinal_change_main_dlg_changetip).setPositiveButton(R.string.tip_str_cancel, null).setNeutralButton(R
                        .string.persinal_change_main_lg_capture, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doTakeCamera(isPortrait);
                    }
                })
                .setNegativeButton(R.string.persinal_change_main_dlg_gallery, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The parent folder is created first so the crop screen can write
                                // its output to this file later.
                                File fileTempCutPhoto = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
                                if (!fileTempCutPhoto.getParentFile().exists()) {
                                    fileTempCutPhoto.getParentFile().mkdirs();
                                }
                                // Sets the crop output target before picking, since startPhotoZoom
                                // and afterPicCut both read imageUri.
                                imageUri = Uri.fromFile(fileTempCutPhoto);
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                startActivityForResult(intent, isPortrait ? REQUEST_CODE_PHOTO_GALLERY_PHOTO : REQUEST_CODE_PHOTO_GALLERY_SKIN);
                            }
                        })
                .setCancelable(false).create().show();
    }

    /**
     * Body of doTakeCamera, run when the permission aspect lets the call proceed: the camera
     * writes the photo to TEMP_CUT_FILE, while imageUri is pointed at TEMP_PHOTO_CUT_FILE for the
     * crop step that follows.
     */
    static final void doTakeCamera_aroundBody0(UserInfoActivity activity, final boolean isPhoto, JoinPoint joinPoint) {
        File fileTempCutPhoto = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
        if (!fileTempCutPhoto.getParentFile().exists()) {
            fileTempCutPhoto.getParentFile().mkdirs();
        }
        activity.imageUri = Uri.fromFile(fileTempCutPhoto);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fileTempCutPhotoCut = new File(StoragePaths.TEMP_CUT_FILE);
        if (!fileTempCutPhotoCut.getParentFile().exists()) {
            fileTempCutPhotoCut.getParentFile().mkdirs();
        }
        Uri imageUri4Photo;
        // On API 24 and up the camera receives a FileProvider content URI under the
        // "com.prinerex.FileProvider" authority; on older versions a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上才需要定义permission
            imageUri4Photo = FileProvider.getUriForFile(activity, "com.prinerex.FileProvider",
                    fileTempCutPhotoCut);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri4Photo = Uri.fromFile(fileTempCutPhotoCut);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri4Photo);
        // The request code records whether this capture is for the avatar (42) or the background
        // (45).
        activity.startActivityForResult(intent,
                isPhoto ? REQUEST_CODE_PHOTO_CAPTURE_PHOTO : REQUEST_CODE_PHOTO_CAPTURE_SKIN);
    }

    @Permission(value = Manifest.permission.CAMERA, forceGoOn = true)
    private void doTakeCamera(final boolean isPhoto) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isPhoto));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isPhoto), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TakeCameraClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is read by reflection once and cached in ajc$anno$0 for later calls.
            if (annotation == null) {
                annotation = UserInfoActivity.class.getDeclaredMethod("doTakeCamera", boolean.class).getAnnotation(Permission.class);
                ajc$anno$0 = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the kept upload bitmaps; any exception from recycling is only printed.
        super.onDestroy();
        try {
            if (mBitmapPortraitTemp != null) {
                mBitmapPortraitTemp.recycle();
            }
            if (mBitmapSkinTemp != null) {
                mBitmapSkinTemp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UserInfoActivity.mRefresh) {
            UserInfoActivity.mRefresh = false;
            if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                LoadingDialog.getInstance(this).show("", true, false, null, null);
                PersonalManager.getInstance().getPersonalInfo(DraftManager.getInstance()
                        .getUserIdNumberOrZero(), mListener);
            }
        }
        // Cancelled or failed results stop here, so a cancelled camera, gallery or crop step ends
        // the image chain with no message.
        if (resultCode != RESULT_OK) return;
        String newLabel;
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_NICKNAME: // 修改昵称
                if (data != null && data.getStringExtra(TAG_NEW_LABEL) != null) {
                    newLabel = data.getStringExtra(TAG_NEW_LABEL);
                    mTextNickName.setText(newLabel);
                }
                break;
            case REQUEST_CODE_CHANGE_PWD:
                if (data != null && data.getStringExtra(TAG_PWD) != null) {
                    AppLog.logError("", "new pwd received");
                }
                break;
            case REQUEST_CODE_CHANGE_EMAIL:
                if (data != null && data.getStringExtra(TAG_NEW_LABEL) != null) {
                    newLabel = data.getStringExtra(TAG_NEW_LABEL);
                    // Reached only after the email screen was opened, which onViewClick allows
                    // only once mInfo is loaded.
                    mInfo.user_email = newLabel;
                    mTextEmail.setText(newLabel);
                }
                break;
            case REQUEST_CODE_CHANGE_TEL:
                if (data != null && data.getStringExtra(TAG_NEW_LABEL) != null) {
                    newLabel = data.getStringExtra(TAG_NEW_LABEL);
                    mInfo.user_phone = newLabel;
                    mTextTel.setText(newLabel);
                    // Marking the phone as bound (0) makes getLabelTel show the number and routes
                    // the next tap to the change screen instead of the bind screen.
                    mInfo.is_bind = 0;
                    // For accounts with utype 2 the new phone is also written to the locally
                    // stored UserConfig.
                    if (mInfo.utype == 2) {
                        //update user info
                        ModelUserInfo userInfo = new ModelUserInfo();
                        userInfo.user_phone = newLabel;
                        userInfo.user_id = UserConfig.getInstance().getUserId();
                        UserConfig.getInstance().updateUserInfo(userInfo);
                    }
                }
                break;
            case REQUEST_CODE_CHANGE_SEX:
                if (data != null && data.getStringExtra(TAG_NEW_LABEL) != null) {
                    newLabel = data.getStringExtra(TAG_NEW_LABEL);
                    mInfo.user_gender = newLabel;
                    mTextSex.setText(newLabel);
                }
                break;
            case REQUEST_CODE_CHANGE_NAME:
                if (data != null && data.getStringExtra(TAG_NEW_LABEL) != null) {
                    newLabel = data.getStringExtra(TAG_NEW_LABEL);
                    if (mInfo != null) {
                        mInfo.true_name = newLabel;
                    }
                    mTextName.setText(newLabel);
                }
                break;
            case REQUEST_CODE_CHANGE_ADDR:
                if (data != null && data.getStringExtra(TAG_NEW_LABEL) != null) {
                    newLabel = data.getStringExtra(TAG_NEW_LABEL);
                    mInfo.user_address = newLabel;
                    // Goes through getLabel and the 20-character cut, so an empty address shows
                    // "not set", the same as in refreshViewsFromServer.
                    mTextAddr.setText(NumberFormatUtils.truncate(getLabel(false, mInfo.user_address), 20));
                }
                break;
            case REQUEST_CODE_CHANGE_TAG:
                if (data != null && data.getStringExtra(TAG_NEW_LABEL) != null) {
                    newLabel = data.getStringExtra(TAG_NEW_LABEL);
                    mInfo.user_sign = newLabel;
                    mTextTag.setText(NumberFormatUtils.truncate(getLabel(false, mInfo.user_sign), 20));
                }
                break;
            default:
                break;
        }

        // Second switch for the image chain; its codes never overlap with the edit codes above, so
        // at most one switch acts on a result.
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_CAPTURE_PHOTO:
            case REQUEST_CODE_PHOTO_CAPTURE_SKIN://拍照
                // The capture code tells afterCapture which flow to continue: 42 continues the
                // avatar, 45 the background.
                afterCapture(requestCode == REQUEST_CODE_PHOTO_CAPTURE_PHOTO);
                AppLog.logError("", "on activity result capture");
                break;
            case REQUEST_CODE_PHOTO_GALLERY_PHOTO:
            case REQUEST_CODE_PHOTO_GALLERY_SKIN://从图库选取
                // A gallery result without an intent has no picked URI to crop, so the chain ends
                // with an error toast.
                if (data == null) {
                    ToastUtil.showToast(R.string.persinal_change_main_getpicerror);
                    return;
                }
                AppLog.logError("", "on activity result gallery");
                // The picked image URI from the gallery is cropped directly; the crop output still
                // goes to imageUri.
                startPhotoZoom(requestCode == REQUEST_CODE_PHOTO_GALLERY_PHOTO, data.getData());
                break;
            case REQUEST_CODE_PHOTO_CUT_PHOTO:
            case REQUEST_CODE_PHOTO_CUT_SKIN://裁切
                afterPicCut(requestCode == REQUEST_CODE_PHOTO_CUT_PHOTO);
                break;
            default:
                break;
        }
    }

    //拍照完成
    private void afterCapture(boolean isPhoto) {
        // Rebuilds the URI of the file the camera wrote (TEMP_CUT_FILE) in the same form
        // doTakeCamera used, FileProvider on API 24 and up, and feeds it to the crop step.
        File fileTempCutPhoto = new File(StoragePaths.TEMP_CUT_FILE);
        if (!fileTempCutPhoto.getParentFile().exists()) {
            fileTempCutPhoto.getParentFile().mkdirs();
        }
        Uri tempCaptureUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上才需要定义permission
            tempCaptureUri = FileProvider.getUriForFile(this, "com.prinerex.FileProvider",
                    fileTempCutPhoto);
        } else {
            tempCaptureUri = Uri.fromFile(fileTempCutPhoto);
        }
        startPhotoZoom(isPhoto, tempCaptureUri);
    }

    //开始上传用户头像或主页背景
    private void afterPicCut(final boolean isPhoto) {
        // imageUri is null if neither the camera nor the gallery path ran in this activity
        // instance, for example after it was recreated; then only the error toast shows.
        if (imageUri != null) {
            // The network is checked again here because the crop step may take a while after the
            // first check in onViewClick.
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                new AlertDialog.Builder(UserInfoActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinal_change_main_changehead_errorr).setPositiveButton(R.string.tip_dlg_ok, null).setCancelable(false).create().show();
                return;
            }
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(imageUri);
                // Reads the cropped file written by the crop screen; a missing file ends with the
                // "cannot get picture" toast.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
                ToastUtil.showToast(R.string.persinal_change_main_getpicerror);
                return;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            try {
                // If decoding gave no bitmap, getWidth throws and the catch below shows the
                // per-flow failure toast.
                AppLog.logError("", "photo1.w=" + bitmap.getWidth() + "  h=" + bitmap.getHeight());
                if (isPhoto) {
                    LoadingDialog.getInstance(this).show(R.string.persinal_change_main_doing_changehead, false, true, null, null);
                    // Kept so onPortraitUploaded can show the bitmap once the server confirms; the
                    // image is sent as BitmapUtils.compress(bitmap, 80) encoded to Base64.
                    mBitmapPortraitTemp = bitmap;
                    PersonalManager.getInstance().uploadUserPortrait(DraftManager.getInstance().getUserIdNumberOrZero(), Base64Utils.encode(BitmapUtils.compress(bitmap, 80)), mListener);
                } else {
                    LoadingDialog.getInstance(this).show("正在上传背景图片", false, true, null, null);
                    // Same flow for the background; onSkinUploaded shows this bitmap and saves a
                    // copy on success.
                    mBitmapSkinTemp = bitmap;
                    PersonalManager.getInstance().uploadUserSkin(DraftManager.getInstance().getUserIdNumberOrZero(), Base64Utils.encode(BitmapUtils.compress(bitmap, 80)), mListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(isPhoto ? getString(R.string.persinal_change_main_changehead_er) : "暂时无法更改背景图片");
            }

        } else {
            ToastUtil.showToast(R.string.persinal_change_main_getpicerror);
        }
    }


    public static boolean isEmail(String email) {
        String regex = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Builds popup menu items from a string array resource, using each string's array index as its
     * order, so a three-entry array gives orders 0, 1 and 2.
     */
    private PopupMenu.MenuItem[] initItems(int stringArray) {
        String[] ss = getResources().getStringArray(stringArray);
        PopupMenu.MenuItem[] items = new PopupMenu.MenuItem[ss.length];
        for (int i = 0; i < ss.length; i++) {
            PopupMenu.MenuItem item = new PopupMenu.MenuItem();
            item.text = ss[i];
            item.order = i;
            items[i] = item;
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
