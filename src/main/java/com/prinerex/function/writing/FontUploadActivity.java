/*
 * Publishes a handwritten copybook draft from the user's "-100" draft folder: the launching intent
 * supplies brush, layout, count and music settings, and the screen shows the draft's show.jpg as a
 * preview. Tapping the action-bar right icon checks the description, then on a worker thread
 * registers the book with the server, copies selected draft files into a folder named by the
 * returned id, zips it, uploads two images and the zip to OSS, and sends a confirmation request.
 * The outcome returns on the main thread through uploadSuccess or afterUploadError; both close the
 * loading indicator. mResponse survives a failed attempt, so a retry reuses the server id, and the
 * static take-part ids shape both the request and the navigation afterwards.
 */
package com.prinerex.function.writing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.event.PageEvents;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.http.BookHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelBookCreateReq;
import com.prinerex.common.http.model.req.ModelBookCreateUpdatedReq;
import com.prinerex.common.http.model.resp.ModelBookCreate;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.function.events.EventInfoActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.model.CopyMusicTransformData;
import com.prinerex.home.HomeActivity;
import com.prinerex.local.template.FontItem;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.util.FontJsonUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.SignUtil;
import com.prinerex.util.ZipUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Clicks from the back area, the upload icon, the preview image and the save button all arrive in
 * onClick, which handles only three ids, so a tap on the preview image falls to the default case
 * and does nothing.
 */
