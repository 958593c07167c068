package com.prinerex.function.writing;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.local.fontbg.LocalBgPic;
import com.prinerex.local.fontbg.LogicLocalFontBg;
import com.prinerex.util.BitmapUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImgBgLastSelectedTemp;

    boolean isStopedByUserHand;

    private Bitmap mBitmapImgWritingBoardBg;

    private LinearLayout mLayoutBgLocal, mLayoutBgLocalPics, mLayoutBgScroll;

    private ImageView mImgBgLocalCamera, mImgBgLastSelected;

    private ImageView mImgWritingBoardBg;

    private RelativeLayout mLayoutTop;

    /**
     * Scale factor applied to both axes when copying the background onto the writing board.
     */
    private float mMartix;

    private int mHeightBottomMenuScroll;

    private TextView mTextBgTopItemLastSelected;

    /**
     * mJumpBgGroupName, when set, picks the tab opened by the next refresh and is then cleared.
     */
    public static String mCurrentBgGroupName, mJumpBgGroupName;

    private HorizontalScrollView mScrollBg;

    ArrayList<LocalBgLibrary> mFontBgGroups;

    private int mBgCurrentIndexShowing;
    private String mBgCurrentShowingPath;
    private Bitmap mBgBitmapCurrentShowing;

    private Uri imageUri = null;
    private Uri cameraUri = null;

    private void refreshBgsData() {
        loading();
        LogicLocalFontBg.loadLocalFontBgs(true, new LogicLocalFontBg.LogicLocalFontBgListener() {
            @Override
            public void onBgGetFinished(final ArrayList<LocalBgLibrary> groups) {
                mFontBgGroups = groups;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingClose();
                        mBgCurrentIndexShowing = getCurrentBgCroupIndexTab();

                        if (mJumpBgGroupName != null) {
                            for (int i = 0; i < mFontBgGroups.size(); i++) {
                                // Concatenating with "" turns a null name into "null" instead of
                                // throwing in equals.
                                if (("" + mFontBgGroups.get(i).name).equals(mJumpBgGroupName)) {
                                    mBgCurrentIndexShowing = i;
                                    break;
                                }
                            }
                            // Converts the found list position into tab numbering, where 0 is the
                            // gallery.
                            mBgCurrentIndexShowing = mBgCurrentIndexShowing + 1;
                            // The jump name is used only once, so later refreshes go back to the
                            // tab of the showing picture.
                            mJumpBgGroupName = null;
                        }
                        // Resets the previously highlighted top tab before the tab row is rebuilt.
                        if (null != mTextBgTopItemLastSelected) {
                            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextBgTopItemLastSelected.setTextColor(0xff666666);
                        }
                        refreshBgMenuTopItems();

                        AppLog.logInfo("", "show mBgCurrentIndexShowing=" + mBgCurrentIndexShowing);
                        showMenuBg(mBgCurrentIndexShowing);

                        // On first load nothing is showing yet, so a random group and a random
                        // picture inside it become the background.
                        if (mBgCurrentShowingPath == null && mFontBgGroups.size() > 0) {
                            Random random = new Random();
                            int i = random.nextInt(mFontBgGroups.size());
                            mCurrentBgGroupName = mFontBgGroups.get(i).name;
                            AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                            mBgCurrentShowingPath = mFontBgGroups.get(i).pictures.get(random.nextInt(mFontBgGroups.get(i).pictures.size())).path;
                            resetBgShowingViews(mBgCurrentShowingPath, false);
                            // If the creation path cannot be prepared, the screen closes. The flag
                            // is set before finish() so the exit counts as user-driven.
                            try {
                                initCreatingPath();
                            } catch (Exception e) {
                                e.printStackTrace();
                                isStopedByUserHand = true;
                                finish();
                                ToastUtil.showToast(R.string.str_writing_cannot_create);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the picture as the top-area background and a copy scaled by mMartix for the writing
     * board. A null path leaves both views unchanged.
     */
    private void resetBgShowingViews(String path, boolean isResetBgs) {
        if (path == null) {
            return;
        }
        try {
            // The previous bitmaps are recycled before being replaced, so each field holds at most
            // one live bitmap.
            if (mBgBitmapCurrentShowing != null) {
                mBgBitmapCurrentShowing.recycle();
            }
            // Loaded with 640 by 640 as the size bounds, to limit memory use.
            mBgBitmapCurrentShowing = BitmapUtils.loadBitmap(path, 640, 640);

            mLayoutTop.setBackgroundDrawable(new BitmapDrawable(mBgBitmapCurrentShowing));
            if (mBitmapImgWritingBoardBg != null) {
                mBitmapImgWritingBoardBg.recycle();
            }

            AppLog.logError("", "更新书写板背景");
            // The same factor is used on both axes, e.g. 640x480 with mMartix 0.5 gives 320x240.
            Matrix matrix = new Matrix();
            matrix.setScale(mMartix, mMartix);
            mBitmapImgWritingBoardBg = Bitmap.createBitmap(mBgBitmapCurrentShowing, 0, 0,
                    mBgBitmapCurrentShowing.getWidth(), mBgBitmapCurrentShowing.getHeight(), matrix, false);
            mImgWritingBoardBg.setImageBitmap(mBitmapImgWritingBoardBg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showMenuBg(int groupIndex) {
        int padding = (int) getResources().getDimension(R.dimen.width_2);
        getHeightMenuScroll();

        // index 0 is the local gallery, other indexes are background libraries (shifted by one)
        if (0 == groupIndex) {
            ViewGroup.LayoutParams layoutParams = mImgBgLocalCamera.getLayoutParams();
            layoutParams.height = mHeightBottomMenuScroll;
            layoutParams.width = mHeightBottomMenuScroll;
            mImgBgLocalCamera.setLayoutParams(layoutParams);
            mImgBgLocalCamera.setPadding(padding, padding, padding, padding);

            mLayoutBgLocal.setVisibility(View.VISIBLE);
            mScrollBg.setVisibility(View.GONE);

            mLayoutBgLocalPics.removeAllViews();
            // The MediaStore query runs off the UI thread. Views are only created inside
            // runOnUiThread.
            ThreadRunner.create().execute2(new Runnable() {
                @Override
                public void run() {
                    String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                            MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME};
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    // With a null or empty cursor, no thumbnails and no gallery button are added.
                    if (cursor != null && cursor.getCount() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cursor.moveToFirst();
                                int i = 0;
                                // At most 10 visible images are shown, newest first because of
                                // DATE_ADDED DESC. Hidden ones do not count toward the 10, and the
                                // loop also stops when the cursor runs out.
                                while (i < 10) {//最多加载10张图片
                                    final String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    AppLog.logError("", "imagePath=" + imagePath);
                                    boolean isSystemImg = false;
                                    // An image is treated as hidden when any path segment starts
                                    // with a dot, e.g. /sdcard/.thumbnails/a.jpg.
                                    String[] pathArr = imagePath.split("/");
                                    for (String string : pathArr) {
                                        if (string.startsWith(".")) {
                                            AppLog.logError("", "隐藏图片，不展示");
                                            isSystemImg = true;
                                            break;
                                        }
                                    }
                                    if (!isSystemImg) {
                                        LinearLayout linearLayout = new LinearLayout(CreateCopybookEditActivity.this);
                                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        linearLayout.setGravity(Gravity.CENTER);
                                        //add to scroll
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.width = mHeightBottomMenuScroll;
                                        layoutParams.height = mHeightBottomMenuScroll;
                                        // The first item gets only the base margin on the left.
                                        // Later items add width_10 to space them apart.
                                        layoutParams.setMargins(i == 0 ? padding : padding + (int) getResources().getDimension(R.dimen.width_10), padding, padding, padding);
                                        final ImageView imageView = new ImageView(CreateCopybookEditActivity.this);
                                        imageView.setLayoutParams(layoutParams);
                                        imageView.setPadding(padding, padding, padding, padding);
                                        // Thumbnails bypass the memory and disk cache.
                                        QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().enableHolder(false).load(new File(imagePath)).into(imageView);

                                        if (("" + imagePath).equals(mBgCurrentShowingPath)) {
                                            imageView.setBackgroundResource(R.drawable.create_modle_bg_selected);
                                            mImgBgLastSelected = imageView;
                                        } else {
                                            imageView.setBackgroundResource(R.drawable.create_modle_bg);
                                        }
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Kept separately from mImgBgLastSelected so the
                                                // gallery thumbnail is only highlighted later, not
                                                // at click time.
                                                mImgBgLastSelectedTemp = (ImageView) v;

                                                File cutFile = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
                                                if (!cutFile.getParentFile().exists()) {
                                                    cutFile.getParentFile().mkdirs();
                                                }
                                                // The crop output always goes to the same temporary
                                                // file, which is overwritten on each pick.
                                                imageUri = Uri.fromFile(cutFile);

                                                Uri uri = Uri.parse("file://" + imagePath);
                                                if (Build.VERSION.SDK_INT >= 24) {
                                                    uri = FileProvider.getUriForFile(CreateCopybookEditActivity.this,
                                                            "com.prinerex.FileProvider", new File(imagePath));
                                                }
                                                startCut(uri);
                                            }
                                        });
                                        linearLayout.addView(imageView);
                                        mLayoutBgLocalPics.addView(linearLayout);
                                        i++;
                                    }
                                    if (!cursor.moveToNext()) {
                                        break;
                                    }
                                }
                                LinearLayout linearLayout = new LinearLayout(CreateCopybookEditActivity.this);
                                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                linearLayout.setGravity(Gravity.CENTER);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.width = mHeightBottomMenuScroll;
                                layoutParams.height = mHeightBottomMenuScroll;
                                // Here i equals the number of thumbnails added, so the gallery
                                // button gets the first-item margin only when no thumbnail was
                                // shown.
                                layoutParams.setMargins(i == 0 ? padding : padding + (int) getResources().getDimension(R.dimen.width_10), padding, padding, padding);
                                ImageView imageView = new ImageView(CreateCopybookEditActivity.this);
                                imageView.setLayoutParams(layoutParams);
                                imageView.setPadding(padding, padding, padding, padding);
                                imageView.setBackgroundResource(R.drawable.create_modle_bg);
                                imageView.setImageResource(R.drawable.ic_gallery);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        File cutFile = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
                                        if (!cutFile.getParentFile().exists()) {
                                            cutFile.getParentFile().mkdirs();
                                        }
                                        imageUri = Uri.fromFile(cutFile);
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        // The flag is set before leaving for the picker; request
                                        // code 43 identifies the gallery result.
                                        isStopedByUserHand = true;
                                        startActivityForResult(intent, 43);
                                    }
                                });
                                linearLayout.addView(imageView);
                                mLayoutBgLocalPics.addView(linearLayout);
                            }
                        });
                    }
                }
            });

        } else {
            // With 3 groups the valid library tabs are 1 to 3, so size == groupIndex is still in
            // range; anything larger falls back to the gallery tab and redraws the top items to
            // match.
            if (mFontBgGroups.size() < groupIndex) {
                mBgCurrentIndexShowing = 0;
                refreshBgMenuTopItems();
                showMenuBg(0);
                return;
            }
            mLayoutBgLocal.setVisibility(View.GONE);
            mScrollBg.setVisibility(View.VISIBLE);

            mLayoutBgScroll.removeAllViews();

            // Each rebuild clears the row first, so only the selected group's pictures are listed.
            for (int i = 0; i < mFontBgGroups.get(groupIndex - 1).pictures.size(); i++) {
                final String groupName = mFontBgGroups.get(groupIndex - 1).name;
                final LocalBgPic pic = mFontBgGroups.get(groupIndex - 1).pictures.get(i);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER);
                //add to scroll
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = mHeightBottomMenuScroll;
                layoutParams.height = mHeightBottomMenuScroll;
                layoutParams.setMargins(i == 0 ? padding : padding + (int) getResources().getDimension(R.dimen.width_10), padding, padding, padding);

                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setPadding(padding, padding, padding, padding);
                QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().enableHolder(false).load(new File(pic.path)).into(imageView);
                // The thumbnail of the showing picture is highlighted and remembered so the next
                // pick can clear it.
                if (("" + pic.path).equals(mBgCurrentShowingPath)) {
                    imageView.setBackgroundResource(R.drawable.create_modle_bg_selected);
                    mImgBgLastSelected = imageView;
                } else {
                    imageView.setBackgroundResource(R.drawable.create_modle_bg);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the picture that is already showing does nothing, which avoids
                        // reloading the same bitmaps.
                        if (("" + pic.path).equals(mBgCurrentShowingPath)) {
                            return;
                        }
                        if (mImgBgLastSelected != null) {

                            try {
                                mImgBgLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A library pick replaces any gallery thumbnail remembered from a crop.
                        mImgBgLastSelectedTemp = null;
                        mBgCurrentShowingPath = pic.path;
                        mCurrentBgGroupName = groupName;
                        AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                        mImgBgLastSelected = (ImageView) v;
                        mImgBgLastSelected.setBackgroundResource(R.drawable.create_modle_bg_selected);
                        resetBgShowingViews(mBgCurrentShowingPath, true);
                    }
                });
                linearLayout.addView(imageView);
                mLayoutBgScroll.addView(linearLayout);
            }
        }
    }

    /**
     * Returns the 1-based tab of the first group holding mBgCurrentShowingPath, or 0 when the
     * groups are null or nothing matches. Groups with null pictures are skipped. A null path
     * becomes "null" through concatenation, so it only matches a picture whose path is literally
     * "null".
     */
    private int getCurrentBgCroupIndexTab() {
        int index = 0;
        if (mFontBgGroups != null) {
            for (int i = 0; i < mFontBgGroups.size(); i++) {
                if (mFontBgGroups.get(i).pictures == null)
                    continue;
                for (int j = 0; j < mFontBgGroups.get(i).pictures.size(); j++) {
                    AppLog.logInfo("", "mBgCurrentShowingPath=" + mBgCurrentShowingPath + "     mFontBgGroups.get(i).bgs.get(j).path=" + mFontBgGroups.get(i).pictures.get(j).path);
                    if (mFontBgGroups.get(i).pictures.get(j).path.equals("" + mBgCurrentShowingPath)) {
                        index = i + 1;
                        AppLog.logError("", "equal");
                        break;
                    }
                }
                if (index > 0)
                    break;
            }
        }
        return index;
    }

    /**
     * Annotated to require the CAMERA permission.
     */
    @Permission(Manifest.permission.CAMERA)
    private void doTakeCamera() {
        // The crop target is prepared here too, because the captured photo is cropped into the
        // same file as gallery picks.
        File cutFile = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
        if (!cutFile.getParentFile().exists()) {
            cutFile.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(cutFile);
        // 调用系统的拍照功能
        File cameraFile = new File(StoragePaths.TEMP_CAMERA_FILE);
        if (!cameraFile.getParentFile().exists()) {
            cameraFile.getParentFile().mkdirs();
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = Uri.fromFile(cameraFile);
        // From API 24 the capture target must be a content URI, and the camera app needs read
        // permission on it.
        if (Build.VERSION.SDK_INT >= 24) {
            cameraUri = FileProvider.getUriForFile(this, "com.prinerex.FileProvider", cameraFile);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Request code 42 identifies the camera result; the flag marks the pause as user-driven.
        isStopedByUserHand = true;
        startActivityForResult(camera, 42);
    }
}