public class FontUploadActivity extends BaseABActivity implements View.OnClickListener {
    /**
     * AspectJ static join point descriptors for doZipBefore, afterUploadError and uploadSuccess,
     * filled once by ajc$preClinit in the static initializer and passed to Factory.makeJP on every
     * call of those methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each descriptor records a method's name, declaring class, parameter types and names, and
        // return type for the join points built later.
        Factory factory = new Factory("FontUploadActivity.java", FontUploadActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doZipBefore", "com.prinerex.function.writing.FontUploadActivity", "", "", "", "void"), 246);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterUploadError", "com.prinerex.function.writing.FontUploadActivity", "java.lang.String", "errorInfo", "", "void"), 531);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "uploadSuccess", "com.prinerex.function.writing.FontUploadActivity", "com.prinerex.common.http.model.BaseModel:com.prinerex.common.http.model.BaseModel", "body:mResponse", "", "void"), 547);
    }

    /**
     * Intent extra keys read by initData; the total count caps which numbered character images are
     * packaged.
     */
    public static final String TAG_ALL_CHAR_COUNTS = "all_counts";//制作时候的总字的数量
    public static final String TAG_ALL_CHAR_COUNTS_WRITEN = "all_counts_writen";//已经编写笔画的字数
    public static final String TAG_SUBJECT_ID = "subject_id";//专辑id
    public static final String TAG_LAYOUT_TYPE = "layout_type";
    public static final String TAG_BRUSH_TYPE = "brush_type";
    public static final String TAG_BRUSH_WIDTH = "brush_width";
    public static final String TAG_BRUSH_COLOR = "brush_color";
    public static final String TAG_FONT_ID = "font_id";
    public static final String TAG_DRAFT_TIME_LONMG = "draft_time_long";
    /**
     * Shared static take-part ids: doZipBefore sends them only when above zero, while
     * uploadSuccess compares them with -1, so -1 means "not taking part".
     */
    public static int mEventTakepartId = -1;
    public static int mBookgroupTakepartId = -1;
    private String mBrushColor;
    private String mFontId;
    private int mBrushType;
    private float mBrushWdith;
    private int mSubjectId;
    private int mLayoutType;
    private String font_description;
    private int mAllCount;//制作时候的总字的数量
    private int mAllCountWriten;//已经编写笔画的字的数量
    /**
     * Server reply from the create request; it stays null until a create returns an accepted
     * result, and is then reused by later attempts in this activity instead of creating the book
     * again.
     */
    private ModelBookCreate mResponse;
    /**
     * Package paths derived from the server id; onDestroy deletes both once they are set.
     */
    private String zipFile;
    private String zipDir;
    private ImageView mImgTop;
    private TextView mBtnSave;
    private String mTimeDraftLong;
    private EditText mEdit;
    private String mPathImage;
    /**
     * Reset to false in initData and set true when any template font has a nonzero style; it is
     * sent as use_3d_touch and is not cleared between retries.
     */
    private boolean mIsUsePress;
    /**
     * Music timing data, present only when the bk_book_transform_data extra exists; it triggers
     * writing music.cfg and picks copy_type "2" or "3".
     */
    private CopyTransformData info;
    /**
     * Taken from the copy data extra, but overwritten by BK_MUSIC_ID when both extras are present.
     */
    private String mBookMusicId;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_font_upload;
    }

    @Override
    public void initData(Bundle savedInstancedata) {
        super.initData(savedInstancedata);
        mIsUsePress = false;
        // The launching intent must carry extras, since every key below is read from this bundle
        // without a null check.
        Bundle extras = getIntent().getExtras();
        mBrushColor = extras.getString(TAG_BRUSH_COLOR);
        mFontId = extras.getString(TAG_FONT_ID);
        mBrushType = extras.getInt(TAG_BRUSH_TYPE);
        // The width is read as an int and widened to float, so a width of 12 is later sent as
        // "12.0".
        mBrushWdith = extras.getInt(TAG_BRUSH_WIDTH);
        mSubjectId = extras.getInt(TAG_SUBJECT_ID);
        mLayoutType = extras.getInt(TAG_LAYOUT_TYPE);
        mAllCount = extras.getInt(TAG_ALL_CHAR_COUNTS);
        mAllCountWriten = extras.getInt(TAG_ALL_CHAR_COUNTS_WRITEN);
        if (extras.containsKey(TAG_DRAFT_TIME_LONMG))
            mTimeDraftLong = extras.getString(TAG_DRAFT_TIME_LONMG);
        // The two music extras are checked in this order, so BK_MUSIC_ID wins over the musicId
        // inside bk_book_copy_data.
        if (extras.containsKey("bk_book_transform_data"))
            info = (CopyTransformData) extras.getSerializable("bk_book_transform_data");
        if (extras.containsKey("bk_book_copy_data"))
            mBookMusicId = ((CopyData) extras.getSerializable("bk_book_copy_data")).musicId;
        if (extras.containsKey("BK_MUSIC_ID"))
            mBookMusicId = extras.getString("BK_MUSIC_ID");
        // initViews must run first, because init loads the preview into mImgTop.
        initViews();
        init();
    }

    private void initViews() {
        mImgTop =  findViewById(R.id.img_fontupload_top);
        mBtnSave =  findViewById(R.id.btn_fontupload_save);
        // The preview becomes a square as wide as the screen.
        ViewGroup.LayoutParams lp = mImgTop.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth();
        lp.height = DisplayUtils.getScreenWidth();
        mImgTop.setLayoutParams(lp);
        int h = (int) getResources().getDimension(R.dimen.width_30);
        int m = (int) getResources().getDimension(R.dimen.width_15);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The top margin puts the save button's bottom edge m above the screen width: with a width
        // of 1080, h of 90 and m of 45, the top is 945 and the bottom is 1035, which is 1080 minus
        // 45.
        lp2.setMargins(m, DisplayUtils.getScreenWidth() - h - m, 0, 0);
        mBtnSave.setLayoutParams(lp2);

        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        findViewById(R.id.iv_actionbar_right).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_actionbar_right).setOnClickListener(this);
        mImgTop.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mEdit = (EditText) findViewById(R.id.edit_fontupload_text);
        TextView mTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        mTitle.setText(R.string.str_writing_release);
        EditTextLimiter util = new EditTextLimiter();
        // Caps the description at 510 with a counter in text_fontupload_left; the change callback
        // is intentionally empty.
        util.setLimit(mEdit, getString(R.string.str_writing_des_too_long), 510, (TextView) findViewById(R.id.text_fontupload_left), new EditTextWatcher() {
            @Override
            public void afterChanged() {

            }
        });
    }

    private void init() {
        // Fixed preview path inside the "-100" draft folder; skipping the memory and disk caches
        // makes each load show the file's current contents.
        mPathImage = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/show.jpg";
        QsHelper.getImageHelper().createRequest().load(new File(mPathImage)).noMemoryCache().noDiskCache().into(mImgTop);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;

            case R.id.btn_fontupload_save:
                BitmapUtils.saveToAlbum(mPathImage, true);
                break;

            case R.id.iv_actionbar_right:
                uploadClicked();
                break;

            default:
                break;
        }
    }

    /**
     * Stops with a toast when offline; otherwise starts the upload, reloading the preview first
     * when the user is not logged in.
     */
    private void uploadClicked() {
        AppLog.logError("", "uploadClicked");
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            ToastUtil.showToast(R.string.network_bad);
        } else {
            boolean needInit = !UserConfig.getInstance().isLogin();
            zipBeforeLog(needInit);
        }
    }

    /**
     * Returns true when it stops on an empty description and false once the upload has been
     * dispatched; the caller ignores the value.
     */
    private boolean zipBeforeLog(boolean needInit) {
        if (needInit) {
            init();
        }
        font_description = "" + mEdit.getText().toString();
        // The text is filtered and then formatted before the emptiness check, so input that
        // filters down to whitespace counts as empty and no loading indicator is shown.
        font_description = NumberFormatUtils.filterText(font_description);
        font_description = NumberFormatUtils.formatText(font_description);

        if (font_description.trim().equals("")) {
            ToastUtil.showToast(R.string.str_writing_enter_name);
            return true;
        }
        // The loading indicator opened here is closed only by uploadSuccess or afterUploadError.
        loading("发布中...");
        AppVersionUtil.hideSoftInput(this);
        doZipBefore();
        return false;
    }

    /**
     * Worker-thread body of doZipBefore, and static, so all instance state goes through activity.
     * A failure at any step lands in the final catch and ends in afterUploadError.
     */
    static final void doZipBefore_aroundBody0(FontUploadActivity activity, JoinPoint joinPoint) {
        ModelBookCreateReq req = null;

        String eventId = "";//活动参数
        // With a take-part id of 15, eventId becomes "15"; zero or a negative id leaves it empty,
        // so no activity_id is sent.
        if (mEventTakepartId > 0) {
            eventId = mEventTakepartId + "";
        }
        int setId = -1;//字帖集参数
        if (mBookgroupTakepartId > 0) {
            setId = mBookgroupTakepartId;
        }
        try {
            BookHttp bookHttp = QsHelper.getHttpHelper().create(BookHttp.class, System.currentTimeMillis());
            //模板配置文件，读取是否使用了3D Touch 字型。
            try {
                // Template errors are only printed, and mIsUsePress then keeps its current value.
                Template mTemplate = TemplateFile.loadTemplate(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/template.xml");
                if (mTemplate.fonts != null) {
                    for (Iterator it = mTemplate.fonts.iterator(); it.hasNext(); ) {
                        FontItem fontitem = (FontItem) it.next();
                        if (fontitem.style != 0) {
                            activity.mIsUsePress = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (activity.info != null) {

                try {
                    L.i(activity.initTag(), "onActivity.... info:" + activity.info.toString());
                    CopyMusicTransformData data = new CopyMusicTransformData();
                    data.bpm = activity.info.musicBPM;
                    // Total time is the last word's end time; an empty word list throws here, the
                    // inner catch swallows it, music.cfg is not written and the upload goes on.
                    data.allTime = activity.info.wordList.get(activity.info.wordList.size() - 1).endTime;
                    data.lineEarlyTime = activity.info.timeComeOutEarly;
                    data.characters = new ArrayList<>();
                    for (CopyTransformData.ModelWord word : activity.info.wordList) {
                        CopyMusicTransformData.ModelWord item = new CopyMusicTransformData.ModelWord();
                        item.index = word.copyIndex;
                        item.start = word.startTime;
                        item.end = word.endTime;
                        item.strokes = new ArrayList<>();
                        for (CopyTransformData.ModelLine line : word.lineList) {
                            CopyMusicTransformData.ModelLine childItem = new CopyMusicTransformData.ModelLine();
                            childItem.start = line.startTime;
                            childItem.end = line.endTime;
                            item.strokes.add(childItem);
                        }
                        data.characters.add(item);
                    }

                    FontJsonUtils.saveMusicData(data, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/music.cfg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The create request runs only on the first attempt, or after an earlier create reply
            // was rejected.
            if (activity.mResponse == null) {
                req = new ModelBookCreateReq();
                req.layout_type = String.valueOf(activity.mLayoutType);
                req.brush_type = String.valueOf(activity.mBrushType);
                req.brush_width = String.valueOf(activity.mBrushWdith);
                req.brush_color = String.valueOf(activity.mBrushColor);
                req.subject_id = String.valueOf(activity.mSubjectId);
                req.font_description = String.valueOf(activity.font_description);
                req.use_3d_touch = activity.mIsUsePress ? "1" : "0";
                req.music_id = activity.mBookMusicId;
                req.fontcount = String.valueOf(activity.mAllCountWriten);
                // With no font id, or "0", the template id is "0" and copy_type is "1" without
                // music data or "2" with it; otherwise the font id is sent and copy_type is "1" or
                // "3".
                if (TextUtils.isEmpty(activity.mFontId) || "0".equals(activity.mFontId)) {
                    req.stroke_tpl_id = "0";
                    req.copy_type = activity.info == null ? "1" : "2";
                } else {
                    req.stroke_tpl_id = activity.mFontId;
                    req.copy_type = activity.info == null ? "1" : "3";
                }
                //添加版本号
                String versionName = com.prinerex.FontApplication.getInstance().getPackageManager().getPackageInfo(com.prinerex.FontApplication.getInstance().getPackageName(), 0).versionName;
                req.font_version = versionName;
                // The token nests one sign inside another over fields of this request and the
                // version, so font_version must be set before it.
                req.token = SignUtil.sign(req.user_id + SignUtil.sign(req.sys + req.t) + req.font_version);
                //活动Id，字帖集Id
                if (eventId != null && !eventId.equals("")) {
                    req.activity_id = eventId;
                    AppLog.logError("", "参加活动eventId=" + eventId);
                }
                if (setId != -1) {
                    req.set_id = String.valueOf(setId);
                    AppLog.logError("", "参加字帖集 setid=" + setId);
                }
                activity.mResponse = bookHttp.requestBookCreate(req);

                // Only the results "0", "2", "6" and "7" are accepted; a null reply or any other
                // result clears mResponse and throws "error", which ends in the generic failure
                // message.
                if (activity.mResponse == null || (!"0".equals(activity.mResponse.result) && !"2".equals(activity.mResponse.result) && !"6".equals(activity.mResponse.result) && !"7".equals(activity.mResponse.result))) {
                    activity.mResponse = null;
                    throw new Exception("error");
                }
            }

            // With server id 123 these become .../-100/123.zip and the folder .../-100/123/.
            activity.zipFile = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/" + activity.mResponse.id + ".zip";
            activity.zipDir = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/" + activity.mResponse.id + "/";

            File fd = new File(activity.zipDir);
            if (!fd.exists()) {
                fd.mkdirs();
            }


            //遍历文件，筛选出最终要保存的文件


            ArrayList<File> files = CommonUtils.listImageFiles(
                    FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100", false, false);
            if (files == null) {
                throw new Exception("error");
            }
            // Files under "/small" are skipped, and the remaining names are sorted into the
            // package layout; names not listed below are ignored.
            for (File file : files) {
                L.i("test", "check file=" + file.getAbsolutePath());
                if (!file.getAbsolutePath().startsWith(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/small")) {//模拟生成的小图
                    if (file.getName().endsWith(".png")) {//单字图片

                        try {
                            // With mAllCount 20, "5.png" is copied into standard/, "0.png" and
                            // "21.png" are not, paths containing "contour" are left out, and a
                            // non-numeric name such as "a.png" throws NumberFormatException, which
                            // is caught and skipped.
                            int index = Integer.parseInt(file.getName().replace(".png", ""));

                            if (index <= activity.mAllCount && index > 0 && !file.getAbsolutePath().contains("contour")) {
                                FileUtil.copyFileWithOverwrite(file.getAbsolutePath(), activity.zipDir + "standard/" + file.getName(), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only an exception whose message is exactly "error" aborts the whole
                            // upload; other per-file failures are just printed.
                            if ("error".equals(e.getMessage())) {
                                throw new Exception("error");
                            }
                        }
                    } else if (file.getName().equals("bg.jpg")) {//合成时候背景
                        FileUtil.copyFileWithOverwrite(file.getAbsolutePath(), activity.zipDir + "compose/bg.jpg", true);
                    } else if (file.getName().equals("show.jpg")) {//首页图
                        FileUtil.copyFileWithOverwrite(file.getAbsolutePath(), activity.zipDir + "show.jpg", true);
                    } else if (file.getName().equals("show_i.cfg.gz")) {//合成配置
                        FileUtil.copyFileWithOverwrite(file.getAbsolutePath(), activity.zipDir + "show_i.cfg.gz", true);
                    } else if (file.getName().equals("music.cfg.gz")) {//音乐配置
                        FileUtil.copyFileWithOverwrite(file.getAbsolutePath(), activity.zipDir + "music.cfg.gz", true);
                    } else if (file.getName().equals("template.xml")) {//字帖模板基础信息
                        FileUtil.copyFileWithOverwrite(file.getAbsolutePath(), activity.zipDir + "template.xml", true);
                    }
                }
            }
            // The contour folder is always copied, while wordinfo is copied only when it exists.
            FileUtil.copyDirectoryByPath(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/contour")
                    , new File(activity.zipDir + "contour"));
            File wordFile = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/wordinfo");
            if (wordFile.exists()) {
                FileUtil.copyDirectoryByPath(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/wordinfo")
                        , new File(activity.zipDir + "wordinfo"));
            }

            ArrayList<File> list = new ArrayList<>();
            list.add(new File(activity.zipDir));
            // The whole id folder is packed into the single zip at zipFile.
            ZipUtils.zipFiles(list, new File(activity.zipFile));//将文件夹打包


            OSSClient oss;

            ClientConfiguration conf = new ClientConfiguration();
            // Allows 15 seconds to connect, 30 minutes per socket, 5 concurrent requests and 2
            // retries after a failure.
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(1800 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            // Asks for a token refresh before building the client whenever the endpoint or bucket
            // is still empty.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }
            oss = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);

            L.e("test", "oss 上传背景图：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + activity.mResponse.compose_url + "bg.jpg    fileLocalPath=" + activity.zipDir + "compose/bg.jpg");

            // The three uploads run in sequence: the background to compose_url plus "bg.jpg", the
            // preview to id_url plus "show.jpg", then the zip to zip_url. An exception skips any
            // later upload and the confirmation, while mResponse stays set for a retry.
            PutObjectRequest put = new PutObjectRequest(DeviceInfo.ossBucket, activity.mResponse.compose_url + "bg.jpg", activity.zipDir + "compose/bg.jpg");

            PutObjectResult result = oss.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());

            L.e("test", "oss 上传字帖图：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + activity.mResponse.id_url + "show.jpg    fileLocalPath=" + activity.zipDir + "show.jpg");

            put = new PutObjectRequest(DeviceInfo.ossBucket, activity.mResponse.id_url + "show.jpg", activity.zipDir + "show.jpg");

            result = oss.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());

            L.e("test", "oss 上传zip包：result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + activity.mResponse.zip_url + "    fileLocalPath=" + activity.zipFile);

            put = new PutObjectRequest(DeviceInfo.ossBucket, activity.mResponse.zip_url, activity.zipFile);

            result = oss.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());

            ModelBookCreateUpdatedReq req2 = new ModelBookCreateUpdatedReq();
            req2.font_id = activity.mResponse.id;
            // The confirmation token signs the font id, a nested sign of sys and t, and the user
            // id, in that order.
            req2.token = SignUtil.sign(req2.font_id + SignUtil.sign(req2.sys + req2.t) + req2.user_id);
            final BaseModel resp = bookHttp.requestBookCreateUpdated(req2);
            // The reply may be null; uploadSuccess treats that as a failure.
            activity.uploadSuccess(resp, activity.mResponse);

        } catch (Exception e) {
            e.printStackTrace();
            L.e(activity.initTag(), "Exception+++++++++++" + e.getMessage());
            // A message containing "errorCode" is reduced to the code that follows it: "3" shows
            // the cannot-upload text, "4" asks the user to change sensitive words, and anything
            // else gets the generic retry message.
            if (e.getMessage() != null && e.getMessage().contains("errorCode")) {
                String errorCode = e.getMessage().replace("errorCode", "");

                String errorInfo = "发布失败，请稍候再试";
                if ("3".equals(errorCode)) {
                    errorInfo = activity.getResources().getString(R.string.alert_cannotupload);
                } else if ("4".equals(errorCode)) {
                    errorInfo = "字帖描述包含敏感词，请修改后再发布";
                }
                activity.afterUploadError(errorInfo);
            } else {
                activity.afterUploadError("发布失败，请稍候再试");
            }
        }
    }

    /**
     * Wraps the call in a join point and hands it to ThreadAspect.onWorkExecutor, so the body runs
     * off the main thread; any Throwable from dispatch is rethrown unchecked through sneakyThrow.
     */
    @ThreadPoint(ThreadType.WORK)
    private void doZipBefore() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new FontUploadDoZipBeforeInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (zipFile != null && zipDir != null) {
            if (new File(zipFile).exists()) {
                new File(zipFile).delete();
            }
            if (new File(zipDir).exists()) {
                FileUtil.deleteRecursively(new File(zipDir), true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Main-thread body of afterUploadError; it does nothing if the activity has left the stack,
     * otherwise it closes the loading indicator and shows a non-cancelable dialog whose single
     * button adds no further action.
     */
    static final void afterUploadError_aroundBody2(FontUploadActivity activity, String errorInfo, JoinPoint joinPoint) {
        if (!ActivityStackUtils.isActivityInStack(activity)) {
            return;
        }
        activity.loadingClose();
        CommonDialog.createBuilder().setTitle("提示").setMessage(errorInfo).setPositiveButton(100, "好的").setCancelable(false).setItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int type) {

            }
        }).show();
    }

    /**
     * Sends the call through ThreadAspect.onMainExecutor so the dialog is built on the main
     * thread, the same way doZipBefore is sent to a worker.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void afterUploadError(String errorInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, errorInfo);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, errorInfo, joinPoint};
            aspect.onMainExecutor(new FontUploadAfterUploadErrorInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Main-thread body of uploadSuccess. body is the confirmation reply and mResponse is the
     * create reply, whose result picks the toast and the navigation; it returns early if the
     * activity has left the stack.
     */
    static final void uploadSuccess_aroundBody4(FontUploadActivity activity, BaseModel body, BaseModel mResponse, JoinPoint joinPoint) {
        if (!ActivityStackUtils.isActivityInStack(activity)) {
            return;
        }
        activity.loadingClose();
        if (body == null) {
            ToastUtil.showToast(R.string.str_writing_commit_fail_try);
            return;
        }
        // Confirmation results "0" and "2" count as success. A create result of "6" means the
        // event has ended and "7" means the book group was deleted, and either way the book is
        // published as a plain copybook.
        if (body.result.equals("0") || body.result.equals("2")) {
            if ("6".equals(mResponse.result)) {
                ToastUtil.showToast("活动已结束，作为字帖发布");
            } else if ("7".equals(mResponse.result)) {
                ToastUtil.showToast("字帖集已被删除，作为字帖发布");
            } else {
                ToastUtil.showToast(R.string.str_writing_commit_success);
            }
            try {
                // Both draft folders, "-100" and "-101", are deleted; a failure is printed and
                // does not stop navigation.
                FileUtil.deleteRecursively(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100"), true);
                FileUtil.deleteRecursively(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-101"), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The saved draft is removed only when a draft time key arrived with the intent.
            if (activity.mTimeDraftLong != null && !"".equals(activity.mTimeDraftLong)) {
                try {
                    DraftManager.getInstance().deleteDraft(activity.mTimeDraftLong);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            QsHelper.eventPost(new CommentEvents.CommentPostEvent());
            // Navigation: a book-group id other than -1, with create result not "7", returns to
            // BookGroupDetailActivity and finishes this screen. Otherwise the stack is cleared
            // down to HomeActivity, and then EventInfoActivity opens for an event id other than -1
            // whose result is not "6", or else tab 1 is selected.
            if (mBookgroupTakepartId != -1 && !"7".equals(mResponse.result)) {//跳转到字帖集
                QsHelper.getScreenHelper().popAllActivityExceptMain(BookGroupDetailActivity.class);
                QsHelper.eventPost(new PageEvents.BookGroupChangedEvent());
                activity.finish();
            } else {
                QsHelper.getScreenHelper().popAllActivityExceptMain(HomeActivity.class);
                if (mEventTakepartId != -1 && !"6".equals(mResponse.result)) {//进入活动
                    Bundle bundle = new Bundle();
                    bundle.putInt("eventId", mEventTakepartId);
                    QsHelper.intent2Activity(EventInfoActivity.class, bundle);
                } else {
                    QsHelper.eventPost(new AppUpdateEvents.SwitchTabEvent(1));
                }
            }

        } else if (body.result.equals("3")) {
            new AlertDialog.Builder(activity).
                    setTitle(R.string.tip_dlg_title).
                    setMessage(R.string.alert_cannotupload).
                    setPositiveButton(R.string.tip_dlg_ok, null).create().show();
        } else {
            ToastUtil.showToast(R.string.str_writing_commit_fail_try);
        }
    }

    /**
     * Sends the call through ThreadAspect.onMainExecutor so the toasts, draft cleanup and
     * navigation run on the main thread.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void uploadSuccess(BaseModel body, BaseModel mResponse) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, body, mResponse);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, body, mResponse, joinPoint};
            aspect.onMainExecutor(new FontUploadUploadSuccessInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast to the type parameter lets a checked Throwable leave without a throws
     * clause. It never returns normally, and the RuntimeException return type lets callers write
     * "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
